/*
 * Drives the search screens through Robolectric, starting each scenario from the home screen that
 * launch() brings up and picking up each started activity with open(..., nextStarted()). searchFor
 * types a query, clicks the query row the screen offers and waits until the adapter shows results,
 * so the tests that need a filled list share those steps. Assertions read rows by adapter
 * position, so the expected counts and orders (13 rows for "e", five brands in the full list,
 * seven carousel entries) depend on the data the tests run against.
 */
package com.lorvonia.lorvonia.search;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lorvonia.lorvonia.R;
import com.lorvonia.lorvonia.activities.BrandActivity;
import com.lorvonia.lorvonia.activities.BrandListSearchActivity;
import com.lorvonia.lorvonia.activities.JobDetailsActivity;
import com.lorvonia.lorvonia.activities.MainActivity;
import com.lorvonia.lorvonia.activities.SearchActivity;
import com.lorvonia.lorvonia.adapters.JobListAdapter;
import com.lorvonia.lorvonia.adapters.SearchAdapter;
import com.lorvonia.lorvonia.managers.branch.BranchData;
import com.lorvonia.lorvonia.managers.session.Session;
import com.lorvonia.lorvonia.views.CarouselItemView;

import org.json.JSONObject;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SearchJobsAndBrandsTest extends BrowseScreens {

    /** Opens search from the home screen's toolbar and runs a typed query. */
    private SearchActivity searchFor(String query) throws Exception {
        // Search is reached only through the home toolbar's icon, so each query starts a fresh
        // home screen first.
        Activity main = launch();
        main.findViewById(R.id.search_icon).performClick();
        SearchActivity search = open(SearchActivity.class, nextStarted());
        ((EditText) search.findViewById(R.id.et_search_field)).setText(query);
        // The query row appears only after the text change is handled, so clicking it right after
        // setText could find no view.
        waitFor(() -> search.findViewById(R.id.txt_search_query) != null);
        search.findViewById(R.id.txt_search_query).performClick();
        // Waiting for results mode with at least one row keeps callers from reading positions
        // while the adapter still shows another mode.
        waitFor(() -> showsResults(search));
        return search;
    }

    /**
     * True only when the adapter is in MODE_SEARCH_RESULTS and has at least one item; an empty
     * result set keeps waitFor polling.
     */
    private static boolean showsResults(SearchActivity search) {
        SearchAdapter adapter = (SearchAdapter) ((RecyclerView) search.findViewById(R.id.list_search)).getAdapter();
        return adapter.getMode() == SearchAdapter.MODE_SEARCH_RESULTS && adapter.getItemCount() > 0;
    }

    @Test
    public void categoryCarouselSearchesItsCategoryAndSeeAllListsThem() throws Exception {
        Activity main = launch();
        // Picks the jobs tab card of the search-carousel type; waiting for the "Repair Technician"
        // label means the carousel's categories have been bound.
        View card = jobsTabCard(main, JobListAdapter.TYPE_SEARCH_CAROUSEL_CARD);
        waitFor(() -> text(card, "Repair Technician") != null);

        card.findViewById(R.id.txt_see_all).performClick();
        SearchActivity all = open(SearchActivity.class, nextStarted());
        // Waits for exactly seven texts, then checks them in order: "Opportunities" first, then
        // the six category names.
        waitFor(() -> texts(all.findViewById(R.id.list_search)).size() == 7);
        assertEquals(Arrays.asList("Opportunities", "Barista", "Cashier", "Retail", "Fitness", "Repair Technician",
                "Supervisor"), texts(all.findViewById(R.id.list_search)));

        // The category travels as its nice name and is sent as role=: only its jobs come back.
        ((CarouselItemView) text(card, "Repair Technician").getParent().getParent()).performClick();
        SearchActivity search = open(SearchActivity.class, nextStarted());
        waitFor(() -> showsResults(search));
        assertEquals("Repair Technician", ((EditText) search.findViewById(R.id.et_search_field)).getText().toString());
        assertEquals(2, ((RecyclerView) search.findViewById(R.id.list_search)).getAdapter().getItemCount());
        assertTrue(texts(search).contains("Pixel Repair"));
    }

    @Test
    public void typedQueryShowsBrandsThenJobsAndOpensThem() throws Exception {
        // A one-letter query matches enough brands and jobs to fill both sections and show the
        // "view all brands" row.
        SearchActivity search = searchFor("e");
        RecyclerView list = search.findViewById(R.id.list_search);
        // Header, 3 brands, "view all brands", header, 7 jobs
        assertEquals(13, list.getAdapter().getItemCount());
        // Only positions 0 to 5 are read: the two section headers, the three brand rows and the
        // view-all row, taking each row's first text.
        List<String> firstTexts = new ArrayList<>();
        for (int position = 0; position < 6; position++) {
            firstTexts.add(texts(row(list, position)).get(0));
        }
        assertEquals(Arrays.asList("Brands", "Maple Coffee Co.", "Harbour Fitness", "Northside Grocers",
                app.getString(R.string.search_results_view_all_brands), "Jobs"), firstTexts);

        // Position 7 is the second job, because position 5 is the "Jobs" header and 6 the first
        // job; its title is kept before the click so the details screen can be compared with it.
        String secondJob = texts(row(list, 7)).get(0);
        row(list, 7).findViewById(R.id.container_job).performClick();
        JobDetailsActivity job = open(JobDetailsActivity.class, nextStarted());
        assertEquals(secondJob, ((TextView) job.findViewById(R.id.txt_title)).getText().toString());

        // Position 2 is the second brand, "Harbour Fitness", and the brand screen's toolbar title
        // must name it.
        row(list, 2).findViewById(R.id.container_brand).performClick();
        BrandActivity brand = open(BrandActivity.class, nextStarted());
        assertEquals("Harbour Fitness", ((Toolbar) brand.findViewById(R.id.toolbar)).getTitle());
    }

    @Test
    public void currentLocationRunsTheSearchAgainThere() throws Exception {
        SearchActivity search = searchFor("e");
        RecyclerView list = search.findViewById(R.id.list_search);
        EditText location = search.findViewById(R.id.search_location);
        // With the location field focused, typing there replaces the list with location rows, and
        // only "Current location" remains.
        location.requestFocus();
        // The Places client never connects here, so a typed place brings no suggestions.
        location.setText("Ottaw");
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(Arrays.asList("Current location"), texts(list));

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        row(list, 0).findViewById(R.id.container_main).performClick();
        Location ottawa = new Location(LocationManager.GPS_PROVIDER);
        ottawa.setLatitude(45.4215);
        ottawa.setLongitude(-75.6972);
        ottawa.setTime(System.currentTimeMillis());
        // The fix is simulated only after the row is tapped, so the screen must already be waiting
        // for a location when it arrives.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(ottawa);
        // More than one row means the search ran again and results came back for the new location.
        waitFor(() -> list.getAdapter().getItemCount() > 1);
        // Nearest brand first: from Toronto it was Maple Coffee Co.
        assertEquals("Northside Grocers", texts(row(list, 1)).get(0));
        assertEquals("Current location", location.getText().toString());
    }

    @Test
    public void viewAllBrandsListsEveryMatchingBrand() throws Exception {
        SearchActivity search = searchFor("e");
        RecyclerView list = search.findViewById(R.id.list_search);
        // Position 4 is the "view all brands" row that follows the header and three brands.
        row(list, 4).performClick();
        BrandListSearchActivity brands = open(BrandListSearchActivity.class, nextStarted());
        RecyclerView brandList = brands.findViewById(R.id.list_brand);
        // Five brands match "e", two more than the three the search list showed.
        assertEquals(5, brandList.getAdapter().getItemCount());

        // Position 4, the last brand, is "Quiet Books", one of those not shown in the search list;
        // its title is awaited rather than read at once.
        row(brandList, 4).findViewById(R.id.container_brand).performClick();
        BrandActivity brand = open(BrandActivity.class, nextStarted());
        waitFor(() -> "Quiet Books".equals(((Toolbar) brand.findViewById(R.id.toolbar)).getTitle()));
    }

    @Test
    public void jobSearchDeepLinkOpensSearchWithItsQuery() throws Exception {
        // launch() starts the app first; the link is then handled by a second MainActivity opened
        // with newIntentBranchLink.
        launch();
        // The launcher hands a clicked link's Branch params to the home screen like this.
        BranchData link = new BranchData(new JSONObject("{\"+clicked_branch_link\":true,\"type\":\"job_search\",\"data\":\"coffee\"}"));
        open(MainActivity.class, MainActivity.newIntentBranchLink(app, new Session(app), link));
        // The home screen reacts to the link by starting SearchActivity, which is picked up as the
        // next started intent.
        SearchActivity search = open(SearchActivity.class, nextStarted());
        waitFor(() -> showsResults(search));
        assertEquals("coffee", ((EditText) search.findViewById(R.id.et_search_field)).getText().toString());
        // "coffee" brings back the brand section with Maple Coffee Co. and the Barista job
        // together.
        assertTrue(texts(search).containsAll(Arrays.asList("Brands", "Maple Coffee Co.", "Barista")));
    }
}
