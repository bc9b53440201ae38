package com.lorvonia.lorvonia.joblist;

import android.Manifest;
import android.app.Activity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import com.lorvonia.lorvonia.R;
import com.lorvonia.lorvonia.adapters.JobListAdapter;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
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
        JobListAdapter jobs = jobsAdapter(main);
        waitFor(() -> jobs.getJobs().size() > 0);

        assertFalse(jobs.isLocationOffViewEnabled());
        int first = jobs.getItemCount() - jobs.getJobs().size();
        assertEquals(JobListAdapter.TYPE_HEADER, jobs.getItemViewType(first));
        View job = row(main, first + 1);
        assertEquals("Barista", text(job, R.id.txt_title));
        assertEquals("Maple Coffee Co.", text(job, R.id.txt_employer_name));
        assertEquals("0 km away", text(job, R.id.txt_distance));
        assertEquals("$16.55/hr", text(job, R.id.txt_wage));
        assertTrue(requests.get(requests.size() - 1), requests.stream().anyMatch(url -> url.contains("promoted=false") && url.contains("offset=0") && url.contains("lat=43.6544")));
    }

    @Test
    public void pagesAskTwentyJobsAtPageOffsetsAndRefreshRestartsAtZero() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Activity main = launch();
        giveFix(43.6544, -79.3807);
        JobListAdapter jobs = jobsAdapter(main);
        waitFor(() -> jobs.getJobs().size() > 0);
        int shown = jobs.getJobs().size();
        assertEquals(Arrays.asList("offset=0", "offset=20"), listOffsets());

        SwipeRefreshLayout refresh = main.findViewById(R.id.container_jobs);
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        waitFor(() -> listOffsets().size() > 2 && !refresh.isRefreshing());
        assertEquals("offset=0", listOffsets().get(2));
        assertEquals(shown, jobs.getJobs().size());
    }

    @Test
    @Config(qualifiers = "mcc310")
    public void distancesAreInMilesOnAUsNetwork() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Activity main = launch();
        giveFix(43.6544, -79.3807);
        JobListAdapter jobs = jobsAdapter(main);
        waitFor(() -> jobs.getJobs().size() > 0);
        int first = jobs.getItemCount() - jobs.getJobs().size();
        assertEquals("1–5 mi", text(row(main, first + 2), R.id.txt_subheader));
        assertEquals("1.01 mi away", text(row(main, first + 3), R.id.txt_distance));
    }

    /** The offsets of the plain (not promoted) job list requests, in order. */
    private List<String> listOffsets() {
        return requests.stream().filter(url -> url.contains("/v3/jobs?") && url.contains("promoted=false"))
                .peek(url -> assertTrue(url, url.contains("limit=20")))
                .map(url -> url.replaceAll(".*[?&](offset=\\d+).*", "$1")).collect(Collectors.toList());
    }
}
