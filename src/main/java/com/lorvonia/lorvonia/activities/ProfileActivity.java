/*
 * Shows the signed-in user's profile (name, objective, round profile image) and a column of five
 * cards: video, work history, education, certification and availability. It handles the flows
 * those screens start: editing profile sections, choosing a default video, playing a video back,
 * and taking or picking a photo that is then cropped, scaled, uploaded and patched onto the user.
 * Most data is read from the session held by the base activity, and each flow ends by refreshing
 * views from that session. Results arrive through onActivityResult, keyed by the request codes
 * below and by the codes of the Crop library. Network requests are tagged so onStop can cancel
 * them.
 */
package com.lorvonia.lorvonia.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.soundcloud.android.crop.Crop;
import com.lorvonia.lorvonia.R;
import com.lorvonia.lorvonia.analytics.LorvoniaAnalytics;
import com.lorvonia.lorvonia.controllers.VideoController;
import com.lorvonia.lorvonia.controls.s3.NewS3Transfer;
import com.lorvonia.lorvonia.controls.s3.S3TransferListener;
import com.lorvonia.lorvonia.helpers.UserPatchHelper;
import com.lorvonia.lorvonia.managers.CrashManager;
import com.lorvonia.lorvonia.managers.ImageManager;
import com.lorvonia.lorvonia.managers.network.RequestGenerator;
import com.lorvonia.lorvonia.managers.session.Session;
import com.lorvonia.lorvonia.models.api.user.Certification;
import com.lorvonia.lorvonia.models.api.user.Education;
import com.lorvonia.lorvonia.models.api.user.User;
import com.lorvonia.lorvonia.models.api.user.Video;
import com.lorvonia.lorvonia.models.api.user.WorkHistory;
import com.lorvonia.lorvonia.utils.ImageUtils;
import com.lorvonia.lorvonia.utils.JsonUtil;
import com.lorvonia.lorvonia.utils.LogUtil;
import com.lorvonia.lorvonia.utils.NewFileUtil;
import com.lorvonia.lorvonia.utils.PermissionUtil;
import com.lorvonia.lorvonia.utils.SnackbarHelper;
import com.lorvonia.lorvonia.views.StateAppBarLayout;
import com.lorvonia.lorvonia.views.profile.cards.AvailabilityCardView;
import com.lorvonia.lorvonia.views.profile.cards.CertificationCardView;
import com.lorvonia.lorvonia.views.profile.cards.EducationCardView;
import com.lorvonia.lorvonia.views.profile.cards.VideoCardView;
import com.lorvonia.lorvonia.views.profile.cards.WorkHistoryCardView;

import java.io.File;

public class ProfileActivity extends LorvoniaActivity implements VideoCardView.IVideoCardListener,
                                                              WorkHistoryCardView.IWorkHistoryCardListener, EducationCardView.IEducationCardListener,
                                                              CertificationCardView.ICertificationCardListener,
                                                              AvailabilityCardView.IAvailabilityCardView {
    private static final String TAG = LogUtil.makeLogTag(ProfileActivity.class);

    /**
     * Request codes for startActivityForResult. They are matched in the same switch as
     * Crop.REQUEST_PICK and Crop.REQUEST_CROP, so a new code must not clash with those.
     */
    public static final int REQUEST_CODE_PROFILE_EDIT = 1;
    public static final int REQUEST_CODE_VIDEO_SELECTION = 2;
    public static final int REQUEST_CODE_TAKE_PHOTO = 3;

    /**
     * Width and height in pixels that a cropped profile image is scaled to before upload.
     */
    public static final int SCALE_DIMENSION = 400;

    private TextView mUsername;
    private TextView mUserObjective;

    private StateAppBarLayout mAppBarLayout;
    private LinearLayout mProfileDetailContainer;
    private Toolbar mToolbar;
    private CoordinatorLayout mMainContainer;
    private RequestManager mGlideRequestManager;
    private ProgressDialog mProgressDialog;
    private FloatingActionButton mProfileFab;
    /**
     * File URI the camera app was told to write its photo to. It is set just before the camera
     * starts and is read when REQUEST_CODE_TAKE_PHOTO returns, so it has to survive this activity
     * being recreated in between.
     */
    private Uri mPhotoUri;
    /**
     * Bundle key that carries mPhotoUri through onSaveInstanceState and onCreate.
     */
    private static final String STATE_PHOTO_URI = "com.lorvonia.lorvonia.profile_activity.state.photo_uri";

    /**
     * True while a permission request is taken to be pending. It blocks a second camera start
     * until onRequestPermissionsResult clears it.
     */
    private boolean isPermissionDialogShowing = false;

    /**
     * Shared S3 helper for profile image uploads. The progress dialog's cancel listener also calls
     * cancelAllTransfers on it.
     */
    private NewS3Transfer mS3Transfer;
    private VideoController mVideoController;

    private VideoCardView mVideoCard;
    private WorkHistoryCardView mWorkHistoryCard;
    private EducationCardView mEducationCard;
    private CertificationCardView mCertificateCard;
    private AvailabilityCardView mAvailabilityCard;

    /**
     * Tag for the Volley requests that onStop cancels. Requests added without this tag are not
     * covered by that cancel.
     */
    protected static final String VOLLEY_REQUEST_TAG = "request_tag_video_profile_activity";

    /**
     * Builds the intent that opens this screen, with the session placed in the extras under
     * EXTRA_SESSION.
     */
    public static Intent newIntent(Context context, Session sessionExtra) {
        Intent intent = new Intent(context, ProfileActivity.class);
        Bundle extras = new Bundle();
        extras.putParcelable(EXTRA_SESSION, sessionExtra);
        intent.putExtras(extras);
        return intent;
    }

    /**
     * Dispatches every result this screen waits for. Profile edits reload the session and views.
     * Video selection can set or upload a new default video. A camera photo or a picked image goes
     * to the cropper, and a finished crop is scaled and uploaded. Unknown request codes are
     * ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.w(TAG, "onActivityResult: " + requestCode + " | " + resultCode);

        switch (requestCode) {
            case REQUEST_CODE_PROFILE_EDIT:
                if (resultCode == Activity.RESULT_OK) {
                    // The session is reloaded from shared preferences before the refresh calls,
                    // because both refresh methods read the user from the session.
                    loadSessionFromSharedPrefs();
                    refreshProfileInfo();
                    refreshProfileImage();
                }
                break;
            case REQUEST_CODE_VIDEO_SELECTION:
                // This reload runs for every result code, not only RESULT_OK. A cancelled
                // selection therefore still sees a fresh session in the check below.
                loadSessionFromSharedPrefs();
                if (resultCode == Activity.RESULT_OK) {
                    Bundle bundle = data.getExtras();
                    // A RESULT_OK without this extra, or with JSON that does not parse into a
                    // Video, is only logged and the card is left unchanged.
                    if (bundle != null && bundle.get("com.lorvonia.lorvonia.video_selection_activity.bundle.video_uri") != null) {
                        String videoJson = bundle.getString("com.lorvonia.lorvonia.video_selection_activity.bundle.video_uri");
                        Video video = JsonUtil.fromJson(videoJson, Video.class);
                        if (video != null) {
                            onNewDefaultVideoSelected(video);
                        }
                        else {
                            LogUtil.e(TAG, "onActivityResult: Video from json is null!");
                        }
                    }
                    else {
                        LogUtil.e(TAG, "VideoSelectionActivity returned RESULT_OK without video uri!");
                    }
                }
                else if (resultCode == Activity.RESULT_CANCELED) {
                    // On cancel, the card is cleared only when the stored user has no default
                    // video. If the user has one, the card keeps what it shows.
                    if (getSession().getUser().getDefaultVideo() == null) {
                        mVideoCard.setDefaultVideo(null);
                    }
                }
                break;
            case REQUEST_CODE_TAKE_PHOTO:
                if (resultCode == Activity.RESULT_OK) {
                    // The photo sits at the URI given to the camera app, not in the returned
                    // intent, so mPhotoUri is the crop source. It is cleared afterwards so a later
                    // result cannot reuse it.
                    beginCrop(mPhotoUri);
                    mPhotoUri = null;
                }
                break;
            case Crop.REQUEST_PICK:
                if (resultCode == Activity.RESULT_OK) {
                    // The picked image's URI comes in the returned intent's data.
                    beginCrop(data.getData());
                }
                break;
            case Crop.REQUEST_CROP:
                if (resultCode == Activity.RESULT_OK) {
                    // Strip the file URI scheme to get a plain path
                    String imageUri = Crop.getOutput(data).toString().replace("file://", "");
                    LogUtil.d(TAG, "Saving profile image to: " + imageUri);
                    // If scaling fails, the code logs it and uploads the same path anyway. The
                    // failure is only reported to the crash log and does not stop the upload.
                    boolean isScalingSuccessful = ImageUtils.scaleImage(imageUri, SCALE_DIMENSION, SCALE_DIMENSION);
                    if (isScalingSuccessful) {
                        LogUtil.d(TAG, "Scaled image successful to dimensions = " + SCALE_DIMENSION + " x " + SCALE_DIMENSION);
                    }
                    else {
                        LogUtil.e(TAG, "Failed to scale image, will use original image");
                        CrashManager.logException(new IllegalStateException("Failed to scale image, will use original image"));
                    }

                    // Start progress dialog
                    startProgressDialog(100, getString(R.string.profile_image_uploading));
                    // The crop output becomes a File here and goes to the S3 upload. The patch of
                    // the user record follows only after that upload completes.
                    uploadProfileImage(new File(imageUri));
                }
                else if (resultCode == Crop.RESULT_ERROR) {
                    LogUtil.e(TAG, "Failed to crop selected user image!");
                    Toast.makeText(this, R.string.profile_contact_info_thumbnail_error, Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Sets up views, helpers and cards, then fills them from the session. The photo URI is
     * restored first so a camera result that arrives after recreation still finds its file.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        if (savedInstanceState != null) {
            mPhotoUri = savedInstanceState.getParcelable(STATE_PHOTO_URI);
        }

        mMainContainer = (CoordinatorLayout) findViewById(R.id.container_main);
        mAppBarLayout = (StateAppBarLayout) findViewById(R.id.appbar);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mProfileFab = (FloatingActionButton) findViewById(R.id.btn_profile_thumbnail);
        mProfileDetailContainer = (LinearLayout) findViewById(R.id.container_profile_details);
        mUsername = (TextView) findViewById(R.id.txt_user_name);
        mUserObjective = (TextView) findViewById(R.id.txt_user_objective);

        mProfileFab.setPadding(0, 0, 0, 0);
        // mS3Transfer and mVideoController are built before any listener that uses them can fire.
        // onStop relies on mVideoController not being null.
        mS3Transfer = new NewS3Transfer(this, getSession());
        mGlideRequestManager = Glide.with(this);
        mVideoController = new VideoController(getSession(), com.lorvonia.lorvonia.managers.network.RequestManager.getInstance());

        // Order matters: createCards must run before refreshProfileInfo, because that method calls
        // refresh on every card field.
        createToolbar();
        createListeners();
        createCards();

        // Set initial user data
        refreshProfileInfo();
        refreshProfileImage();
    }

    /**
     * Handles replies to permission requests. Codes 1 and 4 check a single grant, and code 5
     * checks two grants. Any granted case opens the camera; a denial is only logged.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[],
                                           @NonNull int[] grantResults) {

        // The flag is cleared first, whatever the answer, so the next tap on the photo option can
        // try again.
        isPermissionDialogShowing = false;

        switch (requestCode) {
            case 1:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    LogUtil.d(TAG, "User allowed camera permission!");
                    startCamera();
                }
                else {
                    LogUtil.e(TAG, "User did not allow camera permission!");
                }
                break;
            case 4:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    LogUtil.d(TAG, "User allowed write permission!");
                    startCamera();
                }
                else {
                    LogUtil.e(TAG, "User did not allow write permission!");
                }
                break;
            case 5:
                // Code 5 needs both of its two permissions granted before the camera starts.
                if (grantResults.length > 0 &&
                    grantResults[0] == PackageManager.PERMISSION_GRANTED &&
                    grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    LogUtil.d(TAG, "User allowed cam and write permission!");
                    startCamera();
                }
                else {
                    LogUtil.e(TAG, "User did not allow cam and write permission!");
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the pending photo URI. It may be null when no photo is in progress.
        outState.putParcelable(STATE_PHOTO_URI, mPhotoUri);
    }

    /**
     * Cancels this screen's tagged Volley requests and the video controller's requests before the
     * activity stops. The profile image patch is queued without the tag, so it is not cancelled
     * here.
     */
    @Override
    protected void onStop() {
        com.lorvonia.lorvonia.managers.network.RequestManager.getInstance().cancelAll(VOLLEY_REQUEST_TAG);
        mVideoController.cancelRequests();
        super.onStop();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_profile, menu);
        return true;
    }

    /**
     * The home arrow closes the screen. The edit action opens the contact info editor in NEW mode
     * with no id. Any other item goes to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;

        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.action_edit:
                startProfileEditActivityForResult(ProfileEditActivity.ProfileEditType.CONTACT_INFO,
                                                  ProfileEditActivity.ProfileEditActionType.NEW, null);
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    /**
     * Every exit goes through here, including home and back, so all of them get the same slide-out
     * animation.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    /**
     * Calls finish instead of the default back handling so the custom exit animation is used.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    // ==============================================================================
    // Private
    // ==============================================================================
    private void checkDefaultVideo() {
        // Copies the session user's default video into the card. With none, it only logs and
        // leaves the card as it is.
        if (getSession().getUser().getDefaultVideo() != null) {
            LogUtil.d(TAG, "User has default video!");
            mVideoCard.setDefaultVideo(getSession().getUser().getDefaultVideo());
        }
        else {
            LogUtil.e(TAG, "No default video found for user!");
        }
    }

    /**
     * Shows the up arrow and hides the title. It does nothing if no support action bar was set.
     */
    protected void createToolbar() {
        setSupportActionBar(mToolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
    }

    /**
     * Wires the app bar state changes to the profile button and builds the photo options dialog
     * shown when that button is tapped.
     */
    protected void createListeners() {
        mAppBarLayout.setOnStateChangeListener(new StateAppBarLayout.OnStateChangeListener() {
            @Override
            public void onAppBarStateChange(
                    int toolbarChange) {
                // State 0 hides the floating button and state 1 shows it. Any other value leaves
                // it unchanged.
                switch (toolbarChange) {
                    case 0:
                        mProfileFab.hide();
                        break;
                    case 1:
                        mProfileFab.show();
                        break;
                    default:
                        break;
                }
            }
        });

        mProfileFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The index of each option is the item number handled in the switch below: 0
                // camera, 1 gallery pick, 2 delete. A reordered array must reorder the switch too.
                CharSequence options[] = new CharSequence[]{
                        getString(R.string.profile_contact_info_thumbnail_camera),
                        getString(R.string.profile_contact_info_thumbnail_photo),
                        getString(R.string.profile_contact_info_thumbnail_delete)};

                AlertDialog.Builder builder = new AlertDialog.Builder(ProfileActivity.this);
                builder.setItems(options, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int item) {
                        switch (item) {
                            case 0:
                                // The return value is ignored. The flag set inside havePermissions
                                // decides whether the camera opens now or is left to
                                // onRequestPermissionsResult.
                                havePermissions();

                                // If we have permission, start camera immediately
                                if (!isPermissionDialogShowing) {
                                    startCamera();
                                }
                                break;

                            case 1:
                                Crop.pickImage(ProfileActivity.this);
                                break;

                            case 2:
                                // This option skips the upload and patches the user straight away
                                // with an empty name, with no progress dialog started.
                                postUploadProfileImage("");
                                break;
                        }
                    }
                });

                AlertDialog alert = builder.create();
                alert.show();
            }
        });
    }

    /**
     * Creates the five cards with this activity as their listener and adds them to the details
     * container. Their order on screen is the order of the addProfileParentView calls.
     */
    private void createCards() {
        mVideoCard = new VideoCardView(this, getSession(), this, false);
        mWorkHistoryCard = new WorkHistoryCardView(this, getSession(), this, false);
        mEducationCard = new EducationCardView(this, getSession(), this, false);
        mCertificateCard = new CertificationCardView(this, getSession(), this, false);
        mAvailabilityCard = new AvailabilityCardView(this, getSession(), this, false);

        addProfileParentView(mVideoCard);
        addProfileParentView(mWorkHistoryCard);
        addProfileParentView(mEducationCard);
        addProfileParentView(mCertificateCard);
        addProfileParentView(mAvailabilityCard);
    }

    /**
     * Crops the source into a new, empty image file as a square. The result comes back to
     * onActivityResult as Crop.REQUEST_CROP.
     */
    private void beginCrop(Uri source) {
        File emptyProfileImageFile = NewFileUtil.generateNewImageFile(this);
        Uri destination = Uri.fromFile(emptyProfileImageFile);
        Crop.of(source, destination).asSquare().start(this);
    }

    /**
     * Sets the name and objective from the session user, then asks each card to redraw from the
     * same session.
     */
    protected void refreshProfileInfo() {
        mUsername.setText(getSession().getUser().getFullName());
        // A null or empty objective shows the placeholder string instead of blank text.
        if (getSession().getUser().getObjective() != null && !getSession().getUser().getObjective().isEmpty()) {
            mUserObjective.setText(getSession().getUser().getObjective());
        }
        else {
            mUserObjective.setText(R.string.profile_contact_info_objective_empty);
        }

        mVideoCard.refresh(getSession());
        mWorkHistoryCard.refresh(getSession());
        mEducationCard.refresh(getSession());
        mCertificateCard.refresh(getSession());
        mAvailabilityCard.refresh(getSession());
    }

    // Add profile parent views (with items) into the profile detail container
    private void addProfileParentView(View parent) {
        mProfileDetailContainer.addView(parent);
    }

    /**
     * Loads the session user's profile image URL into the floating button as a circle. The camera
     * avatar drawable is the fallback.
     */
    private void refreshProfileImage() {
        ImageManager.setCircularImage(this, mGlideRequestManager, mProfileFab,
                                      getSession().getUser().getProfileImageUrl(),
                                      R.drawable.ic_avatar_camera);
    }

    /**
     * Returns true only when no request is pending and camera and write permission are both held.
     * When a request is already pending, it returns false and changes nothing. When permissions
     * are missing, it sets the pending flag and returns false.
     */
    private boolean havePermissions() {
        boolean hasPermissions = false;
        if (!isPermissionDialogShowing) {
            if (PermissionUtil.checkCamAndWritePermission(this)) {
                hasPermissions = true;
            }
            else {
                isPermissionDialogShowing = true;
            }
        }
        return hasPermissions;
    }

    /**
     * Puts the chosen video on the card at once. A video with no id is uploaded to S3 and then
     * posted to the user as the default. A video that has an id only needs the card refreshed. Any
     * failure puts the previous default back on the card.
     */
    private void onNewDefaultVideoSelected(Video defaultVideo) {
        mVideoCard.setDefaultVideo(defaultVideo);
        // The id is the test for whether the video still has to go through upload and post.
        if (defaultVideo.getId() == null) {
            mVideoCard.uploadNewDefaultVideo(getSession(), defaultVideo, new S3TransferListener() {
                @Override
                public void onTransferStarted() {
                    LogUtil.d(TAG, "[Video Upload] Starting...");
                }

                @Override
                public void onTransferUpdated(long bytesCurrent, long bytesTotal) {

                }

                @Override
                public void onTransferCompleted(String videoFileName) {
                    // The card's current video is marked as default before it is posted, so the
                    // server receives it flagged as default.
                    mVideoCard.getDefaultVideo().setIs_default(true);
                    mVideoController.postV2UserVideo(ProfileActivity.this, getSession(),
                                                     mVideoCard.getDefaultVideo(), new Response.Listener<Video>() {
                                @Override
                                public void onResponse(Video response) {
                                    mVideoCard.refresh(getSession());
                                    // After the post succeeds, the current user is fetched again
                                    // so the session also holds the new default.
                                    requestUpdateCurrentUser();
                                }
                            }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    LogUtil.e(TAG, "ERROR: postVideoToUser() failed");
                                    onNewDefaultVideoNotSaved();
                                }
                            });
                }

                @Override
                public void onError(Exception e) {
                    LogUtil.d(TAG, "[Video Upload] Error occurred: " + e.toString());
                    CrashManager.logException(e);
                    onNewDefaultVideoNotSaved();
                }
            });
        }
        else {
            // Show default video
            mVideoCard.refresh(getSession());
        }
    }

    /**
     * The new default video was not saved: the card shows the user's default video again, and the
     * user is told.
     */
    private void onNewDefaultVideoNotSaved() {
        mVideoCard.setDefaultVideo(getSession().getUser().getDefaultVideo());
        mVideoCard.refresh(getSession());
        SnackbarHelper.make(mMainContainer, R.string.profile_video_uploading_error, Snackbar.LENGTH_LONG).show();
    }

    /**
     * Fetches the current user with the session token and stores the response in the session. On
     * error it dismisses the activity's loading dialog and shows a snackbar whose retry action
     * calls this method again, with no limit on retries.
     */
    private void requestUpdateCurrentUser() {
        Request userCurrentRequest = RequestGenerator.getUserCurrent(this, getSession(), getSession().getToken(),
                                                                          new Response.Listener<User>() {
                                                                         @Override
                                                                         public void onResponse(User response) {
                                                                             getSession().setUser(ProfileActivity.this, response);
                                                                         }
                                                                     },
                                                                          new Response.ErrorListener() {
                                                                         @Override
                                                                         public void onErrorResponse(VolleyError e) {
                                                                             LogUtil.e(TAG, "ERROR: requestUpdateCurrentUser() failed");
                                                                             dismissActivityLoadingDialog();
                                                                             SnackbarHelper.make(mMainContainer, "Failed to update user", Snackbar.LENGTH_LONG)
                                                                                           .setAction(R.string.general_button_retry,
                                                                                                      new View.OnClickListener() {
                                                                                                          @Override
                                                                                                          public void onClick(View v) {
                                                                                                              requestUpdateCurrentUser();
                                                                                                          }
                                                                                                      }).show();
                                                                         }
                                                                     });
        com.lorvonia.lorvonia.managers.network.RequestManager.getInstance().addRequest(userCurrentRequest, VOLLEY_REQUEST_TAG);
    }

    /**
     * Plays the card's default video. If the file is already on the device, the camera activity
     * opens with its file name. If not, the video is downloaded first, and the download's
     * completion calls this method again. With no default video it only logs.
     */
    private void startCameraActivityForPlayback() {
        if (mVideoCard.getDefaultVideo() != null) {
            File videoFile = NewFileUtil.getVideo(this, mVideoCard.getDefaultVideo());
            if (videoFile != null) {
                // Video exists on device
                LogUtil.d(TAG, "Video exists on device, starting CameraActivity for playback");
                // The number 5 and the file name are passed as they stand to
                // NewCameraActivity.newIntent.
                Intent recordVideoIntent = NewCameraActivity.newIntent(ProfileActivity.this, 5,
                                                                  videoFile.getName());
                startActivity(recordVideoIntent);
            }
            else {
                // Need to download it first
                LogUtil.w(TAG, "Video is not on device, download video based on name (not url)!");
                downloadVideoBeforePlayback();
            }
        }
        else {
            LogUtil.e(TAG, "mDefaultVideo is null! Cannot start CameraActivity for playback");
        }
    }

    /**
     * Opens video selection for a result, handled under REQUEST_CODE_VIDEO_SELECTION.
     */
    private void startVideoSelectionActivity() {
        Intent intent = VideoSelectionActivity.newIntent(this, getSession());
        startActivityForResult(intent, REQUEST_CODE_VIDEO_SELECTION);
    }

    /**
     * Every card action and the toolbar edit action go through here. EDIT actions pass the item's
     * id; NEW actions and availability pass null. All results return as REQUEST_CODE_PROFILE_EDIT.
     */
    protected void startProfileEditActivityForResult(ProfileEditActivity.ProfileEditType editType,
                                                     ProfileEditActivity.ProfileEditActionType actionType,
                                                     String editId) {
        Intent intent = ProfileEditActivity.newIntent(this, getSession(), editType, actionType, editId);
        startActivityForResult(intent, REQUEST_CODE_PROFILE_EDIT);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * Downloads the card's default video with a fresh transfer object and shows a percentage
     * dialog. When the download completes, playback runs again. On error the dialog closes and a
     * retry snackbar restarts this method.
     */
    private void downloadVideoBeforePlayback() {
        // Start progress dialog
        startProgressDialog(100, getString(R.string.profile_video_downloading));

        NewS3Transfer transfer = new NewS3Transfer(this, getSession());
        transfer.downloadVideo(this, mVideoCard.getDefaultVideo(), new S3TransferListener() {

            @Override
            public void onTransferStarted() {
                LogUtil.d(TAG, "[Video Download] Starting...");
            }

            @Override
            public void onTransferUpdated(long bytesCurrent, long bytesTotal) {
                LogUtil.d(TAG, "[Video Download] Transfer updateSession: " + bytesCurrent + " / " + bytesTotal + " bytes");
                // Adding 0.5 to the total avoids dividing by zero and keeps the value just under
                // 100. For example, 50 of 200 bytes gives 5000 / 200.5 = 24.9, cast to 24. A full
                // 200 of 200 gives 99, and a total of 0 gives 0.
                int percentDone = (int) (100 * (double) bytesCurrent / (bytesTotal + 0.5));
                updateProgressDialog(percentDone);
            }

            @Override
            public void onTransferCompleted(String videoFileName) {
                LogUtil.d(TAG, "[Video Download] Finished!");
                // Playback starts before the dialog is dismissed. On this second pass,
                // startCameraActivityForPlayback should find the downloaded file.
                startCameraActivityForPlayback();
                dismissProgressDialog();
            }

            @Override
            public void onError(Exception e) {
                LogUtil.d(TAG, "[Video Download] Error occurred: " + e.toString());
                CrashManager.log(mVideoCard.getDefaultVideo().toJsonString());
                CrashManager.logException(e);

                dismissProgressDialog();
                SnackbarHelper.make(mMainContainer, R.string.profile_video_downloading_error, Snackbar.LENGTH_LONG)
                        .setAction(R.string.general_button_retry, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                        downloadVideoBeforePlayback();
                            }
                        }).show();
            }
        });
    }

    /**
     * Starts the camera app only if one can handle the capture intent and a temporary file could
     * be made. Otherwise it returns silently with mPhotoUri left unchanged.
     */
    private void startCamera() {
        // Ensure that there's a camera activity to handle the intent
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {

            // Create the File where the photo should go
            File photoFile = NewFileUtil.generateNewTempImageFile();

            // Continue only if the File was successfully created
            if (photoFile != null) {
                // The URI is kept in mPhotoUri because the camera writes to it and the result
                // intent is not used to find the photo.
                mPhotoUri = Uri.fromFile(photoFile);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, mPhotoUri);
                startActivityForResult(takePictureIntent, REQUEST_CODE_TAKE_PHOTO);
            }
        }
    }

    /**
     * Uploads the cropped image under its file name only, with a percentage dialog. Completion
     * moves on to the user patch. The retry on error reuses the same File, which is why the
     * parameter is final.
     */
    private void uploadProfileImage(final File image) {
        // Start progress dialog
        startProgressDialog(100, getString(R.string.profile_image_uploading));

        mS3Transfer.uploadImage(this, image.getName(), new S3TransferListener() {

            @Override
            public void onTransferStarted() {
                LogUtil.d(TAG, "[Image Upload] Starting...");
            }

            @Override
            public void onTransferUpdated(long bytesCurrent, long bytesTotal) {
                LogUtil.d(TAG, "[Image Upload] Transfer updateSession: " + bytesCurrent + " / " + bytesTotal + " bytes");
                // Same rounding as the download, so an upload shows at most 99 before the dialog
                // closes.
                int percentDone = (int) (100 * (double) bytesCurrent / (bytesTotal + 0.5));
                updateProgressDialog(percentDone);
            }

            @Override
            public void onTransferCompleted(String name) {
                LogUtil.d(TAG, "[Image Upload] Finished!");

                // The name returned by the transfer, not the local file name, is what gets patched
                // onto the user.
                postUploadProfileImage(name);
            }

            @Override
            public void onError(Exception e) {
                LogUtil.d(TAG, "[Image Upload] Error occurred: " + e.toString());
                CrashManager.logException(e);

                dismissProgressDialog();
                SnackbarHelper.make(mMainContainer, R.string.profile_image_uploading_error, Snackbar.LENGTH_LONG)
                        .setAction(R.string.general_button_retry, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            uploadProfileImage(image);
                            }
                        }).show();
            }
        });
    }

    /**
     * Sends a PATCH for the user's profile image named by name. On success it saves the returned
     * user, tracks the event, redraws the image and closes the dialog. On error it offers a retry
     * with the same name and closes the dialog.
     */
    private void postUploadProfileImage(final String name) {
        String imagePayload = UserPatchHelper.generateProfileImagePayload(name);
        Request imageRequest = RequestGenerator.patchUser(this, getSession(), imagePayload, new Response.Listener<User>() {
            @Override
            public void onResponse(User user) {
                LogUtil.d(TAG, "Patched profile image: " + user.getProfileImageUrl());
                // The session must be updated before refreshProfileImage, because that method
                // reads the image URL from the session.
                saveSession(user);

                // Track
                LorvoniaAnalytics.trackUserAddedProfileImage(ProfileActivity.this, getSession());

                refreshProfileImage();
                dismissProgressDialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError e) {
                LogUtil.e(TAG, "Failed to patch profile image: " + e.toString());

                showInternetErrorSnackbar(mMainContainer, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        postUploadProfileImage(name);
                    }
                });
                dismissProgressDialog();
            }
        });
        // Queued without VOLLEY_REQUEST_TAG, so onStop does not cancel this request.
        com.lorvonia.lorvonia.managers.network.RequestManager.getInstance().addRequest(imageRequest);
    }

    /**
     * Opens a horizontal, non-cancelable progress dialog. Any dialog still held is dismissed
     * first, so at most one is referenced at a time.
     */
    private void startProgressDialog(Integer max, String message) {
        if (mProgressDialog != null) {
            // Replace any dialog that is still showing
            dismissProgressDialog();
        }

        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // A null max falls back to 100, the scale the percentage callbacks use.
        Integer progressMax = (max == null) ? 100 : max;
        mProgressDialog.setMax(progressMax);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setCanceledOnTouchOutside(false);
        // A null number format hides the current/max count and leaves only the percentage.
        mProgressDialog.setProgressNumberFormat(null);
        mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                mS3Transfer.cancelAllTransfers();
            }
        });
        if (message != null) {
            mProgressDialog.setMessage(message);
        }
        mProgressDialog.show();
    }

    /**
     * Does nothing once the dialog has been dismissed, so late progress callbacks are harmless.
     */
    private void updateProgressDialog(Integer progress) {
        if (mProgressDialog != null) {
            LogUtil.d(TAG, "Updating progress dialog: " + progress);
            mProgressDialog.setProgress(progress);
        }
    }

    /**
     * The field is nulled so later updates skip it and the next start does not dismiss it again.
     */
    private void dismissProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    // ==============================================================================
    // VideoCardView.IVideoCardListener
    // ==============================================================================
    @Override
    public void onVideoThumbnailClicked() {
        startCameraActivityForPlayback();
    }

    /**
     * Plays the default video when the card has one. Otherwise it sends the user to choose a
     * video.
     */
    @Override
    public void onRecordPlayButtonClicked() {
        if (mVideoCard.getDefaultVideo() != null) {
            startCameraActivityForPlayback();
        }
        else {
            startVideoSelectionActivity();
        }
    }

    @Override
    public void onMyVideoButtonClicked() {
        startVideoSelectionActivity();
    }

    // ==============================================================================
    // WorkHistoryCardView.IWorkHistoryCardListener
    // ==============================================================================
    @Override
    public void onAddWorkHistoryClicked() {
        // NEW mode with a null id opens an empty work history form.
        startProfileEditActivityForResult(ProfileEditActivity.ProfileEditType.WORK_HISTORY,
                                          ProfileEditActivity.ProfileEditActionType.NEW, null);
    }

    /**
     * EDIT mode passes the item's id so the editor can open that entry.
     */
    @Override
    public void onEditWorkHistoryClicked(WorkHistory workHistory) {
        startProfileEditActivityForResult(ProfileEditActivity.ProfileEditType.WORK_HISTORY,
                                          ProfileEditActivity.ProfileEditActionType.EDIT, workHistory.getId());
    }

    // ==============================================================================
    // EducationCardView.IEducationCardListener
    // ==============================================================================
    @Override
    public void onAddEducationClicked() {
        startProfileEditActivityForResult(ProfileEditActivity.ProfileEditType.EDUCATION,
                                          ProfileEditActivity.ProfileEditActionType.NEW, null);
    }

    @Override
    public void onEditEducationClicked(Education education) {
        startProfileEditActivityForResult(ProfileEditActivity.ProfileEditType.EDUCATION,
                                          ProfileEditActivity.ProfileEditActionType.EDIT, education.getId());
    }

    // ==============================================================================
    // CertificationCardView.ICertificationCardListener
    // ==============================================================================
    @Override
    public void onAddCertificationClicked() {
        startProfileEditActivityForResult(ProfileEditActivity.ProfileEditType.CERTIFICATION,
                                          ProfileEditActivity.ProfileEditActionType.NEW, null);
    }

    @Override
    public void onEditCertificationClicked(Certification certification) {
        startProfileEditActivityForResult(ProfileEditActivity.ProfileEditType.CERTIFICATION,
                                          ProfileEditActivity.ProfileEditActionType.EDIT, certification.getId());
    }

    // ==============================================================================
    // AvailabilityCardView.IAvailabilityCardView
    // ==============================================================================
    @Override
    public void onAvailabilityClicked() {
        // Availability is always opened in EDIT mode, and no id is passed.
        startProfileEditActivityForResult(ProfileEditActivity.ProfileEditType.AVAILABILITY,
                                          ProfileEditActivity.ProfileEditActionType.EDIT, null);
    }
}
