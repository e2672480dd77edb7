/*
 * Creates the YouTube player view in code as the whole content and initializes it with the key
 * from the intent. Once the player is ready it loads the video named by the intent; a failed start
 * shows a short toast.
 */
package com.gardanex.ingenium.fts.Activity.Introduction;

import android.os.Bundle;
import android.widget.Toast;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;

/**
 * Plays the video "videoId" with the API key "KEY". The YouTube player view only works inside a
 * YouTubeBaseActivity, so this screen is not a BaseActivity.
 */
public class PlayYouTubeVideo extends YouTubeBaseActivity implements YouTubePlayer.OnInitializedListener {

    YouTubePlayerView youTubePlayerView;
    String videoId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        youTubePlayerView = new YouTubePlayerView(this);
        setContentView(youTubePlayerView);
        // Read before initialize, since the success callback uses it.
        videoId = getIntent().getStringExtra("videoId");
        youTubePlayerView.initialize(getIntent().getStringExtra("KEY"), this);
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer youTubePlayer, boolean wasRestored) {
        // wasRestored is true when the player brings back its own state, as after rotation;
        // loading again would restart the video.
        if (!wasRestored) {
            youTubePlayer.loadVideo(videoId);
        }
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult youTubeInitializationResult) {
        Toast.makeText(this, BaseActivity.getTextOfKey(this, "error_video_not_playable"), Toast.LENGTH_SHORT).show();
    }
}
