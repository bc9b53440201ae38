/*
 * Covers playback in NewCameraActivity, started from the library's preview action, and the
 * download dialog opened from the form's video card. With the DecodingMediaPlayer shadow and a
 * listener that collects each ShadowMediaPlayer as it is created, the preview test reaches the
 * player the activity made, hands the view its surface with createSurfaces, then steps through
 * play, pause and playing to the end by moving the main looper's clock. icon reads which drawable
 * resource the action button shows, so the play and pause states can be checked without pixels.
 */
package com.lorvonia.lorvonia.videos;

import android.app.Dialog;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.lorvonia.lorvonia.R;
import com.lorvonia.lorvonia.activities.ApplicationDetailsActivity;
import com.lorvonia.lorvonia.activities.NewCameraActivity;
import com.lorvonia.lorvonia.activities.VideoSelectionActivity;
import com.lorvonia.lorvonia.fragments.applications.ApplicationTabProfileFragment;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job: playing back a video on the device, opened from the library's preview or the form's video card. */
@Config(shadows = VideosTestCase.DecodingMediaPlayer.class)
public class PlaybackTest extends VideosTestCase {

    /** The window gives the playback view its surface, as Android does once the view is shown. */
    private static void createSurfaces(NewCameraActivity activity) {
        ViewGroup container = activity.findViewById(R.id.container_main);
        // Each SurfaceView child of container_main gets surfaceCreated from its fake holder, which
        // does not call its callbacks by itself.
        for (int i = 0; i < container.getChildCount(); i++) {
            if (container.getChildAt(i) instanceof SurfaceView) {
                ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) Shadow.extract(container.getChildAt(i))).getFakeSurfaceHolder();
                // The callbacks are copied first, so a callback that adds or removes callbacks
                // cannot disturb the loop.
                for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
                    callback.surfaceCreated(holder);
                }
            }
        }
        // Idling runs whatever the callbacks posted, such as preparing the player.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int icon(NewCameraActivity activity) {
        // getCreatedFromResId gives the resource id the button's drawable was loaded from.
        return shadowOf(((ImageButton) activity.findViewById(R.id.btn_action)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void leavingTheFormWhileItsVideoDownloadsClosesTheDialogAndCancelsTheDownload() throws Exception {
        ActivityController<ApplicationDetailsActivity> form = openFormController("j1");
        // btn_record_play on the profile tab starts a download of the video and shows a dialog for
        // it.
        fragment(form.get(), ApplicationTabProfileFragment.class).getView().findViewById(R.id.btn_record_play).performClick();
        Dialog download = ShadowDialog.getLatestDialog();
        assertTrue(download.isShowing());

        // Taking the form through pause, stop and destroy must close the dialog and cancel the
        // transfer.
        form.pause().stop().destroy();
        assertFalse(download.isShowing());
        assertTrue(transferCancelAsked());
    }

    @Test
    public void previewPlaysPausesAndEnds() throws Exception {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Players are collected in creation order; the last one is the player the preview made.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        // Each source reports 12000 ms, so the 13 seconds idled at the end run past the video's
        // length.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(12000, 0));
        deviceVideo("jane-intro.mp4");
        VideoSelectionActivity library = openMyVideos();
        waitFor(() -> library.<android.support.v7.widget.RecyclerView>findViewById(R.id.list_videos).getAdapter().getItemCount() == 2);
        options(library.findViewById(R.id.list_videos), 1).findViewById(R.id.txt_preview_video).performClick();
        NewCameraActivity player = started(NewCameraActivity.class);
        // The action button stays disabled until the surface exists and the player is prepared.
        assertFalse(player.findViewById(R.id.btn_action).isEnabled());

        createSurfaces(player);
        ShadowMediaPlayer media = players.get(players.size() - 1);
        assertTrue(media.isPrepared());
        assertTrue(player.findViewById(R.id.btn_action).isEnabled());
        assertFalse(player.findViewById(R.id.btn_info).isShown());

        player.findViewById(R.id.btn_action).performClick();
        assertEquals(ShadowMediaPlayer.State.STARTED, media.getState());
        assertEquals(R.drawable.ic_pause, icon(player));
        player.findViewById(R.id.btn_action).performClick();
        assertEquals(ShadowMediaPlayer.State.PAUSED, media.getState());
        // The third click resumes; 13 seconds of looper time pass the 12-second length, so
        // completion puts the play icon back.
        player.findViewById(R.id.btn_action).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(13));
        assertEquals(R.drawable.ic_play, icon(player));
    }
}
