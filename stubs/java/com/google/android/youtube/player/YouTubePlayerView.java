// Stand-in for com.google.android.youtube.player.YouTubePlayerView (YouTube Android Player API,
// not served by any registry): a TextView whose player plays nothing but shows the id of the
// video it was given.
package com.google.android.youtube.player;

import android.content.Context;
import android.widget.TextView;

public class YouTubePlayerView extends TextView implements YouTubePlayer.Provider {

    public YouTubePlayerView(Context context) {
        super(context);
    }

    @Override
    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener onInitializedListener) {
        YouTubePlayer youTubePlayer = new YouTubePlayer() {
            @Override
            public void loadVideo(String videoId) {
                setText("Playing video " + videoId);
            }
        };
        onInitializedListener.onInitializationSuccess(this, youTubePlayer, false);
    }
}
