/*
 * Shows the details of one job role and lets the user submit an application for it. onCreate reads
 * the Role from the intent extras and builds the toolbar and tab pager. It also creates the
 * NewS3Transfer used for video downloads. Submitting first asks ApplicationValidationHelper
 * whether the user already applied, and only then validates and submits with a video and the cover
 * letter message. mApplicationVideo is state shared across the activity: the video-selection
 * result sets it, it is cleared when the video is neither on the device nor in the user's profile,
 * and it is the fallback submission video and the playback target. Playback opens
 * NewCameraActivity when the file is on the device, otherwise it downloads the file first behind a
 * progress dialog.
 */
package com.lorvonia.lorvonia.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.NetworkError;
import com.android.volley.VolleyError;
import com.lorvonia.lorvonia.R;
import com.lorvonia.lorvonia.adapters.ApplicationPagerAdapter;
import com.lorvonia.lorvonia.adapters.IMainTab;
import com.lorvonia.lorvonia.controls.s3.NewS3Transfer;
import com.lorvonia.lorvonia.controls.s3.S3TransferListener;
import com.lorvonia.lorvonia.helpers.ApplicationValidationHelper;
import com.lorvonia.lorvonia.interfaces.IApplicationSubmittedValidation;
import com.lorvonia.lorvonia.managers.CrashManager;
import com.lorvonia.lorvonia.managers.network.RequestManager;
import com.lorvonia.lorvonia.managers.session.Session;
import com.lorvonia.lorvonia.models.api.Role;
import com.lorvonia.lorvonia.models.api.user.Video;
import com.lorvonia.lorvonia.utils.JsonUtil;
import com.lorvonia.lorvonia.utils.LogUtil;
import com.lorvonia.lorvonia.utils.NewFileUtil;
import com.lorvonia.lorvonia.utils.SnackbarHelper;
import com.lorvonia.lorvonia.views.CustomViewPager;
import com.lorvonia.lorvonia.views.StateAppBarLayout;
import com.lorvonia.lorvonia.views.profile.cards.NoteToManagerCardView;

import java.io.File;

public class ApplicationDetailsActivity extends LorvoniaActivity
    implements StateAppBarLayout.OnStateChangeListener,  NoteToManagerCardView.INoteToManagerCardListener
{

    // LOG TAG
    private static final String TAG = LogUtil.makeLogTag(ApplicationDetailsActivity.class);

    // RESULT CODES
    public static final int RESULT_CODE_VIDEO_SELECTION = 2;

    // EXTRAS
    private static final String EXTRA_ROLE
            = "com.lorvonia.lorvonia.application_details_activity.bundle.job";

    // VOLLEY TAG
    protected static final String VOLLEY_REQUEST_TAG = "request_tag_video_application_details_activity";

    // LOGIC
    private ApplicationPagerAdapter mTabsAdapter;
    /**
     * Download progress dialog only; it is null whenever none is open, which start, update and
     * dismiss rely on.
     */
    private ProgressDialog mProgressDialog;

    // CONTROLS
    private CoordinatorLayout mMainContainer;
    private StateAppBarLayout mAppBarLayout;
    private Toolbar mToolbar;
    private TextView mTitleText;
    private TextView mEmployerNameText;
    private CustomViewPager mTabsViewPager;
    private TabLayout mTabLayout;
    private Button mApplyBtn;

    // DATA
    private Role mRole;
    /**
     * Set only through setApplicationVideo; it is the fallback submission video when the cover
     * letter tab has none, and the video played back.
     */
    private Video mApplicationVideo;

    // S3
    private NewS3Transfer mS3Transfer;

    // INTENTS
    public static Intent newIntent(Context context, Session session, Role role) {
        // The role goes under EXTRA_ROLE so that onCreate can read it back with getParcelable
        // under the same key.
        Bundle bundle = new Bundle();
        bundle.putParcelable(EXTRA_SESSION, session);
        bundle.putParcelable(EXTRA_ROLE, role);

        Intent intent = new Intent(context, ApplicationDetailsActivity.class);
        intent.putExtras(bundle);

        return intent;
    }

    // LIFETIME METHODS
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the video-selection request is handled; any other request code falls through with
        // no effect.
        switch (requestCode) {
            case RESULT_CODE_VIDEO_SELECTION:

                if (resultCode == Activity.RESULT_OK) {
                    // The selected video arrives as a JSON string under this key and is parsed
                    // into a Video model; a model without a file name is rejected and the current
                    // video is left unchanged.
                    Bundle bundle = data.getExtras();
                    if (bundle == null || bundle.get("com.lorvonia.lorvonia.video_selection_activity.bundle.video_uri") == null) {
                        LogUtil.e(TAG, "VideoSelectionActivity returned RESULT_OK without Video model!");
                        break;
                    } else {
                        Video video = JsonUtil.fromJson(bundle.getString("com.lorvonia.lorvonia.video_selection_activity.bundle.video_uri"), Video.class);
                        if (video == null || video.getName() == null || video.getName().isEmpty()) {
                            LogUtil.e(TAG, "Video model is null or does not have file name!");
                        } else
                            setApplicationVideo(video);
                    }
                }

                // Check if video exists in user profile or on device. If not, make sure to reset view and delete variables
                // (useful for example when the user has deleted the file(s) from device).
                if (!doesVideoExistAnywhere(mApplicationVideo)) {
                    setApplicationVideo(null);
                } else {
                    LogUtil.d(TAG, "video: still exists on either device or server, do nothing");
                }

                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_application_details);

        // Obtain the Bundle extras
        Bundle bundle = getIntent().getExtras();
        // If there's no bundle, log an error and abort
        if (bundle == null) {
            LogUtil.e(TAG, "Cannot start ApplicationDetailsActivity with no bundle!");
            return;
        }

        // Resolve chosen Role from bundle
        mRole = bundle.getParcelable(EXTRA_ROLE);
        // If the Role could not be obtained from the bundle, log an error and abort
        if (mRole == null) {
            LogUtil.e(TAG, "Cannot start ApplicationDetailsActivity without a valid job!");
            return;
        }

        // If session's User is null, log an error and abort
        if (getSession().getUser() == null) {
            LogUtil.e(TAG, "Cannot start ApplicationDetailsActivity without a User!");
            return;
        }

        // Assign controls' view references
        mMainContainer = (CoordinatorLayout) findViewById(R.id.container_main);
        mAppBarLayout = (StateAppBarLayout) findViewById(R.id.appbar);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mTitleText = (TextView) findViewById(R.id.txt_title);
        mEmployerNameText = (TextView) findViewById(R.id.txt_subtitle);
        mTabsViewPager = (CustomViewPager) findViewById(R.id.pager);
        mTabLayout = (TabLayout) findViewById(R.id.container_tabs);
        mApplyBtn = (Button) findViewById(R.id.btn_apply);

        // Instantiate S3Transfer
        mS3Transfer = new NewS3Transfer(this, getSession());

        // Create title, subtitle, tabs and callback methods
        createToolbar();
        // The toolbar needs mRole, and createTabs needs mAppBarLayout, so both calls must come
        // after the role check and the view lookups.
        createTabs();

        // Set OnClickListeners
        mApplyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSubmitApplicationButtonClicked();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            // The toolbar's up arrow, enabled in createToolbar, goes through finish so that it
            // plays the same reverse slide as Back.
            case android.R.id.home:
                finish();

                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStop() {
        // Dismiss the dialog if it was open
        dismissActivityLoadingDialog();

        // Cancel any ongoing network request.
        RequestManager.getInstance().cancelAll(VOLLEY_REQUEST_TAG);

        super.onStop();
    }

    /**
     * When this activity finishes, the slide transition should reverse.
     */
    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so that the closing transition uses these reverse slide
        // animations.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    /**
     * Override the back button behavior.
     */
    @Override
    public void onBackPressed() {
        // Routing Back through finish applies the same reverse slide transition as the up button.
        finish();
    }

    // INITIALIZATION
    /**
     * Create the view pager with tab layout.
     */
    private void createTabs() {
        mTabsAdapter =
                new ApplicationPagerAdapter(getSupportFragmentManager(), this, mRole);
        // Keeps one page on each side of the current one alive, so neighbouring tab fragments are
        // not destroyed while swiping.
        mTabsViewPager.setOffscreenPageLimit(1);
        mTabsViewPager.setAdapter(mTabsAdapter);
        mTabLayout.setupWithViewPager(mTabsViewPager);

        mTabsViewPager.setPageMargin(getResources()
                .getDimensionPixelOffset(R.dimen.spacing_medium));
        mTabsViewPager.setPageMarginDrawable(R.drawable.divider_pager);
        // Re-applies the current app bar state each time a page is selected, so the newly shown
        // tab's swipe refresh is enabled or disabled to match it.
        mTabsViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                onAppBarStateChange(mAppBarLayout.getState());
            }
        });

    }

    /**
     * Create the toolbar.
     */
    private void createToolbar() {
        setSupportActionBar(mToolbar);

        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        if (mRole.getNiceName() != null)
            mTitleText.setText(mRole.getNiceName());

        if (mRole.getBrand() != null && mRole.getBrand().getName() != null &&
                mRole.getBrand().getName() != null) {
            mEmployerNameText.setText(mRole.getBrand().getName());
        }
    }

    // METHODS
    /**
     * If video exists on device, start Camera Activity for playback.
     */
    private void startCameraActivityForPlayback() {
        if (mApplicationVideo != null) {
            // Looks up the local file by the video's name. A null result means it is not on the
            // device yet, which leads to a download; when the download completes this method runs
            // again.
            File file = NewFileUtil.getVideo(this, mApplicationVideo.getName());
            if (file != null) {
                LogUtil.d(TAG, "Video exists on device, starting CameraActivity for playback");
                // Only the local file's name is passed to the camera screen, not the Video model.
                Intent intent = NewCameraActivity.newIntent(this,
                        5, file.getName());
                startActivity(intent);
            } else {
                LogUtil.d(TAG, "Video doesn't exist on device yet, starting download!");
                downloadVideoBeforePlayback();
            }
        } else {
            LogUtil.e(TAG, "mApplicationVideo is null! Cannot start CameraActivity for playback");
        }
    }

    /**
     * Called when the user clicks the Submit Application Button.
     */
    private void onSubmitApplicationButtonClicked() {
        // The dialog stays up until the helper calls one of the two callbacks below, each of which
        // dismisses it first.
        showActivityLoadingDialog(R.string.applications_details_submit_submitting, false);
        Video applicationVideo = null;
        // The cover letter tab's video takes precedence over mApplicationVideo; if both are null,
        // the submission goes ahead with a null video.
        if (mTabsAdapter.getCoverLetterTab().getCoverLetterVideo() != null) {
            applicationVideo = mTabsAdapter.getCoverLetterTab().getCoverLetterVideo();
        } else if (mApplicationVideo != null) {
            applicationVideo = mApplicationVideo;
        }
        // The anonymous callback can capture only a final local variable, so the chosen video is
        // copied into one.
        final Video finalApplicationVideo = applicationVideo;
        ApplicationValidationHelper.checkAlreadyApplied(this,
                new IApplicationSubmittedValidation() {

            @Override
            public void onValidationComplete(boolean alreadyApplied) {
                dismissActivityLoadingDialog();

                if (alreadyApplied) {
                    ApplicationValidationHelper.getAlreadyAppliedDialog(ApplicationDetailsActivity.this)
                            .show();

                } else {
                    // Validate everything is OK (network connected, Role exists, Video files exist on disk...)
                    AlertDialog applicationSubmittedDialog = ApplicationValidationHelper
                            .validateAndSubmitApplication(ApplicationDetailsActivity.this, getSession(),
                                    mRole, false, finalApplicationVideo,
                                    mTabsAdapter.getCoverLetterTab().getCoverLetterMessage());
                    // If the dialog is not returned it means the job application request
                    // succeeded, so we show the dialog to indicate to the user the job
                    // has been applied to.
                    if (applicationSubmittedDialog == null)
                        applicationSubmittedDialog = getApplicationSubmittedDialog(true);

                    applicationSubmittedDialog.show();
                }
            }

            @Override
            public void onValidationError(VolleyError error) {
                dismissActivityLoadingDialog();

                // A Volley NetworkError gets the no-internet dialog; any other failure gets the
                // generic error dialog.
                if (error instanceof NetworkError) {
                    ApplicationValidationHelper.getNoInternetDialog(ApplicationDetailsActivity.this)
                            .show();
                } else {
                    ApplicationValidationHelper.getErrorDialog(ApplicationDetailsActivity.this)
                            .show();
                }
            }

        }, VOLLEY_REQUEST_TAG, mRole.getId());
    }

    /**
     * Downloads the Video, and starts Camera in playback mode when it's done.
     */
    private void downloadVideoBeforePlayback() {
        // The dialog is opened with a maximum of 100, so progress is reported as a percentage.
        startVideoDownloadProgressDialog(100, getString(R.string.profile_video_downloading));

        if (mApplicationVideo != null && mApplicationVideo.getName() != null &&
                !mApplicationVideo.getName().isEmpty()) {
            // Each callback below runs against this activity's fields, so the dialog and snackbar
            // target whatever views are current when the transfer reports.
            mS3Transfer.downloadVideo(this, mApplicationVideo, new S3TransferListener() {
                @Override
                public void onTransferStarted() {
                    LogUtil.d(TAG, "[Video Download] Starting...");
                }

                @Override
                public void onTransferUpdated(long current, long max) {
                    LogUtil.d(TAG, "[Video Download] Transfer updateSession: " + current + " / " + max + " bytes");
                    // Turns a byte count into a percentage. Adding 0.5 keeps the divisor nonzero
                    // when max is 0. For example, 512 of 1024 bytes gives 51200 / 1024.5 = 49.97,
                    // truncated to 49.
                    updateVideoDownloadProgressDialog((int) ((100 * current) / (max + 0.5)));
                }

                @Override
                public void onTransferCompleted(String fileName) {
                    LogUtil.d(TAG, "[Video Download] Finished!");
                    // Replays playback, which now finds the downloaded file and opens the camera.
                    // Dismissing the dialog afterwards also triggers its dismiss listener, which
                    // cancels all transfers.
                    startCameraActivityForPlayback();
                    dismissVideoDownloadProgressDialog();
                }

                @Override
                public void onError(Exception e) {
                    LogUtil.d(TAG, "[Video Download] Error occurred: " + e.toString());
                    CrashManager.logException(e);
                    dismissVideoDownloadProgressDialog();
                    // The Retry action calls this method again, which opens a fresh progress
                    // dialog and restarts the download.
                    SnackbarHelper.make(mMainContainer, R.string.profile_video_downloading_error,
                            Snackbar.LENGTH_LONG)
                            .setAction(R.string.general_button_retry, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    downloadVideoBeforePlayback();
                                }
                            }).show();
                }
            });
        } else {
            CrashManager.logException(new IllegalStateException("Default video is null or " +
                    "doesn't have a filename. Can't download!"));
        }
    }

    /**
     * Sets the Video to be used as an application to jobs.
     * @param video the video to be used as the application video
     */
    private void setApplicationVideo(Video video) {
        mApplicationVideo = video;
    }

    /**
     * Check if Video exists in user profile or on device.
     * @param video the video to be checked
     * @return return true if any video exists, return false if otherwise
     */
    private boolean doesVideoExistAnywhere(Video video) {
        // The profile check runs before the null check on video, and its result is combined with
        // OR. Either a file on the device (checked only for a non-null video) or a match in the
        // user's profile counts as existing.
        final boolean isProfileVideoExistsOnServer = getSession().getUser()
                .containsVideo(video);
        return (video != null && NewFileUtil.doesVideoExist(this,
                mApplicationVideo.getName())) || isProfileVideoExistsOnServer;
    }

    private void startVideoDownloadProgressDialog(Integer maxProgress, String label) {
        // If dialog exists, dismiss it
        if (mProgressDialog != null)
            dismissVideoDownloadProgressDialog();

        // Create (and open) the dialog
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // A null maximum falls back to 100.
        maxProgress = (maxProgress == null) ? 100 : maxProgress;
        mProgressDialog.setMax(maxProgress);
        mProgressDialog.setProgressNumberFormat(null); // do not display number formats

        if (label != null)
            mProgressDialog.setMessage(label);

        // Cancel the transfer if the user dismisses the dialog
        mProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mS3Transfer.cancelAllTransfers();
            }
        });

        mProgressDialog.show();
    }

    private void updateVideoDownloadProgressDialog(Integer progress) {
        // If dialog exists, update it
        if (mProgressDialog != null) {
            LogUtil.d(TAG, "Updating progress dialog: " + progress);
            mProgressDialog.setProgress(progress);
        }
    }

    private void dismissVideoDownloadProgressDialog() {
        // If dialog exists, dismiss and nullify
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            // Setting the field to null marks that no dialog is open, so later updates are dropped
            // and the next start does not dismiss it again.
            mProgressDialog = null;
        }
    }

    @Override
    public void onEditNoteToManagerClicked() {

    }

    @Override
    public void onAppBarStateChange(int state) {
        // Reads the fragment for the pager's current page, so only the visible tab's swipe refresh
        // is changed.
        IMainTab mainTabFragment = mTabsAdapter.getFragment(mTabsViewPager.getCurrentItem());
        if (mainTabFragment != null && (mainTabFragment.getSwipeRefreshLayout() != null)) {
            switch (state) {
                // States 0 and 2 disable swipe refresh and 1 enables it; any other value leaves it
                // unchanged.
                case 0:
                case 2: // Disable swipe refresh
                    mainTabFragment.getSwipeRefreshLayout().setEnabled(false);
                    break;
                case 1: // Enable swipe refresh
                    mainTabFragment.getSwipeRefreshLayout().setEnabled(true);
                    break;
            }
        }
    }
}
