/*
 * Stand-in for the YouTube Android Player API: loads no thumbnail; the video id is only
 * recorded in the log.
 */
package com.google.android.youtube.player;

import android.util.Log;

public class YouTubeThumbnailLoader {

    public void setVideo(String videoId) {
        Log.d("YouTubeThumbnailLoader", "setVideo " + videoId);
    }
}
