/*
 * Hands text lookup and three theme colour attributes to BaseActivity's static helpers, passing
 * this fragment's context.
 */
package com.gardanex.ingenium.fts.Fragment;

import androidx.fragment.app.Fragment;

import com.gardanex.ingenium.fts.Activity.Introduction.BaseActivity;
import com.gardanex.ingenium.fts.R;

/**
 * Base of every fragment: the same texts and theme colours as BaseActivity, through getContext().
 */
public class BaseFragment extends Fragment {

    /**
     * getContext() is null while the fragment is not attached, and that null is passed on to
     * BaseActivity unchanged.
     */
    public String getTextOfKey(String key) {
        return BaseActivity.getTextOfKey(getContext(), key);
    }

    public int getAccentColor() {
        return BaseActivity.getThemeColor(getContext(), R.attr.accentColor);
    }

    public int getVariantOneColor() {
        return BaseActivity.getThemeColor(getContext(), R.attr.variantOneColor);
    }

    public int getVariantThreeColor() {
        return BaseActivity.getThemeColor(getContext(), R.attr.variantThreeColor);
    }
}
