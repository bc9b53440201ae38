/*
 * Search-screen version of the job list, driven through ISearchable: the search UI pushes text
 * into onSearchQueried or signals clearing through onEmptyQueried. The current text lives in
 * mQuery, which can be preset through newInstance(String) and is read from the arguments in
 * onActivityCreated. Job requests depend on a known location; without one, requestJobs only asks
 * the location manager for a fix. Featured-job requests reuse the regular path, and brands are
 * never requested here.
 */
package com.lorvonia.lorvonia.fragments.joblist;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.lorvonia.lorvonia.analytics.LorvoniaAnalytics;
import com.lorvonia.lorvonia.interfaces.ISearchable;
import com.lorvonia.lorvonia.models.api.Role;
import com.lorvonia.lorvonia.utils.LogUtil;

import java.util.List;

public class JobListSearchFragment extends BaseJobListFragment implements ISearchable {

    private static final String TAG = LogUtil.makeLogTag(JobListSearchFragment.class);
    private static final String BUNDLE_QUERY = "com.lorvonia.lorvonia.job_list.bundle.query";

    /**
     * Starts as an empty string so the isEmpty checks in requestJobs work before any query is
     * entered.
     */
    String mQuery = "";

    public JobListSearchFragment() {
        // Required empty public constructor
    }

    public static JobListSearchFragment newInstance() {
        return new JobListSearchFragment();
    }

    /**
     * Query constructor
     *
     * @param query pre-entered string for a query
     * @return newly created JobListSearchFragment
     */
    public static JobListSearchFragment newInstance(String query) {
        JobListSearchFragment fragment = new JobListSearchFragment();
        // A null or empty query leaves the fragment without arguments, so onActivityCreated keeps
        // mQuery at "".
        if (query != null && !query.isEmpty()) {
            Bundle bundle = new Bundle();
            bundle.putString(BUNDLE_QUERY, query);
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The empty-search view is shown first, before any preset query is applied.
        showEmptySearchView();
        // A null item animator turns off the RecyclerView's add, remove and change animations for
        // search results.
        mJobsList.setItemAnimator(null);
        // Check if we have a pre-set query
        if (getArguments() != null) {
            // Only when arguments exist is the preset query read and stored.
            mQuery = getArguments().getString(BUNDLE_QUERY);
        }
    }

    @Override
    public void requestJobs(final int offset, final int limit) {
        LogUtil.d(TAG, "JobListSearchFragment requestJobs() requesting jobs: offset:" + offset + " limit: " + limit);
        // Without a location the only action is asking the location manager for one; with a
        // location, the refresh spinner starts only when there is query text.
        if (mLocation == null) {
            mLorvoniaLocationManager.requestLocation();
        } else {
            if (!mQuery.isEmpty()) {
                mJobsSwipeRefreshLayout.setRefreshing(true);
            }
        }
    }

    @Override
    public void requestFeaturedJobs(int offset, int limit) {
        // Featured jobs have no separate path on this screen and go through requestJobs with the
        // same offset and limit.
        requestJobs(offset, limit);
    }

    @Override
    protected void updateAdapter(int offset, int limit, List<Role> jobsList) {
        // Passes the results straight to the base class with no search-specific handling.
        super.updateAdapter(offset, limit, jobsList);
    }

    @Override
    public String getSearchType() {
        // Reports this screen to analytics as a job search.
        return LorvoniaAnalytics.Property.SEARCH_JOB;
    }

    @Override
    public void onSearchQueried(String query) {
        // Null or empty text is ignored here; clearing is handled by onEmptyQueried.
        if (query != null && !query.isEmpty()) {
            mQuery = query;
            LogUtil.d(TAG, "Searching query: " + query);
            if (mLocation != null) {
                // A new query always starts from the first page with a fixed page size of 20. With
                // no location the query is still stored, but no request is made.
                requestJobs(0, 20);
            } else {
                LogUtil.e(TAG, "Location is null!");
            }
        }
    }

    @Override
    public void onEmptyQueried() {
        LogUtil.d(TAG, "onEmptyQueried()");
        // Clears the results and stops the spinner so no leftover loading state remains.
        clearList();
        mJobsSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void requestBrands(int limit) {

    }
}
