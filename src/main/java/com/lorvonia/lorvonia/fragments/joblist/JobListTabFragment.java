/*
 * Main Jobs tab: a list that combines a featured-jobs carousel, regular nearby jobs, a
 * role-category carousel and a brands carousel. onActivityCreated sets the fade animator, creates
 * the brand controller and requests role categories. requestFeaturedJobs fetches featured roles
 * and, on success, installs a fresh featured adapter and then calls requestJobs with the same
 * offset and limit, so the regular jobs load only after the featured ones. requestBrands fills the
 * brands carousel on its own. Network failures stop the spinner and show a retry snackbar. Both
 * role requests share one queue tag, and brand requests are cancelled in onPause.
 */
package com.lorvonia.lorvonia.fragments.joblist;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lorvonia.lorvonia.R;
import com.lorvonia.lorvonia.activities.BrandActivity;
import com.lorvonia.lorvonia.activities.SearchActivity;
import com.lorvonia.lorvonia.adapters.FeaturedJobsAdapter;
import com.lorvonia.lorvonia.adapters.IMainTab;
import com.lorvonia.lorvonia.adapters.MainPagerAdapter;
import com.lorvonia.lorvonia.controllers.BrandController;
import com.lorvonia.lorvonia.controllers.RoleController;
import com.lorvonia.lorvonia.controls.animators.SimpleFadeInItemAnimator;
import com.lorvonia.lorvonia.managers.network.RequestGenerator;
import com.lorvonia.lorvonia.managers.network.RequestManager;
import com.lorvonia.lorvonia.models.api.NewBrand;
import com.lorvonia.lorvonia.models.api.RoleCategory;
import com.lorvonia.lorvonia.utils.JsonUtil;
import com.lorvonia.lorvonia.utils.LogUtil;
import com.lorvonia.lorvonia.utils.PermissionUtil;
import com.lorvonia.lorvonia.views.BrandsCarouselCard;
import com.lorvonia.lorvonia.views.CarouselItemView;
import com.lorvonia.lorvonia.views.RoleCategoryCarouselCard;

import java.util.List;
import java.util.Locale;

public class JobListTabFragment extends BaseJobListFragment implements IMainTab, RoleCategoryCarouselCard.IRoleCategoryCarouselListener {

    private static final String TAG = LogUtil.makeLogTag(JobListTabFragment.class);
    /**
     * Created in onActivityCreated and used by requestBrands and onPause, so both of those need
     * onActivityCreated to have run first.
     */
    private BrandController mBrandController;

    public JobListTabFragment() {
        // Required empty public constructor
    }

    public static JobListTabFragment newInstance() {
        return new JobListTabFragment();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mJobsList.setItemAnimator(new SimpleFadeInItemAnimator());
        // Uses the shared RequestManager singleton, the same queue the role requests are added to.
        mBrandController = new BrandController(getSession(), RequestManager.getInstance());
        // Categories do not depend on location, so they are requested right away, once each time
        // the activity is created.
        requestRoleCategories();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancels any outstanding brand requests so their callbacks do not run after the tab is
        // paused.
        mBrandController.cancelAllRequests();
    }

    @Override
    public void requestJobs(final int offset, final int limit) {
        // With no location, no request is sent; the permission check is run instead.
        if (mLocation == null) {
            LogUtil.e(TAG, "Null location");
            PermissionUtil.checkLocationPermission(getActivity());
        } else {
            mJobsSwipeRefreshLayout.setRefreshing(true);
            // Offset 0 means a fresh first page, so the old list is cleared; any other offset
            // appends to it.
            if (offset == 0) {
                clearList();
            }

            // The boolean false is the only argument that differs from the featured request, which
            // passes true.
            Request request = RequestGenerator.getRoles(
                getLorvoniaActivity(),
                getSession(),
                mLocation.getLatitude(),
                mLocation.getLongitude(),
                null,
                limit,
                offset,
                "",
                false,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The offset and limit are handed to updateAdapter along with the parsed
                        // roles.
                        updateAdapter(offset, limit, JsonUtil.parseRolesListData(response));
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        LogUtil.e(TAG, "ERROR: unable to get roles: " + error);
                        mJobsSwipeRefreshLayout.setRefreshing(false);
                        // On a first-page failure the list is emptied, so stale results are not
                        // left behind the error snackbar.
                        if (offset == 0) {
                            clearList();
                        }
                        showInternetErrorSnackbar(mMainContainer, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // A first-page retry restarts the whole chain from featured jobs,
                                // which requests jobs again on success, plus brands; later pages
                                // retry only that page.
                                if (offset != 0) {
                                    requestJobs(offset, limit);
                                    return;
                                }
                                requestFeaturedJobs(offset, limit);
                                requestBrands(BRANDS_LIMIT);
                            }
                        });
                    }
                });
            // Both role requests are added to the queue under this tag.
            RequestManager.getInstance().addRequest(request, "request_tag_job_list");
        }
    }

    @Override
    public void requestFeaturedJobs(final int offset, final int limit) {
        if (mLocation == null) {
            LogUtil.e(TAG, "Null location");
            PermissionUtil.checkLocationPermission(getActivity());
        } else {
            mJobsSwipeRefreshLayout.setRefreshing(true);

            // Clear previous featured jobs
            mJobsAdapter.clearFeaturedJobs();
            Request request = RequestGenerator.getRoles(
                getLorvoniaActivity(),
                getSession(),
                mLocation.getLatitude(),
                mLocation.getLongitude(),
                null,
                limit,
                offset,
                "",
                true,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // A new FeaturedJobsAdapter is built for each response on the child
                        // fragment manager, so the carousel card fragments are nested inside this
                        // fragment.
                        mJobsAdapter.updateFeaturedJobsAdapter(
                            new FeaturedJobsAdapter(getChildFragmentManager()),
                            JsonUtil.parseRolesListData(response));
                        // Regular jobs load only after the featured jobs succeed; for example,
                        // offset 0 and limit 20 then clears the list and fetches the first 20
                        // regular jobs.
                        requestJobs(offset, limit);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        LogUtil.e(TAG, "ERROR: " + error.getMessage());
                        mJobsSwipeRefreshLayout.setRefreshing(false);
                        // A featured failure clears both the job list and the featured carousel,
                        // because the regular jobs in this chain never ran.
                        clearList();
                        mJobsAdapter.clearFeaturedJobs();
                        showInternetErrorSnackbar(mMainContainer, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Retry restarts the whole chain and also reloads the brands.
                                requestFeaturedJobs(offset, limit);
                                requestBrands(BRANDS_LIMIT);
                            }
                        });
                    }
                });
            RequestManager.getInstance().addRequest(request, "request_tag_job_list");
        }
    }

    public void requestRoleCategories() {
        RoleController roleController = new RoleController(getSession(), RequestManager.getInstance());
        roleController.getRoleCategories(
            getLorvoniaActivity(),
            getSession(),
            new Response.Listener<List<RoleCategory>>() {
                @Override
                public void onResponse(List<RoleCategory> roleCategories) {
                    // Adds the categories first, then inserts their carousel card, then attaches
                    // this fragment as the click listener that receives onRoleCategoryClicked.
                    mJobsAdapter.addRoleCategories(roleCategories);
                    mJobsAdapter.insertSearchCarouselCard();
                    mJobsAdapter.updateRoleCategories(roleCategories, JobListTabFragment.this);
                }
            },
            new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A failure is only logged; no retry is offered for categories.
                    LogUtil.e(TAG, "ERROR: " + error);
                }
            });
    }

    @Override
    public void requestBrands(final int limit) {
        mJobsSwipeRefreshLayout.setRefreshing(true);
        // Brands always start at offset 0, using the device's current location.
        mBrandController.getBrands(
            getLorvoniaActivity(),
            getSession(),
            mLocation.getLatitude(),
            mLocation.getLongitude(),
            limit,
            0,
            null,
            Locale.getDefault().toString(),
            new Response.Listener<List<NewBrand>>() {
                @Override
                public void onResponse(final List<NewBrand> brands) {
                    mJobsSwipeRefreshLayout.setRefreshing(false);
                    // A null list just stops the spinner; no brands card is added.
                    if (brands != null) {
                        mJobsAdapter.addBrands(brands);
                        mJobsAdapter.insertBrandsCarouselCard();
                        mJobsAdapter.setBrandsCarouselCardListener(new BrandsCarouselCard.IBrandsCarouselListener() {
                            @Override
                            public void onCarouselItemClicked(CarouselItemView carouselItem) {
                                // The tapped item's carousel position indexes into the captured
                                // brands list, so card positions must follow that list's order.
                                Intent intent = BrandActivity.newIntent(getActivity(), getSession(), brands.get(carouselItem.getCarouselPosition()));
                                getActivity().startActivity(intent);
                            }
                        });
                    }
                }
            },
            new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    LogUtil.e(TAG, "ERROR: requestBrands() failed");
                    mJobsSwipeRefreshLayout.setRefreshing(false);
                    showInternetErrorSnackbar(mMainContainer, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The retry turns the spinner back on first, because the error path
                            // turned it off.
                            mJobsSwipeRefreshLayout.setRefreshing(true);
                            requestBrands(limit);
                        }
                    });
                }
            });
    }

    @Override
    public void onRoleCategoryClicked(CarouselItemView carouselItem) {
        LogUtil.d(TAG, "onRoleCategoryClicked: " + carouselItem.getTitle());
        // Opens search already filtered to the tapped role category.
        startActivity(SearchActivity.newIntentWithRoletype(getContext(), getSession(), carouselItem.getRoleCategory()));
    }

    @Override
    public void onSeeAllButtonClicked() {
        LogUtil.d(TAG, "onSeeAllButtonClicked");
        // Opens the search screen with no preset query or category.
        startActivity(new Intent(getActivity(), SearchActivity.class));
    }

    @Override
    public MainPagerAdapter.TabTypes getTabType() {
        return MainPagerAdapter.TabTypes.JOBS;
    }

    @Override
    public int getTabTitleResource() {
        return R.string.jobs_title;
    }

    @Override
    public SwipeRefreshLayout getSwipeRefreshLayout() {
        // Gives the tab host the same swipe layout that the requests drive.
        return mJobsSwipeRefreshLayout;
    }

    @Override
    public boolean isSearchable() {
        // The Jobs tab reports itself as searchable to the tab host.
        return true;
    }

}
