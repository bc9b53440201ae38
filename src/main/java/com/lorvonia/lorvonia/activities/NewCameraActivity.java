/*
 * Records a single video with the device camera into a file and then lets the user replay it,
 * delete it, or return its name to the caller as the activity result. A camera state held in
 * mCameraState drives the screen: setCameraState updates the buttons, opens the camera and preview
 * when entering PREPARING, and builds the media player and playback view when entering FINISHED or
 * PLAYBACK_ONLY. Lifecycle callbacks move between these states. onPause stops any recording and
 * releases the camera and player, and onStart re-enters the stored state so they are rebuilt. The
 * progress bar's timer caps a recording at PROGRESS_BAR_MAX_MS and tracks playback position. The
 * camera is shared with the recorder: setupMediaRecorder unlocks it and releaseCamera locks it
 * again before releasing it.
 */
package com.lorvonia.lorvonia.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.lorvonia.lorvonia.R;
import com.lorvonia.lorvonia.controls.camera.NewCameraPreview;
import com.lorvonia.lorvonia.controls.camera.NewVideoPreview;
import com.lorvonia.lorvonia.helpers.NewCameraHelper;
import com.lorvonia.lorvonia.managers.CrashManager;
import com.lorvonia.lorvonia.managers.storage.SharedPrefManager;
import com.lorvonia.lorvonia.utils.LogUtil;
import com.lorvonia.lorvonia.utils.NewFileUtil;
import com.lorvonia.lorvonia.utils.PermissionUtil;
import com.lorvonia.lorvonia.utils.ScreenUtils;
import com.lorvonia.lorvonia.views.VideoProgressBar;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Activity for recording a video. Uses the camera/microphone to record a video for a maximum of 30 seconds.
 * Upon completion, the activity will pass the video name back to the parent activity to obtain the video
 * from local storage.
 */
public class NewCameraActivity extends LorvoniaActivity {

    /**
     * Source-only int constraint so lint can check that values given to mCameraState,
     * setCameraState and newIntent are one of the five CAMERA_STATE constants.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({CAMERA_STATE_PREPARING, CAMERA_STATE_READY, CAMERA_STATE_RECORDING, CAMERA_STATE_FINISHED, CAMERA_STATE_PLAYBACK_ONLY})
    public @interface CameraState {
    }

    private static final String TAG = LogUtil.makeLogTag(NewCameraActivity.class);

    /**
     * States move PREPARING to READY to RECORDING to FINISHED. PLAYBACK_ONLY is only reached from
     * the intent extra and replays an existing video with no delete button.
     */
    public static final int CAMERA_STATE_PREPARING = 1;
    public static final int CAMERA_STATE_READY = 2;
    public static final int CAMERA_STATE_RECORDING = 3;
    public static final int CAMERA_STATE_FINISHED = 4;
    public static final int CAMERA_STATE_PLAYBACK_ONLY = 5;

    /**
     * Passed to the progress bar in startRecordingVideo; when that timer finishes while recording,
     * the listener in createProgressBar stops the recording.
     */
    private static final int PROGRESS_BAR_MAX_MS = 30000;  // 30 seconds
    /**
     * Applied after setProfile, so it replaces the bitrate that the QUALITY_HIGH profile set on
     * the recorder.
     */
    private static final int BITRATE_QUALITY = 2100000;

    /**
     * These are extras that the activity uses to save instances across orientation changes.
     */
    private static String INSTANCE_PERMISSION_KEY = "com.lorvonia.lorvonia.camera_activity.instance.permission_flag";

    /**
     * These are Bundle extras that the activity expects to receive in its intent.
     */
    public static final String EXTRA_CAMERA_STATE = "com.lorvonia.lorvonia.camera_activity.bundle.camera_state";
    /**
     * Read from the launching intent and reused as the key of the result extra sent back on
     * submit.
     */
    public static final String EXTRA_VIDEO_NAME = "com.lorvonia.lorvonia.camera_activity.bundle.video";

    /**
     * Notification that we're currently in the process of prompting the user for a permission.
     */
    private boolean mIsPermissionDialogShowing;

    /**
     * Null whenever the camera is not open; createCamera sets it, and releaseCamera clears it
     * after onPause, a delete or a failed open.
     */
    private Camera mCamera;

    private NewCameraPreview mCameraPreview;

    private NewVideoPreview mVideoPlaybackView;

    /**
     * Boxed so that a null from NewCameraHelper.getCameraId can signal that no camera was found.
     */
    private Integer mCameraId;

    // The selected video size of the camera
    private Integer mPreviewWidth;
    /**
     * Both hold 1 from onCreate until createCamera picks a camera size; that size is also used as
     * the recorder's video size, and onPrepared overwrites both with the played file's dimensions.
     */
    private Integer mPreviewHeight;

    /**
     * Written only through setCameraState, except in onCreate, where it comes from the intent or
     * defaults to PREPARING.
     */
    @CameraState
    private int mCameraState;

    /**
     * The name identifies the file for NewFileUtil and the caller; mVideoPath is always derived
     * from it.
     */
    private String mVideoName;

    private String mVideoPath;

    /**
     * Non-null only between setupMediaRecorder and releaseRecorder.
     */
    private MediaRecorder mMediaRecorder;

    /**
     * Created lazily in setupMediaPlayer and set back to null by releaseMediaPlayer, so playback
     * states rebuild it on each entry.
     */
    private MediaPlayer mMediaPlayer;

    // For using our custom layout
    private RelativeLayout mMainContainer;
    /**
     * Serves as the recording time limit while recording and as the playback position while
     * playing.
     */
    private VideoProgressBar mProgressBar;
    /**
     * Its height is computed at runtime in adjustControlContainerHeight rather than taken from the
     * layout.
     */
    private FrameLayout mControlsContainer;
    private ImageButton mActionButton;
    private ImageButton mVideoChecklistButton;
    private Button mDeleteButton;

    private Toolbar mToolbar;

    /**
     * cameraState must be non-null because putInt unboxes it. For example, passing
     * CAMERA_STATE_PLAYBACK_ONLY with an existing name opens the screen straight into replay of
     * that file.
     */
    public static Intent newIntent(Context context, @CameraState Integer cameraState, String videoName) {
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_CAMERA_STATE, cameraState);
        bundle.putString(EXTRA_VIDEO_NAME, videoName);

        Intent newCameraActivity = new Intent(context, NewCameraActivity.class);
        newCameraActivity.putExtras(bundle);

        return newCameraActivity;
    }

    /**
     * Clears the pending-prompt flag first so that havePermissions checks the permissions again.
     * Only request codes 1, 2 and 3 are acted on; other codes leave the state unchanged.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        mIsPermissionDialogShowing = false;
        switch (requestCode) {
            case 1: {
                // Camera permission request
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // PREPARING opens the camera and builds the preview now that permission is
                    // granted; READY must follow it because READY shows mCameraPreview.
                    setCameraState(CAMERA_STATE_PREPARING);
                    setCameraState(CAMERA_STATE_READY);
                } else {
                    LogUtil.e(TAG, "User did not allow camera permission!");
                    showRequirePermissionsDialog();
                }
                break;
            }
            case 2: {
                // Microphone permission request
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setCameraState(CAMERA_STATE_PREPARING);
                    setCameraState(CAMERA_STATE_READY);
                } else {
                    LogUtil.e(TAG, "User did not allow mic permission!");
                    showRequirePermissionsDialog();
                }
                break;
            }
            case 3: {
                // Camera and microphone permission request
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    setCameraState(CAMERA_STATE_PREPARING);
                    setCameraState(CAMERA_STATE_READY);
                } else {
                    LogUtil.e(TAG, "User did not allow camera and mic permission!");
                    showRequirePermissionsDialog();
                }
                break;
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Keeps a recreated activity from treating the permission prompt as closed while it is
        // still on screen.
        outState.putBoolean(INSTANCE_PERMISSION_KEY, mIsPermissionDialogShowing);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Restore activity states.
        if (savedInstanceState != null) {
            mIsPermissionDialogShowing = savedInstanceState.getBoolean(INSTANCE_PERMISSION_KEY);
        } else {
            mIsPermissionDialogShowing = false;
        }

        // Keeps the display awake during recordings of up to 30 seconds and during playback.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.activity_camera_new);

        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mMainContainer = (RelativeLayout) findViewById(R.id.container_main);
        mProgressBar = (VideoProgressBar) findViewById(R.id.pb_video_duration);
        mControlsContainer = (FrameLayout) findViewById(R.id.container_controls);
        mActionButton = (ImageButton) findViewById(R.id.btn_action);
        mVideoChecklistButton = (ImageButton) findViewById(R.id.btn_info);
        mDeleteButton = (Button) findViewById(R.id.btn_delete);

        // Placeholder dimensions until createCamera chooses a real preview size.
        mPreviewWidth = 1;
        mPreviewHeight = 1;

        // Must run after the views are looked up, since these methods attach listeners to them.
        createToolbar();
        createButtons();
        createProgressBar();

        // With extras, the given name and state are used. Without them, a new name is generated
        // and recording mode starts. A missing state extra reads as 0, which matches no case in
        // setCameraState.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Use the video and state passed in the intent.
            mVideoName = extras.getString(EXTRA_VIDEO_NAME);
            mVideoPath = NewFileUtil.getVideoFilePath(this, mVideoName);
            mCameraState = extras.getInt(EXTRA_CAMERA_STATE);
        } else {
            // Display recording mode.
            mVideoName = NewFileUtil.generateNewVideoName(this);
            mVideoPath = NewFileUtil.getVideoFilePath(this, mVideoName);
            mCameraState = CAMERA_STATE_PREPARING;
        }

        // Slide in from the right.
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Runs on every start so the controls fill the space below the square preview area.
        adjustControlContainerHeight();

        // Resume any states here.
        if (mCameraState == CAMERA_STATE_READY) {
            setCameraState(CAMERA_STATE_PREPARING);
        } else {
            setCameraState(mCameraState);
        }

        // While a permission prompt is pending, the screen stays in PREPARING and
        // onRequestPermissionsResult advances it later.
        if (mCameraState == CAMERA_STATE_PREPARING && !mIsPermissionDialogShowing) {
            setCameraState(CAMERA_STATE_READY);
        }
    }

    @Override
    public void onEnterAnimationComplete() {
        super.onEnterAnimationComplete();

        // The checklist launches only after the slide-in animation has completed, rather than over
        // it.
        checkShowVideoChecklist();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Pause states here.
        stopRecordingVideo();
        releaseMediaPlayer();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_camera, menu);

        MenuItem submitAction = menu.findItem(R.id.action_submit);
        // Evaluated again after each state change because setCameraState calls
        // invalidateOptionsMenu.
        if (mCameraState != CAMERA_STATE_FINISHED) {
            submitAction.setVisible(false);
        } else {
            submitAction.setVisible(true);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean superResult = true;
        switch (item.getItemId()) {
            case android.R.id.home: {
                onBackPressed();
                break;
            }
            case R.id.action_submit: {
                // Propagate the video name back to the calling activity.
                if (mCameraState == CAMERA_STATE_FINISHED) {
                    Bundle bundle = new Bundle();
                    bundle.putString(EXTRA_VIDEO_NAME, mVideoName);

                    Intent resultIntent = new Intent();
                    resultIntent.putExtras(bundle);

                    setResult(RESULT_OK, resultIntent);
                } else {
                    setResult(RESULT_CANCELED);
                }

                finish();
                break;
            }
            default: {
                superResult = super.onOptionsItemSelected(item);
                break;
            }
        }
        return superResult;
    }

    /**
     * Overridden finishing animation that slides out to the right.
     */
    @Override
    public void finish() {
        super.finish();

        // Dismisses any loading dialog left open by the delete flow, which can call finish while
        // its dialog is showing.
        dismissActivityLoadingDialog();

        // Slide out to the right.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public void onBackPressed() {
        // Stop recording in case we are currently recording
        if (mCameraState == CAMERA_STATE_RECORDING) {
            stopRecordingVideo();
        }

        if (mCameraState == CAMERA_STATE_FINISHED) {
            showDeleteConfirmationDialog(R.string.camera_delete_and_exit_confirmation, true);
        } else {
            finish();
        }
    }

    /**
     * Object creation helper methods
     */

    private void createToolbar() {
        // Setup the toolbar and display the back button.
        setSupportActionBar(mToolbar);
        // The action bar is checked for null before the back arrow is enabled and the title is
        // hidden.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
    }

    private void createCamera() {
        // The screen width is the target for NewCameraHelper.getOptimalSize when choosing the
        // preview size.
        int desiredWidth = ScreenUtils.getScreenWidth(this);

        mCameraId = NewCameraHelper.getCameraId();

        // A null id means NewCameraHelper found no camera, so the activity logs the error and
        // closes.
        if (mCameraId == null) {
            // Something went really wrong.
            CrashManager.logException(new IllegalStateException("No available cameras found on device!"));
            finish();
            return;
        }

        try {
            // Camera.open throws a RuntimeException when the camera is busy or cannot be opened;
            // the user then gets the camera-in-use error dialog.
            mCamera = Camera.open(mCameraId);
        } catch (RuntimeException e) {
            CrashManager.logException(e);
            showActivityErrorDialog(R.string.camera_in_use);
            releaseCamera();
            return;
        }

        Camera.Parameters parameters = mCamera.getParameters();
        Camera.Size cameraSize = NewCameraHelper.getOptimalSize(parameters, desiredWidth);

        // This size later becomes the recorder's video size in setupMediaRecorder as well as the
        // preview size.
        mPreviewWidth = cameraSize.width;
        mPreviewHeight = cameraSize.height;

        parameters.setPreviewSize(mPreviewWidth, mPreviewHeight);
        NewCameraHelper.setDisplayOrientation(this, mCameraId, mCamera, parameters);
        // setParameters can reject the chosen size. In that case the camera is released and the
        // device's supported sizes are logged for diagnosis.
        try {
            mCamera.setParameters(parameters);
        } catch (Exception e) {
            showActivityErrorDialog(R.string.camera_failed_to_start);
            releaseCamera();

            // Builds comma-terminated lists such as "640x480,1280x720,". getSupportedVideoSizes
            // may return null on devices that do not list video sizes apart from preview sizes,
            // hence the check.
            String supportedVideoSizeList = "";
            String supportedPreviewSizeList = "";
            if (parameters.getSupportedVideoSizes() != null) {
                for (Camera.Size size : parameters.getSupportedVideoSizes()) {
                    supportedVideoSizeList += size.width + "x" + size.height + ",";
                }
            }
            for (Camera.Size size : parameters.getSupportedPreviewSizes()) {
                supportedPreviewSizeList += size.width + "x" + size.height + ",";
            }

            CrashManager.log("Supported Video Sizes: " + supportedVideoSizeList);
            CrashManager.log("Supported Preview Sizes: " + supportedPreviewSizeList);
            CrashManager.log("Desired Video Size: " + mPreviewWidth + "x" + mPreviewHeight);
            CrashManager.logException(e);
        }
    }

    /**
     * The first call builds the preview and inserts it into the container. Later calls hand the
     * newly opened camera to the existing preview view instead of creating another.
     */
    private void createCameraPreview() {
        if (mCameraPreview == null) {
            mCameraPreview = new NewCameraPreview(this, mCamera);

            // Remove the existing camera preview view before adding the new one.
            for (int i = 0; i < mMainContainer.getChildCount(); i++) {
                if (mMainContainer.getChildAt(i) instanceof NewCameraPreview) {
                    mMainContainer.removeViewAt(i);
                }
            }

            // Index 0 puts the preview first in child order, so later children such as the
            // controls draw over it.
            mMainContainer.addView(mCameraPreview, 0);
            mCameraPreview.setAspectRatio(mPreviewWidth, mPreviewHeight);
        } else {
            mCameraPreview.setCamera(mCamera);
        }
    }

    /**
     * Same pattern as createCameraPreview. An existing view is given the current player, which is
     * a new instance after each releaseMediaPlayer.
     */
    private void createVideoPlaybackView() {
        if (mVideoPlaybackView == null) {
            mVideoPlaybackView = new NewVideoPreview(this, mMediaPlayer, mVideoPath);

            for (int i = 0; i < mMainContainer.getChildCount(); i++) {
                if (mMainContainer.getChildAt(i) instanceof NewVideoPreview) {
                    mMainContainer.removeViewAt(i);
                }
            }

            mMainContainer.addView(mVideoPlaybackView, 0);
        } else {
            mVideoPlaybackView.setMediaPlayer(mMediaPlayer);
            mVideoPlaybackView.setVideoPath(mVideoPath);
        }
    }

    private void createButtons() {
        mActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onActionButtonClicked();
            }
        });

        mDeleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deleting from here keeps the activity open and returns to recording; back-press
                // deletion passes true to exit instead.
                showDeleteConfirmationDialog(R.string.camera_delete_confirmation, false);
            }
        });

        mVideoChecklistButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(NewCameraActivity.this, VideoChecklistActivity.class));
            }
        });
    }

    private void createProgressBar() {
        mProgressBar.setOnTimerFinishListener(new VideoProgressBar.OnTimerFinishListener() {
            @Override
            public void onTimerFinish() {
                // In recording states the timer end means the time limit was reached. In playback
                // states it means the video reached its end, so the icon goes back to play.
                switch (mCameraState) {
                    case CAMERA_STATE_RECORDING: {
                        // Automatically stop after 30 seconds of recording.
                        onActionButtonClicked();
                        break;
                    }
                    case CAMERA_STATE_FINISHED:
                    case CAMERA_STATE_PLAYBACK_ONLY: {
                        // Reset the button and progress bar so it can play again.
                        mActionButton.setImageResource(R.drawable.ic_play);
                        mProgressBar.pauseTimer();
                        break;
                    }
                }
            }
        });
    }

    /**
     * Alter object state helper methods
     */

    private void adjustCameraPreviewPosition() {
        RelativeLayout.LayoutParams cameraPreviewLayoutParams = (RelativeLayout.LayoutParams) mCameraPreview.getLayoutParams();
        // Places the preview directly under the toolbar rather than at the container's top edge.
        cameraPreviewLayoutParams.addRule(RelativeLayout.BELOW, R.id.toolbar);
        mCameraPreview.setLayoutParams(cameraPreviewLayoutParams);
    }

    private void adjustVideoPlaybackViewPosition() {
        RelativeLayout.LayoutParams playbackViewLayoutParams = (RelativeLayout.LayoutParams) mVideoPlaybackView.getLayoutParams();
        playbackViewLayoutParams.addRule(RelativeLayout.BELOW, R.id.toolbar);
        mVideoPlaybackView.setLayoutParams(playbackViewLayoutParams);
    }

    private void adjustControlContainerHeight() {
        // Height is the screen height minus the action bar height minus the screen width. For
        // example, 1920 − 168 − 1080 = 672 px for the controls.
        int controlsContainerHeight = ScreenUtils.getScreenHeight(this) - ScreenUtils.getActionBarHeight(this) - ScreenUtils.getScreenWidth(this);
        ViewGroup.LayoutParams controlsContainerLayoutParams = mControlsContainer.getLayoutParams();
        controlsContainerLayoutParams.height = controlsContainerHeight;
        mControlsContainer.setLayoutParams(controlsContainerLayoutParams);
    }

    /**
     * Returns false, with the camera relocked and previewing again, if any step throws. The
     * MediaRecorder calls must stay in this order: camera, then sources, then profile, then size
     * and bitrate overrides, then output file, then prepare.
     */
    private boolean setupMediaRecorder() {
        boolean prepared = true;
        try {
            NewCameraHelper.setDisplayOrientation(this, mCameraId, mCamera, mCamera.getParameters());
            mMediaRecorder = new MediaRecorder();
            // The preview is stopped and the camera unlocked so the recorder can take the camera
            // over.
            mCamera.stopPreview();
            mCamera.unlock();

            mMediaRecorder.setCamera(mCamera);
            mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.DEFAULT);
            mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.DEFAULT);

            // This is all very sensitive :-(
            mMediaRecorder.setProfile(CamcorderProfile.get(mCameraId,
                    CamcorderProfile.QUALITY_HIGH));
            mMediaRecorder.setVideoSize(mPreviewWidth, mPreviewHeight);
            mMediaRecorder.setVideoEncodingBitRate(BITRATE_QUALITY);
            mMediaRecorder.setOutputFile(mVideoPath);

            Camera.CameraInfo info = NewCameraHelper.getCameraInfo(mCameraId);
            // Tags the file with the sensor orientation so players rotate it on playback; the
            // file's pixels are not rotated.
            mMediaRecorder.setOrientationHint(info.orientation);
            mMediaRecorder.setPreviewDisplay(mCameraPreview.getHolder().getSurface());

            mMediaRecorder.prepare();
        } catch (Exception e) {
            CrashManager.logException(e);
            releaseRecorder();
            // Relock and restart are tried separately, so a failure in one still lets the other
            // run.
            try {
                mCamera.lock();
            } catch (IllegalStateException ise) {
                CrashManager.logException(ise);
            }
            try {
                mCamera.startPreview();
            } catch (RuntimeException re) {
                CrashManager.logException(re);
            }
            prepared = false;
        }

        return prepared;
    }

    /**
     * The action button stays disabled from setCameraState until onPrepared enables it, which
     * keeps play from being pressed before the player is ready.
     */
    private void setupMediaPlayer() {
        if (mMediaPlayer == null) {
            mMediaPlayer = new MediaPlayer();
        }

        mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                // The preview size fields are reused for the video's real dimensions, so the
                // playback view matches the file's aspect ratio.
                mPreviewWidth = mediaPlayer.getVideoWidth();
                mPreviewHeight = mediaPlayer.getVideoHeight();

                mVideoPlaybackView.setAspectRatio(mPreviewWidth, mPreviewHeight);

                // The timer length becomes the clip duration, so the bar fills exactly as playback
                // ends.
                mProgressBar.setupTimer(mediaPlayer.getDuration());

                mActionButton.setEnabled(true);
            }
        });

        mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                // Returning false tells MediaPlayer the error was not handled, which per the
                // platform contract leads to its completion callback.
                mMediaPlayer.reset();
                releaseMediaPlayer();
                mActionButton.setEnabled(false);

                CrashManager.logException(new Exception("MediaPlayer encountered an error! What: " + what + ", Extra: " + extra));
                showActivityErrorDialog(R.string.camera_video_failed_to_load);

                return false;
            }
        });
    }

    /**
     * Video/camera releasing and resetting helper methods
     */

    public void releaseRecorder() {
        // stop is called only while recording. MediaRecorder.stop throws when no valid data was
        // captured, for example when stopped almost at once, and the output file is then deleted.
        // reset and release always run.
        if (mMediaRecorder != null) {
            if (mCameraState == CAMERA_STATE_RECORDING) {
                try {
                    mMediaRecorder.stop();
                } catch (Exception e) {
                    deleteVideo();
                    CrashManager.logException(e);
                }
            }
            mMediaRecorder.reset();
            mMediaRecorder.release();
            mMediaRecorder = null;
        }
    }

    /**
     * The camera is locked back from the recorder before release. A lock failure is logged and
     * release still proceeds.
     */
    public void releaseCamera() {
        try {
            if (mCamera != null) {
                try {
                    mCamera.lock();
                } catch (Exception e) {
                    CrashManager.logException(e);
                }

                mCamera.release();
                mCamera = null;
            }
        } catch (IllegalStateException e) {
            CrashManager.logException(e);
        }
    }

    private void releaseMediaPlayer() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    /**
     * Clearing mCamera first lets PREPARING open a fresh camera when permission is held.
     */
    private void resetCamera() {
        releaseCamera();
        mProgressBar.stopTimer();

        setCameraState(CAMERA_STATE_PREPARING);
    }

    /**
     * Camera functionality methods
     */

    private void setCameraState(@CameraState Integer cameraState) {
        // The state is stored before the UI update; the menu is refreshed at the end so submit
        // visibility follows it.
        mCameraState = cameraState;

        switch (cameraState) {
            case CAMERA_STATE_PREPARING: {
                mActionButton.setEnabled(false);
                mDeleteButton.setVisibility(View.INVISIBLE);
                mVideoChecklistButton.setVisibility(View.VISIBLE);
                mActionButton.setImageResource(R.drawable.ic_record);

                // havePermissions may set the pending-prompt flag as a side effect. The camera
                // opens only once; a repeated PREPARING with an open camera changes buttons only.
                if (havePermissions() && mCamera == null) {
                    createCamera();
                    createCameraPreview();
                    adjustCameraPreviewPosition();
                }

                break;
            }
            case CAMERA_STATE_READY: {
                // READY assumes a preview exists, which a successful PREPARING provides.
                mCameraPreview.setVisibility(View.VISIBLE);
                if (mVideoPlaybackView != null) {
                    mVideoPlaybackView.setVisibility(View.GONE);
                }
                mActionButton.setEnabled(true);
                mDeleteButton.setVisibility(View.INVISIBLE);
                mVideoChecklistButton.setVisibility(View.VISIBLE);
                mActionButton.setImageResource(R.drawable.ic_record);
                break;
            }
            case CAMERA_STATE_RECORDING: {
                mDeleteButton.setVisibility(View.INVISIBLE);
                mVideoChecklistButton.setVisibility(View.INVISIBLE);
                mActionButton.setImageResource(R.drawable.ic_stop);

                // Temporarily disable the action button to prevent spam clicking.
                mActionButton.setEnabled(false);
                // The button comes back after 1000 ms.
                mActionButton.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mActionButton.setEnabled(true);
                    }
                }, 1000);
                break;
            }
            // No break: FINISHED hides the camera preview and shows delete, then falls through to
            // the playback setup it shares with PLAYBACK_ONLY.
            case CAMERA_STATE_FINISHED: {
                mCameraPreview.setVisibility(View.GONE);
                mDeleteButton.setVisibility(View.VISIBLE);
            }
            case CAMERA_STATE_PLAYBACK_ONLY: {
                mActionButton.setEnabled(false);

                // The player must exist before the playback view is created or updated, because
                // the view is handed this player.
                setupMediaPlayer();
                createVideoPlaybackView();
                adjustVideoPlaybackViewPosition();

                mVideoPlaybackView.setVisibility(View.VISIBLE);
                mVideoChecklistButton.setVisibility(View.INVISIBLE);
                mActionButton.setImageResource(R.drawable.ic_play);
                break;
            }
        }

        invalidateOptionsMenu();
    }

    /**
     * Records or stops recording the camera.
     */
    public synchronized void onActionButtonClicked() {
        // Synchronized because both the action button and the progress-bar timer listener call it.
        switch (mCameraState) {
            case CAMERA_STATE_READY: {
                // Start recording when the user presses record.
                startRecordingVideo();
                break;
            }
            case CAMERA_STATE_RECORDING: {
                // Stop recording when the user presses stop.
                stopRecordingVideo();
                break;
            }
            case CAMERA_STATE_FINISHED:
            case CAMERA_STATE_PLAYBACK_ONLY: {
                // Relies on setupMediaPlayer having run when the playback state was entered.
                if (mMediaPlayer.isPlaying()) {
                    mActionButton.setImageResource(R.drawable.ic_play);
                    mMediaPlayer.pause();
                    mProgressBar.pauseTimer();
                } else {
                    // Start playing the video from the beginning, if ended.
                    if (mProgressBar.getProgress() == mProgressBar.getMax()) {
                        mProgressBar.setProgress(0);
                    }

                    mActionButton.setImageResource(R.drawable.ic_pause);
                    mMediaPlayer.start();
                    // Starting from the current progress resumes the bar where the pause left it.
                    mProgressBar.startTimer(mProgressBar.getProgress());
                }
                break;
            }
        }
    }

    /**
     * This method will attempt to start recording a video with the camera. If the recorder fails to start,
     * the failure is logged and the camera is reset to the ready state. The method will return a boolean
     * indicator of the success of the recording and will automatically alter the state of the activity accordingly.
     *
     * @return whether or not the recording was able to start properly
     */
    public boolean startRecordingVideo() {
        // When setup fails, setupMediaRecorder has already restored the camera preview, so the
        // method just returns false in READY.
        if (setupMediaRecorder()) {
            try {
                // The timer is set before start() so the bar is ready as soon as recording begins.
                // If start() throws, the camera is reset and the state returns to READY.
                mProgressBar.setupTimer(PROGRESS_BAR_MAX_MS);
                mMediaRecorder.start();
                mProgressBar.startTimer();

                setCameraState(CAMERA_STATE_RECORDING);
                return true;
            } catch (Exception e) {
                CrashManager.logException(e);
                // The recorder is released while the state is still READY, so releaseRecorder
                // skips stop. resetCamera then reopens the camera through PREPARING before READY.
                releaseRecorder();
                resetCamera();
                setCameraState(CAMERA_STATE_READY);
            }
        }

        return false;
    }

    public void stopRecordingVideo() {
        // Safe to call in any state; onPause relies on it to release the camera even when not
        // recording.
        mProgressBar.stopTimer();
        releaseRecorder();
        releaseCamera();

        // Only a live recording becomes FINISHED; in other states the camera is released and the
        // state is left as it was.
        if (mCameraState == CAMERA_STATE_RECORDING) {
            setCameraState(CAMERA_STATE_FINISHED);
        } // Else we didn't create the video
    }

    /**
     * With exitActivity true the video is deleted and the activity finishes. With false, the
     * screen returns to READY for a new recording under the same name and path.
     */
    private void showDeleteConfirmationDialog(@StringRes int resId, final boolean exitActivity) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        AlertDialog deleteConfirmationDialog = dialogBuilder.setTitle(resId)
                .setPositiveButton(R.string.camera_delete, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        showActivityLoadingDialog(R.string.camera_deleting_video, false);

                        deleteVideo();

                        if (exitActivity) {
                            finish();
                        } else {
                            // resetCamera reopens the camera, and the player is released before
                            // READY hides the playback view and shows the preview.
                            resetCamera();
                            releaseMediaPlayer();
                            setCameraState(CAMERA_STATE_READY);
                        }

                        dismissActivityLoadingDialog();
                    }
                }).setNegativeButton(R.string.general_button_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Do nothing.
                    }
                }).create();
        deleteConfirmationDialog.show();
    }

    /**
     * Cannot be cancelled, so OK, which finishes the activity, is the only way out once permission
     * is refused.
     */
    private void showRequirePermissionsDialog() {
        AlertDialog requirePermissionsDialog = new AlertDialog.Builder(this)
                .setTitle(R.string.camera_dialog_enable_camera_title)
                .setMessage(R.string.camera_dialog_enable_camera_message)
                .setPositiveButton(R.string.general_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }).create();

        requirePermissionsDialog.setCancelable(false);
        requirePermissionsDialog.setCanceledOnTouchOutside(false);
        requirePermissionsDialog.show();
    }

    /**
     * Video utility methods
     */

    private void deleteVideo() {
        // Deletes by name through NewFileUtil; the path in mVideoPath is not used here.
        NewFileUtil.deleteVideo(this, mVideoName);
    }

    /**
     * Permission safety methods
     */

    private boolean havePermissions() {
        // While a prompt is pending, returns false without checking. Otherwise a missing camera or
        // microphone permission sets the flag, which also stops onStart from advancing to READY.
        boolean havePermissions = false;

        if (!mIsPermissionDialogShowing) {
            if (PermissionUtil.checkCamAndMicPermission(this)) {
                havePermissions = true;
            } else {
                // Remember that a permission prompt is pending.
                mIsPermissionDialogShowing = true;
            }
        }

        return havePermissions;
    }

    /**
     * Video checklist methods
     */

    private void checkShowVideoChecklist() {
        // Shown at most once per install, because the flag is saved right after launch, and never
        // in PLAYBACK_ONLY, where nothing is recorded.
        if (!SharedPrefManager.getShownVideoChecklistFlag(this) && mCameraState != CAMERA_STATE_PLAYBACK_ONLY) {
            startActivity(new Intent(this, VideoChecklistActivity.class));
            SharedPrefManager.setShownVideoChecklistFlag(this, true);
        }
    }

    /**
     * Layout safety methods
     */

    @Override
    public int getIntercomVisibility() {
        // Reports View.GONE to the base class hook for this screen.
        return View.GONE;
    }

}
