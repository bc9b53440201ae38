/*
 * Checks how MainActivity routes its entry intents: clicked Branch links of type job, brand and
 * job_search; an Intercom push that comes through LaunchActivity; and the return to home after an
 * application is sent. Each case starts MainActivity with the intent under test. It then reads the
 * next started screen through nextScreen, which skips intents that have no component, and checks
 * that screen's class and extras.
 */
package com.lorvonia.lorvonia.activities;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;

import com.lorvonia.lorvonia.AppTestCase;
import com.lorvonia.lorvonia.R;
import com.lorvonia.lorvonia.managers.branch.BranchData;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Entry routing in MainActivity.onStart. */
public class DeepLinkRoutingTest extends AppTestCase {

    /** Drives MainActivity with the intent the launcher builds for a clicked link of this type. */
    private ActivityController<MainActivity> openLink(LorvoniaActivity main, String type, String data) throws Exception {
        // The started-activity queue is cleared first, so nextScreen sees only what this link
        // starts.
        shadowOf(app).clearNextStartedActivities();
        // These params stand for a clicked link: the +clicked_branch_link flag, the type that
        // selects the target screen, and data that carries the id or search query.
        JSONObject params = new JSONObject().put("+clicked_branch_link", true).put("type", type).put("data", data);
        Intent intent = MainActivity.newIntentBranchLink(main, main.getSession(), new BranchData(params));
        // setup() runs create, start and resume, so the routing in onStart runs before this
        // returns.
        return Robolectric.buildActivity(MainActivity.class, intent).setup();
    }

    /** The next screen of the app started, passing over the system's permission requests. */
    private Intent nextScreen() {
        // Intents with no component, such as the permission requests, are skipped. The method
        // returns null once the queue is empty, which is what the repeat-open check depends on.
        Intent intent = shadowOf(app).getNextStartedActivity();
        while (intent != null && intent.getComponent() == null) {
            intent = shadowOf(app).getNextStartedActivity();
        }
        return intent;
    }

    @Test
    public void clickedLinksOpenTheirTargetOnce() throws Exception {
        LorvoniaActivity launched = (LorvoniaActivity) launch();
        ActivityController<MainActivity> main = openLink(launched, "job", "job-1");
        Intent started = nextScreen();
        assertEquals(JobDetailsActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("job-1", started.getStringExtra("com.lorvonia.lorvonia.job_details_activity.bundle.job_id"));
        // Coming back to the home screen does not open the job again.
        main.pause().stop().restart().start().resume();
        assertNull(nextScreen());

        // Each openLink call builds a new MainActivity, using the first launched activity only as
        // the context for the intent.
        openLink(launched, "brand", "brand-1");
        started = nextScreen();
        assertEquals(BrandActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("brand-1", started.getStringExtra("com.lorvonia.lorvonia.brand_activity.bundle.brand_id"));

        openLink(launched, "job_search", "barista");
        started = nextScreen();
        assertEquals(SearchActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("barista", started.getStringExtra("com.lorvonia.lorvonia.search_activity.bundle.query"));
    }

    @Test
    public void intercomPushOpensTheMessage() throws Exception {
        Uri push = Uri.parse("lorvonia://intercom_sdk/push_notification/conversation");
        Intent intent = new Intent(Intent.ACTION_VIEW, push).setClass(app, LaunchActivity.class);
        Activity launcher = Robolectric.buildActivity(LaunchActivity.class, intent).setup().get();
        // The loop runs at most 100 rounds, about five seconds in all. Each round sleeps in real
        // time so other threads can make progress, and idleFor runs the main-looper tasks due in
        // the same 50 ms.
        for (int i = 0; i < 100 && !launcher.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        // The message opens only once MainActivity is built from the intent the launcher started.
        // The check is the Intercom log line that carries the exact push URI.
        Robolectric.buildActivity(MainActivity.class, nextScreen()).setup();
        assertTrue(ShadowLog.getLogsForTag("Intercom").stream().anyMatch(l -> l.msg.equals("openGCMMessage " + push)));
    }

    @Test
    public void afterApplyingShowsTheApplicationsTab() throws Exception {
        LorvoniaActivity main = (LorvoniaActivity) launch();
        // The dialog is shown and its positive button clicked. Idling the main looper then runs
        // the posted work that starts the home screen, whose pager must sit on page 1.
        AlertDialog submitted = main.getApplicationSubmittedDialog(true);
        submitted.show();
        submitted.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        MainActivity home = Robolectric.buildActivity(MainActivity.class, nextScreen()).setup().get();
        assertEquals(1, ((ViewPager) home.findViewById(R.id.pager_pages)).getCurrentItem());
    }
}
