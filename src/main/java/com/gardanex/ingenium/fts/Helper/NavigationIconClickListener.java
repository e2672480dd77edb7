package com.gardanex.ingenium.fts.Helper;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.ImageView;

/**
 * Backdrop toggle: each click slides the front sheet down to uncover the filters behind it, or
 * back up, and shows the matching icon on the clicked ImageView.
 */
public class NavigationIconClickListener implements View.OnClickListener {

    private Context context;
    private View sheet;
    private Interpolator interpolator;
    private Drawable openIcon;
    private Drawable closeIcon;
    private boolean backdropShown = false;

    public NavigationIconClickListener(Context context, View sheet, Interpolator interpolator, Drawable openIcon, Drawable closeIcon) {
        this.context = context;
        this.sheet = sheet;
        this.interpolator = interpolator;
        this.openIcon = openIcon;
        this.closeIcon = closeIcon;
    }

    @Override
    public void onClick(View view) {
        backdropShown = !backdropShown;

        if (view instanceof ImageView) {
            ((ImageView) view).setImageDrawable(backdropShown ? closeIcon : openIcon);
        }

        // Down by three quarters of the screen, so the top of the sheet stays in reach.
        int height = context.getResources().getDisplayMetrics().heightPixels;
        ObjectAnimator animator = ObjectAnimator.ofFloat(sheet, "translationY", backdropShown ? height * 3 / 4 : 0);
        animator.setDuration(500);
        animator.setInterpolator(interpolator);
        animator.start();
    }
}
