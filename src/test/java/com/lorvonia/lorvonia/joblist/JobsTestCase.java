package com.lorvonia.lorvonia.joblist;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.lorvonia.lorvonia.AppTestCase;
import com.lorvonia.lorvonia.R;
import com.lorvonia.lorvonia.adapters.JobListAdapter;
import com.lorvonia.lorvonia.managers.network.RequestManager;

import org.junit.Before;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.robolectric.Shadows.shadowOf;

/** Helpers of the browse-jobs tests: the device's location fix, the jobs list, the requests sent. */
public abstract class JobsTestCase extends AppTestCase {

    /** URLs of the app's requests, in the order the app queued them. */
    protected final List<String> requests = new CopyOnWriteArrayList<>();

    @Before
    public void recordRequests() throws Exception {
        Field queue = RequestManager.class.getDeclaredField("mContentQueue");
        queue.setAccessible(true);
        ((RequestQueue) queue.get(RequestManager.getInstance())).addRequestEventListener((request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) {
                requests.add(request.getUrl());
            }
        });
    }

    /** The platform location provider reports a fix, as the device's GPS would. */
    protected void giveFix(double latitude, double longitude) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
    }

    protected static RecyclerView jobsList(Activity activity) {
        return activity.findViewById(R.id.list_jobs);
    }

    protected static JobListAdapter jobsAdapter(Activity activity) {
        return (JobListAdapter) jobsList(activity).getAdapter();
    }

    /** Waits until the list holds its jobs and its brands card (which answer in either order). */
    protected static JobListAdapter loadedJobs(Activity activity) {
        JobListAdapter jobs = jobsAdapter(activity);
        waitFor(() -> jobs.getJobs().size() > 0 && jobs.isBrandsCarouselCardInserted());
        return jobs;
    }

    /** Scrolls the jobs list to the row at this adapter position and returns the row's view. */
    protected static View row(Activity activity, int position) {
        RecyclerView list = jobsList(activity);
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
