// Stand-in for com.google.android.youtube.player.YouTubeThumbnailView (YouTube Android Player
// API, not served by any registry): an ImageView that shows a solid grey placeholder and hands
// a YouTubeThumbnailLoader to the initialize listener.
package com.google.android.youtube.player;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class YouTubeThumbnailView extends ImageView {

    public interface OnInitializedListener {
        void onInitializationSuccess(YouTubeThumbnailView youTubeThumbnailView, YouTubeThumbnailLoader youTubeThumbnailLoader);

        void onInitializationFailure(YouTubeThumbnailView youTubeThumbnailView, YouTubeInitializationResult youTubeInitializationResult);
    }

    public YouTubeThumbnailView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initialize(String developerKey, OnInitializedListener onInitializedListener) {
        onInitializedListener.onInitializationSuccess(this, new YouTubeThumbnailLoader(this));
    }

    void showPlaceholder() {
        setImageDrawable(new ColorDrawable(Color.DKGRAY));
    }
}
