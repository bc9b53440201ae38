/*
 * Checks that sharing a job from its details screen starts an ACTION_SEND whose text is a
 * generated short link. It also checks that opening that link from outside the app leads to
 * JobDetailsActivity for the same job id. shareJob opens the details for an id, waits for the
 * title, and clears earlier started activities before it taps share, so the share sheet is the
 * next intent.
 */
package com.lorvonia.lorvonia.jobdetails;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.lorvonia.lorvonia.R;
import com.lorvonia.lorvonia.activities.JobDetailsActivity;
import com.lorvonia.lorvonia.activities.LorvoniaActivity;
import com.lorvonia.lorvonia.joblist.JobsTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;

import host.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sharing a job: Branch makes its link (the backend replacement's link service), the share sheet offers it. */
public class ShareJobTest extends JobsTestCase {

    /** Opens the job's details, taps share and answers the share sheet the app starts. */
    private Intent shareJob(String jobId) throws Exception {
        LorvoniaActivity main = (LorvoniaActivity) launch();
        Activity details = Robolectric.buildActivity(JobDetailsActivity.class,
                JobDetailsActivity.newIntent(main, main.getSession(), jobId)).setup().get();
        waitFor(() -> !text(details.getWindow().getDecorView(), R.id.txt_title).isEmpty());
        // Drops the activities started during launch and loading, so the intent read after the tap
        // is the share sheet.
        shadowOf(app).clearNextStartedActivities();
        details.findViewById(R.id.share_icon).performClick();
        // The link is made asynchronously, so the test peeks until some activity has started and
        // only then takes it.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void shareOffersTheJobsLink() throws Exception {
        Intent share = shareJob("j1");
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT), share.getStringExtra(Intent.EXTRA_TEXT).matches("https://lorvonia\\.app\\.link/\\w+"));
    }

    @Test
    public void theSharedLinkOpensTheJobFromTheLauncher() throws Exception {
        String link = shareJob("j2").getStringExtra(Intent.EXTRA_TEXT);
        // After leaving the app, the link is launched as a browsable VIEW intent, the way a
        // browser would hand it over.
        leaveApp();
        AppHost.launch(app, new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE));
        Intent opened = shadowOf(app).getNextStartedActivity();
        // Intents without a component are skipped until one names an activity class.
        while (opened != null && opened.getComponent() == null) {
            opened = shadowOf(app).getNextStartedActivity(); // the location permission asked at start
        }
        assertEquals(JobDetailsActivity.class.getName(), opened.getComponent().getClassName());
        // The job id arrives as an extra under the details activity's bundle key.
        assertEquals("j2", opened.getStringExtra("com.lorvonia.lorvonia.job_details_activity.bundle.job_id"));
    }
}
