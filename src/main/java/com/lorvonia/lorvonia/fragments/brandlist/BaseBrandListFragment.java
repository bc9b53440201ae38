/*
 * Shared base for fragments that show a paged list of brands with pull-to-refresh and an
 * empty-state panel. onCreate builds the adapter once. onCreateView looks up the views, and
 * onActivityCreated wires a new endless-scroll listener and a refresh listener, both of which call
 * the abstract requestBrands. Subclasses answer each request by calling updateAdapter, which
 * clears the list for offset 0 and then appends the page. The isFragmentPrepared flag is set in
 * updateAdapter and cleared in onActivityCreated, and it decides whether onStart loads the first
 * page. onStop cancels pending requests tagged with VOLLEY_REQUEST_TAG.
 */
package com.lorvonia.lorvonia.fragments.brandlist;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.lorvonia.lorvonia.R;
import com.lorvonia.lorvonia.activities.BrandActivity;
import com.lorvonia.lorvonia.adapters.BrandsAdapter;
import com.lorvonia.lorvonia.fragments.BaseFragment;
import com.lorvonia.lorvonia.helpers.IntentGenerator;
import com.lorvonia.lorvonia.interfaces.IBrandsAdapterOnClickListener;
import com.lorvonia.lorvonia.models.api.brand.Brand;
import com.lorvonia.lorvonia.utils.LogUtil;
import com.lorvonia.lorvonia.views.EndlessRecyclerOnScrollListener;

import java.util.List;

public abstract class BaseBrandListFragment extends BaseFragment implements IBrandsAdapterOnClickListener {
    protected static final String TAG = LogUtil.makeLogTag(BaseBrandListFragment.class);
    /**
     * Both subclasses tag every request with this, so onStop and clearList can cancel all pending
     * brand requests as one group.
     */
    protected static final String VOLLEY_REQUEST_TAG = "request_BrandsTabFragment";

    // Limit for api requests
    protected final int BRANDS_LIMIT = 20;

    // container views
    protected FrameLayout mMainContainer;

    // refresh layout
    protected SwipeRefreshLayout mBrandsSwipeRefresh;

    // list brands
    protected RecyclerView mBrandsList;
    protected BrandsAdapter mBrandsAdapter;
    protected EndlessRecyclerOnScrollListener mEndlessRecyclerOnScrollListener;

    /**
     * Becomes true once any reply reaches updateAdapter, and is reset in onActivityCreated, so
     * onStart fetches the first page only when the current view has not yet received one.
     */
    protected boolean isFragmentPrepared = false;

    // empty state
    private RelativeLayout mEmptyStateContainer;
    private ImageView mEmptyIconImage;
    private TextView mEmptyTitle;
    private TextView mEmptyDescription;
    private Button mEmptyAction;

    private RequestManager mGlideRequestManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Glide loads made through this manager follow the fragment's lifecycle, and the adapter
        // uses it for its images.
        mGlideRequestManager = Glide.with(this);
        // The adapter is created once per fragment, not per view.
        mBrandsAdapter = new BrandsAdapter(getActivity(), mGlideRequestManager, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_brands_tab, container, false);

        // get containers
        mMainContainer = (FrameLayout) view.findViewById(R.id.container_main);
        mBrandsSwipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.container_brands);

        // get views
        mBrandsList = (RecyclerView) view.findViewById(R.id.list_brands);
        mEmptyStateContainer = (RelativeLayout) view.findViewById(R.id.container_empty_state);
        mEmptyIconImage = (ImageView) view.findViewById(R.id.img_empty_icon);
        mEmptyTitle = (TextView) view.findViewById(R.id.txt_empty_title);
        mEmptyDescription = (TextView) view.findViewById(R.id.txt_empty_description);
        mEmptyAction = (Button) view.findViewById(R.id.btn_empty_action);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        LinearLayoutManager recyclerViewBrandLayoutManager = new LinearLayoutManager(getActivity());
        mEndlessRecyclerOnScrollListener = new EndlessRecyclerOnScrollListener(recyclerViewBrandLayoutManager) {
            @Override
            public void onLoadMore(int current_page) {
                // Pages from the scroll listener count from 1, so subtracting one makes the first
                // page start at offset 0.
                int offset = (current_page - 1) * BRANDS_LIMIT;
                requestBrands(offset, BRANDS_LIMIT);
            }
        };
        // The new scroll listener starts at page 1, so the list is emptied and loaded again from
        // the first page in onStart().
        mBrandsAdapter.resetBrands();
        isFragmentPrepared = false;

        // The adapter outlives the view, so it is attached to each newly inflated list, which
        // starts without one.
        if (mBrandsList.getAdapter() == null) {
            mBrandsList.setAdapter(mBrandsAdapter);
        }
        mBrandsList.setHasFixedSize(true);
        mBrandsList.setLayoutManager(recyclerViewBrandLayoutManager);
        mBrandsList.addOnScrollListener(mEndlessRecyclerOnScrollListener);

        mBrandsSwipeRefresh.setColorSchemeResources(R.color.primary, R.color.secondary, R.color.accent);
        mBrandsSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh cancels requests still in flight, empties the list and resets the
                // scroll listener before it asks again from offset 0.
                clearList();
                requestBrands(0, BRANDS_LIMIT);
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();

        // Load brands only if none were loaded before
        if (!isFragmentPrepared) {
            requestBrands(0, BRANDS_LIMIT);
        }
    }

    @Override
    public void onStop() {
        // Pending requests are cancelled here so their callbacks, which touch this fragment's
        // views, do not run after it stops.
        com.lorvonia.lorvonia.managers.network.RequestManager.getInstance().cancelAll(VOLLEY_REQUEST_TAG);
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        // Only view references are dropped here. The adapter lives on into the next view, and the
        // scroll listener is replaced in the next onActivityCreated.
        mMainContainer = null;

        mBrandsSwipeRefresh = null;
        mBrandsList = null;

        mEmptyStateContainer = null;

        mEmptyIconImage = null;
        mEmptyTitle = null;
        mEmptyDescription = null;
        mEmptyAction = null;

        super.onDestroyView();
    }

    /**
     * Method to update content after request done {@link #requestBrands(int, int)}
     *
     * @param offset     offset for request
     * @param limit      limit for request
     * @param brandsList brands request result
     */
    public void updateAdapter(int offset, int limit, List<Brand> brandsList) {
        // A first-page reply replaces the list, and any other offset appends to the rows already
        // shown.
        if (offset == 0) {
            clearList();
        }

        // This is set even when brandsList is null, so a failed parse still stops onStart from
        // reloading.
        isFragmentPrepared = true;

        // Makes sure empty states are hidden
        mBrandsSwipeRefresh.setVisibility(View.VISIBLE);
        mEmptyStateContainer.setVisibility(View.INVISIBLE);

        // Checks if the brand list is null or not in case something goes wrong with the request.
        if (brandsList != null) {
            mBrandsAdapter.addBrands(brandsList);
        }
        // Stops the spinner that requestBrands turned on.
        mBrandsSwipeRefresh.setRefreshing(false);
    }

    /**
     * Method to clean list
     */

    public void clearList() {
        // Cancelling before the reset stops a reply to an older page from arriving and filling the
        // list that was just emptied.
        com.lorvonia.lorvonia.managers.network.RequestManager.getInstance().cancelAll(VOLLEY_REQUEST_TAG);
        mBrandsAdapter.resetBrands();
        mEndlessRecyclerOnScrollListener.reset();
    }

    /**
     * Request method for brands
     *
     * @param offset offset to request
     * @param limit  limit to request
     */
    public abstract void requestBrands(final int offset, final int limit);

    /**
     * Empty view when no results from search
     */

    protected void showNoResultsView() {
        // The three empty states share one container. Each show method sets the icon, texts and
        // button, then hides the list and shows the container in its place.
        mEmptyIconImage.setVisibility(View.GONE);
        mEmptyTitle.setText(getActivity().getString(R.string.empty_state_no_results_title));
        mEmptyDescription.setText(getActivity().getString(R.string.empty_state_no_results_body));
        mEmptyAction.setVisibility(View.GONE);

        mBrandsSwipeRefresh.setVisibility(View.INVISIBLE);
        mEmptyStateContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Empty view when there are no brands
     */

    protected void showNoBrandsView() {
        mEmptyIconImage.setVisibility(View.VISIBLE);
        mEmptyIconImage.setImageResource(R.drawable.ic_no_jobs);
        mEmptyTitle.setText(R.string.brands_list_no_brands_title);
        mEmptyDescription.setText(R.string.brands_list_no_brands_description);
        mEmptyAction.setVisibility(View.GONE);

        mBrandsSwipeRefresh.setVisibility(View.INVISIBLE);
        mEmptyStateContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Shows a view asking the user to search for brands
     */

    protected void showEmptySearchView() {
        mEmptyIconImage.setVisibility(View.GONE);
        mEmptyTitle.setText(getResources().getString(R.string.empty_state_search_title));
        mEmptyDescription.setText(getResources().getString(R.string.empty_state_search_brand_body));
        mEmptyAction.setVisibility(View.GONE);

        mBrandsSwipeRefresh.setVisibility(View.INVISIBLE);
        mEmptyStateContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBrandClicked(Brand brand) {
        // Opens the brand's detail screen, passing the current session and the brand id.
        Intent intent = BrandActivity.newIntent(getActivity(), getSession(), brand.getId());
        getActivity().startActivity(intent);
    }

    @Override
    public void onBrandShareClicked(Brand brand) {
        // The share intent is built from the whole brand object, not just its id.
        Intent intent = IntentGenerator.getBrandShareIntent(getActivity(), brand);
        startActivity(intent);
    }
}
