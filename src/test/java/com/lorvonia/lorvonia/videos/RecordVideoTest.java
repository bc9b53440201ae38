/*
 * Drives the recorder: it asks for camera and audio permissions, opens camera id 1, records up to
 * a 30-second cap, and lets a take be kept or deleted. recording treats the screen as recording
 * while neither the delete nor the info button is visible; confirmDelete checks the latest alert's
 * title, presses its positive button and idles the main looper. Looper time is moved with idleFor,
 * so timed stops happen without waiting. installCameras sets up the cameras and the
 * EncodingMediaRecorder shadow lets a take leave a file.
 */
package com.lorvonia.lorvonia.videos;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.lorvonia.lorvonia.R;
import com.lorvonia.lorvonia.activities.NewCameraActivity;
import com.lorvonia.lorvonia.activities.VideoSelectionActivity;
import com.lorvonia.lorvonia.models.api.user.Video;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job: recording a video with the front camera, at most 30 seconds, kept or deleted. */
@Config(shadows = VideosTestCase.EncodingMediaRecorder.class)
public class RecordVideoTest extends VideosTestCase {

    private static boolean recording(NewCameraActivity camera) {
        // Returns false as soon as either delete or info is visible.
        return camera.findViewById(R.id.btn_delete).getVisibility() != View.VISIBLE
                && camera.findViewById(R.id.btn_info).getVisibility() != View.VISIBLE;
    }

    private static AlertDialog confirmDelete(String title) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(title, ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString());
        // The positive button confirms; idling runs the work the click posts.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    @Test
    public void recordingStopsAtThirtySecondsAndItsFileNameGoesBack() throws Exception {
        installCameras();
        VideoSelectionActivity library = openMyVideos();
        tile(library.findViewById(R.id.list_videos), 0).performClick();
        NewCameraActivity camera = startedForResult(library, NewCameraActivity.class);
        ShadowActivity.PermissionsRequest asked = shadowOf(camera).getLastRequestedPermission();
        assertArrayEquals(new String[] {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}, asked.requestedPermissions);
        grantAskedPermissions(camera);
        // Camera id 1 is the one opened after the permissions were granted.
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());

        camera.findViewById(R.id.btn_action).performClick();
        // At 29 seconds the take is still running; two more seconds, 31 in all, pass the 30-second
        // limit and it stops by itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(29));
        assertTrue(recording(camera));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(recording(camera));

        // The submit menu item keeps the take and finishes with its file name in EXTRA_VIDEO_NAME.
        shadowOf(camera).clickMenuItem(R.id.action_submit);
        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
        String name = shadowOf(camera).getResultIntent().getStringExtra(NewCameraActivity.EXTRA_VIDEO_NAME);
        // The named file must exist under files/videos and have content.
        assertTrue(new File(app.getFilesDir(), "videos/" + name).length() > 0);
        returnResult(library, camera);
        Video video = returnedVideo(library);
        assertEquals(name, video.getName());
        assertTrue(video.hasValidMedia());
    }

    @Test
    public void deletedTakesLeaveNoFile() throws Exception {
        installCameras();
        NewCameraActivity camera = openRecorder(openMyVideos());
        File videos = new File(app.getFilesDir(), "videos");
        camera.findViewById(R.id.btn_action).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // The second click stops the take after 3 seconds, leaving one file in the videos folder.
        camera.findViewById(R.id.btn_action).performClick();
        assertEquals(1, videos.list().length);

        camera.findViewById(R.id.btn_delete).performClick();
        // Deleting from the screen removes the file and lets recording start again without leaving
        // the recorder.
        confirmDelete(camera.getString(R.string.camera_delete_confirmation));
        assertEquals(0, videos.list().length);
        assertTrue(camera.findViewById(R.id.btn_action).isEnabled());
        assertFalse(camera.isFinishing());

        camera.findViewById(R.id.btn_action).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Back pressed while this take still records asks with a different title; confirming
        // deletes the file and finishes with RESULT_CANCELED.
        camera.onBackPressed();
        confirmDelete(camera.getString(R.string.camera_delete_and_exit_confirmation));
        assertEquals(0, videos.list().length);
        assertTrue(camera.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(camera).getResultCode());
    }

    @Test
    public void refusedPermissionsCloseTheRecorder() throws Exception {
        installCameras();
        VideoSelectionActivity library = openMyVideos();
        tile(library.findViewById(R.id.list_videos), 0).performClick();
        NewCameraActivity camera = startedForResult(library, NewCameraActivity.class);
        ShadowActivity.PermissionsRequest asked = shadowOf(camera).getLastRequestedPermission();
        // Both permissions are denied by calling the result handler directly with the request's
        // own code and permissions.
        camera.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Confirming the alert about the refused permissions closes the recorder.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(camera.isFinishing());
    }
}
