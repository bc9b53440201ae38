/*
 * Tests VideoAndApplicantUploadService against the test backend. The first test writes a recorded
 * video and picks it as the cover letter video in the application form. It then applies and checks
 * that the file reached the videos bucket whole, that the application lists that video, and that
 * the notification names the job and brand. The second test starts the service from its newIntent
 * factories with failing inputs, and runUntilStopped reads the notification text and the last
 * broadcast event for each.
 */
package com.lorvonia.lorvonia.applying;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.lorvonia.lorvonia.R;
import com.lorvonia.lorvonia.activities.ApplicationDetailsActivity;
import com.lorvonia.lorvonia.activities.MainActivity;
import com.lorvonia.lorvonia.activities.VideoSelectionActivity;
import com.lorvonia.lorvonia.adapters.ApplicationPagerAdapter;
import com.lorvonia.lorvonia.models.api.Role;
import com.lorvonia.lorvonia.models.api.user.Video;
import com.lorvonia.lorvonia.service.VideoAndApplicantUploadService;
import com.lorvonia.lorvonia.service.VideoUploadReceiver;
import com.lorvonia.lorvonia.utils.JsonUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

public class UploadServiceTest extends ApplyingBase {

    @Test
    public void newCoverVideoIsUploadedAddedToTheUserAndApplied() throws Exception {
        // Writes 120000 zero bytes under the app's videos folder, so the bucket object's size
        // check later shows that this whole file was uploaded.
        recordedVideo("new-take.mp4", 120000);
        MainActivity main = signedInMain();
        // openForm taps the job row, taps Apply on the job details screen and builds the form it
        // opens.
        ApplicationDetailsActivity form = openForm(main, "j2");
        ApplicationPagerAdapter tabs = (ApplicationPagerAdapter) ((ViewPager) form.findViewById(R.id.pager)).getAdapter();

        // The cover letter video: a new recording picked in the video selection screen
        ViewGroup coverCards = tabs.getCoverLetterTab().getView().findViewById(R.id.container_profile_details);
        // The first card of the cover letter tab holds the button that starts the video selection
        // screen.
        coverCards.getChildAt(0).findViewById(R.id.btn_my_videos).performClick();
        Intent selection = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(VideoSelectionActivity.class.getName(), selection.getComponent().getClassName());
        Intent picked = new Intent().putExtra(VideoSelectionActivity.BUNDLE_VIDEO, new Video("new-take.mp4", false).toJsonString());
        // Hands the picked video back as the selection screen's result, serialized as JSON under
        // BUNDLE_VIDEO, as if the user had chosen it.
        Shadows.shadowOf(form).receiveResult(selection, Activity.RESULT_OK, picked);

        form.findViewById(R.id.btn_apply).performClick();
        waitFor(() -> form.getString(R.string.applications_submitted_message).equals(dialogMessage()));
        // Taking the intent the form started and building the service from it by hand gives the
        // test the instance whose stop it waits for.
        VideoAndApplicantUploadService upload = Robolectric.buildService(VideoAndApplicantUploadService.class,
                startedService(VideoAndApplicantUploadService.class)).create().startCommand(0, 1).get();
        // Both conditions are needed: the application listed, and the service stopped after its
        // work.
        runStartedServices(() -> applicationRows(main).contains("Shift Supervisor") && Shadows.shadowOf(upload).isStoppedBySelf());

        assertEquals(120000, s3Object("lorvonia-videos", "new-take.mp4").length);
        assertEquals("new-take.mp4", applicantOf(main, "Shift Supervisor").getVideo());
        Notification done = Shadows.shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        // The title joins the job name and brand name with " @ ".
        assertEquals("Shift Supervisor @ Maple Coffee Co.", Shadows.shadowOf(done).getContentTitle());
    }

    @Test
    public void failedUploadsAndApplicationsAreShownToldAndStopTheService() throws Exception {
        MainActivity main = signedInMain();
        Video gone = new Video("gone.mp4", false);
        Role open = JsonUtil.fromJson("{\"id\":\"j2\",\"niceName\":\"Shift Supervisor\"}", Role.class);
        Role expired = JsonUtil.fromJson("{\"id\":\"j404\",\"niceName\":\"Night Baker\"}", Role.class);

        // The cover video's file is gone, so its upload fails.
        assertEquals(Arrays.asList("Application failed.", VideoUploadReceiver.EVENT_APPLICATION_FAILURE),
                runUntilStopped(VideoAndApplicantUploadService.newIntent(main, main.getSession(), gone, open, null)));
        // The job is no longer there when the application is posted.
        assertEquals(Arrays.asList("Application failed.", VideoUploadReceiver.EVENT_APPLICATION_FAILURE),
                runUntilStopped(VideoAndApplicantUploadService.newIntent(main, main.getSession(), null, expired, "Hello")));
        // A video alone whose file is gone.
        assertEquals(Arrays.asList("Upload failed", VideoUploadReceiver.EVENT_VIDEO_FAILURE),
                runUntilStopped(VideoAndApplicantUploadService.newIntent(main, main.getSession(), gone)));
    }

    /** Runs the upload service until it stops itself: its notification's last text and the last event it sent. */
    private List<String> runUntilStopped(Intent intent) {
        // startCommand(0, 1) passes no flags and start id 1.
        VideoAndApplicantUploadService service = Robolectric.buildService(VideoAndApplicantUploadService.class, intent).create().startCommand(0, 1).get();
        waitFor(() -> Shadows.shadowOf(service).isStoppedBySelf());
        // Reads the notification posted under id 1.
        Notification shown = Shadows.shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
        // Broadcasts pile up across calls within one test, so only the last one belongs to the
        // service just run.
        List<Intent> sent = Shadows.shadowOf(app).getBroadcastIntents();
        return Arrays.asList(Shadows.shadowOf(shown).getContentText().toString(),
                sent.get(sent.size() - 1).getStringExtra(VideoUploadReceiver.EXTRA_EVENT));
    }
}
