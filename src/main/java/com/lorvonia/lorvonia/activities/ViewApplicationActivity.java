/*
 * Shows one submitted job application and lets the user withdraw it. onCreate turns the JSON
 * applicant from the launching intent back into an Applicant, fills a collapsing toolbar with the
 * role and brand names, and stacks profile cards in a container. refreshAll then shows either a
 * local video's thumbnail with a play button, or the user's circular profile image. If the
 * application names a video that is not on the device, the video is downloaded through
 * NewS3Transfer behind a horizontal progress dialog, and closing that dialog cancels the
 * transfers. The withdraw menu item asks for confirmation, sends a PATCH with status "withdrawn",
 * sets a result and closes the screen; requests carry one Volley tag that onPause cancels.
 */
package com.lorvonia.lorvonia.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.lorvonia.lorvonia.R;
import com.lorvonia.lorvonia.controls.s3.NewS3Transfer;
import com.lorvonia.lorvonia.controls.s3.S3TransferListener;
import com.lorvonia.lorvonia.managers.CrashManager;
import com.lorvonia.lorvonia.managers.ImageManager;
import com.lorvonia.lorvonia.managers.network.RequestGenerator;
import com.lorvonia.lorvonia.managers.session.Session;
import com.lorvonia.lorvonia.models.api.Applicant;
import com.lorvonia.lorvonia.models.api.Role;
import com.lorvonia.lorvonia.utils.JsonUtil;
import com.lorvonia.lorvonia.utils.LogUtil;
import com.lorvonia.lorvonia.utils.NewFileUtil;
import com.lorvonia.lorvonia.utils.ScreenUtils;
import com.lorvonia.lorvonia.utils.SnackbarHelper;
import com.lorvonia.lorvonia.views.profile.cards.AvailabilityCardView;
import com.lorvonia.lorvonia.views.profile.cards.CertificationCardView;
import com.lorvonia.lorvonia.views.profile.cards.ContactInfoCardView;
import com.lorvonia.lorvonia.views.profile.cards.EducationCardView;
import com.lorvonia.lorvonia.views.profile.cards.NoteToManagerCardView;
import com.lorvonia.lorvonia.views.profile.cards.WorkHistoryCardView;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for one application; it must be started with an intent from one of the newIntent
 * factories, because onCreate reads the applicant JSON under BUNDLE_APPLICATION.
 */
public class ViewApplicationActivity extends LorvoniaActivity {

    // Log tag
    private static final String TAG = LogUtil.makeLogTag(ViewApplicationActivity.class);

    // Purposes
    private static final int RESULT_CODE_WITHDRAWN = 0;

    // Bundle data
    @SuppressWarnings("WeakerAccess")
    private static final String BUNDLE_APPLICATION = "com.lorvonia.lorvonia.view_application_activity.bundle.application";

    // Volley
    private static final String VOLLEY_REQUEST_TAG = "request_ViewApplicationActivity";

    // Containers
    private CoordinatorLayout mMainContainer;
    /**
     * Resized in createToolbar to the full screen width and a 4:3 height.
     */
    private CollapsingToolbarLayout mCollapsingToolbar;
    private Toolbar mToolbar;
    private TextView mTitleText;
    private TextView mEmployerNameText;
    /**
     * Shows either the user's profile picture or, in video mode, a play icon whose click opens the
     * video player.
     */
    private ImageView mProfileThumbnailImage;
    /**
     * Shows a frame of the application video; it is set to GONE when no frame can be made.
     */
    private ImageView mVideoThumbnailImage;
    /**
     * Cards are appended here in the order createCards adds them, which sets their top-to-bottom
     * order.
     */
    private LinearLayout mProfileDetailContainer;

    // Progress dialog
    private ProgressDialog mProgressDialog;

    // NoteToManager Card and NoteToManager text
    private NoteToManagerCardView mNoteToManagerCard;

    // Controllers
    private NewS3Transfer mS3Transfer;

    // Profile Detail Cards
    private ContactInfoCardView mContactInfoCard;
    /**
     * Each card is built in createCards; in this class only the note card is given data
     * afterwards.
     */
    private WorkHistoryCardView mWorkHistoryCard;
    private EducationCardView mEducationCard;
    private CertificationCardView mCertificateCard;
    private AvailabilityCardView mAvailabilityCard;

    // Data
    private Role mRole;
    /**
     * Set in onCreate; every later method assumes it is non-null, which holds only when onCreate
     * passed its early-return checks.
     */
    private Applicant mApplicant;

    // Image manager
    private RequestManager mGlideRequestManager;

    /**
     * Puts the applicant in the bundle as a JSON string; onCreate parses it back with
     * JsonUtil.fromJson, so the two must stay symmetric.
     */
    public static Intent newIntent(Context ctx, Applicant application) {

        Bundle bundle = new Bundle();
        bundle.putString(BUNDLE_APPLICATION, application.toJsonString());

        Intent intent = new Intent(ctx, ViewApplicationActivity.class);
        intent.putExtras(bundle);
        return intent;
    }

    /**
     * Same as the other factory, and also passes the session as a parcelable under the
     * EXTRA_SESSION key.
     */
    public static Intent newIntent(Context ctx, Session session, Applicant application) {

        Bundle bundle = new Bundle();
        bundle.putParcelable(EXTRA_SESSION, session);
        bundle.putString(BUNDLE_APPLICATION, application.toJsonString());

        Intent intent = new Intent(ctx, ViewApplicationActivity.class);
        intent.putExtras(bundle);
        return intent;
    }

    /**
     * The views are looked up before createToolbar and createCards use them, and the cards must
     * exist before refreshAll writes the note into mNoteToManagerCard.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_application);

        // Get passed in extras
        Bundle bundle = getIntent().getExtras();
        // Returning here leaves the inflated layout without any data or handlers bound.
        if (bundle == null) {
            LogUtil.e(TAG, "Cannot start ViewApplicationActivity with no bundle!");
            return;
        }

        // Destructure data from bundle
        String jobData = bundle.getString(BUNDLE_APPLICATION);
        // A missing or unparsable JSON string gives null, which stops setup the same way a missing
        // bundle does.
        mApplicant = JsonUtil.fromJson(jobData, Applicant.class);
        if (mApplicant == null) {
            LogUtil.e(TAG, "Cannot start ViewApplicationActivity without a valid application!");
            return;
        }
        mRole = mApplicant.getRole();

        // Data containers
        mMainContainer = (CoordinatorLayout) findViewById(R.id.container_main);
        mCollapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mTitleText = (TextView) findViewById(R.id.txt_title);
        mEmployerNameText = (TextView) findViewById(R.id.txt_subtitle);
        mVideoThumbnailImage = (ImageView) findViewById(R.id.img_video_thumbnail);
        mProfileThumbnailImage = (ImageView) findViewById(R.id.img_profile_thumbnail);
        mProfileDetailContainer = (LinearLayout) findViewById(R.id.container_profile_details);

        // Create controllers
        mS3Transfer = new NewS3Transfer(this, getSession());

        // Create glide requestmanager
        mGlideRequestManager = Glide.with(this);

        // Create UI
        createToolbar();
        // Must run before refreshAll, since refreshNoteToManager writes to a card created here.
        createCards();

        // Refresh all of the UI
        refreshAll();
    }

    @Override
    protected void onPause() {
        // Cancels any withdraw PATCH that is still in flight when the screen leaves the
        // foreground; Volley does not deliver callbacks for cancelled requests.
        com.lorvonia.lorvonia.managers.network.RequestManager.getInstance().cancelAll(VOLLEY_REQUEST_TAG);
        super.onPause();
    }

    /**
     * Primary Interface Actor Methods
     */


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The inflated menu holds the action_withdraw item that onOptionsItemSelected handles.
        getMenuInflater().inflate(R.menu.menu_view_application, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow closes the screen with the backward slide, the same as back; the
        // withdraw item asks before withdrawing.
        boolean result = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.action_withdraw:
                showWithdrawApplicationDialog();
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    /**
     * Sends every plain finish() call, including those after a withdraw and from the error dialog,
     * through finish(false) so that the backward slide animation plays.
     */
    @Override
    public void finish() {
        finish(false);
    }

    /**
     * Picks the exit animation; overridePendingTransition has to follow super.finish() to replace
     * the default transition.
     */
    public void finish(boolean isReapplying) {
        super.finish();
        if (isReapplying) {
            // A forward slide, used when isReapplying is true.
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        } else {
            // A backward slide, used for back, up and withdraw exits.
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        }
    }

    @Override
    public void onBackPressed() {
        this.finish(false);
    }

    /**
     * UI Transition Methods
     */

    private void createToolbar() {

        // Toolbar styles (4:3 aspect ratio)
        ViewGroup.LayoutParams lp = mCollapsingToolbar.getLayoutParams();
        // Example: a 1080-pixel-wide screen gives a height of about 810 pixels, and the int cast
        // drops any fraction.
        lp.width = ScreenUtils.getScreenWidth(this);
        lp.height = (int) (lp.width / 1.3333334F);
        mCollapsingToolbar.setLayoutParams(lp);
        setSupportActionBar(mToolbar);
        // The support action bar can be null, so the up arrow is enabled only when one is present.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Toolbar labels
        if (mApplicant.getRole().getNiceName() != null) {
            // When the nice name or brand name is null, the text stays as the layout's default.
            mTitleText.setText(mApplicant.getRole().getNiceName());
        }
        if ((mApplicant.getBrand() != null) && (mApplicant.getBrand().getName() != null)) {
            mEmployerNameText.setText(mApplicant.getBrand().getName());
        }
    }

    /**
     * All six cards get the same session, null and true arguments, and each is added to the
     * details container straight after they are built.
     */
    private void createCards() {

        mContactInfoCard = new ContactInfoCardView(this, getSession(), null, true);
        mWorkHistoryCard = new WorkHistoryCardView(this, getSession(), null, true);
        mEducationCard = new EducationCardView(this, getSession(), null, true);
        mCertificateCard = new CertificationCardView(this, getSession(), null, true);
        mAvailabilityCard = new AvailabilityCardView(this, getSession(), null, true);
        mNoteToManagerCard = new NoteToManagerCardView(this, getSession(), null, true);

        addProfileParentView(mContactInfoCard);
        addProfileParentView(mWorkHistoryCard);
        addProfileParentView(mEducationCard);
        addProfileParentView(mCertificateCard);
        addProfileParentView(mAvailabilityCard);
        addProfileParentView(mNoteToManagerCard);
    }

    private void addProfileParentView(View parent) {
        mProfileDetailContainer.addView(parent);
    }

    /**
     * Builds a full-screen-kind frame from the local file that NewFileUtil resolves for videoName.
     * createVideoThumbnail returns null when the file can't be decoded, and in that case the
     * thumbnail view is hidden and no click handler is attached.
     */
    private void refreshVideoThumbnailImage(final String videoName) {

        // Create a bitmap for the video thumbnail
        String videoPath = NewFileUtil.getVideoFilePath(ViewApplicationActivity.this, videoName);
        Bitmap imagePreview = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.FULL_SCREEN_KIND);
        if (imagePreview != null) {
            LogUtil.d(TAG, "Profile video thumbnail: " + videoPath);
            mVideoThumbnailImage.setImageBitmap(imagePreview);
            mVideoThumbnailImage.setVisibility(View.VISIBLE);
            // The click handler goes on the profile thumbnail, which
            // refreshProfileThumbnailImage(true) has turned into the play button that sits over
            // the video frame.
            mProfileThumbnailImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startCameraToPlayVideo(videoName);
                }
            });
        } else {
            LogUtil.e(TAG, "Failed to get video thumbnail.");
            mVideoThumbnailImage.setVisibility(View.GONE);
        }
    }

    /**
     * Has two modes. Video mode shows a centred play icon on a translucent circle at normal FAB
     * size. Picture mode loads the session user's profile image as a circle at the large FAB size,
     * but only when the user and the URL both exist; otherwise the view keeps its layout.
     */
    @SuppressWarnings("deprecation")
    private void refreshProfileThumbnailImage(boolean isVideo) {

        // Dimensions are dependent on wether we are looking at the profile picture or the video
        Resources res = getResources();
        int fabMargin = res.getDimensionPixelOffset(R.dimen.fab_margin);
        int smallFabSize = res.getDimensionPixelOffset(R.dimen.design_fab_size_normal);
        int largeFabSize = res.getDimensionPixelOffset(R.dimen.fab_size_large);
        // Starts from a copy of the current params, so fields that are not set below keep their
        // values.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(mProfileThumbnailImage.getLayoutParams());
        if (isVideo) {
            mProfileThumbnailImage.setImageResource(R.drawable.ic_play_arrow_white_24dp);
            mProfileThumbnailImage.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.circle_translucent));
            lp.setMargins(fabMargin, fabMargin, fabMargin, fabMargin);
            lp.gravity = Gravity.CENTER;
            lp.width = smallFabSize;
            lp.height = smallFabSize;
            mProfileThumbnailImage.setLayoutParams(lp);
        } else {
            if ((getSession().getUser() != null) && (getSession().getUser().getProfileImageUrl() != null)) {
                ImageManager.setCircularImage(ViewApplicationActivity.this, mGlideRequestManager, mProfileThumbnailImage, getSession().getUser().getProfileImageUrl(), R.drawable.ic_avatar_empty);
                lp.setMargins(fabMargin, fabMargin, fabMargin, fabMargin);
                lp.gravity = Gravity.CENTER;
                lp.width = largeFabSize;
                lp.height = largeFabSize;
                mProfileThumbnailImage.setLayoutParams(lp);
            }
        }
    }

    /**
     * Only a non-null cover letter is pushed into the note card, followed by a card refresh;
     * otherwise the card stays as it was built.
     */
    private void refreshNoteToManager() {
        if (mApplicant.getCoverLetter() != null) {
            mNoteToManagerCard.setNoteToManagerText(mApplicant.getCoverLetter());
            mNoteToManagerCard.refresh(getSession());
        }
    }

    /**
     * There are three cases: a local video file shows the play button and a frame now; a video
     * name with no local file starts a download, which shows the same UI when it completes; with
     * no video, the profile picture is shown.
     */
    private void refreshAll() {

        File video = getVideoFromApplicant();

        if (video != null) {
            refreshProfileThumbnailImage(true);
            refreshVideoThumbnailImage(video.getName());
        } else if ((mApplicant.getVideo() != null) && (mApplicant.getVideo() != null)) {
            // Reached when the applicant names a video but getVideoFromApplicant found no file for
            // it.
            downloadApplicationVideo();
        } else {
            refreshProfileThumbnailImage(false);
        }

        refreshNoteToManager();
    }

    /**
     * Data Methods
     */

    private void showWithdrawApplicationDialog() {
        // Confirm sends the withdraw request, then closes the dialog; cancel only closes the
        // dialog.
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(R.string.applications_withdraw_are_you_sure)
                .setMessage(R.string.applications_withdraw_description)
                .setPositiveButton(R.string.applications_withdraw_yes_do_it, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        requestWithdrawApplication();
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(R.string.applications_withdraw_no_lets_not, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create();
        dialog.show();
    }

    private void showApplyAgainErrorDialog() {
        // Its only button closes the screen through finish(), so the backward slide plays.
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(R.string.applications_apply_again_dialog_error_title)
                .setMessage(R.string.applications_apply_again_dialog_error_description)
                .setPositiveButton(R.string.applications_apply_again_dialog_error_find_another, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .create();
        dialog.show();
    }

    private void requestWithdrawApplication() {

        // Builds the body {"status":"withdrawn"}; with a literal key and string value, put does
        // not throw here.
        JSONObject payload = new JSONObject();
        try {
            payload.put("status", "withdrawn");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Build the request
        Request request = RequestGenerator.patchApplicant(ViewApplicationActivity.this, getSession(), mApplicant, payload.toString(),
                new Response.Listener<Applicant>() {
                    @Override
                    public void onResponse(Applicant response) {

                        // On success: a toast, then the withdrawn result code for the caller, then
                        // finish with the backward slide.
                        Toast.makeText(ViewApplicationActivity.this, R.string.applications_withdraw_success, Toast.LENGTH_LONG).show();
                        setResult(RESULT_CODE_WITHDRAWN);
                        finish();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        LogUtil.e(TAG, "ERROR: requestPatchApplication() failed");
                        // On failure only a toast is shown and the screen stays open, so the user
                        // can try the menu item again.
                        Toast.makeText(ViewApplicationActivity.this, R.string.applications_withdraw_failure, Toast.LENGTH_LONG).show();
                    }
                });

        // Set a tag and submit request
        com.lorvonia.lorvonia.managers.network.RequestManager.getInstance().addRequest(request, VOLLEY_REQUEST_TAG);

    }

    @SuppressWarnings("unused")
    private void requestJobAndCheckIfExpired() {
    }

    /**
     * Returns the local File that NewFileUtil.getVideo finds for the applicant's video name, or
     * null when there is no name or no file.
     */
    private File getVideoFromApplicant() {

        File video;

        if (mApplicant.getVideo() == null) {
            video = null;
        } else {
            String videoName = mApplicant.getVideo();
            video = NewFileUtil.getVideo(ViewApplicationActivity.this, videoName);

            if (video == null) {
                video = null;
            }
        }
        return video;
    }

    /**
     * Downloads the application's video, then shows its thumbnail.
     */
    private void downloadApplicationVideo() {
        // Uses a maximum of 100, so the progress value is a percentage.
        startProgressDialog(100, getString(R.string.profile_video_downloading));
        mS3Transfer.downloadVideo(this, mApplicant.getVideo(), new S3TransferListener() {
            @Override
            public void onTransferStarted() {
                LogUtil.d(TAG, "[Video Download] Starting...");
            }

            @Override
            public void onTransferUpdated(long current, long max) {
                // Adding 0.5 makes the division floating point and keeps a zero max from dividing
                // by zero. Example: current 50 of max 200 gives 5000 / 200.5 = 24.9, truncated to
                // 24; a finished 200 of 200 gives 99.
                updateProgressDialog((int) ((100 * current) / (max + 0.5)));
            }

            @Override
            public void onTransferCompleted(String fileName) {
                LogUtil.d(TAG, "[Video Download] Finished!");
                // Switches the profile view to the play button, builds the frame from the
                // downloaded file name, and then closes the dialog.
                refreshProfileThumbnailImage(true);
                refreshVideoThumbnailImage(fileName);
                // Closing the dialog also runs its dismiss listener, which calls
                // cancelAllTransfers.
                dismissProgressDialog();
            }

            @Override
            public void onError(Exception e) {
                // Logs the error, reports it to CrashManager and closes the dialog. The snackbar's
                // retry calls this method again, which opens a new progress dialog and starts a
                // new download.
                LogUtil.d(TAG, "[Video Download] Error occurred: " + e.toString());
                CrashManager.logException(e);
                dismissProgressDialog();
                SnackbarHelper.make(mMainContainer, R.string.profile_video_downloading_error, Snackbar.LENGTH_LONG)
                        .setAction(R.string.general_button_retry, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                downloadApplicationVideo();
                            }
                        }).show();
            }
        });
    }

    private void startCameraToPlayVideo(String videoName) {
        // Opens NewCameraActivity with the constant 5 and the video file name, to play that video.
        Intent intent = NewCameraActivity.newIntent(this, Integer.valueOf(5), videoName);
        startActivity(intent);
    }

    /**
     * Progress Dialog Methods
     */

    private void startProgressDialog(Integer maxProgress, String message) {
        // An open dialog is closed first, and its dismiss listener cancels any transfers that are
        // running before the new dialog takes over.
        if (mProgressDialog != null) {
            dismissProgressDialog();
        }
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // A null maximum falls back to 100.
        maxProgress = maxProgress == null ? 100 : maxProgress;
        mProgressDialog.setMax(maxProgress);
        // A null number format hides the "current/max" label, so only the percentage shows.
        mProgressDialog.setProgressNumberFormat(null);
        // Every way this dialog can close (back press, completion, error or a replacing dialog)
        // cancels all transfers of mS3Transfer.
        mProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mS3Transfer.cancelAllTransfers();
            }
        });
        if (message != null) {
            mProgressDialog.setMessage(message);
        }
        mProgressDialog.show();
    }

    /**
     * Updates that arrive after the dialog has closed, when the field is null, are ignored.
     */
    private void updateProgressDialog(Integer progress) {
        if (mProgressDialog != null) {
            LogUtil.d(TAG, "Updating progress dialog: " + progress);
            mProgressDialog.setProgress(progress);
        }
    }

    /**
     * Clearing the field makes repeated calls do nothing and tells startProgressDialog and
     * updateProgressDialog that no dialog is open.
     */
    private void dismissProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

}
