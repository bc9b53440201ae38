/*
 * Shows a paged list of promoted brands that loads more rows as the user scrolls, with
 * pull-to-refresh and an empty-state view. The flow is requestBrands, then the Volley callbacks,
 * then updateAdapter, then mBrandsAdapter. All requests share one Volley tag, so onStop and
 * clearList can cancel them together. The offset passed to requestBrands decides whether a
 * response replaces the list or extends it. Any load from offset 0 rebuilds the list, which comes
 * from a first load, a refresh or a retry of the first page.
 */
package com.lorvonia.lorvonia.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.lorvonia.lorvonia.R;
import com.lorvonia.lorvonia.adapters.BrandsAdapter;
import com.lorvonia.lorvonia.controls.animators.SimpleFadeInItemAnimator;
import com.lorvonia.lorvonia.helpers.IntentGenerator;
import com.lorvonia.lorvonia.interfaces.IBrandsAdapterOnClickListener;
import com.lorvonia.lorvonia.managers.network.RequestGenerator;
import com.lorvonia.lorvonia.models.api.brand.Brand;
import com.lorvonia.lorvonia.utils.JsonUtil;
import com.lorvonia.lorvonia.utils.LogUtil;
import com.lorvonia.lorvonia.views.EndlessRecyclerOnScrollListener;

import java.util.List;

public class BrandListActivity extends LorvoniaActivity implements IBrandsAdapterOnClickListener {
    private static final String TAG = LogUtil.makeLogTag(BrandListActivity.class);
    /**
     * Every request this screen sends carries this tag, so one cancelAll call in onStop or
     * clearList stops all pending brand requests.
     */
    private static final String VOLLEY_REQUEST_TAG = "request_BrandListActivity";

    /**
     * This is the page size, and it is also the factor that turns page numbers from the scroll
     * listener into request offsets.
     */
    private final int BRANDS_LIMIT = 20;

    private BrandsAdapter mBrandsAdapter;
    private RequestManager mGlideRequestManager;

    /**
     * Kept in a field so clearList can reset its paging state whenever the list is rebuilt from
     * the start.
     */
    private EndlessRecyclerOnScrollListener mEndlessRecyclerOnScrollListener;

    /**
     * Offset of the request still waiting for an answer, or -1 when none is pending.
     */
    private int mPendingOffset = -1;

    // View bindings.
    private Toolbar mToolbar;
    private FrameLayout mMainContainer;
    private RecyclerView mBrandsList;
    private SwipeRefreshLayout mBrandsSwipeRefresh;
    private ImageView mSearchIcon;
    private RelativeLayout mEmptyStateContainer;
    private ImageView mEmptyIconImage;
    private TextView mEmptyTitle;
    private TextView mEmptyDescription;
    private Button mEmptyAction;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_brand_list);

        mToolbar = (Toolbar)findViewById(R.id.toolbar);
        mMainContainer = (FrameLayout) findViewById(R.id.container_main);
        mBrandsSwipeRefresh = (SwipeRefreshLayout) findViewById(R.id.container_brands);
        mBrandsList = (RecyclerView) findViewById(R.id.list_brand);
        mEmptyStateContainer = (RelativeLayout) findViewById(R.id.container_empty_state);
        mEmptyIconImage = (ImageView) findViewById(R.id.img_empty_icon);
        mEmptyTitle = (TextView) findViewById(R.id.txt_empty_title);
        mEmptyDescription = (TextView) findViewById(R.id.txt_empty_description);
        mEmptyAction = (Button) findViewById(R.id.btn_empty_action);
        mSearchIcon = (ImageView) findViewById(R.id.search_icon);
        mSearchIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(BrandListActivity.this, SearchActivity.class));
                    }
        } );

        // The Glide manager must exist before createBrandsList runs, because the adapter receives
        // it in its constructor.
        mGlideRequestManager = Glide.with(this);

        createToolbar();
        // createBrandsList has to run here in onCreate, because onStart reads mBrandsAdapter right
        // afterwards.
        createBrandsList();
    }

    @Override
    public void onStart() {
        super.onStart();

        // The first page is loaded only while the list is empty, so returning from another screen
        // keeps the brands already loaded. If onStop cancelled the first request before it
        // answered, the list is still empty and the load starts again here.
        if(mBrandsAdapter.getItemCount() == 0) {
            requestBrands(0, BRANDS_LIMIT);
        } else if (mPendingOffset >= 0) {
            requestBrands(mPendingOffset, BRANDS_LIMIT);
        }
    }

    @Override
    public void onStop() {
        // Pending requests are cancelled so that no response arrives to update the views of a
        // screen that is no longer visible.
        com.lorvonia.lorvonia.managers.network.RequestManager.getInstance().cancelAll(VOLLEY_REQUEST_TAG);
        super.onStop();
    }


    @Override
    public void onDestroy() {
        mMainContainer = null;
        mBrandsSwipeRefresh = null;
        mBrandsList = null;
        mEmptyStateContainer = null;
        mEmptyIconImage = null;
        mEmptyTitle = null;
        mEmptyDescription = null;
        mEmptyAction = null;
        mGlideRequestManager = null;
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isHandled = true;

        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                isHandled = super.onOptionsItemSelected(item);
                break;
        }
        return isHandled;
    }

    protected void createToolbar() {
        setSupportActionBar(mToolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        setTitle(R.string.brands);
    }

    private void createBrandsList() {
        final LinearLayoutManager recyclerViewBrandLayoutManager =
                new LinearLayoutManager(this);

        mEndlessRecyclerOnScrollListener = new EndlessRecyclerOnScrollListener(recyclerViewBrandLayoutManager) {
            @Override
            public void onLoadMore(final int current_page) {
                // Converts the listener's page number into an offset. Page 2 gives (2 - 1) * 20 =
                // 20, which requests the 20 brands after the first 20.
                requestBrands((current_page - 1) * BRANDS_LIMIT, BRANDS_LIMIT);
            }
        };

        mBrandsAdapter = new BrandsAdapter(this, mGlideRequestManager, this);

        // The adapter is attached only when the list has none yet.
        if(mBrandsList.getAdapter() == null) {
            mBrandsList.setAdapter(mBrandsAdapter);
        }
        mBrandsList.setItemAnimator(new SimpleFadeInItemAnimator());
        mBrandsList.setHasFixedSize(true);
        mBrandsList.setLayoutManager(recyclerViewBrandLayoutManager);
        mBrandsList.addOnScrollListener(mEndlessRecyclerOnScrollListener);

        mBrandsSwipeRefresh.setColorSchemeResources(
                R.color.primary,
                R.color.secondary,
                R.color.accent
        );
        mBrandsSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // clearList cancels requests in flight and resets paging before the fresh first
                // page is requested, so a late response for an old page cannot append to the new
                // list.
                BrandListActivity.this.clearList();
                BrandListActivity.this.requestBrands(0, BRANDS_LIMIT);
            }
        });
    }

    @Override
    public void onBrandClicked(final Brand brand) {
        // Open the brand detail activity.
        final Intent intent = BrandActivity.newIntent(this, getSession(), brand.getId());
        startActivity(intent);
    }

    @Override
    public void onBrandShareClicked(final Brand brand) {
        // Open the default share intent.
        final Intent intent = IntentGenerator.getBrandShareIntent(this, brand);
        startActivity(intent);
    }

    public void updateAdapter(int offset, List<Brand> brandList) {
        // An offset of 0 marks a first-page load, so the existing rows are replaced rather than
        // extended.
        if(offset == 0) {
            // If an offset of 0 was set, clean list.
            clearList();
        }

        mBrandsSwipeRefresh.setVisibility(View.VISIBLE);
        // Any response, even an empty one, first brings back the list and hides the empty state.
        // showNoBrandsView may reverse this below.
        mEmptyStateContainer.setVisibility(View.INVISIBLE);

        if (brandList != null) {
            mBrandsAdapter.addBrands(brandList);
        }
        // Stops the spinner for both first-page loads and later-page loads.
        mBrandsSwipeRefresh.setRefreshing(false);

        // The empty state appears only when the adapter holds no rows after the add. For example,
        // a first page with zero brands shows it, while an empty later page leaves the loaded rows
        // on screen.
        if (mBrandsAdapter.getItemCount() == 0) {
            showNoBrandsView();
        }
    }

    protected void showNoBrandsView() {
        mEmptyIconImage.setVisibility(View.VISIBLE);
        mEmptyIconImage.setImageResource(R.drawable.ic_no_jobs);
        mEmptyTitle.setText(R.string.brands_list_no_brands_title);
        mEmptyDescription.setText(R.string.brands_list_no_brands_description);
        // The empty state offers no action button on this screen.
        mEmptyAction.setVisibility(View.GONE);

        // The list is made INVISIBLE rather than GONE, so it keeps its place in the layout.
        mBrandsSwipeRefresh.setVisibility(View.INVISIBLE);
        mEmptyStateContainer.setVisibility(View.VISIBLE);
    }

    public void clearList() {
        // Cancelling comes first, so a response still in flight cannot add old rows after the
        // reset.
        com.lorvonia.lorvonia.managers.network.RequestManager.getInstance().cancelAll(VOLLEY_REQUEST_TAG);
        mBrandsAdapter.resetBrands();
        // Resets the scroll listener so its page counting starts over and matches the emptied
        // adapter.
        mEndlessRecyclerOnScrollListener.reset();
    }

    public void requestBrands(final int offset, final int limit) {
        // The spinner is shown for every request, including requests for later pages.
        mBrandsSwipeRefresh.setRefreshing(true);
        mPendingOffset = offset;
        final Request request = RequestGenerator.getBrandsPromoted(
                this,
                getSession(),
                limit,
                offset,
                "en",
                true,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(final String response) {
                        mPendingOffset = -1;
                        // The offset captured by this closure tells updateAdapter whether this
                        // response should replace the list or extend it.
                        updateAdapter(offset, JsonUtil.parseBrandsList(response));
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(final VolleyError error) {
                        LogUtil.e(TAG, "ERROR: requestBrands() failed");
                        mPendingOffset = -1;
                        // On failure the spinner stops and the current rows stay as they are.
                        BrandListActivity.this.mBrandsSwipeRefresh.setRefreshing(false);
                        BrandListActivity.this.showInternetErrorSnackbar(
                                mMainContainer,
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        BrandListActivity.this.mBrandsSwipeRefresh.setRefreshing(true);
                                        // The retry reuses the same offset and limit, so exactly
                                        // the page that failed is requested again.
                                        BrandListActivity.this.requestBrands(offset, limit);
                                    }
                                }
                        );
                    }
                }
        );
        // Tagging the request here is what lets the cancelAll calls reach it.
        com.lorvonia.lorvonia.managers.network.RequestManager.getInstance().addRequest(request, VOLLEY_REQUEST_TAG);
    }
}
