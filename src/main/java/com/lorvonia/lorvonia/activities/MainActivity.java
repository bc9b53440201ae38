/*
 * Runs the home screen: a tab pager that cannot be swiped, a toolbar with search and profile
 * shortcuts, and a navigation drawer whose menu and header depend on whether the session is
 * authorized. The static factory methods put a Session and optional routing extras into an Intent.
 * onStart reads those extras once to open a branch-link target, an Intercom message or a specific
 * page, then replaces the intent so a restart does not repeat it. refreshAll reloads the session
 * and redraws the profile icon, applications tab and drawer; it runs on every start, after logout
 * and after Facebook login. Page selection and app bar state control the featured-jobs timer and
 * the current tab's swipe refresh, and requests tagged VOLLEY_REQUEST_TAG are cancelled in onStop.
 */
package com.lorvonia.lorvonia.activities;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.lorvonia.lorvonia.R;
import com.lorvonia.lorvonia.adapters.IMainTab;
import com.lorvonia.lorvonia.adapters.MainPagerAdapter;
import com.lorvonia.lorvonia.analytics.LorvoniaAnalytics;
import com.lorvonia.lorvonia.fragments.applicationlist.TabApplicationListFragment;
import com.lorvonia.lorvonia.fragments.joblist.BaseJobListFragment;
import com.lorvonia.lorvonia.interfaces.IFacebookLoginListener;
import com.lorvonia.lorvonia.managers.CrashManager;
import com.lorvonia.lorvonia.managers.ImageManager;
import com.lorvonia.lorvonia.managers.IntercomManager;
import com.lorvonia.lorvonia.managers.SessionManager;
import com.lorvonia.lorvonia.managers.branch.BranchData;
import com.lorvonia.lorvonia.managers.location.LorvoniaLocationManager;
import com.lorvonia.lorvonia.managers.network.RequestGenerator;
import com.lorvonia.lorvonia.managers.session.Session;
import com.lorvonia.lorvonia.models.api.Applicant;
import com.lorvonia.lorvonia.models.api.Message;
import com.lorvonia.lorvonia.models.api.Role;
import com.lorvonia.lorvonia.utils.LogUtil;
import com.lorvonia.lorvonia.utils.PermissionUtil;
import com.lorvonia.lorvonia.utils.SnackbarHelper;
import com.lorvonia.lorvonia.views.CustomViewPager;
import com.lorvonia.lorvonia.views.StateAppBarLayout;

/**
 * Home Screen Activity
 */
public class MainActivity extends LorvoniaActivity implements IFacebookLoginListener, StateAppBarLayout.OnStateChangeListener {

    // Log tag
    private static final String TAG = LogUtil.makeLogTag(MainActivity.class);

    // Volley request tag for requests tied to activity (this way it can be canceled/restarted)
    protected static final String VOLLEY_REQUEST_TAG = "request_MainActivity";

    // Bundle keys
    public static final String INTENT_TYPE = "com.lorvonia.lorvonia.main_activity.intent.type";
    /**
     * This is a value stored under INTENT_TYPE, not a bundle key itself; onStart compares the
     * INTENT_TYPE string against it to decide whether branch extras should be read.
     */
    public static final String INTENT_TYPE_BRANCH = "com.lorvonia.lorvonia.main_activity.bundle.branch";
    /**
     * The type string selects the destination in onStart ("job", "brand" or "job_search"), and the
     * data string is the id or query handed to that destination.
     */
    public static final String BUNDLE_EXTRA_BRANCH_TYPE = "com.lorvonia.lorvonia.main_activity.bundle.branch.type";
    public static final String BUNDLE_EXTRA_BRANCH_DATA = "com.lorvonia.lorvonia.main_activity.bundle.branch.data";
    /**
     * onStart jumps pages only when this key is present and its value is true, so an intent built
     * with false behaves like a plain newIntent.
     */
    public static final String BUNDLE_EXTRA_NEW_APPLICATION = "com.lorvonia.lorvonia.main_activty.bundle.new.application";

    // Request codes
    public static final int REQUEST_CODE_APPLICATION_CLICKED = 0;

    /**
     * New instance of intent.
     *
     * @param context The context.
     * @return A new instance of this intent.
     */
    public static Intent newIntent(Context context, Session session) {
        // Carries only the session under the inherited EXTRA_SESSION key, so onStart finds no
        // routing extras and just refreshes the screen.
        Intent intent = new Intent(context, MainActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable(EXTRA_SESSION, session);
        intent.putExtras(bundle);
        return intent;
    }

    /**
     * Always marks the intent as the branch type, but adds the type and data extras only when the
     * link was actually clicked; otherwise onStart reads a null type and opens nothing.
     */
    public static Intent newIntentBranchLink(Context context, Session session, BranchData branchData) {
        Bundle bundle = new Bundle();
        bundle.putString(INTENT_TYPE, INTENT_TYPE_BRANCH);
        bundle.putParcelable(EXTRA_SESSION, session);
        if (branchData.getClickedBranchLink()) {
            // A complete type/data pair takes precedence over the referral pair. For example, with
            // type null but referral type and employer both set, the referral type becomes the
            // branch type and the employer becomes the data. With neither pair complete, no extras
            // are added.
            if (branchData.getType() != null && branchData.getData() != null) {
                bundle.putString(BUNDLE_EXTRA_BRANCH_TYPE, branchData.getType());
                bundle.putString(BUNDLE_EXTRA_BRANCH_DATA, branchData.getData());
            } else if (branchData.getReferralType() != null && branchData.getEmployer() != null) {
                bundle.putString(BUNDLE_EXTRA_BRANCH_TYPE, branchData.getReferralType());
                bundle.putString(BUNDLE_EXTRA_BRANCH_DATA, branchData.getEmployer());
            }
        }

        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtras(bundle);
        return intent;
    }

    /**
     * New instance of intent for transitioning into the application tab.
     *
     * @param context            The context.
     * @param isNewApplicaton    True if a new application was submitted, false otherwise.
     * @return A new instance of this intent.
     */
    public static Intent newIntentAppliedToJob(Context context, Session session, boolean isNewApplicaton) {
        // When isNewApplicaton is true, onStart expands the app bar and moves to page 1 without
        // animation.
        Intent intent = new Intent(context, MainActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable(EXTRA_SESSION, session);
        bundle.putBoolean(BUNDLE_EXTRA_NEW_APPLICATION, isNewApplicaton);
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // The intent must be replaced because onStart reads getIntent(); for an activity that is
        // already running, the new extras are handled on the next onStart.
        setIntent(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        // Passes the visible page index so the adapter can route the permission result to the
        // fragment on that page.
        mTabsAdapter.onRequestPermissionsResult(mTabsViewPager.getCurrentItem(), requestCode, permissions, grantResults);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For GPS_REQUEST_CODE the result goes to the page 0 fragment only if location permission
        // is held at this point; otherwise control falls through to the application-click check.
        if (requestCode == LorvoniaLocationManager.GPS_REQUEST_CODE && PermissionUtil.haveLocationPermission(this)) {
            ((Fragment) mTabsAdapter.getFragment(MainPagerAdapter.JOBS_TAB)).onActivityResult(requestCode, resultCode, data);
        } else if (requestCode == REQUEST_CODE_APPLICATION_CLICKED) {
            // Coming back from ViewApplicationActivity, started by onApplicationClicked, always
            // switches to page 1, whatever the result code.
            mTabsViewPager.setCurrentItem(MainPagerAdapter.APPLICATIONS_TAB);
        }
    }

    // Request manager
    private RequestManager mGlideRequestManager;

    // Layouts
    private StateAppBarLayout mAppBarLayout;
    /**
     * Paging is turned off in onCreate, so pages change only through tab taps and setCurrentItem
     * calls.
     */
    private CustomViewPager mTabsViewPager;
    private TabLayout mTabLayout;
    private Toolbar mToolbar;
    private ImageView mSearchIcon;
    private ImageView mProfileIcon;

    // Adapters
    private MainPagerAdapter mTabsAdapter;

    // Drawer
    private DrawerLayout mDrawerLayout;
    /**
     * The drawer header is inflated at runtime, so its child views are found through
     * mNavHeaderContainer rather than the activity's findViewById.
     */
    private NavigationView mNavigationView;
    private LinearLayout mNavHeaderContainer;
    private ImageView mNavHeaderThumbImage;
    private TextView mNavUserNameText;
    private TextView mNavUserDescText;

    /**
     * Views and the Glide manager must be set before the create* helpers run, because those
     * helpers attach listeners to these fields. Session-dependent content is not filled in here;
     * refreshAll does that in onStart.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        //Init
        mAppBarLayout = (StateAppBarLayout) findViewById(R.id.appbar);
        mTabsViewPager = (CustomViewPager) findViewById(R.id.pager_pages);
        mTabLayout = (TabLayout) findViewById(R.id.container_tabs);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mSearchIcon = (ImageView) findViewById(R.id.search_icon);
        mProfileIcon = (ImageView) findViewById(R.id.profile_icon);

        // Drawer interface
        mDrawerLayout = (DrawerLayout) findViewById(R.id.container_drawer);
        mNavigationView = (NavigationView) findViewById(R.id.nav_view);
        // inflateHeaderView adds the header to the NavigationView and returns its root, which the
        // next three lookups search.
        mNavHeaderContainer = (LinearLayout) mNavigationView.inflateHeaderView(R.layout.header_navigation);
        mNavHeaderThumbImage = (ImageView) mNavHeaderContainer.findViewById(R.id.img_user_thumbnail);
        mNavUserNameText = (TextView) mNavHeaderContainer.findViewById(R.id.txt_user_name);
        mNavUserDescText = (TextView) mNavHeaderContainer.findViewById(R.id.txt_user_desc);

        // Toggle paging option
        mTabsViewPager.setPagingEnabled(false);

        // Glide Request Manager
        mGlideRequestManager = Glide.with(MainActivity.this);

        // createTabs runs last; it builds mTabsAdapter, which the page and app bar listeners read.
        createToolbar();
        createNavigationDrawer();
        createTabs();
    }

    /**
     * Runs on every start, not only after creation. Routing extras are consumed here, and the
     * intent is then reset so the same routing does not happen on the next start.
     */
    @Override
    protected void onStart() {
        super.onStart();

        // Extras are null for an intent without extras, such as the reset intent from the end of
        // this method, so routing is skipped and only the timer, refresh and feature dialog run.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {

            // Branch or Intercom links
            if (getIntent().getData() != null && getIntent().getData().toString().contains("intercom")) {
                // This check runs first: an intent whose data URI text contains "intercom" opens
                // that message and skips the branch and new-application checks.
                IntercomManager.openGCMMessage(getIntent().getData());
            } else if (bundle.getString(INTENT_TYPE) != null && INTENT_TYPE_BRANCH.equals(bundle.getString(INTENT_TYPE))) {
                // Both values are null when newIntentBranchLink found no complete pair, and then
                // no destination is opened.
                String type = bundle.getString(BUNDLE_EXTRA_BRANCH_TYPE);
                String data = bundle.getString(BUNDLE_EXTRA_BRANCH_DATA);
                if (type != null && data != null) {
                    // "job" and "brand" treat the data as an id for JobDetailsActivity or
                    // BrandActivity, and "job_search" treats it as a search query.
                    switch (type) {
                        case "job":
                            startJobDetailsActivity(data);
                            break;
                        case "brand":
                            startBrandActivity(data);
                            break;
                        case "job_search":
                            startSearchActivityWithBranch(data);
                            break;
                        // An unknown type opens nothing. The branch type stored in the session is
                        // written to the log and sent to CrashManager as a non-fatal exception.
                        default:
                            LogUtil.e(TAG, "We got a branch link but invalid data: " + getSession().getBranchData(this).getType());
                            CrashManager.log(getSession().getBranchData(this).toJsonString());
                            CrashManager.logException(new Exception("We got a branch link but invalid data: " + getSession().getBranchData(this).getType()));
                            break;
                    }
                }
            // New application push
            } else if (bundle.containsKey(BUNDLE_EXTRA_NEW_APPLICATION) && bundle.getBoolean(BUNDLE_EXTRA_NEW_APPLICATION)) {

                // Show the app bar and switch to the second tab
                mAppBarLayout.setExpanded(true, false);
                // Both calls skip animation. If the page actually changes, onPageSelected runs and
                // updates swipe refresh and the featured-jobs timer.
                mTabsViewPager.setCurrentItem(MainPagerAdapter.APPLICATIONS_TAB, false);
            }
        }

        // Kick off featured jobs timer
        startStopFeaturedJobsTimer(mTabsViewPager.getCurrentItem());

        // Refresh pages and various UI states
        refreshAll();

        // Show new features to the user
        showNewFeatureDialog(getResources().getString(R.string.new_feature_swipe_to_apply_title),
                getResources().getString(R.string.new_feature_swipe_to_apply_description),
                R.drawable.ic_swipe_phone);

        // Reset the intent in case the activity restarts.
        setIntent(new Intent(this, MainActivity.class));
    }

    @Override
    protected void onStop() {
        // Volley does not deliver responses for cancelled requests, so callbacks of any tagged
        // request still pending, including a logout, will not run after this point.
        com.lorvonia.lorvonia.managers.network.RequestManager.getInstance().cancelAll(VOLLEY_REQUEST_TAG);
        super.onStop();
    }

    /**
     * The toolbar's home button shows a menu icon (set in createToolbar) and opens the drawer. All
     * other items are handled by the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isHandled = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                mDrawerLayout.openDrawer(Gravity.START);
                isHandled = true;
                break;

            default:
                isHandled = super.onOptionsItemSelected(item);
                break;
        }

        return isHandled;
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first; the activity is left only when the drawer is already
        // closed.
        if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
            mDrawerLayout.closeDrawers();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Called by StateAppBarLayout and also from onPageSelected with the bar's current state, so a
     * newly shown tab gets the right setting. Only state 1 enables refreshing; 0 and 2 disable it,
     * and any other value leaves it unchanged.
     */
    @Override
    public void onAppBarStateChange(int toolbarChange) {

        // Grab the current fragment and it's swipe refresh layout
        IMainTab currentTab =  mTabsAdapter.getFragment(mTabsViewPager.getCurrentItem());
        // The current tab's fragment may not exist yet, or may have no refresh layout, so nothing
        // is changed in those cases.
        if (currentTab != null && currentTab.getSwipeRefreshLayout() != null) {
            switch (toolbarChange) {

                // Disable swipe refresh
                case 0:
                    currentTab.getSwipeRefreshLayout().setEnabled(false);
                    break;

                // Enable swipe refresh
                case 1:
                    currentTab.getSwipeRefreshLayout().setEnabled(true);
                    break;

                // Disable swipe refresh
                case 2:
                    currentTab.getSwipeRefreshLayout().setEnabled(false);
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Create tabs.
     */
    private void createTabs() {
        // Setup tabs adapter with view pager and the tabs layout as the listener
        mTabsAdapter = new MainPagerAdapter(getSupportFragmentManager(), this);
        // Keeps one page on each side of the current page alive; pages farther away may be torn
        // down, which is why callers of getFragment check for null.
        mTabsViewPager.setOffscreenPageLimit(1);
        mTabsViewPager.setAdapter(mTabsAdapter);
        // The TabLayout builds its tabs from the adapter and changes the pager's page when a tab
        // is tapped, which still works with swiping disabled.
        mTabLayout.setupWithViewPager(mTabsViewPager);

        // Show a divider between tabs
        mTabsViewPager.setPageMargin(getResources().getDimensionPixelOffset(R.dimen.spacing_medium));
        // The margin leaves a gap between pages during transitions, and the drawable is drawn
        // inside that gap as a divider.
        mTabsViewPager.setPageMarginDrawable(R.drawable.divider_pager);

        // Fires for tab taps and for programmatic setCurrentItem calls alike, so every page change
        // updates swipe refresh and the timer.
        mTabsViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener(){
            @Override
            public void onPageSelected(int position)
            {
                // Handle refresh layout
                onAppBarStateChange(mAppBarLayout.getState());

                // Handle timer for featured jobs
                startStopFeaturedJobsTimer(position);
            }
        });
    }

    /**
     * Create toolbar.
     */
    protected void createToolbar() {
        // getSupportActionBar is only usable after setSupportActionBar. The null check covers the
        // case where no action bar is installed.
        setSupportActionBar(mToolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_menu);
        }

        // Registers onAppBarStateChange, which enables or disables swipe refresh on the current
        // tab.
        mAppBarLayout.setOnStateChangeListener(this);
        mSearchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startSearchActivity();
            }
        });

        mProfileIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The profile icon either opens the profile or shows the sign-in dialog, depending
                // on authorization.
                startProfileOrAuth();
            }
        });
    }

    /**
     * Create navigation drawer.
     */
    private void createNavigationDrawer() {
        // Every selection, including an unknown item id, closes the drawer and returns true to
        // mark the item as handled.
        mNavigationView.setNavigationItemSelectedListener(
                new NavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(MenuItem menuItem) {

                        switch (menuItem.getItemId()) {
                            case R.id.nav_sign_in:
                                showAuthorizationDialog();
                                break;
                            case R.id.nav_sign_out:
                                requestLogout();
                                break;
                            case R.id.nav_contact_support:
                                // Support and the privacy policy open URLs from string resources
                                // in whatever app handles ACTION_VIEW.
                                Intent wsIntent = new Intent(Intent.ACTION_VIEW);
                                wsIntent.setData(Uri.parse(getString(R.string.url_lorvonia_support)));
                                startActivity(wsIntent);
                                break;
                            case R.id.nav_privacy_policy:
                                Intent ppIntent = new Intent(Intent.ACTION_VIEW);
                                ppIntent.setData(Uri.parse(getString(R.string.url_lorvonia_privacy)));
                                startActivity(ppIntent);
                                break;
                            case R.id.nav_settings:
                                startActivity(new Intent(MainActivity.this, SettingsActivity.class));
                                break;
                            case R.id.nav_brands:
                                startActivity(new Intent(MainActivity.this, BrandListActivity.class));
                                break;
                            case R.id.nav_review:
                                Intent reviewIntent = new Intent(Intent.ACTION_VIEW);

                                // First tries the app-store URI. If no activity can handle it,
                                // startActivity throws ActivityNotFoundException and the same
                                // intent is retried with the web URL.
                                try {
                                    reviewIntent.setData(Uri.parse(getString(R.string.url_lorvonia_playstore_app)));
                                    startActivity(reviewIntent);
                                } catch (ActivityNotFoundException e) {
                                    reviewIntent.setData(Uri.parse(getString(R.string.url_lorvonia_playstore)));
                                    startActivity(reviewIntent);
                                }
                                break;
                            case R.id.nav_developer_options:
                                Intent doIntent = new Intent(MainActivity.this, DeveloperActivity.class);
                                startActivity(doIntent);
                                break;
                        }

                        mDrawerLayout.closeDrawers();
                        return true;
                    }
                });

        // When authorized, the drawer closes before the profile opens. When not authorized, the
        // drawer stays open behind the sign-in dialog.
        mNavHeaderContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getAuthenticationManager().isAuthorized(getSession())) {
                    mDrawerLayout.closeDrawer(Gravity.START);
                }

                startProfileOrAuth();
            }
        });
    }

    /**
     * Refreshes the navigation drawer. Might be necessary upon changing the
     * authorization state.
     */
    private void refreshNavigationDrawer() {
        // inflateMenu adds items to the existing menu, so the menu is cleared first to avoid
        // duplicate entries when switching between the signed-in and signed-out menus.
        mNavigationView.getMenu().clear();
        if (getAuthenticationManager().isAuthorized(getSession())) {
            mNavigationView.inflateMenu(R.menu.menu_navigation_auth);

            // User's full name
            if (getSession().getUser() != null && getSession().getUser().getFullName() != null) {
                mNavUserNameText.setText(getSession().getUser().getFullName());
            } else {
                mNavUserNameText.setText(R.string.navigation_header_user_name_empty);
            }

            // User's objective
            if (getSession().getUser() != null && getSession().getUser().getObjective() != null) {
                mNavUserDescText.setText(getSession().getUser().getObjective());
            } else {
                mNavUserDescText.setText(R.string.navigation_header_user_desc_auth);
            }

            // Cached user image
            if (getSession().getUser() != null) {
                ImageManager.setCircularImage(this, mGlideRequestManager, mNavHeaderThumbImage,
                        getSession().getUser().getProfileImageUrl(), R.drawable.ic_avatar_empty);
            } else {
                mNavHeaderThumbImage.setImageResource(R.drawable.ic_avatar_empty);
            }

        } else {
            mNavigationView.inflateMenu(R.menu.menu_navigation_unauth);

            // Default name, desc and image for unauthorized users
            mNavUserNameText.setText(R.string.navigation_header_user_name);
            mNavUserDescText.setText(R.string.navigation_header_user_desc_unauth);
            // Resetting the image replaces any avatar left over from a previous signed-in state.
            mNavHeaderThumbImage.setImageResource(R.drawable.ic_avatar_empty);
        }

        // Developer options are always hidden
        mNavigationView.getMenu().findItem(R.id.nav_developer_options).setVisible(false);
        // This runs after every inflate, so the developer item is absent whichever menu was just
        // loaded.
        mNavigationView.getMenu().removeItem(R.id.nav_developer_options);
    }


    /**
     * Refreshes the applications tab layout. Might be necessary upon changing the
     * authorization state.
     */
    private void refreshApplicationsTab() {
        // Page 1 may not have a fragment yet. When it does, it is cast to
        // TabApplicationListFragment, and checkAuthentication is called only once that fragment
        // reports it is prepared.
        if (mTabsAdapter.getFragment(1) != null) {
            TabApplicationListFragment applicationsTabFragment = (TabApplicationListFragment) mTabsAdapter.getFragment(1);
            if (applicationsTabFragment.getIsFragmentPrepared()) {
                applicationsTabFragment.checkAuthentication();
            }
        }
    }

    /**
     * Refreshes profile icon. Might be necessary upon changing the
     * authorization state.
     */
    private void refreshProfileIcon() {
        // Both an authorized session and a non-null user are needed to load the avatar; otherwise
        // the default icon is set, which also clears the avatar after logout.
        if (getAuthenticationManager().isAuthorized(getSession()) && getSession().getUser() != null) {
            ImageManager.setCircularImage(this, mGlideRequestManager, mProfileIcon,
                    getSession().getUser().getProfileImageUrl(), R.drawable.ic_profile_icon);
        } else {
            mProfileIcon.setImageResource(R.drawable.ic_profile_icon);
        }
    }

    /**
     * Refreshes all components of the Main Activity that implement the session.
     * Might be necessary upon changing the authorization state.
     */
    public void refreshAll() {
        // The session is reloaded first so the three refreshes below all see the latest stored
        // session. Callers are onStart, onPostLogout and the Facebook login callback.
        loadSessionFromSharedPrefs();
        refreshProfileIcon();
        refreshApplicationsTab();
        refreshNavigationDrawer();
    }

    /**
     * Determines whether or not we are authorized and if so, launches the Profile Activity.
     * Otherwise, show dialog allowing user to authorize.
     */
    private void startProfileOrAuth() {
        // Shares its authorization check with the drawer header click, so both entry points act
        // the same way.
        if (getAuthenticationManager().isAuthorized(getSession())) {
            Intent profileIntent = ProfileActivity.newIntent(this, getSession());
            startActivity(profileIntent);
        } else {
            showAuthorizationDialog();
        }
    }

    /**
     * Starts a search activity.
     */
    private void startSearchActivity() {
        Intent intent = new Intent(this, SearchActivity.class);
        startActivity(intent);
    }

    /**
     * Starts a search activity using the query from a branch link.
     */
    private void startSearchActivityWithBranch(String branchData) {
        // The raw branch data string is passed to SearchActivity as the search query.
        Intent intent = SearchActivity.newIntentWithQuery(this, getSession(), branchData);
        startActivity(intent);
    }

    /**
     * Starts an brand activity.
     *
     * @param brandId The ID of the brand that was selected.
     */
    private void startBrandActivity(String brandId) {
        Intent intent = BrandActivity.newIntent(this, getSession(), brandId);
        startActivity(intent);
        // overridePendingTransition must follow startActivity to apply the slide-in animation to
        // this transition; job details below does the same.
        overridePendingTransition(R.anim.slide_in_top, R.anim.abc_fade_out);
    }

    /**
     * Starts a job detail activity.
     *
     * @param jobId The ID of the job that was selected.
     */
    private void startJobDetailsActivity(String jobId) {
        Intent intent = JobDetailsActivity.newIntent(this, getSession(), jobId);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_top, R.anim.abc_fade_out);
    }

    /**
     * Starts App's support email activity.
     */
    private void startSupportEmailActivity() {
        // Builds a mailto intent with a preset subject and wraps it in a chooser, so the user
        // picks the mail app.
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                "mailto", "support@company.example", null));
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Support ticket");
        startActivity(Intent.createChooser(emailIntent, "Send email..."));
    }

    /**
     * Logout of the session.
     */
    private void requestLogout() {
        // The loading dialog stays up until onPostLogout dismisses it, on both the success and the
        // error path.
        showActivityLoadingDialog(R.string.authorization_signing_out, false);

        // Both listeners call onPostLogout, so the local sign-out happens even when the server
        // request fails; sign-out analytics are tracked only on success.
        Request request = RequestGenerator.postLogout(this, getSession(),
                new Response.Listener<Message>() {
                    @Override
                    public void onResponse(Message response) {
                        LogUtil.d(TAG, "Successfully logged out.");
                        LorvoniaAnalytics.trackSignOut(MainActivity.this);
                        onPostLogout();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        LogUtil.e(TAG, "ERROR: requestLogout() failed");
                        onPostLogout();
                    }
                });

        // The tag lets onStop cancel this request along with any other requests made by this
        // activity.
        com.lorvonia.lorvonia.managers.network.RequestManager.getInstance().addRequest(request, VOLLEY_REQUEST_TAG);
    }

    /**
     * Post logout actions. This is neccessary regardless of whether the
     * logout request succeeded or not.
     */
    private void onPostLogout() {

        // Clear user session
        SessionManager.clearSession(this);
        // The stored session is cleared first, then the in-memory session is reset, so the logging
        // below records an unauthorized session.
        getSession().resetAuthorization(this);

        // Update log with projected non-authed session to confirm
        // log with non-authed session
        CrashManager.logSession(getSession());

        // Show message
        SnackbarHelper.make(findViewById(R.id.container_drawer),
                R.string.authorization_sign_out_success,
                Snackbar.LENGTH_SHORT).show();

        // Update components
        refreshAll();

        // Dismissed last, after refreshAll has redrawn the drawer, icon and applications tab for
        // the signed-out state.
        dismissActivityLoadingDialog();
    }

    /**
     * Implementation for {@link IFacebookLoginListener}.
     *
     * @param session The new validated user session.
     */
    @Override
    public void onSuccessfulFacebookLogin(Session session) {
        // Update user session. A new session is authorized when a Facebook login
        // request was successful
        saveSession(session);

        // Update components
        refreshAll();
    }

    /**
     * Shows the Jobs tab of the main activty.
     */
    public void showJobsTab() {
        // Animates to page 0; onPageSelected then restarts the featured-jobs timer.
        mTabsViewPager.setCurrentItem(MainPagerAdapter.JOBS_TAB, true);
    }

    /**
     * Starts or stops the featured jobs timer.
     *
     * @param position The selected tab; the timer only runs on the first tab.
     */
    private void startStopFeaturedJobsTimer(int position) {
        // Takes the job list fragment from getItem(0). Any position other than 0 stops the timer,
        // and returning to page 0 starts it again with 5000L.
        BaseJobListFragment jobListTab = (BaseJobListFragment) mTabsAdapter.getItem(MainPagerAdapter.JOBS_TAB);
        if (position == MainPagerAdapter.JOBS_TAB) {
            jobListTab.startFeaturedJobsTimer(5000L);
        } else {
            jobListTab.stopFeaturedJobsTimer();
        }
    }

    /**
     * Overriding here to refresh the Applications tab.
     *
     * @param role The role that was updated.
     */
    @Override
    public void onApplicationUploadSuccess(Role role) {
        // After the superclass has handled the upload, the applications tab re-checks
        // authentication if its fragment exists and is prepared.
        super.onApplicationUploadSuccess(role);
        refreshApplicationsTab();
    }

    /**
     * Opens the clicked application, starting the activity for a result.
     *
     * @param applicant The applicant that was clicked.
     */
    public void onApplicationClicked(Applicant applicant) {
        // When that activity returns, onActivityResult matches REQUEST_CODE_APPLICATION_CLICKED
        // and switches to page 1.
        Intent intent = ViewApplicationActivity.newIntent(this, getSession(), applicant);
        startActivityForResult(intent, REQUEST_CODE_APPLICATION_CLICKED);
    }
}
