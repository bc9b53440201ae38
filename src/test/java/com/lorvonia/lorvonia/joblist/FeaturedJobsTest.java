/*
 * Checks the featured-jobs carousel in the first row of the jobs list. With location allowed and a
 * fix given, the pager holds three promoted jobs and turns to the next page after five seconds of
 * main-looper time. A tap on that page starts the details screen for the job it shows. The page
 * helper reaches a pager page through the jobs tab's child fragment manager, using the tag
 * FragmentPagerAdapter gives its pages.
 */
package com.lorvonia.lorvonia.joblist;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.lorvonia.lorvonia.R;
import com.lorvonia.lorvonia.activities.JobDetailsActivity;
import com.lorvonia.lorvonia.fragments.joblist.JobListTabFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class FeaturedJobsTest extends JobsTestCase {

    @Test
    public void featuredCardsShowPromotedJobsAdvanceAndOpenTheirJob() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Activity main = launch();
        // The fix is given after launch, when the activity can already be listening for location
        // updates.
        giveFix(43.6544, -79.3807);
        // loadedJobs waits for both the jobs and the brands card, so row 0 is drawn with its
        // carousel data in place.
        loadedJobs(main);
        ViewPager pager = row(main, 0).findViewById(R.id.vp_featured_jobs);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("Barista", text(page(main, pager, 0), R.id.txt_position));
        assertEquals("Maple Coffee Co.", text(page(main, pager, 0), R.id.txt_employer_name));

        // idleFor moves the main looper's clock ahead five seconds and runs the delayed work that
        // is due, so the pager goes from page 0 to page 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(1, pager.getCurrentItem());
        assertEquals("Personal Trainer", text(page(main, pager, 1), R.id.txt_position));

        // Clicking page 1 rather than page 0 shows that the started intent carries the job on the
        // current page.
        page(main, pager, 1).findViewById(R.id.job_container).performClick();
        Intent details = shadowOf(app).getNextStartedActivity();
        assertEquals(JobDetailsActivity.class.getName(), details.getComponent().getClassName());
        // The click only records the intent, so the details activity is built from it by hand.
        Activity shown = Robolectric.buildActivity(JobDetailsActivity.class, details).setup().get();
        assertEquals("Personal Trainer", text(shown.getWindow().getDecorView(), R.id.txt_title));
    }

    /** The view of the carousel page at this position (the pager's pages are the tab's child fragments). */
    private static View page(Activity main, ViewPager pager, int position) {
        for (Fragment tab : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (tab instanceof JobListTabFragment) {
                // Without a page fragment under this tag, getView is called on null and the test
                // errors.
                return tab.getChildFragmentManager().findFragmentByTag("android:switcher:" + pager.getId() + ":" + position).getView();
            }
        }
        throw new AssertionError("no jobs tab");
    }
}
