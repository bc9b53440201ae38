/*
 * Exercises the promoted brands list against the test backend: it opens the list from the home
 * screen's navigation drawer, then checks the rows, sharing, opening a brand, paging and pull to
 * refresh. The second test reseeds the backend through restartBackend, which swaps the brands
 * array of the default seed and restarts the server on the port from the app's api_endpoint
 * string. openBrandsFromDrawer must run after any reseed so that the list loads the new data. Both
 * tests use launch, open, nextStarted, row and waitFor from BrowseScreens.
 */
package com.lorvonia.lorvonia.brand;

import android.content.Intent;
import android.net.Uri;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.lorvonia.lorvonia.R;
import com.lorvonia.lorvonia.activities.BrandActivity;
import com.lorvonia.lorvonia.activities.BrandListActivity;
import com.lorvonia.lorvonia.search.BrowseScreens;

import org.junit.Test;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class PromotedBrandsListTest extends BrowseScreens {

    /** Opens the promoted brands from the home screen's drawer. */
    private BrandListActivity openBrandsFromDrawer() throws Exception {
        // Firing the drawer's menu item directly does the work of a tap. nextStarted then yields
        // the intent that action started, and open brings up the BrandListActivity from it.
        android.app.Activity main = launch();
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_brands, 0);
        return open(BrandListActivity.class, nextStarted());
    }

    @Test
    public void drawerBrandsListsPromotedBrandsToShareAndOpen() throws Exception {
        BrandListActivity brands = openBrandsFromDrawer();
        RecyclerView list = brands.findViewById(R.id.list_brand);
        // The default seed gives two promoted brands, so the test waits until both rows are
        // counted before it reads the first one.
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("Maple Coffee Co.", ((TextView) row(list, 0).findViewById(R.id.txt_brand_name)).getText().toString());

        // Sharing row 0 must start an ACTION_SEND intent whose text names the brand in that row.
        row(list, 0).findViewById(R.id.btn_share).performClick();
        Intent share = nextStarted();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("Maple Coffee Co."));

        // Tapping the second row's container opens BrandActivity. Its toolbar title is filled in
        // later, so the test waits for it instead of asserting at once.
        row(list, 1).findViewById(R.id.container_brand).performClick();
        BrandActivity brand = open(BrandActivity.class, nextStarted());
        waitFor(() -> "Northside Grocers".equals(((Toolbar) brand.findViewById(R.id.toolbar)).getTitle()));
    }

    @Test
    public void scrollingLoadsTheNextPageAndRefreshStartsOverToTheEmptyState() throws Exception {
        // Builds 25 promoted brands with ids p10 to p34. The first page of 20 fills up, and a
        // second page carries the remaining five.
        ArrayNode promoted = new ObjectMapper().createArrayNode();
        for (int i = 10; i < 35; i++) {
            promoted.addObject().put("id", "p" + i).put("name", "Brand " + i).put("promoted", true);
        }
        restartBackend(promoted);
        BrandListActivity brands = openBrandsFromDrawer();
        RecyclerView list = brands.findViewById(R.id.list_brand);
        waitFor(() -> list.getAdapter().getItemCount() == 20);
        // Scrolling far past the end reaches the last row, and the next page loads. That gives 20
        // + 5 = 25 rows, so index 24 holds Brand 34.
        list.scrollBy(0, 100000);
        waitFor(() -> list.getAdapter().getItemCount() == 25);
        assertEquals("Brand 34", ((TextView) row(list, 24).findViewById(R.id.txt_brand_name)).getText().toString());

        // The brands stop being promoted; pulling to refresh reloads the first page into an empty list.
        restartBackend(new ObjectMapper().createArrayNode());
        SwipeRefreshLayout refresh = brands.findViewById(R.id.container_brands);
        // Reads the layout's private listener field so the refresh callback can be called
        // directly, as a pull gesture would call it.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        // After the refresh the first page comes back empty. The adapter is cleared and the empty
        // state shows the no-brands title.
        waitFor(() -> brands.findViewById(R.id.container_empty_state).isShown());
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(brands.getString(R.string.brands_list_no_brands_title),
                ((TextView) brands.findViewById(R.id.txt_empty_title)).getText().toString());
    }

    /** Starts the backend again from the seed with other brands. */
    private void restartBackend(ArrayNode brandsSeed) throws Exception {
        ObjectMapper json = new ObjectMapper();
        // Starts from the default seed file, so only the brands array differs and every other
        // collection stays as the tests expect.
        ObjectNode seed = (ObjectNode) json.readTree(new File(BackendServer.DEFAULT_SEED));
        seed.set("brands", brandsSeed);
        Path file = Files.createTempFile("seed", ".json");
        json.writeValue(file.toFile(), seed);
        // The old server is stopped before the new one binds the same port, which is parsed from
        // the app's api_endpoint string.
        server.stop();
        // The seed file is handed over through a system property. Clearing it and deleting the
        // temp file in finally keeps the override out of later starts, even if start throws.
        System.setProperty("backend.seed", file.toString());
        try {
            server = BackendServer.start(Uri.parse(app.getString(R.string.api_endpoint)).getPort());
        } finally {
            System.clearProperty("backend.seed");
            Files.delete(file);
        }
    }
}
