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
import com.lorvonia.lorvonia.models.api.user.Video;

import org.junit.Test;
import org.robolectric.Shadows;

import static org.junit.Assert.assertEquals;

public class UploadServiceTest extends ApplyingBase {

    @Test
    public void newCoverVideoIsUploadedAddedToTheUserAndApplied() throws Exception {
        recordedVideo("new-take.mp4", 120000);
        MainActivity main = signedInMain();
        ApplicationDetailsActivity form = openForm(main, "j2");
        ApplicationPagerAdapter tabs = (ApplicationPagerAdapter) ((ViewPager) form.findViewById(R.id.pager)).getAdapter();

        // The cover letter video: a new recording picked in the video selection screen
        ViewGroup coverCards = tabs.getCoverLetterTab().getView().findViewById(R.id.container_profile_details);
        coverCards.getChildAt(0).findViewById(R.id.btn_my_videos).performClick();
        Intent selection = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(VideoSelectionActivity.class.getName(), selection.getComponent().getClassName());
        Intent picked = new Intent().putExtra(VideoSelectionActivity.BUNDLE_VIDEO, new Video("new-take.mp4", false).toJsonString());
        Shadows.shadowOf(form).receiveResult(selection, Activity.RESULT_OK, picked);

        form.findViewById(R.id.btn_apply).performClick();
        waitFor(() -> form.getString(R.string.applications_submitted_message).equals(dialogMessage()));
        runStartedServices(() -> applicationRows(main).contains("Shift Supervisor"));

        assertEquals(120000, s3Object("lorvonia-videos", "new-take.mp4").length);
        assertEquals("new-take.mp4", applicantOf(main, "Shift Supervisor").getVideo());
        Notification done = Shadows.shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        assertEquals("Shift Supervisor @ Maple Coffee Co.", Shadows.shadowOf(done).getContentTitle());
    }
}
