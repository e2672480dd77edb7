// Stand-in for com.google.android.youtube.player.YouTubeThumbnailLoader (YouTube Android Player
// API, not served by any registry). Nothing is fetched: setVideo shows the view's placeholder and
// reports the thumbnail as loaded on the main thread, once the caller has set its listener.
package com.google.android.youtube.player;

import android.os.Handler;
import android.os.Looper;

public class YouTubeThumbnailLoader {
    private final YouTubeThumbnailView view;
    private OnThumbnailLoadedListener onThumbnailLoadedListener;
    private boolean released;

    public enum ErrorReason {
        UNKNOWN
    }

    public interface OnThumbnailLoadedListener {
        void onThumbnailLoaded(YouTubeThumbnailView youTubeThumbnailView, String videoId);

        void onThumbnailError(YouTubeThumbnailView youTubeThumbnailView, ErrorReason errorReason);
    }

    YouTubeThumbnailLoader(YouTubeThumbnailView view) {
        this.view = view;
    }

    public void setOnThumbnailLoadedListener(OnThumbnailLoadedListener onThumbnailLoadedListener) {
        this.onThumbnailLoadedListener = onThumbnailLoadedListener;
    }

    public void setVideo(final String videoId) {
        if (released)
            throw new IllegalStateException("This YouTubeThumbnailLoader has been released");
        view.showPlaceholder();
        // Posted, because callers set the listener right after setVideo.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!released && onThumbnailLoadedListener != null)
                    onThumbnailLoadedListener.onThumbnailLoaded(view, videoId);
            }
        });
    }

    public void release() {
        released = true;
    }
}
