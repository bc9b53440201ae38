/*
 * Checks that a video recorded in the library becomes the signed-in user's default, whether the
 * library was opened from the profile or from the application form's profile tab, and what happens
 * when the upload is cancelled or fails. recordNewDefault holds the shared steps: the library
 * returns a video with a name but no id, the caller gets that result, and runStartedServices runs
 * the started services until the session's user names that file as the default. The S3 object is
 * then compared byte for byte with the local file. The EncodingMediaRecorder shadow lets a take
 * leave a file on the device.
 */
package com.lorvonia.lorvonia.videos;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvonia.lorvonia.R;
import com.lorvonia.lorvonia.activities.ApplicationDetailsActivity;
import com.lorvonia.lorvonia.activities.ProfileActivity;
import com.lorvonia.lorvonia.activities.VideoSelectionActivity;
import com.lorvonia.lorvonia.fragments.applications.ApplicationTabProfileFragment;
import com.lorvonia.lorvonia.managers.session.Session;
import com.lorvonia.lorvonia.views.profile.cards.VideoCardView;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.io.File;
import java.time.Duration;
import java.util.function.Supplier;

import static java.nio.file.Files.readAllBytes;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job: a newly recorded video becomes the user's default video, from the profile or the form's profile tab. */
@Config(shadows = VideosTestCase.EncodingMediaRecorder.class)
public class DefaultVideoTest extends VideosTestCase {

    /** Records a take in the library, hands it back, then waits for the upload, the video added and the user reloaded. */
    private void recordNewDefault(VideoSelectionActivity library, android.app.Activity caller, Supplier<Session> session) throws Exception {
        recordAndKeep(library);
        String name = returnedVideo(library).getName();
        // No id yet: the video exists only on the device until the upload adds it to the user.
        assertNull(returnedVideo(library).getId());
        // The session comes through a Supplier so each check reads the caller's current session
        // after reloads, not one captured before the upload.
        returnResult(caller, library);
        runStartedServices(() -> name.equals(session.get().getUser().getDefaultVideoName()));
        // The uploaded object is keyed by the file name in the "lorvonia-videos" bucket and must
        // match the local bytes exactly.
        assertArrayEquals(readAllBytes(new File(app.getFilesDir(), "videos/" + name).toPath()), s3Object("lorvonia-videos", name));
        // Two videos: the user's existing one plus the new take.
        assertEquals(2, session.get().getUser().getVideos().length);
    }

    @Test
    public void newVideoFromTheProfileBecomesTheDefault() throws Exception {
        installCameras();
        ProfileActivity profile = openProfile();
        recordNewDefault(openMyVideos(profile), profile, profile::getSession);
    }

    @Test
    public void newVideoFromTheFormsProfileTabBecomesTheDefault() throws Exception {
        installCameras();
        ApplicationDetailsActivity form = openForm("j1");
        ApplicationTabProfileFragment tab = fragment(form, ApplicationTabProfileFragment.class);
        // The tab's My videos button starts the library for a result from the form, so the form is
        // the activity that receives it.
        tab.getView().findViewById(R.id.btn_my_videos).performClick();
        recordNewDefault(startedForResult(form, VideoSelectionActivity.class), form, form::getSession);
    }

    @Test
    public void cancelledUploadIsStoppedAndItsProgressLeavesTheCard() throws Exception {
        installCameras();
        ProfileActivity profile = openProfile();
        VideoSelectionActivity library = openMyVideos(profile);
        recordAndKeep(library);
        returnResult(profile, library);
        // The progress view is already visible once the result is handed back, before any service
        // has run.
        View progress = profile.findViewById(R.id.view_upload_progress);
        assertEquals(View.VISIBLE, progress.getVisibility());

        profile.findViewById(R.id.img_cancel).performClick();
        // One second of main-looper time lets the cancel settle before the view is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, progress.getVisibility());
        // The cancel must reach the transfer itself, not only hide the view.
        assertTrue(transferCancelAsked());
    }

    @Test
    public void failedUploadLeavesTheDefaultAsItWasAndSaysSo() throws Exception {
        installCameras();
        ApplicationDetailsActivity form = openForm("j1");
        ApplicationTabProfileFragment tab = fragment(form, ApplicationTabProfileFragment.class);
        tab.getView().findViewById(R.id.btn_my_videos).performClick();
        VideoSelectionActivity library = startedForResult(form, VideoSelectionActivity.class);
        recordAndKeep(library);
        returnResult(form, library);

        // The network is lost before the upload.
        server.stop();
        // The service runs against the stopped server; the snackbar appearing is the sign it has
        // given up.
        runStartedServices(() -> form.findViewById(R.id.snackbar_text) != null);
        assertEquals(form.getString(R.string.profile_video_uploading_error), ((TextView) form.findViewById(R.id.snackbar_text)).getText().toString());
        ViewGroup cards = tab.getView().findViewById(R.id.container_profile_details);
        // The first card still holds jane-intro.mp4, the default from before the attempt.
        assertEquals("jane-intro.mp4", ((VideoCardView) cards.getChildAt(0)).getDefaultVideo().getName());
    }
}
