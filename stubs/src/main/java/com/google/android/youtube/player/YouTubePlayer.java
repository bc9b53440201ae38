/*
 * Stand-in for the YouTube Android Player API: a player that plays nothing. Its calls are
 * recorded in the log and otherwise ignored.
 */
package com.google.android.youtube.player;

import android.util.Log;

public class YouTubePlayer {
    private static final String TAG = "YouTubePlayer";

    public interface Provider {
        void initialize(String developerKey, OnInitializedListener listener);
    }

    public interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
    }

    public interface OnFullscreenListener {
        void onFullscreen(boolean isFullscreen);
    }

    public void loadVideo(String videoId) {
        Log.d(TAG, "loadVideo " + videoId);
    }

    public void setFullscreen(boolean fullscreen) {
        Log.d(TAG, "setFullscreen " + fullscreen);
    }

    public void setFullscreenControlFlags(int flags) {
        Log.d(TAG, "setFullscreenControlFlags " + flags);
    }

    public void setOnFullscreenListener(OnFullscreenListener listener) {
        Log.d(TAG, "setOnFullscreenListener");
    }
}
