/*
 * Checks the job details screen four ways: opened by tapping a row in the jobs list, opened from a
 * job link by a signed-in user, opened for an id the backend does not know, and opened straight
 * from an intent for a job with no brand. openJobLink builds the link payload, lets MainActivity
 * turn it into a JobDetailsActivity intent, and brings that activity up. texts gathers the text of
 * every visible TextView under a view, so assertions can look for values without knowing their
 * view ids. The tests rely on launch, giveFix, loadedJobs, row, text, signIn and waitFor from the
 * test base classes.
 */
package com.lorvonia.lorvonia.jobdetails;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvonia.lorvonia.R;
import com.lorvonia.lorvonia.activities.ApplicationDetailsActivity;
import com.lorvonia.lorvonia.activities.JobDetailsActivity;
import com.lorvonia.lorvonia.activities.LorvoniaActivity;
import com.lorvonia.lorvonia.activities.MainActivity;
import com.lorvonia.lorvonia.adapters.JobListAdapter;
import com.lorvonia.lorvonia.joblist.JobsTestCase;
import com.lorvonia.lorvonia.managers.branch.BranchData;
import com.lorvonia.lorvonia.models.api.Role;
import com.lorvonia.lorvonia.utils.JsonUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class JobDetailsTest extends JobsTestCase {

    @Test
    public void tappedJobOpensThePagerWithItsSectionsAndApplyAsksToSignIn() throws Exception {
        // Granting the location permission and giving a fix lets the list load nearby jobs before
        // a row is tapped.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Activity main = launch();
        giveFix(43.6544, -79.3807);
        JobListAdapter jobs = loadedJobs(main);
        // Item count minus job count is the position of the header that comes before the jobs.
        // Adding 1 lands on the first job.
        row(main, jobs.getItemCount() - jobs.getJobs().size() + 1).findViewById(R.id.container_job).performClick();
        // The click only records the started intent, so that intent is replayed into a fresh
        // JobDetailsActivity.
        FragmentActivity details = Robolectric.buildActivity(JobDetailsActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();

        assertEquals("Barista", text(details.getWindow().getDecorView(), R.id.txt_title));
        assertEquals("Maple Coffee Co.", text(details.getWindow().getDecorView(), R.id.txt_subtitle));
        // Collects every visible text on screen, so each expected detail can be found wherever the
        // layout puts it.
        List<String> shown = texts(details.getWindow().getDecorView(), new ArrayList<>());
        for (String part : new String[]{"$16.55/hr", "Full Time, Part Time", "Pull shots, steam milk and greet our regulars.",
                "220 Yonge St", "Toronto", "Sam Ortiz"}) {
            assertTrue(part + " in " + shown, shown.contains(part));
        }
        // The map is checked through the log it writes, which must hold at least one addMarker
        // entry.
        assertTrue(ShadowLog.getLogsForTag("GoogleMap").stream().anyMatch(log -> log.msg.startsWith("addMarker")));

        ViewPager pager = details.findViewById(R.id.pager_jobs);
        // The pager offers seven pages. Moving to page 1 shows the next job's title.
        assertEquals(7, pager.getAdapter().getCount());
        pager.setCurrentItem(1);
        assertEquals("Front Desk Associate", text(details.getWindow().getDecorView(), R.id.txt_title));

        // With no one signed in, apply shows a sign-in dialog fragment. executePendingTransactions
        // commits it so that findFragmentByTag can find it.
        details.findViewById(R.id.btn_apply).performClick();
        details.getSupportFragmentManager().executePendingTransactions();
        assertNotNull(details.getSupportFragmentManager().findFragmentByTag("FRAGMENT_DIALOG_SIGN_IN"));
    }

    @Test
    public void jobLinkLoadsTheJobByIdAndSignedInApplyOpensTheForm() throws Exception {
        LorvoniaActivity details = openJobLink("j2");
        // The job is fetched by id, so the test waits for the title to arrive.
        waitFor(() -> "Shift Supervisor".equals(text(details.getWindow().getDecorView(), R.id.txt_title)));

        // Once signed in, apply starts ApplicationDetailsActivity instead of showing the sign-in
        // dialog.
        details.findViewById(R.id.btn_apply).performClick();
        Intent form = shadowOf(app).getNextStartedActivity();
        assertEquals(ApplicationDetailsActivity.class.getName(), form.getComponent().getClassName());
    }

    @Test
    public void unknownJobIdShowsTheExpiredDialog() throws Exception {
        openJobLink("j8");
        // The dialog and its message view appear later, so each step is checked for null. The wait
        // ends only when the message equals the expired-job text.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(android.R.id.message) != null
                && app.getString(R.string.jobs_details_dialog_error_expired).equals(
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString()));
    }

    @Test
    public void aJobWithoutItsBrandOpensWithItsTitle() {
        // Only id and niceName are set, so the role has no brand. The activity must still set the
        // title from niceName.
        Role role = JsonUtil.fromJson("{\"id\":\"j9\",\"niceName\":\"Dishwasher\"}", Role.class);
        FragmentActivity details = Robolectric.buildActivity(JobDetailsActivity.class,
                JobDetailsActivity.newIntent(app, Collections.singletonList(role), 0)).setup().get();
        assertEquals("Dishwasher", text(details.getWindow().getDecorView(), R.id.txt_title));
    }

    /** A signed-in user follows a job link: the app opens main with it, which opens the job by id. */
    private LorvoniaActivity openJobLink(String jobId) throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LorvoniaActivity launched = (LorvoniaActivity) launch();
        signIn(launched);
        // The payload marks a clicked link of type job and carries the job id in data.
        // MainActivity must start JobDetailsActivity from it, and that is checked before the
        // activity is built.
        BranchData link = new BranchData(new JSONObject().put("+clicked_branch_link", true).put("type", "job").put("data", jobId));
        Robolectric.buildActivity(MainActivity.class, MainActivity.newIntentBranchLink(launched, launched.getSession(), link)).setup();
        Intent job = shadowOf(app).getNextStartedActivity();
        assertEquals(JobDetailsActivity.class.getName(), job.getComponent().getClassName());
        return Robolectric.buildActivity(JobDetailsActivity.class, job).setup().get();
    }

    private static List<String> texts(View view, List<String> into) {
        // Only visible TextViews count, so hidden views never satisfy an assertion. The walk is
        // depth first in child order and appends to the caller's list, which it also returns.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            into.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), into);
            }
        }
        return into;
    }
}
