/*
 * Exercises the video library screen against the user's server videos and files saved on the
 * device: each tile's footer text and its options dialog show what can be done with that video.
 * Tests open the options for a list position, click an action, then wait for the UI or run the
 * started services until the footer or the list size changes. Position 0 is the tile other tests
 * click to record, so server and device videos start at position 1. Whether "Add to application"
 * shows depends on the library having been opened from the form.
 */
package com.lorvonia.lorvonia.videos;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.lorvonia.lorvonia.R;
import com.lorvonia.lorvonia.activities.ApplicationDetailsActivity;
import com.lorvonia.lorvonia.activities.NewCameraActivity;
import com.lorvonia.lorvonia.activities.VideoSelectionActivity;
import com.lorvonia.lorvonia.fragments.applications.ApplicationTabCoverLetterFragment;
import com.lorvonia.lorvonia.managers.session.Session;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job: my video library, with the server's videos and the device's own files. */
public class MyVideosTest extends VideosTestCase {

    @Test
    public void deviceOnlyVideoIsUploadedThenMadeTheDefault() throws Exception {
        // The device take is saved before the library opens so the first load includes it.
        deviceVideo("take.mp4");
        VideoSelectionActivity library = openMyVideos();
        RecyclerView list = library.findViewById(R.id.list_videos);
        // Three items: the record tile, the server video and the device take, which no server
        // video shares a name with and so shows "Upload".
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        assertEquals("Upload", footer(list, 2));

        Dialog options = options(list, 2);
        // "Add to application" stays hidden in a library not opened from the form.
        assertEquals(View.GONE, options.findViewById(R.id.txt_add_to_application).getVisibility());
        options.findViewById(R.id.txt_upload_video).performClick();
        // The upload service puts the file in S3 and adds it to the user; its success event reloads the list.
        runStartedServices(() -> footer(list, 2).isEmpty());

        // Options are asked for again because the list was rebuilt by the reload.
        options(list, 2).findViewById(R.id.txt_set_as_default).performClick();
        // Set as default finishes the library with RESULT_OK and the video as its result.
        waitFor(library::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(library).getResultCode());
        assertEquals("take.mp4", returnedVideo(library).getName());
        Session session = library.getSession();
        // The session's user already names the take as default once the library has finished.
        assertEquals("take.mp4", session.getUser().getDefaultVideo().getName());
    }

    @Test
    public void serverVideoIsDownloadedPreviewedThenDeletedEverywhere() throws Exception {
        VideoSelectionActivity library = openMyVideos();
        RecyclerView list = library.findViewById(R.id.list_videos);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        // "Download" marks a server video with no local file, and the tile's icon says the same.
        assertEquals("Download", footer(list, 1));
        ImageView mark = tile(list, 1).findViewById(R.id.img_video_status_icon);
        assertEquals(R.drawable.ic_video_download, shadowOf(mark.getDrawable()).getCreatedFromResId());

        options(list, 1).findViewById(R.id.txt_download_video).performClick();
        File file = new File(app.getFilesDir(), "videos/jane-intro.mp4");
        // After the download the tile shows "Default", since jane-intro.mp4 is the user's default
        // video.
        runStartedServices(() -> "Default".equals(footer(list, 1)));
        assertArrayEquals(s3Object("lorvonia-videos", "jane-intro.mp4"), Files.readAllBytes(file.toPath()));

        options(list, 1).findViewById(R.id.txt_preview_video).performClick();
        // Preview starts the camera screen in playback-only mode, passing just the file name.
        Intent playback = shadowOf(app).getNextStartedActivity();
        assertEquals(NewCameraActivity.class.getName(), playback.getComponent().getClassName());
        assertEquals(NewCameraActivity.CAMERA_STATE_PLAYBACK_ONLY, playback.getIntExtra(NewCameraActivity.EXTRA_CAMERA_STATE, 0));
        assertEquals("jane-intro.mp4", playback.getStringExtra(NewCameraActivity.EXTRA_VIDEO_NAME));

        // One dialog serves both clicks: delete, then the btn_delete confirmation found in that
        // same dialog.
        Dialog options = options(list, 1);
        options.findViewById(R.id.txt_delete_video).performClick();
        options.findViewById(R.id.btn_delete).performClick();
        // Deleted from the device at once, then from the server, then the user and the list are reloaded.
        waitFor(() -> list.getAdapter().getItemCount() == 1 && library.getSession().getUser().getDefaultVideo() == null);
        assertFalse(file.exists());
    }

    @Test
    public void videoIsAddedToTheApplicationWhenOpenedFromTheForm() throws Exception {
        ApplicationDetailsActivity form = openForm("j1");
        // The cover letter tab's button opens the library for a result, which makes the Add to
        // application action visible.
        fragment(form, ApplicationTabCoverLetterFragment.class).getView().findViewById(R.id.btn_my_videos).performClick();
        VideoSelectionActivity library = startedForResult(form, VideoSelectionActivity.class);
        RecyclerView list = library.findViewById(R.id.list_videos);
        waitFor(() -> list.getAdapter().getItemCount() == 2);

        Dialog options = options(list, 1);
        assertEquals(View.VISIBLE, options.findViewById(R.id.txt_add_to_application).getVisibility());
        options.findViewById(R.id.txt_add_to_application).performClick();
        // The library finishes at once, returning the server video v1 with its id.
        assertTrue(library.isFinishing());
        assertEquals("v1", returnedVideo(library).getId());
        returnResult(form, library);
        // The cover letter tab now holds v1 as its video.
        assertEquals("v1", fragment(form, ApplicationTabCoverLetterFragment.class).getCoverLetterVideo().getId());
    }

    /** Server videos first, then device .mp4 files whose names no server video has. */
    @Test
    public void libraryMergesServerVideosWithDeviceOnlyFiles() throws Exception {
        // jane-intro.mp4 shares a server video's name and so merges into that tile; notes.txt is
        // not an .mp4 and is left out.
        deviceVideo("jane-intro.mp4");
        deviceVideo("b.mp4");
        deviceVideo("notes.txt");
        VideoSelectionActivity library = openMyVideos();
        RecyclerView list = library.findViewById(R.id.list_videos);
        // Waits for more than the record tile, then checks the exact count: record tile + server
        // video + b.mp4 = 3.
        waitFor(() -> list.getAdapter().getItemCount() > 1);
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("Default", footer(list, 1));
        assertEquals("Upload", footer(list, 2));
    }
}
