/*
 * Abstract base for job list screens: it shows a paged RecyclerView of roles, fetches jobs for the
 * user's location, and lets signed-in users apply to a role by swiping its row. onCreate builds
 * the adapter and location manager once. onCreateView and onActivityCreated bind views and wire
 * endless scrolling, pull-to-refresh and the swipe helper, and onStart registers for location
 * results. Each changed location arriving in onLocationResult triggers requestFeaturedJobs and
 * requestBrands, and scrolling triggers requestJobs; subclasses implement these three requests and
 * feed results back through updateAdapter. onStop unregisters the listener and cancels every
 * request tagged with VOLLEY_REQUEST_TAG.
 */
package com.lorvonia.lorvonia.fragments.joblist;

import android.animation.Animator;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.NetworkError;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.lorvonia.lorvonia.R;
import com.lorvonia.lorvonia.activities.LorvoniaActivity;
import com.lorvonia.lorvonia.adapters.JobListAdapter;
import com.lorvonia.lorvonia.analytics.LorvoniaAnalytics;
import com.lorvonia.lorvonia.decorators.JobItemDecoration;
import com.lorvonia.lorvonia.fragments.BaseFragment;
import com.lorvonia.lorvonia.fragments.dialogs.AuthorizationDialogFragment;
import com.lorvonia.lorvonia.helpers.ApplicationValidationHelper;
import android.support.v7.widget.helper.ItemTouchHelper;
import com.lorvonia.lorvonia.interfaces.IApplicationSubmittedValidation;
import com.lorvonia.lorvonia.managers.CrashManager;
import com.lorvonia.lorvonia.managers.location.ILorvoniaLocationManagerListener;
import com.lorvonia.lorvonia.managers.location.LorvoniaLocationManager;
import com.lorvonia.lorvonia.models.api.Role;
import com.lorvonia.lorvonia.utils.ColorUtils;
import com.lorvonia.lorvonia.utils.LogUtil;
import com.lorvonia.lorvonia.utils.PermissionUtil;
import com.lorvonia.lorvonia.utils.ScreenUtils;
import com.lorvonia.lorvonia.views.EndlessRecyclerOnScrollListener;

import java.util.List;

public abstract class BaseJobListFragment extends BaseFragment implements ILorvoniaLocationManagerListener
{
    private static final String TAG = LogUtil.makeLogTag(BaseJobListFragment.class);

    // Request constants
    protected static final String VOLLEY_REQUEST_TAG = "request_tag_job_list";
    /**
     * Page size passed as the limit to every job request made in this class; scroll offsets are
     * multiples of it, e.g. page 2 starts at offset 20.
     */
    protected static final int JOBS_LIMIT = 20;
    /**
     * Limit passed to requestBrands, both on pull-to-refresh and on a changed location.
     */
    protected static final int BRANDS_LIMIT = 10;

    // Glide
    private RequestManager mGlideRequestManager;

    // Views
    protected FrameLayout mMainContainer;
    /**
     * Created once in onCreate and reused across view recreations, so loaded roles outlive
     * onDestroyView; it is null before onCreate, which is why the timer methods check it.
     */
    protected JobListAdapter mJobsAdapter;
    protected SwipeRefreshLayout mJobsSwipeRefreshLayout;
    protected RecyclerView mJobsList;
    protected RelativeLayout mEmptyStateContainer;
    protected ImageView mEmptyIconImage;
    protected TextView mEmptyTitle;
    protected TextView mEmptyDescription;
    protected Button mEmptyAction;
    protected ProgressDialog mSubmittingDialog;
    protected EndlessRecyclerOnScrollListener mEndlessRecyclerOnScrollListener;
    protected LinearLayout mSwipeBackground;
    protected ImageView mSwipeBackgroundImage;

    // Managers
    protected LorvoniaLocationManager mLorvoniaLocationManager;

    // User data
    protected Location mLocation;
    /**
     * Set true by the first updateAdapter call and never reset in this class.
     */
    private boolean isFragmentPrepared = false;

    // Cached colors
    private Integer mBackgroundColor;
    /**
     * Boxed so that null means no custom colors were given; both must be non-null for
     * onActivityCreated to apply them.
     */
    private Integer mForegroundColor;

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        // Only request code 0 is handled; results for any other code are ignored.
        switch (requestCode)
        {
            case 0:
            {
                // An empty grantResults array, as when the request is interrupted, counts as a
                // denial and takes the default-location path.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    // Start loading
                    mJobsSwipeRefreshLayout.setRefreshing(true);

                    // Request user's exact location if possible
                    mLorvoniaLocationManager.requestLocation();
                }
                else
                {
                    // Permission was denied. Fall back to a default location
                    mLorvoniaLocationManager.onReturnDefaultLocationBasedOnLastSearchResultOrToronto();
                }
                break;
            }
        }
    }

    @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent data)
    {
        // GPS_REQUEST_CODE is the request code whose result restarts location lookup. The manager is rebuilt
        // first because this can arrive before onCreate has created it.
        if (requestCode == LorvoniaLocationManager.GPS_REQUEST_CODE)
        {
            if (mLorvoniaLocationManager == null)
            {
                mLorvoniaLocationManager = new LorvoniaLocationManager((LorvoniaActivity) getActivity());
            }

            // Start picking up location if possible
            mLorvoniaLocationManager.requestLocation();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Glide.with(this) ties image loads to this fragment's lifecycle; the same manager is
        // handed to the adapter for row images.
        mGlideRequestManager = Glide.with(this);
        mJobsAdapter = new JobListAdapter(getActivity(), mGlideRequestManager);
        // Built here so onStart can register with it; onActivityResult builds one only if this one
        // does not exist yet.
        mLorvoniaLocationManager = new LorvoniaLocationManager((LorvoniaActivity) getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_jobs_tab, container, false);

        // Binding Views
        mMainContainer = (FrameLayout) view.findViewById(R.id.container_main);
        mJobsSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.container_jobs);
        mJobsList = (RecyclerView) view.findViewById(R.id.list_jobs);
        mEmptyStateContainer = (RelativeLayout) view.findViewById(R.id.container_empty_state);
        mEmptyIconImage = (ImageView) view.findViewById(R.id.img_empty_icon);
        mEmptyTitle = (TextView) view.findViewById(R.id.txt_empty_title);
        mEmptyDescription = (TextView) view.findViewById(R.id.txt_empty_description);
        mEmptyAction = (Button) view.findViewById(R.id.btn_empty_action);
        mSwipeBackground = (LinearLayout) view.findViewById(R.id.swipe_background);
        mSwipeBackgroundImage = (ImageView) view.findViewById(R.id.img_swipe_background);

        // A fresh submitting dialog for each view; the swipe flow shows it around the
        // already-applied check and onStop dismisses it.
        mSubmittingDialog = ApplicationValidationHelper.getSubmittingDialog(getContext());

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // Initialize RecyclerView
        final LinearLayoutManager recyclerViewJobLayoutManager = new LinearLayoutManager(getActivity());

        // Endless scrolling
        mEndlessRecyclerOnScrollListener = new EndlessRecyclerOnScrollListener(recyclerViewJobLayoutManager)
        {
            @Override
            public void onLoadMore(int current_page)
            {
                // Compute the offset for the requested page
                int offset = (current_page - 1) * JOBS_LIMIT;
                requestJobs(offset, JOBS_LIMIT);
            }

            @Override
            protected int getPagedItemCount()
            {
                // The cards (carousels, featured jobs) may come in at any time and are no page.
                return mJobsAdapter.getJobs().size();
            }
        };

        // Setup RecyclerView boilerplate
        if (mJobsList.getAdapter() == null)
        {
            // The adapter comes from onCreate, so a RecyclerView inflated again after
            // onDestroyView gets the same adapter and keeps its loaded roles.
            mJobsList.setAdapter(mJobsAdapter);
        }

        mJobsList.setLayoutManager(recyclerViewJobLayoutManager);
        // Decoration, scroll listener and swipe helper attach to the RecyclerView of the current
        // view, so each new view gets its own set.
        mJobsList.addItemDecoration(new JobItemDecoration(getActivity()));
        mJobsList.addOnScrollListener(mEndlessRecyclerOnScrollListener);

        // Setup swipe to apply
        setupSwipe();

        // Setup refresh listener
        mJobsSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                // Refresh reloads from offset 0; whether the list is cleared first is up to the
                // subclass.
                requestFeaturedJobs(0, JOBS_LIMIT);
                requestBrands(BRANDS_LIMIT);
            }
        });

        mJobsSwipeRefreshLayout.setColorSchemeResources(R.color.primary, R.color.secondary, R.color.accent);

        // Set custom colors
        if (mBackgroundColor != null && mForegroundColor != null)
        {
            // Colors stored by setCustomPillColors only reach the adapter here, so a call made
            // after this point takes effect the next time onActivityCreated runs.
            mJobsAdapter.setCustomPillColors(mBackgroundColor, mForegroundColor);
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // The featured timer is started only through startFeaturedJobsTimer, but it is stopped on
        // every pause.
        stopFeaturedJobsTimer();
    }

    @Override
    public void onStart()
    {
        super.onStart();

        // Rows bound before a settings change (e.g. the distance unit) are bound again
        mJobsAdapter.notifyDataSetChanged();

        // Listen to location information
        mLorvoniaLocationManager.addLocationListener(this);

        // Without location permission, no lookup is started here.
        if (PermissionUtil.checkLocationPermission(getActivity()))
        {
            mLorvoniaLocationManager.requestLocation();
        }
    }

    @Override
    public void onStop()
    {
        // Remove location manager
        mLorvoniaLocationManager.removeLocationListener(this);

        // Dismiss our progress dialog
        mSubmittingDialog.dismiss();

        // End all network calls
        com.lorvonia.lorvonia.managers.network.RequestManager.getInstance().cancelAll(VOLLEY_REQUEST_TAG);
        // Cancelling by VOLLEY_REQUEST_TAG also covers the already-applied check started from a
        // swipe, because that check is issued with the same tag.
        super.onStop();
    }

    @Override
    public void onDestroyView()
    {
        // Releases references into the destroyed view hierarchy; onCreateView binds them again,
        // while the adapter, location manager and mLocation are kept.
        mMainContainer = null;
        mJobsSwipeRefreshLayout = null;
        mJobsList = null;
        mEmptyStateContainer = null;
        mEmptyIconImage = null;
        mEmptyTitle = null;
        mEmptyDescription = null;
        mEmptyAction = null;
        super.onDestroyView();
    }

    /**
     * This lets us specify our own pill view colors
     *
     * @param backgroundColor the background color
     * @param foregroundColor the foreground color
     */
    public void setCustomPillColors(int backgroundColor, int foregroundColor)
    {
        // The values are only stored here; see onActivityCreated for when they are applied.
        mBackgroundColor = backgroundColor;
        mForegroundColor = foregroundColor;
    }

    /**
     * Request Methods
     */
    public abstract void requestFeaturedJobs(int offset, int limit);

    /**
     * Called by endless scrolling with offset (page - 1) * JOBS_LIMIT; requestFeaturedJobs is
     * called with offset 0 on refresh and on each changed location.
     */
    public abstract void requestJobs(int offset, int limit);

    /**
     * Called alongside requestFeaturedJobs on refresh and on a changed location, in both cases
     * with BRANDS_LIMIT.
     */
    public abstract void requestBrands(int limit);

    /**
     * Setup the ItemTouchHelper to allow a user to swipe
     */
    private void setupSwipe()
    {
        // Only swiping towards the end is allowed
        ItemTouchHelper.SimpleCallback simpleItemTouchCallback = new ItemTouchHelper.SimpleCallback(0, 32)
        {
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target)
            {
                // Drag flags are 0, so dragging is off and moves are always refused.
                return false;
            }

            @Override
            public void onSwiped(final RecyclerView.ViewHolder viewHolder, int direction)
            {
                // Slide the swiped item back into place shortly after the swipe
                Handler handler = new Handler();
                // The swiped row is not removed from the adapter: after 250 ms it animates back to
                // translationX 0 over 500 ms, and the swipe background is hidden when that
                // animation ends.
                final Runnable runnable = new Runnable()
                {
                    public void run()
                    {
                        viewHolder.itemView.animate()
                                .translationX(0)
                                .setDuration(500)
                                .setListener(new Animator.AnimatorListener()
                                {
                                    @Override
                                    public void onAnimationStart(Animator animation)
                                    {

                                    }

                                    @Override
                                    public void onAnimationEnd(Animator animation)
                                    {
                                        // A cancelled animation skips this step, leaving the
                                        // background as onChildDrawOver last placed it.
                                        mSwipeBackground.setVisibility(View.GONE);
                                    }

                                    @Override
                                    public void onAnimationCancel(Animator animation)
                                    {

                                    }

                                    @Override
                                    public void onAnimationRepeat(Animator animation)
                                    {
                                        // Unused.
                                    }

                                });
                    }
                };

                // The return animation is posted before the sign-in check, so the row springs back
                // whether or not the user is authorized.
                handler.postDelayed(runnable, 250);

                // Check to see if we are signed in
                if (getAuthenticationManager().isAuthorized(getSession()))
                {
                    // Start loading
                    mSubmittingDialog.show();

                    // Get role
                    final Role role = mJobsAdapter.getRole(viewHolder.getAdapterPosition());
                    // The role is read from the row's adapter position at swipe time and captured
                    // for the async callbacks below.
                    LogUtil.i(TAG, "Swipe to apply detected for role: " + role.getId());

                    // The submitting dialog stays up until one of these two callbacks dismisses
                    // it; a request cancelled by onStop relies on onStop's own dismiss.
                    ApplicationValidationHelper.checkAlreadyApplied(getLorvoniaActivity(), new IApplicationSubmittedValidation()
                    {
                        @Override
                        public void onValidationComplete(boolean alreadySubmitted)
                        {
                            LogUtil.i(TAG, "Swipe to apply detected for role, alreadySubmitted: " + alreadySubmitted);

                            // Stop dialog
                            mSubmittingDialog.dismiss();

                            // Return if already applied, otherwise submit
                            if (alreadySubmitted)
                            {
                                ApplicationValidationHelper.getAlreadyAppliedDialog(getContext()).show();
                            }
                            else
                            {
                                // Submit application and show results
                                AlertDialog dialog = ApplicationValidationHelper.validateAndSubmitApplication(getLorvoniaActivity(), getSession(), role, true);

                                // Fall back to the submitted dialog when none was returned
                                if (dialog == null)
                                {
                                    dialog = getApplicationSubmittedDialog(false);
                                }

                                // Show our dialog
                                dialog.show();
                            }
                        }

                        @Override
                        public void onValidationError(VolleyError error)
                        {
                            // Stop dialog
                            mSubmittingDialog.dismiss();

                            // Choose which dialog to display
                            if (error instanceof NetworkError)
                            {
                                // Only a Volley NetworkError shows the no-internet dialog; every
                                // other VolleyError, such as a server error or a timeout, gets the
                                // generic error dialog.
                                ApplicationValidationHelper.getNoInternetDialog(getContext()).show();
                            }
                            else
                            {
                                ApplicationValidationHelper.getErrorDialog(getContext()).show();
                            }
                        }

                    }, VOLLEY_REQUEST_TAG, role.getId());
                }
                else
                {
                    // A signed-out user gets the sign-in dialog instead; nothing is submitted, and
                    // the row still returns through the posted animation.
                    AuthorizationDialogFragment authorizationDialogFragment = AuthorizationDialogFragment.newInstance(getSession());
                    authorizationDialogFragment.show(getFragmentManager(), "FRAGMENT_DIALOG_SIGN_IN");
                }
            }

            @Override
            public int getSwipeDirs(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder)
            {
                // Only job rows can be swiped; every other view type returns 0 and stays in place.
                if (viewHolder instanceof JobListAdapter.JobViewHolder)
                {
                    return super.getSwipeDirs(recyclerView, viewHolder);
                }

                return 0;
            }

            @Override
            public void onChildDrawOver(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive)
            {
                int primaryColor = ContextCompat.getColor(getContext(), R.color.primary);
                int accentColor = ContextCompat.getColor(getContext(), R.color.secondary);
                // Fraction of the screen width swiped so far, used as the blend ratio between the
                // secondary and primary colors; e.g. dX 540 on a 1080-pixel screen gives 0.5.
                float percent = dX / ScreenUtils.getScreenWidth(getContext());
                View itemView = viewHolder.itemView;

                mSwipeBackground.setVisibility(View.VISIBLE);
                mSwipeBackground.setY(itemView.getTop());
                // Placed one screen width behind dX so it slides in with the row; e.g. dX 540 on a
                // 1080-pixel screen puts the background at x = -540.
                mSwipeBackground.setX(dX - ScreenUtils.getScreenWidth(getContext()));
                mSwipeBackground.setBackgroundColor(ColorUtils.blendColors(accentColor, primaryColor, percent));

                // Past half the screen width, the icon switches to the check; on a 1080-pixel
                // screen, dX 541 shows the check and dX 540 still shows the swipe icon.
                if (dX > 0.5 * ScreenUtils.getScreenWidth(getContext()))
                {
                    mSwipeBackgroundImage.setImageResource(R.drawable.ic_apply_check);
                }
                else
                {
                    mSwipeBackgroundImage.setImageResource(R.drawable.ic_swipe_apply);
                }

                // Ensure background is full height
                ViewGroup.LayoutParams params = mSwipeBackground.getLayoutParams();
                // Matches the height of the row being swiped, so rows of different heights each
                // get a full-height background.
                params.height = itemView.getHeight();
                mSwipeBackground.setLayoutParams(params);

                // The default onChildDraw handles drawing the row itself at the swipe offset.
                super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            }
        };

        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(simpleItemTouchCallback);
        itemTouchHelper.attachToRecyclerView(mJobsList);
    }

    /**
     * This is an update method to be overridden or expanded by child classes. Always call this if
     * you want the fragment to run beyond the initial check
     *
     * @param offset    the offset the roles were requested with
     * @param limit     the limit the roles were requested with
     * @param rolesList the roles to add to the list
     */
    protected void updateAdapter(int offset, int limit, List<Role> rolesList)
    {
        isFragmentPrepared = true;

        // A null list adds nothing, but the refresh spinner below is still stopped.
        if (rolesList != null)
        {
            mJobsAdapter.addJobs(rolesList);
        }

        // Stop loading
        mJobsSwipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Order matters: pending tagged requests are cancelled before the adapter is emptied, and the
     * scroll listener's paging state is reset together with the list.
     */
    public void clearList()
    {
        // End any network calls
        com.lorvonia.lorvonia.managers.network.RequestManager.getInstance().cancelAll(VOLLEY_REQUEST_TAG);

        // Clear the list
        mJobsAdapter.resetJobs();

        // Reset the scroll listener
        mEndlessRecyclerOnScrollListener.reset();
    }

    @Deprecated
    protected void showNoResultsView()
    {
        // Keeps whatever title and description are already set; unlike showEmptySearchView, it
        // sets no text.
        mEmptyIconImage.setVisibility(View.GONE);
        mEmptyAction.setVisibility(View.GONE);
        mEmptyStateContainer.setVisibility(View.VISIBLE);
    }

    protected void showEmptySearchView()
    {
        mEmptyIconImage.setVisibility(View.GONE);
        mEmptyTitle.setText(getResources().getString(R.string.empty_state_search_title));
        mEmptyDescription.setText(getResources().getString(R.string.empty_state_search_body));
        mEmptyAction.setVisibility(View.GONE);
        mEmptyStateContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Handles location updates from the LorvoniaLocationManager
     *
     * @param location          the location
     * @param isFromHardwareGps true when we receive the user's device location, false when we get the default
     *                          location based on Search.
     * @param locationName      the name of the location shown when the device location is not used
     */
    @Override
    public void onLocationResult(Location location, boolean isFromHardwareGps, String locationName)
    {
        // A location that is not from the device GPS shows the location-off row, or updates its
        // text, with locationName; a GPS location removes that row if it is shown.
        if (!isFromHardwareGps)
        {
            if (mJobsAdapter.isLocationOffViewEnabled())
            {
                mJobsAdapter.updateLocationOffViewString(locationName);
            }
            else
            {
                // Enable the view
                mJobsAdapter.toggleLocationOffView(true, locationName);
                // Tapping the location-off row retries the device location, but only if permission
                // is already granted; otherwise the tap does nothing.
                mJobsAdapter.setLocationOffViewListener(new JobListAdapter.LocationOffViewListener()
                {
                    @Override
                    public void onLocationOffViewClicked()
                    {
                        if (PermissionUtil.checkLocationPermission(getActivity()))
                        {
                            mLorvoniaLocationManager.requestLocation();
                        }
                    }
                });
            }
        }
        else if (mJobsAdapter.isLocationOffViewEnabled())
        {
            // If we enabled it, remove the views
            mJobsAdapter.toggleLocationOffView(false, null);
        }

        // Just remove the spinner if the location hasn't changed, otherwise make the call
        if (mLocation != null && mLocation.getLatitude() == location.getLatitude() && mLocation.getLongitude() == location.getLongitude())
        {
            // Both coordinates are compared exactly, so a repeat of the same fix requests nothing.
            // The first result always leads to a request because mLocation starts null, and
            // location must be non-null here since it is dereferenced.
            mJobsSwipeRefreshLayout.setRefreshing(false);
        }
        else
        {
            // Save new location found, request latest jobs
            mLocation = location;

            // Add to crash reports
            CrashManager.setKey("longitude", String.valueOf(mLocation.getLongitude()));
            // The coordinates are recorded as crash-report keys each time the location changes.
            CrashManager.setKey("latitude", String.valueOf(mLocation.getLatitude()));

            // Track event
            LorvoniaAnalytics.trackGpsChanged(getActivity(), location);

            // Request initial jobs
            requestFeaturedJobs(0, JOBS_LIMIT);
            requestBrands(BRANDS_LIMIT);
        }
    }

    /**
     * Starts the featured jobs timer of the adapter
     *
     * @param milliseconds This amount of milliseconds for the timer to run.
     */
    public void startFeaturedJobsTimer(long milliseconds)
    {
        // The adapter exists only after onCreate, so a call made before then is ignored.
        if (mJobsAdapter != null)
        {
            mJobsAdapter.startFeaturedJobsTimer(milliseconds);
        }
    }

    public void stopFeaturedJobsTimer()
    {
        // Also called from onPause; like startFeaturedJobsTimer, it is ignored before onCreate.
        if (mJobsAdapter != null)
        {
            mJobsAdapter.stopFeaturedJobsTimer();
        }
    }
}
