/*
 * Brand list driven by a text search. The query comes from the fragment arguments or from
 * onSearchQueried, and requestBrands sends it with a page's limit and offset. A reply goes through
 * updateAdapter, and an error offers a snackbar that retries the same page. The search prompt is
 * shown when the activity is created and when a blank query arrives, and a reply that leaves the
 * adapter empty switches to the no-results view.
 */
package com.lorvonia.lorvonia.fragments.brandlist;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lorvonia.lorvonia.analytics.LorvoniaAnalytics;
import com.lorvonia.lorvonia.fragments.joblist.JobListSearchFragment;
import com.lorvonia.lorvonia.interfaces.ISearchable;
import com.lorvonia.lorvonia.managers.network.RequestGenerator;
import com.lorvonia.lorvonia.managers.network.RequestManager;
import com.lorvonia.lorvonia.models.api.brand.Brand;
import com.lorvonia.lorvonia.utils.JsonUtil;
import com.lorvonia.lorvonia.utils.LogUtil;

import java.util.List;

public class BrandListSearchFragment extends BaseBrandListFragment implements ISearchable {
    /**
     * The log tag is built from BrandListSearchFragment, so log lines from this class carry that
     * name.
     */
    private final static String TAG = LogUtil.makeLogTag(BrandListSearchFragment.class);
    private static final String BUNDLE_QUERY = "com.lorvonia.lorvonia.brand_list.bundle.query";
    /**
     * Holds the current search text. It stays null until it is set from the arguments or by
     * onSearchQueried.
     */
    String mQuery;

    public static BrandListSearchFragment newInstance() {
        return new BrandListSearchFragment();
    }

    /**
     * The query is kept in the arguments and read back in onActivityCreated.
     */
    public static BrandListSearchFragment newInstance(String query) {
        BrandListSearchFragment brandListSearchFragment = new BrandListSearchFragment();
        Bundle arguments = new Bundle();
        arguments.putString(BUNDLE_QUERY, query);

        brandListSearchFragment.setArguments(arguments);
        return brandListSearchFragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        showEmptySearchView();

        // Animations are disabled so that recyclerview does not freak out when scrolling
        mBrandsList.setItemAnimator(null);
        // Arguments are absent when the no-argument newInstance was used, which leaves mQuery
        // unchanged.
        if (getArguments() != null) {
            mQuery = getArguments().getString(BUNDLE_QUERY);
        }
    }

    @Override
    public void requestBrands(final int offset, final int limit) {
        // The spinner stays on until updateAdapter or the error listener turns it off.
        mBrandsSwipeRefresh.setRefreshing(true);

        Request request = RequestGenerator.getBrandsSearch(getLorvoniaActivity(), getSession(), limit, offset, "en", mQuery,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        updateAdapter(offset, limit, JsonUtil.parseBrandsList(response));
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        LogUtil.e(TAG, "ERROR: requestBrands() failed");
                        mBrandsSwipeRefresh.setRefreshing(false);
                        showInternetErrorSnackbar(mMainContainer, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // A retry reuses the same offset and limit, so a failed later page
                                // is requested again rather than the first page.
                                requestBrands(offset, limit);
                            }
                        });
                    }
                });

        RequestManager.getInstance().addRequest(request, VOLLEY_REQUEST_TAG);
    }

    @Override
    public void updateAdapter(int offset, int limit, List<Brand> brandList) {
        super.updateAdapter(offset, limit, brandList);

        // A null reply shows no-results, and so does an adapter still empty after the update, e.g.
        // offset 0 with zero hits. A later empty page does not, because earlier rows keep the
        // count above zero.
        if (brandList == null || mBrandsAdapter.getItemCount() == 0) {
            showNoResultsView();
        }
    }

    /**
     * Listener for new search queried
     *
     * @param query new query for search
     */

    @Override
    public void onSearchQueried(String query) {
        // A non-empty query replaces mQuery and loads from offset 0, and updateAdapter clears the
        // old results when that page arrives. A null or empty query shows the search prompt
        // instead.
        if (query != null && !query.isEmpty()) {
            mQuery = query;
            requestBrands(0, BRANDS_LIMIT);
        } else {
            showEmptySearchView();
        }
    }

    /**
     * Listener for empty search queried
     */

    @Override
    public void onEmptyQueried() {
        // Empties the results and cancels pending requests. It then stops the spinner, because a
        // cancelled request never reaches the listener that would turn it off.
        clearList();
        mBrandsSwipeRefresh.setRefreshing(false);
    }

    @Override
    public String getSearchType() {
        return LorvoniaAnalytics.Property.SEARCH_BRAND;
    }

}
