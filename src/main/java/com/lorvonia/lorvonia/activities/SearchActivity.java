package com.lorvonia.lorvonia.activities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.location.places.AutocompletePrediction;
import com.google.android.gms.location.places.AutocompletePredictionBuffer;
import com.google.android.gms.location.places.PlaceBuffer;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.lorvonia.lorvonia.R;
import com.lorvonia.lorvonia.adapters.SearchAdapter;
import com.lorvonia.lorvonia.analytics.LorvoniaAnalytics;
import com.lorvonia.lorvonia.controllers.BrandController;
import com.lorvonia.lorvonia.controllers.RoleController;
import com.lorvonia.lorvonia.decorators.SearchItemDecoration;
import com.lorvonia.lorvonia.managers.GooglePlacesApiManager;
import com.lorvonia.lorvonia.managers.location.ILorvoniaLocationManagerListener;
import com.lorvonia.lorvonia.managers.location.LorvoniaLocationManager;
import com.lorvonia.lorvonia.managers.network.RequestGenerator;
import com.lorvonia.lorvonia.managers.network.RequestManager;
import com.lorvonia.lorvonia.managers.session.Session;
import com.lorvonia.lorvonia.managers.storage.SharedPrefManager;
import com.lorvonia.lorvonia.models.api.NewBrand;
import com.lorvonia.lorvonia.models.api.Role;
import com.lorvonia.lorvonia.models.api.RoleCategory;
import com.lorvonia.lorvonia.utils.JsonUtil;
import com.lorvonia.lorvonia.utils.LogUtil;
import com.lorvonia.lorvonia.utils.PermissionUtil;
import com.lorvonia.lorvonia.views.ClearableEditText;
import com.lorvonia.lorvonia.views.LocationSearchView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Search for jobs and brands around a location. One list shows, by turns: the role categories
 * (nothing typed), the "search for" row (while typing), the location choices (while the location
 * field has focus) and the results (brands, "view all brands", jobs). The location starts as the
 * last place searched (Toronto by default) and changes to the device location or to a place picked
 * from the Places suggestions.
 */
public class SearchActivity extends LorvoniaActivity implements SearchAdapter.ISearchListener,
        ClearableEditText.ClearableEditTextListener, LocationSearchView.ILocationSearchViewListener,
        ILorvoniaLocationManagerListener, GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {
    private static final String TAG = LogUtil.makeLogTag(SearchActivity.class);
    private static final String VOLLEY_REQUEST_TAG = "request_SearchActivity";

    private static final String BUNDLE_QUERY = "com.lorvonia.lorvonia.search_activity.bundle.query";
    private static final String BUNDLE_ROLE_TYPE = "com.lorvonia.lorvonia.search_activity.bundle.role_type";

    private static final int JOBS_LIMIT = 20;
    /**
     * Brands shown in the results; one more is requested to know whether "view all" is needed.
     */
    private static final int BRANDS_LIMIT = 3;
    private static final int ALL_BRANDS_LIMIT = 20;
    /**
     * Half the size, in degrees, of the area around the current location that Places suggestions
     * are biased to.
     */
    private static final double PREDICTIONS_BOUNDS_DEGREES = 0.5;

    private SearchAdapter mSearchAdapter;
    private RoleController mRoleController;
    private BrandController mBrandController;
    private LorvoniaLocationManager mLorvoniaLocationManager;
    private GooglePlacesApiManager mGooglePlacesApiManager;
    /**
     * Holds the location suggestions on screen until the next ones arrive.
     */
    private AutocompletePredictionBuffer mPredictionBuffer;

    // Search state
    private Location mLocation;
    private String mQuery;
    private String mRoleType;
    /**
     * The jobs of the results shown, in adapter order, for the job details pager.
     */
    private List<Role> mRoles = new ArrayList<>();

    // View bindings
    private LinearLayout mMainContainer;
    private Toolbar mToolbar;
    private ClearableEditText mSearchField;
    private LocationSearchView mLocationSearchView;
    private RecyclerView mSearchList;

    public static Intent newIntent(Context context, Session session) {
        Intent intent = new Intent(context, SearchActivity.class);
        Bundle extras = new Bundle();
        extras.putParcelable(EXTRA_SESSION, session);
        intent.putExtras(extras);
        return intent;
    }

    /**
     * Opens the screen searching for the given text right away.
     */
    public static Intent newIntentWithQuery(Context context, Session session, String query) {
        Intent intent = newIntent(context, session);
        intent.putExtra(BUNDLE_QUERY, query);
        return intent;
    }

    /**
     * Opens the screen with the jobs of one role category. Only its name travels; it is both shown
     * and sent as the role type.
     */
    public static Intent newIntentWithRoletype(Context context, Session session, RoleCategory roleCategory) {
        Intent intent = newIntent(context, session);
        intent.putExtra(BUNDLE_ROLE_TYPE, roleCategory.getNiceName());
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        mMainContainer = (LinearLayout) findViewById(R.id.container_main);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mSearchField = (ClearableEditText) findViewById(R.id.search_query);
        mLocationSearchView = (LocationSearchView) findViewById(R.id.view_location_search);
        mSearchList = (RecyclerView) findViewById(R.id.list_search);

        mRoleController = new RoleController(getSession(), RequestManager.getInstance());
        mBrandController = new BrandController(getSession(), RequestManager.getInstance());
        mLorvoniaLocationManager = new LorvoniaLocationManager(this);
        // Must be built here: the Places client is managed with this activity's lifecycle.
        mGooglePlacesApiManager = new GooglePlacesApiManager(this, this, this);

        // Start from the last place searched, the same fallback the location manager uses.
        mLocation = new Location("DEFAULT");
        mLocation.setLatitude(SharedPrefManager.getLocationLatitude(this));
        mLocation.setLongitude(SharedPrefManager.getLocationLongitude(this));
        mLocationSearchView.setQuery(SharedPrefManager.getLocationName(this));

        createToolbar();
        createSearchList();
        createListeners();

        requestRoleCategories();

        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.getString(BUNDLE_ROLE_TYPE) != null) {
            String roleType = extras.getString(BUNDLE_ROLE_TYPE);
            mSearchField.setText(roleType);
            search(null, roleType);
        } else if (extras != null && extras.getString(BUNDLE_QUERY) != null) {
            String query = extras.getString(BUNDLE_QUERY);
            mSearchField.setText(query);
            search(query, null);
        }
    }

    @Override
    protected void onStop() {
        RequestManager.getInstance().cancelAll(VOLLEY_REQUEST_TAG);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        releasePredictionBuffer();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Back from the location settings opened by the "enable GPS" dialog
        if (requestCode == LorvoniaLocationManager.GPS_REQUEST_CODE) {
            requestCurrentLocation();
        }
        mGooglePlacesApiManager.handleOnActivityResult(requestCode, resultCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == PermissionUtil.PERMISSION_REQUEST_LOCATION) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                mLorvoniaLocationManager.requestLocation();
            } else {
                mLorvoniaLocationManager.onReturnDefaultLocationBasedOnLastSearchResultOrToronto();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void createToolbar() {
        setSupportActionBar(mToolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
    }

    private void createSearchList() {
        mSearchAdapter = new SearchAdapter(this, Glide.with(this), this);
        mSearchList.setLayoutManager(new LinearLayoutManager(this));
        mSearchList.addItemDecoration(new SearchItemDecoration(this));
        mSearchList.setAdapter(mSearchAdapter);
    }

    private void createListeners() {
        mSearchField.setClearableEditTextListener(this);
        mSearchField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Any editor action (the keyboard's search key) runs the typed query.
                if (!mSearchField.getText().isEmpty()) {
                    search(mSearchField.getText(), null);
                }
                return true;
            }
        });

        mLocationSearchView.setLocationSearchViewListener(this);
    }

    /**
     * Drops what the list shows and switches it to another mode.
     */
    private void showMode(int mode) {
        mSearchAdapter.clearList();
        mSearchAdapter.setMode(mode);
        mSearchAdapter.notifyDataSetChanged();
    }

    private void showRoleCategories() {
        mQuery = null;
        mRoleType = null;
        showMode(SearchAdapter.MODE_SEARCH_ROLE_CATEGORIES);
    }

    // ==============================================================================
    // Requests
    // ==============================================================================

    private void requestRoleCategories() {
        mRoleController.getRoleCategories(this, getSession(), new Response.Listener<List<RoleCategory>>() {
            @Override
            public void onResponse(List<RoleCategory> roleCategories) {
                mSearchAdapter.setRoleCategories(roleCategories);
                if (mSearchAdapter.getMode() == SearchAdapter.MODE_SEARCH_ROLE_CATEGORIES) {
                    mSearchAdapter.notifyDataSetChanged();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The categories only decorate the empty screen; searching works without them.
                LogUtil.e(TAG, "ERROR: requestRoleCategories() failed");
            }
        });
    }

    /**
     * Searches jobs by query or by role type (the role type wins), and brands by query. Brands are
     * not searched for a role type.
     */
    private void search(String query, String roleType) {
        mQuery = query;
        mRoleType = roleType;

        closeKeyboard(mSearchField);

        if (query != null && !query.isEmpty()) {
            LorvoniaAnalytics.trackSearch(this, query);
        }

        if (roleType != null) {
            requestRoles(new ArrayList<NewBrand>());
        } else {
            requestBrands();
        }
    }

    private void requestBrands() {
        mBrandController.getBrands(this, getSession(), mLocation.getLatitude(), mLocation.getLongitude(),
                BRANDS_LIMIT + 1, 0, mQuery, Locale.getDefault().toString(),
                new Response.Listener<List<NewBrand>>() {
                    @Override
                    public void onResponse(List<NewBrand> brands) {
                        requestRoles(brands);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        LogUtil.e(TAG, "ERROR: requestBrands() failed");
                        showSearchErrorSnackbar();
                    }
                });
    }

    private void requestRoles(final List<NewBrand> brands) {
        mRoleController.getRoles(this, getSession(), mLocation.getLatitude(), mLocation.getLongitude(),
                JOBS_LIMIT, 0, mQuery, mRoleType,
                new Response.Listener<List<Role>>() {
                    @Override
                    public void onResponse(List<Role> roles) {
                        showResults(roles, brands);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        LogUtil.e(TAG, "ERROR: requestRoles() failed");
                        showSearchErrorSnackbar();
                    }
                });
    }

    private void showResults(List<Role> roles, List<NewBrand> brands) {
        boolean areMoreBrandsAvailable = brands.size() > BRANDS_LIMIT;
        List<NewBrand> shownBrands = new ArrayList<>(brands.subList(0, Math.min(brands.size(), BRANDS_LIMIT)));

        mRoles = roles;

        mSearchAdapter.clearList();
        mSearchAdapter.setMode(SearchAdapter.MODE_SEARCH_RESULTS);
        // The adapter clears the lists it holds in place, so it gets its own copy of the jobs.
        mSearchAdapter.setBrandsAndJobs(new ArrayList<>(roles), shownBrands, areMoreBrandsAvailable);
    }

    private void showSearchErrorSnackbar() {
        showInternetErrorSnackbar(mMainContainer, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search(mQuery, mRoleType);
            }
        });
    }

    /**
     * Loads a longer page of the brands matching the query for the brand list screen.
     */
    private void requestAllBrands() {
        Request request = RequestGenerator.getBrandsSearch(this, getSession(), ALL_BRANDS_LIMIT, 0, "en", mQuery,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        startActivity(BrandListSearchActivity.newIntent(SearchActivity.this, getSession(),
                                JsonUtil.parseBrandsList(response)));
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        LogUtil.e(TAG, "ERROR: requestAllBrands() failed");
                        showInternetErrorSnackbar(mMainContainer, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                requestAllBrands();
                            }
                        });
                    }
                });
        RequestManager.getInstance().addRequest(request, VOLLEY_REQUEST_TAG);
    }

    // ==============================================================================
    // Location
    // ==============================================================================

    private void requestCurrentLocation() {
        // The manager drops its listeners after each fix, so this one is added for every request,
        // once.
        mLorvoniaLocationManager.removeLocationListener(this);
        mLorvoniaLocationManager.addLocationListener(this);

        // Without the permission, the answer to the request comes to onRequestPermissionsResult.
        if (PermissionUtil.checkLocationPermission(this)) {
            mLorvoniaLocationManager.requestLocation();
        }
    }

    /**
     * Runs the last search again at the new location, or goes back to the role categories.
     */
    private void onLocationChosen() {
        mLocationSearchView.clearFocus();
        closeKeyboard(mLocationSearchView);

        if (mQuery != null || mRoleType != null) {
            search(mQuery, mRoleType);
        } else {
            showRoleCategories();
        }
    }

    @Override
    public void onLocationResult(Location location, boolean gotLocationFromProvider, @Nullable String defaultLocationName) {
        mLocation = location;

        String locationName = defaultLocationName;
        if (gotLocationFromProvider) {
            locationName = mLorvoniaLocationManager.getCityName(this, location);
        }
        if (locationName == null) {
            locationName = getString(R.string.search_current_location);
        }
        mLocationSearchView.setQuery(locationName);

        onLocationChosen();
    }

    private void releasePredictionBuffer() {
        if (mPredictionBuffer != null) {
            mPredictionBuffer.release();
            mPredictionBuffer = null;
        }
    }

    private void requestLocationPredictions(String query) {
        LatLngBounds bounds = new LatLngBounds(
                new LatLng(mLocation.getLatitude() - PREDICTIONS_BOUNDS_DEGREES, mLocation.getLongitude() - PREDICTIONS_BOUNDS_DEGREES),
                new LatLng(mLocation.getLatitude() + PREDICTIONS_BOUNDS_DEGREES, mLocation.getLongitude() + PREDICTIONS_BOUNDS_DEGREES));

        mGooglePlacesApiManager.getAutocompletePredictions(query, bounds, null, new ResultCallback<AutocompletePredictionBuffer>() {
            @Override
            public void onResult(@NonNull AutocompletePredictionBuffer buffer) {
                // The user may have left the location field before the answer came.
                if (mSearchAdapter.getMode() == SearchAdapter.MODE_LOCATION_SUGGESTIONS) {
                    ArrayList<AutocompletePrediction> predictions = new ArrayList<>();
                    for (int i = 0; i < buffer.getCount(); i++) {
                        predictions.add(buffer.get(i));
                    }
                    mSearchAdapter.clearList();
                    mSearchAdapter.setLocationSuggestions(predictions);
                }

                // The predictions shown read from their buffer, so the one before is released
                // only once they are replaced.
                releasePredictionBuffer();
                mPredictionBuffer = buffer;
            }
        });
    }

    // ==============================================================================
    // SearchAdapter.ISearchListener
    // ==============================================================================

    @Override
    public void onRoleClicked(Role selectedRole) {
        startActivity(JobDetailsActivity.newIntent(this, mRoles, mRoles.indexOf(selectedRole)));
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    @Override
    public void onBrandClicked(NewBrand selectedBrand) {
        startActivity(BrandActivity.newIntent(this, getSession(), selectedBrand));
    }

    @Override
    public void onViewAllBrandsClicked() {
        requestAllBrands();
    }

    @Override
    public void onSuggestionClicked(RoleCategory selectedRoleCategory) {
        if (selectedRoleCategory.getNiceName() != null) {
            mSearchField.setText(selectedRoleCategory.getNiceName());
            search(null, selectedRoleCategory.getNiceName());
        }
    }

    @Override
    public void onCurrentLocationClicked() {
        mLocationSearchView.enableDeterminingLocation();
        mLocationSearchView.clearFocus();
        closeKeyboard(mLocationSearchView);
        requestCurrentLocation();
    }

    @Override
    public void onAutocompletePredictionClicked(AutocompletePrediction selectedAutocompletePrediction) {
        final String placeName = selectedAutocompletePrediction.getPrimaryText(null).toString();

        mGooglePlacesApiManager.getPlaceById(selectedAutocompletePrediction.getPlaceId(), new ResultCallback<PlaceBuffer>() {
            @Override
            public void onResult(@NonNull PlaceBuffer places) {
                if (places.getCount() > 0) {
                    LatLng latLng = places.get(0).getLatLng();

                    mLocation = new Location("PLACES");
                    mLocation.setLatitude(latLng.latitude);
                    mLocation.setLongitude(latLng.longitude);

                    // Kept as the last place searched: the next search starts here, and the
                    // location manager falls back to it.
                    SharedPrefManager.setLocation(SearchActivity.this, latLng.longitude, latLng.latitude);
                    SharedPrefManager.setLocationName(SearchActivity.this, placeName);
                    mLocationSearchView.setQuery(placeName);

                    onLocationChosen();
                }
                places.release();
            }
        });
    }

    @Override
    public void onSearchQueryRowClicked(String searchQuery) {
        search(searchQuery, null);
    }

    // ==============================================================================
    // ClearableEditText.ClearableEditTextListener
    // ==============================================================================

    @Override
    public void onTextChanged(String text, int length) {
        if (length == 0) {
            showRoleCategories();
        } else {
            mSearchAdapter.setSearchQuery(text);
            showMode(SearchAdapter.MODE_SEARCH_QUERY_SUGGESTIONS);
        }
    }

    @Override
    public void onTextClear() {
        // The cleared text has already come through onTextChanged.
    }

    // ==============================================================================
    // LocationSearchView.ILocationSearchViewListener
    // ==============================================================================

    @Override
    public void onFocusChanged(View v, boolean hasFocus) {
        if (hasFocus) {
            showMode(SearchAdapter.MODE_LOCATION_SUGGESTIONS);
        }
    }

    @Override
    public void onQueryChanged(String query, int count) {
        if (query.isEmpty()) {
            showMode(SearchAdapter.MODE_LOCATION_SUGGESTIONS);
        } else {
            requestLocationPredictions(query);
        }
    }

    @Override
    public void onClearButtonClicked() {
        mLocationSearchView.clearSearchField();
    }

    // ==============================================================================
    // GoogleApiClient callbacks (Places)
    // ==============================================================================

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        LogUtil.d(TAG, "Places client connected");
    }

    @Override
    public void onConnectionSuspended(int cause) {
        LogUtil.d(TAG, "Places client connection suspended: " + cause);
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        mGooglePlacesApiManager.handleConnectionFailed(connectionResult);
    }
}
