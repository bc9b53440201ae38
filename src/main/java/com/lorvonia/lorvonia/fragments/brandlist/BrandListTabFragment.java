/*
 * Main-tab brand list showing promoted brands. requestBrands fetches one page and hands the parsed
 * reply to updateAdapter. On error it offers a snackbar that retries that page, and when the list
 * ends up empty the no-brands view replaces it. Through IMainTab it also reports its tab type,
 * title resource and swipe layout, and marks itself searchable.
 */
package com.lorvonia.lorvonia.fragments.brandlist;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lorvonia.lorvonia.R;
import com.lorvonia.lorvonia.adapters.IMainTab;
import com.lorvonia.lorvonia.adapters.MainPagerAdapter;
import com.lorvonia.lorvonia.controls.animators.SimpleFadeInItemAnimator;
import com.lorvonia.lorvonia.managers.network.RequestGenerator;
import com.lorvonia.lorvonia.managers.network.RequestManager;
import com.lorvonia.lorvonia.models.api.brand.Brand;
import com.lorvonia.lorvonia.utils.JsonUtil;
import com.lorvonia.lorvonia.utils.LogUtil;

import java.util.List;

public class BrandListTabFragment extends BaseBrandListFragment implements IMainTab{
    private final static String TAG = LogUtil.makeLogTag(BrandListTabFragment.class);

    public static BrandListTabFragment newInstance() {
        return new BrandListTabFragment();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // New rows fade in here, whereas the search fragment turns item animations off.
        mBrandsList.setItemAnimator(new SimpleFadeInItemAnimator());
    }

    @Override
    public void requestBrands(final int offset, final int limit) {
        // The spinner turns on for the first load, for refreshes and for each load-more page.
        mBrandsSwipeRefresh.setRefreshing(true);

        Request request = RequestGenerator.getBrandsPromoted(getLorvoniaActivity(), getSession(), limit, offset, "en", true,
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
                                // The spinner comes back on as soon as retry is tapped, before the
                                // request is rebuilt.
                                mBrandsSwipeRefresh.setRefreshing(true);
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

        // A null reply or an adapter still empty after the update shows the no-brands view. An
        // empty later page keeps the rows loaded before it.
        if (brandList == null || mBrandsAdapter.getItemCount() == 0) {
            showNoBrandsView();
        }
    }

    @Override
    public MainPagerAdapter.TabTypes getTabType() {
        return MainPagerAdapter.TabTypes.BRANDS;
    }

    @Override
    public int getTabTitleResource() {
        return R.string.discover_title;
    }

    @Override
    public SwipeRefreshLayout getSwipeRefreshLayout() {
        // This hands the fragment's own layout to the tab host, and it is null between
        // onDestroyView and the next onCreateView.
        return mBrandsSwipeRefresh;
    }

    @Override
    public boolean isSearchable() {
        return true;
    }
}
