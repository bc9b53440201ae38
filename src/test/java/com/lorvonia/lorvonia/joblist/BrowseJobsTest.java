/*
 * Tests the jobs tab list against the test backend in six cases: what the first page shows, asking
 * for the next page on scroll, starting over on refresh, retrying a page lost while the server was
 * down, the order of events around the brands carousel card, and miles on a US network.
 * listOffsets narrows the inherited requests list to plain job list requests and reduces each one
 * to its offset parameter, so tests can assert the order of pages asked for. holdAnswers routes
 * the backend's root HTTP context through a latch for each request. That lets a test hold back the
 * brands answer or the first page and watch what the app does meanwhile.
 */
package com.lorvonia.lorvonia.joblist;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import com.lorvonia.lorvonia.R;
import com.lorvonia.lorvonia.activities.JobDetailsActivity;
import com.lorvonia.lorvonia.adapters.JobListAdapter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import backend.BackendServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URI;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.function.Function;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BrowseJobsTest extends JobsTestCase {

    @Test
    public void jobsTabListsTheJobsNearTheDeviceFix() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Activity main = launch();
        giveFix(43.6544, -79.3807);
        JobListAdapter jobs = loadedJobs(main);
        // No next page is asked for before the first one is in and the list is scrolled.
        assertEquals(Collections.singletonList("offset=0"), listOffsets());

        assertFalse(jobs.isLocationOffViewEnabled());
        // The items before the jobs hold the leading cards, and the item just before the first job
        // must be the section header.
        int first = jobs.getItemCount() - jobs.getJobs().size();
        assertEquals(JobListAdapter.TYPE_HEADER, jobs.getItemViewType(first));
        View job = row(main, first + 1);
        assertEquals("Barista", text(job, R.id.txt_title));
        assertEquals("Maple Coffee Co.", text(job, R.id.txt_employer_name));
        // With this fix, the first job shows its distance in kilometres, which is the default
        // here; the mcc310 test shows miles.
        assertEquals("0 km away", text(job, R.id.txt_distance));
        assertEquals("$16.55/hr", text(job, R.id.txt_wage));
        // If the assertion fails, its message is the last URL requested. The first page request
        // must carry promoted=false, offset=0 and the fix's latitude.
        assertTrue(requests.get(requests.size() - 1), requests.stream().anyMatch(url -> url.contains("promoted=false") && url.contains("offset=0") && url.contains("lat=43.6544")));
    }

    @Test
    public void scrollingAsksTheNextTwentyAndRefreshRestartsFromTheFirst() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Activity main = launch();
        giveFix(43.6544, -79.3807);
        JobListAdapter jobs = loadedJobs(main);
        int shown = jobs.getJobs().size();
        // Scrolling far past the end must ask for more. The wait ends once some request follows
        // the last offset=0, and that request must be offset=20, one page of 20 further on.
        jobsList(main).scrollBy(0, 100000);
        waitFor(() -> listOffsets().lastIndexOf("offset=0") < listOffsets().size() - 1);
        assertEquals("offset=20", listOffsets().get(listOffsets().lastIndexOf("offset=0") + 1));

        SwipeRefreshLayout refresh = main.findViewById(R.id.container_jobs);
        // Reads the layout's private listener field so the refresh callback can be called
        // directly.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // Counting the earlier first-page requests lets the wait tell the refresh's own offset=0
        // apart from them. The wait also needs the spinner to stop, so the list is final.
        int firstPages = Collections.frequency(listOffsets(), "offset=0");
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        waitFor(() -> Collections.frequency(listOffsets(), "offset=0") > firstPages && !refresh.isRefreshing());
        // The refresh replaces the list instead of adding to it, so the job count matches the
        // first load.
        assertEquals(shown, jobs.getJobs().size());
    }

    @Test
    public void aLostNextPageKeepsTheListAndRetriesThatPage() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Activity main = launch();
        giveFix(43.6544, -79.3807);
        JobListAdapter jobs = loadedJobs(main);
        int shown = jobs.getJobs().size();
        // With the server stopped, the next-page request fails. A snackbar with a retry action
        // appears, and the jobs already loaded stay.
        server.stop();
        jobsList(main).scrollBy(0, 100000);
        waitFor(() -> main.findViewById(R.id.snackbar_action) != null);
        assertEquals(shown, jobs.getJobs().size());

        // The server restarts on the same port, parsed from the app's api_endpoint string, before
        // retry is tapped.
        server = BackendServer.start(Uri.parse(app.getString(R.string.api_endpoint)).getPort());
        main.findViewById(R.id.snackbar_action).performClick();
        waitFor(() -> listOffsets().size() == 3);
        // Retrying asks for offset 20 again, so the sequence is first page, failed page, retried
        // page.
        assertEquals(Arrays.asList("offset=0", "offset=20", "offset=20"), listOffsets());
    }

    @Test
    public void aCardArrivingBeforeThePageIsNoPage() throws Exception {
        // The first page answers slowly; the brands carousel comes in meanwhile and the list is dragged.
        CountDownLatch brands = new CountDownLatch(1);
        CountDownLatch firstPage = new CountDownLatch(1);
        // The brands request waits on one latch and the first plain page on another; every other
        // request answers at once. The word boundary stops offset=0 from matching a longer number
        // that starts with 0.
        holdAnswers(uri -> uri.getPath().equals("/v3/brands") ? brands
                : uri.getQuery() != null && uri.getQuery().matches(".*promoted=false.*") && uri.getQuery().matches(".*offset=0\\b.*") ? firstPage : null);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Activity main = launch();
        giveFix(43.6544, -79.3807);
        // The first page has been requested but not yet answered.
        waitFor(() -> listOffsets().contains("offset=0"));
        brands.countDown();
        JobListAdapter jobs = jobsAdapter(main);
        waitFor(jobs::isBrandsCarouselCardInserted);
        // Dragging while the jobs are still missing must not ask for a next page. Idling the main
        // looper runs any scroll callbacks before the assert.
        jobsList(main).scrollBy(0, 100000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList("offset=0"), listOffsets());

        // Page two is asked for once page one is in, and follows it.
        firstPage.countDown();
        // loadedJobs waits for the released first page. The scroll that follows then asks for
        // offset=20.
        loadedJobs(main);
        jobsList(main).scrollBy(0, 100000);
        waitFor(() -> listOffsets().size() == 2);
        assertEquals(Arrays.asList("offset=0", "offset=20"), listOffsets());
    }

    @Test
    public void aJobTappedAfterTheBrandsCardCameInOpensItself() throws Exception {
        // The brands carousel answers after the jobs are shown, so it is inserted above bound rows.
        CountDownLatch brands = new CountDownLatch(1);
        holdAnswers(uri -> uri.getPath().equals("/v3/brands") ? brands : null);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Activity main = launch();
        giveFix(43.6544, -79.3807);
        JobListAdapter jobs = jobsAdapter(main);
        waitFor(() -> jobs.getJobs().size() > 0);
        // The position of the first job before the carousel arrives, worked out as the header
        // position plus 1.
        int barista = jobs.getItemCount() - jobs.getJobs().size() + 1;
        // Binding this row first means the carousel is later inserted above a row that is already
        // bound.
        row(main, barista);
        brands.countDown();
        waitFor(jobs::isBrandsCarouselCardInserted);

        // After the card is inserted, the first job sits one row further down, so barista + 1 must
        // open that job's details.
        row(main, barista + 1).findViewById(R.id.container_job).performClick();
        Intent details = shadowOf(app).getNextStartedActivity();
        Activity shown = Robolectric.buildActivity(JobDetailsActivity.class, details).setup().get();
        assertEquals("Barista", text(shown.getWindow().getDecorView(), R.id.txt_title));
    }

    @Test
    @Config(qualifiers = "mcc310")
    public void distancesAreInMilesOnAUsNetwork() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Activity main = launch();
        giveFix(43.6544, -79.3807);
        JobListAdapter jobs = loadedJobs(main);
        int first = jobs.getItemCount() - jobs.getJobs().size();
        // With US network qualifiers, the distance band subheader two rows after the first item
        // before the jobs, and the job distance on the row after it, both read in miles.
        assertEquals("1–5 mi", text(row(main, first + 2), R.id.txt_subheader));
        assertEquals("1.01 mi away", text(row(main, first + 3), R.id.txt_distance));
    }

    /** The backend answers the requests given a latch only once it is released, as over a slow network. */
    private void holdAnswers(Function<URI, CountDownLatch> latchFor) throws Exception {
        // Reaches the server's private HttpServer and its handle method, so the root context can
        // be replaced with one that waits before handing off to the normal handler.
        Field http = BackendServer.class.getDeclaredField("http");
        http.setAccessible(true);
        Method handle = BackendServer.class.getDeclaredMethod("handle", HttpExchange.class);
        handle.setAccessible(true);
        HttpServer httpServer = (HttpServer) http.get(server);
        // The old root context is removed first because a path can have only one context.
        httpServer.removeContext("/");
        httpServer.createContext("/", exchange -> {
            // A null latch means the request is answered at once.
            CountDownLatch latch = latchFor.apply(exchange.getRequestURI());
            try {
                if (latch != null) {
                    // await blocks the server's handler thread until the test counts down, and the
                    // exchange is then handled as usual.
                    latch.await();
                }
                handle.invoke(server, exchange);
            } catch (ReflectiveOperationException | InterruptedException e) {
                // The handler may throw only IOException, so reflection and interruption failures
                // are wrapped in one.
                throw new IOException(e);
            }
        });
    }

    /** The offsets of the plain (not promoted) job list requests, in order. */
    private List<String> listOffsets() {
        // The peek asserts that every plain list request asks for 20 items. The regex keeps only
        // the offset pair, so a URL such as /v3/jobs?promoted=false&offset=20&limit=20 becomes
        // offset=20.
        return requests.stream().filter(url -> url.contains("/v3/jobs?") && url.contains("promoted=false"))
                .peek(url -> assertTrue(url, url.contains("limit=20")))
                .map(url -> url.replaceAll(".*[?&](offset=\\d+).*", "$1")).collect(Collectors.toList());
    }
}
