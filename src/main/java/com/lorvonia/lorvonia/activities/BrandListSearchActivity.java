/*
 * Shows a fixed list of brands that the caller hands over in the launch intent, and opens a
 * brand's detail screen when its row is tapped. newIntent serializes the brands to JSON, and
 * onCreate parses that JSON back into the adapter, so this screen never makes a network request.
 * Opening and closing slide in opposite directions, because finish and the row click each set
 * their own transition.
 */
package com.lorvonia.lorvonia.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.lorvonia.lorvonia.R;
import com.lorvonia.lorvonia.adapters.BrandRowListAdapter;
import com.lorvonia.lorvonia.controls.animators.SimpleFadeInItemAnimator;
import com.lorvonia.lorvonia.decorators.RightInsetItemDecoration;
import com.lorvonia.lorvonia.managers.session.Session;
import com.lorvonia.lorvonia.models.api.brand.Brand;
import com.lorvonia.lorvonia.utils.JsonUtil;
import com.lorvonia.lorvonia.utils.LogUtil;

import java.util.List;

public class BrandListSearchActivity extends LorvoniaActivity implements
        BrandRowListAdapter.IBrandListListener {
    private static final String TAG = LogUtil.makeLogTag(BrandListSearchActivity.class);
    protected static final String VOLLEY_REQUEST_TAG = "request_BrandListSearchActivity";
    /**
     * Key under which newIntent stores the brand list as JSON text and onCreate reads it back.
     */
    private static final String EXTRA_BRANDS
            = "com.lorvonia.lorvonia.brand.list.brands";


    private BrandRowListAdapter mBrandListAdapter;
    private RequestManager mGlideRequestManager;


    // View bindings
    private Toolbar mToolbar;
    private SwipeRefreshLayout mBrandsSwipeRefresh;
    private RecyclerView mBrandList;

    /**
     * The brands travel as a single JSON string rather than as parcelables. The session is stored
     * alongside them under EXTRA_SESSION.
     */
    public static Intent newIntent(Context context, Session session, List<Brand> brands) {
        Intent intent = new Intent(context, BrandListSearchActivity.class);
        Bundle args = new Bundle();
        args.putParcelable(EXTRA_SESSION, session);
        String json = JsonUtil.toJson(brands);
        args.putString(EXTRA_BRANDS, json);
        intent.putExtras(args);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Reuses the brand list layout but binds only the toolbar, the swipe container and the
        // list. Its empty-state views stay untouched.
        setContentView(R.layout.activity_brand_list);

        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mBrandList = (RecyclerView) findViewById(R.id.list_brand);
        mBrandsSwipeRefresh = (SwipeRefreshLayout) findViewById(R.id.container_brands);

        mGlideRequestManager = Glide.with(this);
        createToolbar();
        createBrandList();
        Bundle extras = getIntent().getExtras();
        // When the brands extra is missing, the adapter keeps whatever BrandRowListAdapter starts
        // with.
        if(extras != null && extras.get(EXTRA_BRANDS) != null) {
            mBrandListAdapter.setBrands(
                    JsonUtil.parseBrandsList(extras.getString(EXTRA_BRANDS)));
        }
        // Slides this screen in from the right. The overridden finish plays the reverse animation.
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onBackPressed() {
        // Sends a back press through the overridden finish, so the closing animation matches the
        // one used by the Up button.
        finish();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            case android.R.id.home:
                // The screen finishes here, but the item is still passed to super, and super's
                // result is what this method returns.
                finish();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void finish() {
        super.finish();
        // The closing transition is set right after super.finish, which makes it the exit
        // animation for this screen.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    private void createToolbar() {
        setSupportActionBar(mToolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(R.string.brand_list_toolbar_title);
        }
    }

    private void createBrandList() {
        // Pull-to-refresh is turned off because the whole list comes from the intent and there is
        // nothing to reload.
        mBrandsSwipeRefresh.setEnabled(false);
        mBrandListAdapter = new BrandRowListAdapter(this, mGlideRequestManager, this);
        mBrandList.setAdapter(mBrandListAdapter);
        mBrandList.setHasFixedSize(true);
        mBrandList.setLayoutManager(new LinearLayoutManager(this));
        mBrandList.setItemAnimator(new SimpleFadeInItemAnimator());
        mBrandList.addItemDecoration(new RightInsetItemDecoration(this));
    }

    @Override
    public void onBrandRowClicked(Brand brand) {
        final Intent intent = BrandActivity.newIntent(this, getSession(), brand.getId());
        startActivity(intent);
        // The detail screen enters with the same right-to-left slide used when this screen opened.
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }
}
