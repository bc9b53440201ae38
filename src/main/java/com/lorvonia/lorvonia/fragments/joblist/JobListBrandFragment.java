package com.lorvonia.lorvonia.fragments.joblist;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lorvonia.lorvonia.R;
import com.lorvonia.lorvonia.analytics.LorvoniaAnalytics;
import com.lorvonia.lorvonia.controllers.RoleController;
import com.lorvonia.lorvonia.interfaces.ISearchable;
import com.lorvonia.lorvonia.managers.network.RequestManager;
import com.lorvonia.lorvonia.models.api.NewBrand;
import com.lorvonia.lorvonia.models.api.Role;
import com.lorvonia.lorvonia.utils.JsonUtil;
import com.lorvonia.lorvonia.utils.LogUtil;

import java.util.List;

/**
 * Lists the jobs of one brand, passed in as JSON in the arguments. A search query is only tracked
 * after typing pauses.
 */
public class JobListBrandFragment extends BaseJobListFragment implements ISearchable
{
    private static final String TAG = LogUtil.makeLogTag(JobListBrandFragment.class);

    /**
     * Holds the brand as a JSON string because newInstance puts it in the arguments that way.
     */
    private static final String BUNDLE_BRAND = "com.lorvonia.lorvonia.job_list.bundle.brand";

    // Delay before a search query is tracked
    private static final int SEARCH_TIMER_MS = 2000;

    // Controller
    private RoleController mRoleController;

    // Data
    private CountDownTimer mSearchTimer;
    private String mQuery;
    private String mLastQueryTracked;
    private NewBrand mBrand;

    /**
     * This method creates an instance of JobListBrandFragment.
     *
     * @return An instance of JobListBrandFragment
     */
    public static JobListBrandFragment newInstance(NewBrand brand)
    {
        JobListBrandFragment jobListBrandFragment = new JobListBrandFragment();
        Bundle bundle = new Bundle();
        // The brand must not be null, since it is serialized right away.
        bundle.putString(BUNDLE_BRAND, brand.toJsonString());
        jobListBrandFragment.setArguments(bundle);
        return jobListBrandFragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // No item animator, so clearing and refilling on every query does not animate.
        mJobsList.setItemAnimator(null);

        mEmptyTitle.setText(getActivity().getString(R.string.empty_state_no_jobs_title));
        mEmptyDescription.setText(getActivity().getString(R.string.empty_state_no_jobs_body));

        mRoleController = new RoleController(getSession(), RequestManager.getInstance());

        // Get the brand if it was given
        if (getArguments() != null)
        {
            mBrand = JsonUtil.fromJson(getArguments().getString(BUNDLE_BRAND), NewBrand.class);
        }
    }

    @Override
    public void onStop()
    {
        // The timer is cancelled so it cannot fire after stop. The pending query is instead
        // tracked right away.
        if (mSearchTimer != null)
        {
            mSearchTimer.cancel();
        }

        // Track last search
        trackQuery();

        super.onStop();
    }

    /**
     * Request Methods
     */
    @Override
    public void requestJobs(final int offset, final int limit)
    {
        // Ensure we have the spinner running
        mJobsSwipeRefreshLayout.setRefreshing(true);

        // Without a location nothing is fetched. The requested location comes back through
        // onLocationResult, which then loads from offset 0.
        if (mLocation == null)
        {
            // Location not determined yet, request it now
            mLorvoniaLocationManager.requestLocation();
        }
        else
        {
            // Offset 0 means a fresh list, so the old rows and paging state are dropped first.
            if (offset == 0)
            {
                clearList();
            }

            mRoleController.getRolesFromBrand(getLorvoniaActivity(), getSession(), mBrand, mLocation.getLatitude(), mLocation.getLongitude(), limit, offset, mQuery, null, new Response.Listener<List<Role>>()
            {
                @Override
                public void onResponse(List<Role> response)
                {
                    updateAdapter(offset, limit, response);
                }
            }, new Response.ErrorListener()
            {
                @Override
                public void onErrorResponse(VolleyError error)
                {
                    // On error the whole list is cleared, even for a later page, and the retry
                    // repeats the same offset and limit.
                    clearList();

                    // Show our error snackbar
                    showInternetErrorSnackbar(mMainContainer, new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View view)
                        {
                            mJobsSwipeRefreshLayout.setRefreshing(true);
                            requestJobs(offset, limit);
                        }
                    });
                }
            });
        }
    }

    /**
     * Featured jobs of a brand are requested as its regular jobs
     *
     * @param offset The amount of content will be skipped.
     * @param limit  limits the amount of items will be returned.
     */
    @Override
    public void requestFeaturedJobs(int offset, int limit)
    {
        requestJobs(offset, limit);
    }

    /**
     * A brand's list has no brand section.
     */
    @Override
    public void requestBrands(int limit)
    {
        // NO OP
    }

    /**
     * Shows the no results view when the list stays empty after an update
     *
     * @param offset   the offset the roles were requested with
     * @param limit    the limit the roles were requested with
     * @param jobsList the roles to add to the list
     */
    @Override
    protected void updateAdapter(int offset, int limit, List<Role> jobsList)
    {
        super.updateAdapter(offset, limit, jobsList);

        // Show no results screen
        if (mJobsAdapter.getItemCount() == 0)
        {
            showNoResultsView();
        }
    }

    /**
     * This ensures that a timer is always set when the user searches for jobs
     */
    private void resetSearchTimer()
    {
        if (mSearchTimer != null)
        {
            mSearchTimer.cancel();
        }

        mSearchTimer = new CountDownTimer(SEARCH_TIMER_MS, 1000)
        {
            @Override
            public void onTick(long millisUntilFinished)
            {
                LogUtil.d(TAG, "tick: " + millisUntilFinished + " / " + SEARCH_TIMER_MS);
            }

            @Override
            public void onFinish()
            {
                // Track this query
                trackQuery();
            }
        }.start();
    }

    /**
     * This function will go and track a query
     */
    private void trackQuery()
    {
        if (mQuery != null)
        {
            // The same query is never tracked twice in a row.
            if (mLastQueryTracked != null && mQuery.equals(mLastQueryTracked))
            {
                LogUtil.d(TAG, mQuery + " was searched last time, do not track this query");
            }
            else if (mQuery.length() > 2)
            {
                // Remember the tracked query
                LogUtil.d(TAG, "Timer finished, tracking query: " + mQuery);
                mLastQueryTracked = mQuery;
            }
            else
            {
                LogUtil.d(TAG, "Timer finished, but query was too short: " + mQuery);
            }
        }
    }

    @Override
    public String getSearchType()
    {
        return LorvoniaAnalytics.Property.SEARCH_BRAND_JOB;
    }

    @Override
    public void onSearchQueried(String query)
    {
        // Set query
        mQuery = query;

        // Trigger a timer
        resetSearchTimer();

        // Request jobs ready for this query
        if (mLocation != null)
        {
            // Each query reloads from offset 0. Before a location is known, only the timer runs.
            requestJobs(0, JOBS_LIMIT);
        }
    }

    @Override
    public void onEmptyQueried()
    {
        // Cancels pending requests but leaves the current list and the search timer as they are.
        RequestManager.getInstance().cancelAll(VOLLEY_REQUEST_TAG);
    }
}
