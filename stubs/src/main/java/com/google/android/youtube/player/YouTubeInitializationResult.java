/*
 * Stand-in for the YouTube Android Player API: the result of a failed initialization. The
 * stand-ins never fail, so nothing here creates one; it exists for the failure callbacks.
 */
package com.google.android.youtube.player;

public enum YouTubeInitializationResult {
    SERVICE_MISSING;

    public boolean isUserRecoverableError() {
        return false;
    }
}
