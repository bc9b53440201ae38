package com.lorvonia.lorvonia.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.lorvonia.lorvonia.R;
import com.lorvonia.lorvonia.analytics.LorvoniaAnalytics;
import com.lorvonia.lorvonia.controllers.RoleController;
import com.lorvonia.lorvonia.fragments.dialogs.AuthorizationDialogFragment;
import com.lorvonia.lorvonia.fragments.jobdetails.JobDetailsFragment;
import com.lorvonia.lorvonia.helpers.IntentGenerator;
import com.lorvonia.lorvonia.interfaces.IFacebookLoginListener;
import com.lorvonia.lorvonia.managers.ImageManager;
import com.lorvonia.lorvonia.managers.session.Session;
import com.lorvonia.lorvonia.models.api.Role;
import com.lorvonia.lorvonia.models.api.job.Job;
import com.lorvonia.lorvonia.utils.JsonUtil;
import com.lorvonia.lorvonia.utils.LogUtil;
import com.lorvonia.lorvonia.utils.ScreenUtils;

import io.branch.indexing.BranchUniversalObject;
import io.branch.referral.Branch;
import io.branch.referral.BranchError;
import io.branch.referral.util.LinkProperties;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows details about individual jobs in a pager.
 */
public class JobDetailsActivity extends LorvoniaActivity implements IFacebookLoginListener {
    // Logging
    private static final String TAG = LogUtil.makeLogTag(JobDetailsActivity.class);

    // Bundle params
    private static final String BUNDLE_JOBS =
            "com.lorvonia.lorvonia.job_details_activity.bundle.jobs";
    /**
     * Only one of BUNDLE_JOBS or BUNDLE_JOB_ID is expected. In onCreate, the job id takes
     * precedence when both are present.
     */
    private static final String BUNDLE_JOB_ID =
            "com.lorvonia.lorvonia.job_details_activity.bundle.job_id";
    private static final String BUNDLE_JOB_POSITION =
            "com.lorvonia.lorvonia.job_details_activity.bundle.job_position";

    // Volley Request Tags
    private static final String VOLLEY_REQUEST_TAG = "request_JobDetailsActivity";

    // Controllers
    private RoleController mRoleController;

    // Views
    private CoordinatorLayout mMainContainer;
    private Toolbar mToolbar;
    private ViewPager mJobsPager;
    private ImageView mCoverImage;
    private TextView mTitleText;
    private TextView mEmployerNameText;
    private Button mApplyButton;
    private ImageView mShareIcon;

    // Glide Request Manager
    private RequestManager mGlideRequestManager;

    // Models
    private List<Role> mRoles;
    private Role mCurrentRole;

    /**
     * The roles are serialized to JSON rather than made parcelable. jobPosition must index into
     * jobs, because setupPager uses it without bounds checking.
     */
    public static Intent newIntent(Context ctx, List<Role> jobs, int jobPosition) {
        // Generate string using list of jobs
        String jobsData = JsonUtil.toJson(jobs);

        // Create bundle with jobs data and job position
        Bundle bundle = new Bundle();
        bundle.putString(BUNDLE_JOBS, jobsData);
        bundle.putInt(BUNDLE_JOB_POSITION, jobPosition);

        // Return intent that will open this activity
        Intent intent = new Intent(ctx, JobDetailsActivity.class);
        intent.putExtras(bundle);
        return intent;
    }

    /**
     * Wraps a single Job as a one-element list at position 0. onCreate parses it back with
     * parseRolesList, so the Job's JSON must match the Role shape.
     */
    public static Intent newIntent(Context ctx, Session session, Job job) {
        // Generate string using job
        List<Job> jobs = new ArrayList<>();
        jobs.add(job);
        String jobsData = JsonUtil.toJson(jobs);

        // Create argument bundle with session + jobs list
        Bundle bundle = new Bundle();
        bundle.putParcelable(EXTRA_SESSION, session);
        bundle.putString(BUNDLE_JOBS, jobsData);
        bundle.putInt(BUNDLE_JOB_POSITION, 0);

        // Create & return intent
        Intent intent = new Intent(ctx, JobDetailsActivity.class);
        intent.putExtras(bundle);
        return intent;
    }

    /**
     * Only the id is passed. onCreate fetches the role over the network before the toolbar and
     * pager are built.
     */
    public static Intent newIntent(Context ctx, Session session, String jobId) {
        // Create argument bundle with session + jobId
        Bundle bundle = new Bundle();
        bundle.putParcelable(EXTRA_SESSION, session);
        bundle.putString(BUNDLE_JOB_ID, jobId);
        bundle.putInt(BUNDLE_JOB_POSITION, 0);

        // Create & return intent
        Intent intent = new Intent(ctx, JobDetailsActivity.class);
        intent.putExtras(bundle);
        return intent;
    }

    /*
        Activity Lifecycle Methods
    */

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A sign-in completed in another activity is stored in shared preferences, so the session
        // is reloaded before the authorization check in startNewApplication.
        loadSessionFromSharedPrefs();

        // If user returns from email sign in/sign up response, move onto new application
        // immediately instead of forcing the user to click on the "Apply" button again.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            startNewApplication(mCurrentRole);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_job_details);

        // Get views
        mMainContainer = (CoordinatorLayout) findViewById(R.id.container_main);
        mJobsPager = (ViewPager) findViewById(R.id.pager_jobs);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mShareIcon = (ImageView) findViewById(R.id.share_icon);
        mTitleText = (TextView) findViewById(R.id.txt_title);
        mEmployerNameText = (TextView) findViewById(R.id.txt_subtitle);
        mCoverImage = (ImageView) findViewById(R.id.img_cover);
        mApplyButton = (Button) findViewById(R.id.btn_apply);

        // Setup Glide request manager
        mGlideRequestManager = Glide.with(this);

        // Initiate controllers
        mRoleController = new RoleController(
                getSession(),
                com.lorvonia.lorvonia.managers.network.RequestManager.getInstance());

        // Get bundle data (if it exists)
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {

            if (bundle.getString(BUNDLE_JOB_ID) != null) {
                // Get jobId via BUNDLE_JOB_ID and request for job, then load activity
                LogUtil.d(TAG, "Job id found, requesting for job now");
                requestJob(bundle.getString(BUNDLE_JOB_ID));

            } else {
                // Get job objects via BUNDLE_JOBS and load activity
                LogUtil.d(TAG, "Job object(s) found, loading activity");
                String jobsData = bundle.getString(BUNDLE_JOBS);
                int jobPosition = bundle.getInt(BUNDLE_JOB_POSITION, 0);
                mRoles = JsonUtil.parseRolesList(jobsData);

                // If null or empty, stop loading
                if (mRoles == null || mRoles.isEmpty()) return;

                // Create toolbar + pager
                setupToolbar();
                setupPager(jobPosition);
            }

            // Runs for both the id path and the list path, but in the id path the role has not
            // loaded yet.
            requestAnalyticsViewJob();
        }
    }

    /**
     * Stop all volley requests.
     */
    @Override
    protected void onStop() {
        super.onStop();
        // Only requests carrying this tag are cancelled. The role request made through
        // mRoleController is cancelled here only if the controller applies the same tag.
        com.lorvonia.lorvonia.managers.network.RequestManager.getInstance().cancelAll(VOLLEY_REQUEST_TAG);
    }

    /*
        Activity Helper Methods
    */

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();                        // Go back to the previous activity
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Reverse slide animation to match the slide_in_right used when opening the next screen.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    /**
     * Creates the toolbar and sizes the cover image.
     * Creation of toolbar does not require any jobs.
     */
    private void setupToolbar() {
        setSupportActionBar(mToolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Resize cover image based on screen width
        ViewGroup.LayoutParams lp = mCoverImage.getLayoutParams();
        lp.width = ScreenUtils.getScreenWidth(this);
        // Fixes a 3:2 aspect ratio. For example, a 1080 px wide screen gives a 720 px high cover.
        lp.height = (int) (lp.width/1.5f);
        mCoverImage.setLayoutParams(lp);

        // Handle share icon click events
        mShareIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onShareClicked();
            }
        });
    }

    /**
     * Sets up the pager and loads the selected job fragment.
     *
     * @param selectedJobPosition                           <int> selected job, 0-size of List<Role>
     */
    private void setupPager(int selectedJobPosition) {
        FragmentManager fragmentManager = getSupportFragmentManager();

        // Create pager adapter
        FragmentStatePagerAdapter fragmentStatePagerAdapter =
                new FragmentStatePagerAdapter(fragmentManager) {
                    @Override
                    public Fragment getItem(int position) {
                        Role role = mRoles.get(position);
                        return JobDetailsFragment.newInstance(role);
                    }

                    @Override
                    public int getCount() {
                        return mRoles.size();
                    }
                };

        // Create onPageChangeListener listener to update current job
        ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                Role role = mRoles.get(position);
                setCurrentJob(role);

                LorvoniaAnalytics.trackViewRole(JobDetailsActivity.this, role);
                LorvoniaAnalytics.pageRole(JobDetailsActivity.this, role);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        };

        mJobsPager.setAdapter(fragmentStatePagerAdapter);
        mJobsPager.addOnPageChangeListener(onPageChangeListener);
        mJobsPager.setCurrentItem(selectedJobPosition);
        // setCurrentItem does not fire onPageSelected for the initial page (for example, page 0).
        // It is called directly so the title, cover, apply button and analytics are set for the
        // first job.
        onPageChangeListener.onPageSelected(selectedJobPosition);

        mJobsPager.setPageMargin(getResources().getDimensionPixelOffset(R.dimen.spacing_medium));
        mJobsPager.setPageMarginDrawable(R.drawable.divider_pager);
    }

    /**
     * Sets the current job.
     *
     * @param role                                          <Role>
     */
    private void setCurrentJob(Role role) {
        mCurrentRole = role;

        if (role.getNiceName() != null) {
            mTitleText.setText(role.getNiceName());
        }
        if (role.getBrand() != null && role.getBrand().getName() != null) {
            mEmployerNameText.setText(role.getBrand().getName());
        }
        ImageManager.
                setImage(mGlideRequestManager,
                        mCoverImage,
                        role.getBrand() != null ? role.getBrand().getBrand_image_url() : null,
                        R.color.image_placeholder);

        mApplyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads mCurrentRole at click time rather than capturing role, so it always
                // applies to the page currently shown.
                startNewApplication(mCurrentRole);
            }
        });
    }

    /**
     * Opens the application details screen for the given role. If the user
     * is not signed in, then it shows the sign in dialog instead.
     *
     * @param role                                          <Role>
     */
    private void startNewApplication(Role role) {
        // Unauthorized users get the sign-in dialog. Once they sign in, onActivityResult or
        // onSuccessfulFacebookLogin resumes the application with mCurrentRole.
        if (getAuthenticationManager().isAuthorized(getSession())) {
            // Track apply now event
            LorvoniaAnalytics.trackApplyNow(this, role);

            // User already signed in, open intent
            startActivity(ApplicationDetailsActivity.newIntent(this, getSession(), role));
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

        } else {
            // User is not logged in yet, open up sign in dialog
            AuthorizationDialogFragment dialogFragment =
                    AuthorizationDialogFragment.newInstance(getSession());
            dialogFragment.show(getSupportFragmentManager(), "FRAGMENT_DIALOG_SIGN_IN");
        }
    }

    /*
        Network Request Methods
    */

    /**
     * Requests the role with the given id and loads it into the pager.
     *
     * @param jobId                                     <String> name of jobId
     */
    private void requestJob(String jobId) {
        showActivityLoadingDialog(R.string.jobs_details_dialog_loading, false);

        mRoleController.getRole(
                this,
                getSession(),
                jobId,
                new Response.Listener<Role>() {
                    @Override
                    public void onResponse(Role response) {
                        LogUtil.d(TAG, "Successfully got role: " + response.getId());
                        // A fetched role is shown as a single-page pager, the same as a one-job
                        // list.
                        mRoles = new ArrayList<>();
                        mRoles.add(response);

                        // Load up toolbar and pager
                        setupToolbar();
                        setupPager(0);

                        dismissActivityLoadingDialog();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dismissActivityLoadingDialog();
                        LogUtil.e("Error getting Job with jobId: " + jobId);
                        // Every failure is shown as the expired-job message, whatever the cause.
                        showActivityErrorDialog(R.string.jobs_details_dialog_error_expired);
                    }
                });
    }

    private void requestAnalyticsViewJob() {
    }

    /*
        Login Callbacks
    */

    @Override
    public void onSuccessfulFacebookLogin(Session session) {
        saveSession(session);
        // Continues straight to the application after a Facebook login, mirroring the email path
        // in onActivityResult.
        startNewApplication(mCurrentRole);
    }

    /*
        Click Callbacks
    */

    private void onShareClicked() {
        // Generate share url
        BranchUniversalObject branchUniversalObject = new BranchUniversalObject()
                .addContentMetadata("type", "job");

        LinkProperties linkProperties = new LinkProperties()
                .addControlParameter("referral_type", "employer")
                .addControlParameter("$ios_url", getResources().getString(R.string.url_lorvonia_appstore))
                .addControlParameter("$android_url", getResources().getString(R.string.url_lorvonia_playstore));


        // Set branch identifier
        if (mCurrentRole.getId() != null) {
            // The role id is used as the canonical identifier, so shares of the same role map to
            // the same content.
            branchUniversalObject.setCanonicalIdentifier(mCurrentRole.getId());

            // Add role id to deeplink
            branchUniversalObject.addContentMetadata("data", mCurrentRole.getId());
            linkProperties.addControlParameter("referred_object_id", mCurrentRole.getId());
        }

        // Add branch params
        if (mCurrentRole.getBrand() != null && mCurrentRole.getBrand().getName() != null) {
            branchUniversalObject.addContentMetadata("employer", mCurrentRole.getBrand().getName());
        }
        if (mCurrentRole.getNiceName() != null) {
            linkProperties.addControlParameter("referrer_name", mCurrentRole.getNiceName());
        }

        // Generate link
        branchUniversalObject.generateShortUrl(
                this,
                linkProperties,
                new Branch.BranchLinkCreateListener() {
                    @Override
                    public void onLinkCreate(String url, BranchError error) {
                        // If link generation fails, nothing happens and no message is shown.
                        if (error == null) {
                            Intent intent = IntentGenerator.getJobShareIntent(JobDetailsActivity.this, url);
                            startActivity(intent);
                        }
                    }
                });
    }
}
