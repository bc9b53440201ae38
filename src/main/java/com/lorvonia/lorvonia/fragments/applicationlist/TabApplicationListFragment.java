/*
 * Applications tab of the main pager. It fetches the user's applications in one request of up to
 * APPLICATIONS_PER_PAGE items at offset 0, and reports its tab type, title and refresh view to the
 * pager. A successful response is parsed and passed to updateAdapter. A 401 asks MainActivity to
 * refresh everything. Any other error shows a snackbar whose retry reissues the same request.
 */
package com.lorvonia.lorvonia.fragments.applicationlist;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lorvonia.lorvonia.R;
import com.lorvonia.lorvonia.activities.MainActivity;
import com.lorvonia.lorvonia.adapters.IMainTab;
import com.lorvonia.lorvonia.adapters.MainPagerAdapter;
import com.lorvonia.lorvonia.managers.network.RequestGenerator;
import com.lorvonia.lorvonia.managers.network.RequestManager;
import com.lorvonia.lorvonia.utils.JsonUtil;
import com.lorvonia.lorvonia.utils.LogUtil;

public class TabApplicationListFragment extends BaseApplicationListFragment implements IMainTab {
    private static final String TAG = LogUtil.makeLogTag(TabApplicationListFragment.class);

    private static final int APPLICATIONS_PER_PAGE = 1000;

    public static TabApplicationListFragment newInstance() {
        return new TabApplicationListFragment();
    }

    @Override
    public void requestApplications() {
        // Clears the list and shows the spinner first; the spinner stops in updateAdapter or in
        // the error listener.
        mApplicationListAdapter.clearList();
        mApplicationsSwipeRefresh.setRefreshing(true);
        Request getApplicationsRequest = RequestGenerator.getUserApplicants(getLorvoniaActivity(), getSession(), APPLICATIONS_PER_PAGE, 0, new Response.Listener<String>() {
            @Override
            public void onResponse(final String response) {
                updateAdapter(JsonUtil.parseApplicationsList(response));
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtil.e(TAG, "ERROR: getUserApplicants() failed");
                // Stops the spinner on every error, before choosing how to recover.
                mApplicationsSwipeRefresh.setRefreshing(false);

                //Unauthorized
                if (error.networkResponse != null && error.networkResponse.statusCode == 401) {
                    ((MainActivity) getActivity()).refreshAll();
                } else {
                    // Non-401 errors, including those with no network response, offer a retry that
                    // calls requestApplications again, which clears the list afresh.
                    showInternetErrorSnackbar(mMainContainer, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            requestApplications();
                        }
                    });
                }
            }
        });
        // The tag lets the base class's onStop and onDestroy cancel this request.
        RequestManager.getInstance().addRequest(getApplicationsRequest, VOLLEY_REQUEST_TAG);
    }

    @Override
    public MainPagerAdapter.TabTypes getTabType() {
        return MainPagerAdapter.TabTypes.APPLICATIONS;
    }

    @Override
    public int getTabTitleResource() {
        return R.string.applications_title;
    }

    @Override
    public SwipeRefreshLayout getSwipeRefreshLayout() {
        // This is the base class's swipe view, which is null after onDestroyView.
        return mApplicationsSwipeRefresh;
    }

    @Override
    public boolean isSearchable() {
        return false;
    }
}
