/*
 * Robolectric tests of BrandActivity, reached from the jobs tab's nearby-brands carousel or from a
 * Branch deep link. They use BrowseScreens helpers to launch the app, find cards and views, and
 * build each started activity. The checks cover the brand's title and about text, and that
 * refreshing a card replaces its content instead of adding a copy. They also check that nearby job
 * rows open job details and that the view-all list fills once a location fix arrives. The last
 * case is the brand video opening the YouTube player, whose play and fullscreen calls are read
 * from its log.
 */
package com.lorvonia.lorvonia.brand;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.location.Location;
import android.location.LocationManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvonia.lorvonia.R;
import com.lorvonia.lorvonia.activities.BrandActivity;
import com.lorvonia.lorvonia.activities.JobDetailsActivity;
import com.lorvonia.lorvonia.activities.MainActivity;
import com.lorvonia.lorvonia.activities.YouTubeActivity;
import com.lorvonia.lorvonia.adapters.JobListAdapter;
import com.lorvonia.lorvonia.managers.branch.BranchData;
import com.lorvonia.lorvonia.managers.session.Session;
import com.lorvonia.lorvonia.models.api.NewBrand;
import com.lorvonia.lorvonia.models.api.Role;
import com.lorvonia.lorvonia.models.client.job.JobListHeader;
import com.lorvonia.lorvonia.search.BrowseScreens;
import com.lorvonia.lorvonia.utils.JsonUtil;
import com.lorvonia.lorvonia.views.CarouselItemView;
import com.lorvonia.lorvonia.views.brand.BaseBrandCardView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BrandPageTest extends BrowseScreens {

    /** Taps the first brand of the jobs tab's nearby-brands carousel (the nearest one). */
    private BrandActivity openNearestBrand() throws Exception {
        Activity main = launch();
        // jobsTabCard returns the jobs tab card with the given adapter view type.
        View card = jobsTabCard(main, JobListAdapter.TYPE_BRANDS_CAROUSEL_CARD);
        // The carousel fills asynchronously, so the wait lasts until it holds at least one item.
        waitFor(() -> !find(card, CarouselItemView.class).isEmpty());
        find(card, CarouselItemView.class).get(0).performClick();
        // nextStarted yields the intent the click started, and open builds that activity from it.
        return open(BrandActivity.class, nextStarted());
    }

    @Test
    public void nearbyBrandsCarouselOpensTheBrandPage() throws Exception {
        BrandActivity brand = openNearestBrand();
        assertEquals("Maple Coffee Co.", ((Toolbar) brand.findViewById(R.id.toolbar)).getTitle());
        assertTrue(texts(brand).containsAll(Arrays.asList("About Maple Coffee Co.",
                "Neighbourhood coffee bars roasting in small batches since 2009.")));
    }

    @Test
    public void refreshedAboutAndGalleryCardsHoldOneCopyShowingTheNewBrand() throws Exception {
        BrandActivity brand = openNearestBrand();
        ViewGroup cards = brand.findViewById(R.id.container_cards);
        NewBrand renamed = JsonUtil.fromJson("{\"id\":\"b1\",\"name\":\"Maple Roasters\"}", NewBrand.class);
        // Cards 0 and 2 of the container; each must keep exactly one child after refresh, so a
        // refresh replaces the card's view instead of adding another.
        for (int card : new int[]{0, 2}) {
            ((BaseBrandCardView) cards.getChildAt(card)).refresh(renamed);
            assertEquals(1, ((ViewGroup) cards.getChildAt(card)).getChildCount());
        }
        // The about card's title follows the new name given to refresh.
        assertEquals("About Maple Roasters", ((TextView) cards.getChildAt(0).findViewById(R.id.txt_title)).getText().toString());
    }

    @Test
    public void brandPageListsNearbyJobsToOpenAndViewsAllOfThem() throws Exception {
        BrandActivity brand = openNearestBrand();
        // The view-all button appears once the nearby jobs have loaded.
        waitFor(() -> brand.findViewById(R.id.btn_view_all_jobs).isShown());
        TextView firstJob = brand.findViewById(R.id.container_brand_job1).findViewById(R.id.txt_title);
        assertEquals("Barista", firstJob.getText().toString());
        assertEquals("Shift Supervisor", ((TextView) brand.findViewById(R.id.container_brand_job2).findViewById(R.id.txt_title)).getText().toString());

        brand.findViewById(R.id.container_brand_job1).findViewById(R.id.container_job).performClick();
        JobDetailsActivity job = open(JobDetailsActivity.class, nextStarted());
        waitFor(() -> "Barista".equals(((TextView) job.findViewById(R.id.txt_title)).getText().toString()));
        assertEquals("Maple Coffee Co.", ((TextView) job.findViewById(R.id.txt_subtitle)).getText().toString());

        // The brand's list asks where the user is: the user allows it and a fix comes.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        brand.findViewById(R.id.btn_view_all_jobs).performClick();
        // The list view exists only after the view-all tap.
        waitFor(() -> brand.findViewById(R.id.list_jobs) != null);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(43.65);
        here.setLongitude(-79.38);
        // The fix carries the current time, so it is recent when the list reads it.
        here.setTime(System.currentTimeMillis());
        // Delivers this fix to the listeners registered with the location manager.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        JobListAdapter jobs = (JobListAdapter) ((RecyclerView) brand.findViewById(R.id.list_jobs)).getAdapter();
        // The jobs fill in only after the fix arrives.
        waitFor(() -> jobs.getJobs().size() > 0);
        List<String> titles = new ArrayList<>();
        for (Role role : jobs.getJobs()) {
            // The adapter's list mixes JobListHeader rows in with roles, so headers are skipped to
            // compare job titles alone.
            if (!(role instanceof JobListHeader)) {
                titles.add(role.getNiceName());
            }
        }
        assertEquals(Arrays.asList("Barista", "Shift Supervisor"), titles);
    }

    @Test
    public void brandVideoPlaysAndRotationTogglesFullscreen() throws Exception {
        BrandActivity brand = openNearestBrand();
        brand.findViewById(R.id.container_thumbnail).performClick();
        ActivityController<YouTubeActivity> player = Robolectric.buildActivity(YouTubeActivity.class, nextStarted()).setup();
        // SENSOR lets the player follow the device's rotation.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR, player.get().getRequestedOrientation());
        // The player's calls are checked through its log lines under the "YouTubePlayer" tag.
        assertTrue(logged("loadVideo lorvonia001"));

        Configuration landscape = new Configuration(player.get().getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // Switches resource qualifiers to landscape so they match the configuration passed to
        // configurationChange.
        org.robolectric.RuntimeEnvironment.setQualifiers("+land");
        player.configurationChange(landscape);
        assertTrue(logged("setFullscreen true"));
    }

    private static boolean logged(String message) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("YouTubePlayer")) {
            // Only an exact match of the whole message counts.
            if (item.msg.equals(message)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void brandDeepLinkOpensItsPage() throws Exception {
        launch();
        // The launcher hands a clicked link's Branch params to the home screen like this.
        BranchData link = new BranchData(new JSONObject("{\"+clicked_branch_link\":true,\"type\":\"brand\",\"data\":\"b4\"}"));
        // The home screen built from this intent starts the brand page for the link, which
        // nextStarted then returns.
        open(MainActivity.class, MainActivity.newIntentBranchLink(app, new Session(app), link));
        BrandActivity brand = open(BrandActivity.class, nextStarted());
        waitFor(() -> "Pixel Repair".equals(((Toolbar) brand.findViewById(R.id.toolbar)).getTitle()));
        assertTrue(texts(brand).contains("Phone and laptop repairs while you wait."));

        // Its one job fills the first row of the nearby jobs card as the role has it; the others stay hidden.
        waitFor(() -> brand.findViewById(R.id.btn_view_all_jobs).isShown());
        View job = brand.findViewById(R.id.container_brand_job1);
        // Reads the first row's title, employer, category and wage in that order.
        assertEquals(Arrays.asList("Repair Technician", "Pixel Repair", "Electronics", "$3,800.00/mo"), Arrays.asList(
                text(job, R.id.txt_title), text(job, R.id.txt_employer_name), text(job, R.id.txt_category), text(job, R.id.txt_wage)));
        // With only one job, rows 2 and 3 stay hidden.
        assertFalse(brand.findViewById(R.id.container_brand_job2).isShown() || brand.findViewById(R.id.container_brand_job3).isShown());
    }

    private static String text(View row, int id) {
        TextView view = row.findViewById(id);
        // A hidden view yields null instead of its text, so a field that is not shown cannot match
        // a string.
        return view.isShown() ? view.getText().toString() : null;
    }
}
