/*
 * Records a short front-camera video inside a square preview, lets the user play it back, and then
 * either returns the file path to the caller or deletes it. One integer camera state drives
 * everything. setCameraState stores it and restyles the action button, the delete button and the
 * submit menu, and onActionClicked dispatches on it to start recording, stop recording or play
 * back. The camera is opened by beginPreview once the preview surface exists and permissions are
 * held, is lent to a MediaRecorder while capturing, and is released on stop, pause or reset.
 * mFileOutputUri is shared by recording, playback, submission and deletion.
 */
package com.lorvonia.lorvonia.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;
import android.media.CamcorderProfile;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.support.annotation.IntDef;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.lorvonia.lorvonia.R;
import com.lorvonia.lorvonia.managers.CrashManager;
import com.lorvonia.lorvonia.managers.session.Session;
import com.lorvonia.lorvonia.managers.storage.SharedPrefManager;
import com.lorvonia.lorvonia.utils.CameraHelper;
import com.lorvonia.lorvonia.utils.LogUtil;
import com.lorvonia.lorvonia.utils.NewFileUtil;
import com.lorvonia.lorvonia.utils.PermissionUtil;
import com.lorvonia.lorvonia.views.VideoProgressBar;

import java.io.File;
import java.io.IOException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class CameraActivity extends LorvoniaActivity {
    private static final String TAG = LogUtil.makeLogTag(CameraActivity.class);

    /**
     * Bundle key under which onSaveInstanceState keeps isPermissionDialogShowing, so a recreated
     * activity still treats the permission request as pending.
     */
    private static String INSTANCE_PERMISSION_KEY = "com.lorvonia.lorvonia.camera_activity.instance.permission_flag";

    public static final String BUNDLE_CAMERA_STATE = "com.lorvonia.lorvonia.camera_activity.bundle.camera_state";
    /**
     * Used both as an intent extra holding the starting file and as the result extra holding the
     * path that was submitted.
     */
    public static final String BUNDLE_FILE_URI = "com.lorvonia.lorvonia.camera_activity.bundle.video";

    /**
     * Passed to setVideoEncodingBitRate after setProfile, so it replaces the profile's bit rate;
     * the value is in bits per second.
     */
    private static final int BITRATE_QUALITY = 2100000;
    /**
     * Caps recording length. The progress bar timer is set to 30000 ms (30 s), and its finish
     * callback stops a capture that is still running.
     */
    private static final int PROGRESS_BAR_MAX_MS = 30000;

    private TextureView mPreview;
    private Button mActionButton;
    private VideoView mVideoView;
    private VideoProgressBar mProgressBar;
    private Button mDelete;
    private RelativeLayout mCameraVideoContainer;
    private ImageView mInfoImageView;
    private Toolbar mToolbar;

    /**
     * Null whenever the camera is released; onResume relies on that null to decide whether to
     * reopen the camera.
     */
    private Camera mCamera;
    private MediaRecorder mMediaRecorder;
    /**
     * Filled by beginPreview and applied later by prepareVideoRecorder, so a preview must have
     * been opened before any recording starts.
     */
    private CamcorderProfile mProfile;

    /**
     * Starts as the path from the intent, then is replaced by each new recording; read for
     * playback, returned on submit and deleted on discard.
     */
    private String mFileOutputUri;

    private int mCameraState = CAMERA_STATE_PREPARING;
    public static final int CAMERA_STATE_PREPARING = 1;
    public static final int CAMERA_STATE_READY = 2;
    public static final int CAMERA_STATE_CAPTURING = 3;
    public static final int CAMERA_STATE_FINISHED = 4;
    public static final int CAMERA_STATE_PLAYBACK_ONLY = 5;

    /**
     * Height of each cover view above and below the preview, computed as (height - width) / 2 of
     * the surface; zero until the surface first becomes available.
     */
    private int mCoverHeight;

    /**
     * True from the moment havePermissions finds a permission missing until
     * onRequestPermissionsResult arrives. While it is true, havePermissions answers false without
     * checking.
     */
    private boolean isPermissionDialogShowing = false;

    /**
     * Lets lint flag setCameraState arguments outside the five constants; with SOURCE retention
     * nothing is kept at runtime.
     */
    @IntDef({CAMERA_STATE_PREPARING, CAMERA_STATE_READY, CAMERA_STATE_CAPTURING, CAMERA_STATE_FINISHED, CAMERA_STATE_PLAYBACK_ONLY})
    @Retention(RetentionPolicy.SOURCE)
    public @interface CameraState {
    }

    /**
     * Packs the session, the starting state and the file path into extras. cameraState must not be
     * null, because putInt unboxes it. For example, PLAYBACK_ONLY with an existing path opens
     * straight into playback of that file.
     */
    public static Intent newIntent(Context context, Session session, Integer cameraState, String fileOutputUri)
    {
        Bundle bundle = new Bundle();
        bundle.putParcelable(EXTRA_SESSION,session);
        bundle.putInt(BUNDLE_CAMERA_STATE, cameraState);
        bundle.putString(BUNDLE_FILE_URI, fileOutputUri);

        Intent i = new Intent(context,CameraActivity.class);
        i.putExtras(bundle);

        return i;
    }

    /**
     * Callback for when the user has chosen to allow/deny permission.
     * @param requestCode constant value supplied in (see PermissionUtil)
     * @param permissions permission requested
     * @param grantResults result of the permission dialog request; either PackageManager.PERMISSION_GRANTED, or PackageManager.PERMISSION_DENIED
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Cleared first so that later havePermissions calls check again instead of waiting.
        isPermissionDialogShowing = false;

        // Every branch keeps the same rule: a grant opens the preview and sets READY, and anything
        // else finishes the activity. That includes an empty result array from a cancelled
        // request.
        switch (requestCode) {
            case 1:
                // camera permission request
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    LogUtil.d(TAG, "User allowed camera permission!");
                    beginPreview();
                    setCameraState(CAMERA_STATE_READY);

                } else {
                    LogUtil.e(TAG, "User did not allow camera permission!");
                    finish();
                }
                return;
            case 2:
                // mic permission request
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    LogUtil.d(TAG, "User allowed mic permission!");
                    beginPreview();
                    setCameraState(CAMERA_STATE_READY);

                } else {
                    LogUtil.e(TAG, "User did not allow mic permission!");
                    finish();
                }
                return;
            case 3:
                // camera and mic permission request
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    LogUtil.d(TAG, "User allowed camera and mic permission!");
                    beginPreview();
                    setCameraState(CAMERA_STATE_READY);

                } else {
                    LogUtil.e(TAG, "User did not allow camera and mic permission!");
                    finish();
                }

        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(INSTANCE_PERMISSION_KEY,isPermissionDialogShowing);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState!=null) {
            // Restores the pending-request flag so a recreated activity does not treat the
            // still-open request as answered.
            isPermissionDialogShowing = savedInstanceState.getBoolean(INSTANCE_PERMISSION_KEY);
        }

        // keep screen on during activity
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.activity_camera);

        mToolbar = (Toolbar) findViewById(R.id.toolbar);

        mPreview = (TextureView) findViewById(R.id.surface_view);
        mActionButton = (Button) findViewById(R.id.button_video_action);
        mVideoView = (VideoView) findViewById(R.id.video_view);
        mProgressBar = (VideoProgressBar) findViewById(R.id.pb_video_duration);
        mDelete = (Button) findViewById(R.id.btn_delete);
        mCameraVideoContainer = (RelativeLayout) findViewById(R.id.container_camera_video);
        mInfoImageView = (ImageView) findViewById(R.id.img_info);

        // Without extras the screen starts in PREPARING with no file path. With extras but no
        // state, it also falls back to PREPARING.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mFileOutputUri = bundle.getString(BUNDLE_FILE_URI);
            setCameraState(bundle.getInt(BUNDLE_CAMERA_STATE,CAMERA_STATE_PREPARING));
        } else {
            setCameraState(CAMERA_STATE_PREPARING);
        }

        createToolbar();
        // Only wires the listeners; the camera itself opens later, when the preview surface
        // becomes available.
        createCameraLayout();

        // Ensure that the action button is the same size as the length of the two square-edges of the surface view
        mActionButton.post(new Runnable() {
            @Override
            public void run() {

                ViewGroup.LayoutParams lp = mActionButton.getLayoutParams();

                // Example: a 200 px tall button with a 420 px cover gives a cap of 620 px, so a
                // 700 px layout width shrinks to 620 while a 500 px width is left alone.
                int maxHeight = mActionButton.getHeight() + mCoverHeight;
                if (lp.width > maxHeight) {
                    lp.width = maxHeight;
                    mActionButton.setLayoutParams(lp);
                }

            }
        });

        // Slide-in on entry; the override of finish plays the reverse slide.
        overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);


    }

    @Override
    public void onEnterAnimationComplete() {
        super.onEnterAnimationComplete();

        // The checklist is launched only after the entry transition ends, not in onCreate.
        checkShowVideoChecklist();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // reopen the camera released in onPause when the surface is still available
        if (mCameraState == CAMERA_STATE_READY && mCamera == null && mPreview.isAvailable()) {
            beginPreview();
        }
    }

    @Override
    protected void onPause() {
        LogUtil.d(TAG, "onPause");
        // Leaving mid-recording discards the take. The recording is stopped, which sets FINISHED
        // and releases the camera. The file is then deleted and the state forced back to READY, so
        // onResume reopens the camera when the user returns.
        if (mCameraState == CAMERA_STATE_CAPTURING) {
            // stop capture
            onActionClicked();

            // remove video
            deleteVideo(mFileOutputUri);
            releaseCamera();
            setCameraState(CAMERA_STATE_READY);

        } else if (mVideoView.isPlaying()) {
            LogUtil.d(TAG, "onPause: stopping video playback");
            mVideoView.stopPlayback();
            mVideoView.suspend();
            mProgressBar.stopTimer();

        } else {
            // When not recording or playing, the camera is released here;
            // onResume or onSurfaceTextureAvailable reopens it.
            releaseMediaRecorder();
            releaseCamera();

        }
        super.onPause();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_camera, menu);

        MenuItem submitAction=menu.findItem(R.id.action_submit);

        // The menu is rebuilt on every setCameraState through invalidateOptionsMenu, so submit is
        // visible exactly while the state is FINISHED.
        if (mCameraState!=CAMERA_STATE_FINISHED) {
            submitAction.setVisible(false);
        } else {
            submitAction.setVisible(true);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        boolean handled=true;

        switch (id) {
            // Up behaves like back: it cancels and deletes a freshly recorded file. In
            // PLAYBACK_ONLY the file came from the caller and is kept.
            case android.R.id.home:
                // back button
                setResult(Activity.RESULT_CANCELED);
                if (mCameraState == CAMERA_STATE_FINISHED) {
                    // remove video
                    deleteVideo(mFileOutputUri);
                }

                finish();

                break;

            case R.id.action_submit:
                // Submit video
                if (mCameraState == CAMERA_STATE_FINISHED) {
                    // send file path back to parent activity
                    Bundle bundle = new Bundle();
                    bundle.putString(BUNDLE_FILE_URI, mFileOutputUri);
                    Intent intent = new Intent();
                    intent.putExtras(bundle);

                    setResult(Activity.RESULT_OK, intent);
                } else {
                    setResult(Activity.RESULT_CANCELED);
                }

                finish();
                break;

            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }

        return handled;
    }

    @Override
    public void onBackPressed() {

        // Same rule as the toolbar's up button: cancel, and delete the file only when it was
        // recorded here.
        setResult(Activity.RESULT_CANCELED);
        if (mCameraState == CAMERA_STATE_FINISHED) {
            // remove video
            deleteVideo(mFileOutputUri);
        }

        finish();
    }

    @Override
    public void finish() {
        super.finish();
        // Every exit path passes through here, so the reverse slide also plays when finish follows
        // a permission denial or a camera that failed to open.
        overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);
    }

    /**
     * Creates (or recreates) the toolbar
     */
    protected void createToolbar() {
        setSupportActionBar(mToolbar);

        if (getSupportActionBar()!=null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
    }

    /**
     * Sizes the preview covers, installs the surface listener that opens the camera, and wires the
     * action, delete, timer and info listeners.
     */
    protected void createCameraLayout() {
        final View topCoverView = findViewById(R.id.cover_top_view);
        final View btnCoverView = findViewById(R.id.cover_bottom_view);

        // The surface listener is installed only while no cover height is known; once a height has
        // been measured, it is reapplied directly.
        if (mCoverHeight == 0) {
            mPreview.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
                @Override
                public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                    LogUtil.d(TAG, "onSurfaceTextureAvailable");

                    // The covers hide the parts of a portrait surface outside a centred square.
                    // Example: a 1080 x 1920 surface gives (1920 - 1080) / 2 = 420 px per cover.
                    mCoverHeight = (height - width) / 2;

                    // adjust video covers layouts
                    topCoverView.getLayoutParams().height = mCoverHeight;
                    btnCoverView.getLayoutParams().height = mCoverHeight;

                    // The container is pulled up by the cover height minus the toolbar height, so
                    // the top cover sits behind the toolbar. With a 168 px toolbar, 420 - 168 =
                    // 252 and the top margin becomes -252.
                    int marginOffset = mCoverHeight - mToolbar.getHeight();

                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mCameraVideoContainer.getLayoutParams();
                    params.setMargins(0, -marginOffset, 0, 0);

                    mCameraVideoContainer.setLayoutParams(params);

                    // in playback-only mode, don't create the camera
                    if (mCameraState == CAMERA_STATE_PLAYBACK_ONLY) {
                        return;
                    }

                    // if we have already recorded the video, don't create the camera
                    if (mCameraState == CAMERA_STATE_FINISHED) {
                        return;
                    }

                    // The camera opens here only if both permissions are already held. Otherwise
                    // the state stays PREPARING and onRequestPermissionsResult opens the camera
                    // later.
                    if (havePermissions()) {
                        beginPreview();
                        setCameraState(CAMERA_STATE_READY);
                    }
                }

                @Override
                public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
                    // Ignored
                }

                @Override
                public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                    LogUtil.d(TAG, "onSurfaceTextureDestroyed");

                    // Returning false tells TextureView it must not release the texture itself, so
                    // it is released here instead.
                    surface.release();

                    return false;
                }

                @Override
                public void onSurfaceTextureUpdated(SurfaceTexture surface) {
                }
            });
        } else {
            // adjust videoview cover layouts
            topCoverView.getLayoutParams().height = mCoverHeight;
            btnCoverView.getLayoutParams().height = mCoverHeight;
        }

        mActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This one button drives starting, stopping and playback through onActionClicked.
                onActionClicked();
            }
        });

        // Discards a finished take: preview shown again, camera reopened in READY, then the file
        // at mFileOutputUri deleted.
        mDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // reset and create new
                resetCamera();

                // remove video
                deleteVideo(mFileOutputUri);
            }
        });

        mProgressBar.setOnTimerFinishListener(new VideoProgressBar.OnTimerFinishListener() {
            @Override
            public void onTimerFinish() {
                LogUtil.d(TAG, "VideoProgressBar - Timer onFinish: " + mCameraState);

                // automatically stop recording after timer finishes
                switch (mCameraState) {
                    case CAMERA_STATE_CAPTURING:
                        onActionClicked();
                        break;

                    case CAMERA_STATE_FINISHED:
                        // just stop the timer, and let user play video back manually
                        mProgressBar.stopTimer();
                        break;
                }

            }
        });

        mInfoImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blocked during capture, because launching another activity pauses this one, and
                // onPause would then discard the recording.
                if (mCameraState != CAMERA_STATE_CAPTURING) {
                    startActivity(new Intent(CameraActivity.this, VideoChecklistActivity.class));
                }
            }
        });
    }

    /**
     * Returns from playback to a live preview: stops the player and timer, closes any open camera,
     * opens a fresh one and sets READY. The video file itself is not touched here.
     */
    private void resetCamera() {
        mPreview.setVisibility(View.VISIBLE);
        mVideoView.setVisibility(View.INVISIBLE);
        mVideoView.stopPlayback();
        mProgressBar.stopTimer();

        releaseCamera();
        beginPreview();
        setCameraState(CAMERA_STATE_READY);
    }

    /**
     * Sets the current camera state, and triggers any layout changes related to the state
     *
     * @param cameraState
     */
    @MainThread
    private void setCameraState(@CameraState Integer cameraState) {
        LogUtil.d(TAG, "CAMERA STATE CHANGE: " + cameraState);
        mCameraState = cameraState;

        // any changes related to camera state can be captured here
        switch (cameraState) {
            case CAMERA_STATE_PREPARING:
                mActionButton.setEnabled(false);
                mDelete.setVisibility(View.INVISIBLE);
                mActionButton.setBackgroundResource(R.drawable.ic_record);
                break;

            case CAMERA_STATE_READY:
                mActionButton.setEnabled(true);
                mDelete.setVisibility(View.INVISIBLE);
                mActionButton.setBackgroundResource(R.drawable.ic_record);
                break;
            case CAMERA_STATE_CAPTURING:
                mActionButton.setEnabled(true);
                mDelete.setVisibility(View.INVISIBLE);
                mActionButton.setBackgroundResource(R.drawable.ic_stop);
                break;
            case CAMERA_STATE_FINISHED:
                mActionButton.setEnabled(true);
                mDelete.setVisibility(View.VISIBLE);
                mActionButton.setBackgroundResource(R.drawable.ic_play);
                break;
            case CAMERA_STATE_PLAYBACK_ONLY:
                mActionButton.setEnabled(true);
                mDelete.setVisibility(View.INVISIBLE);
                mActionButton.setBackgroundResource(R.drawable.ic_play);
                break;
        }

        // Rebuilds the options menu so the submit item's visibility follows the new state.
        invalidateOptionsMenu();
    }

    /**
     * Single entry point for the action button, the timer end and onPause; it is synchronized on
     * the activity. READY starts a recording, CAPTURING stops it, and FINISHED and PLAYBACK_ONLY
     * play mFileOutputUri. PREPARING does nothing.
     */
    public synchronized void onActionClicked() {
        switch (mCameraState) {
            case CAMERA_STATE_READY:
                // disable the button while starting
                mActionButton.setEnabled(false);
                // initialize video camera
                mCamera.stopPreview();
                if (prepareVideoRecorder()) {
                    // Camera is available and unlocked, MediaRecorder is prepared,
                    // now you can start recording
                    mMediaRecorder.start();

                    // set up the timer for the maximum recording length
                    mProgressBar.setupTimer(PROGRESS_BAR_MAX_MS);
                    // The button stays disabled until setCameraState below re-enables it, so a
                    // second tap cannot land while recording is starting.
                    mProgressBar.startTimer();

                    // state capturing set after successful startup - update buttons accordingly
                    setCameraState(CAMERA_STATE_CAPTURING);
                } else {
                    // prepare didn't work, release the recorder and return to the preview
                    releaseMediaRecorder();
                    // Restarts the preview that was stopped above, leaving the camera ready for
                    // another attempt.
                    mCamera.startPreview();
                    setCameraState(CAMERA_STATE_READY);
                }
                break;
            case CAMERA_STATE_CAPTURING:
                // disable the button while stopping
                mActionButton.setEnabled(false);
                // stop recording and release camera
                try {
                    // pause progress bar and stop recorder
                    mProgressBar.stopTimer();

                    // stop the media recorder
                    mMediaRecorder.stop();  // stop the recording
                    releaseMediaRecorder(); // release the MediaRecorder object
                    mCamera.lock();         // take camera access back from MediaRecorder

                    // state set after camera release
                    setCameraState(CAMERA_STATE_FINISHED);
                    // after capturing, we need to release the camera for viewing mode
                    releaseCamera();
                } catch (RuntimeException e) {
                    // stop() failed; release the recorder, discard the take and return to the preview
                    releaseMediaRecorder();
                    deleteVideo(mFileOutputUri);
                    // Reopens the camera and returns to READY, so the user can record again
                    // straight away.
                    resetCamera();
                }
                break;

            case CAMERA_STATE_FINISHED:
            case CAMERA_STATE_PLAYBACK_ONLY:
                // Each click replays the file from the start. The progress bar is sized to the
                // real clip length once the player is prepared.
                mPreview.setVisibility(View.INVISIBLE);
                mVideoView.setVisibility(View.VISIBLE);
                mVideoView.setVideoPath(mFileOutputUri);
                mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        // The duration is in milliseconds, the same unit as PROGRESS_BAR_MAX_MS. A
                        // 12 s clip sets a 12000 ms timer, and its finish callback then stops the
                        // bar in FINISHED.
                        int videoViewDuration = mVideoView.getDuration();

                        LogUtil.d(TAG, "videoViewDuration: " + videoViewDuration);

                        mProgressBar.setupTimer(videoViewDuration);
                        mProgressBar.startTimer();
                        mVideoView.start(); // autoplay
                    }
                });
                break;
        }
    }

    /**
     * Does nothing when no recorder exists. Otherwise it needs mCamera open, because it relocks
     * the camera after releasing the recorder.
     */
    private void releaseMediaRecorder() {
        if (mMediaRecorder != null) {
            mMediaRecorder.reset();   // clear recorder configuration
            mMediaRecorder.release(); // release the recorder object
            mMediaRecorder = null;
            mCamera.lock();           // lock camera for later use
        }
    }

    /**
     * Does nothing when the camera is already released; afterwards mCamera is null.
     */
    private void releaseCamera() {
        if (mCamera != null) {
            mCamera.release();        // release the camera for other applications
            mCamera = null;
        }
    }

    /**
     * Opens the front camera, configures it and stores the recording profile, binds it to the
     * preview texture and starts previewing. If no camera opens, the activity finishes and nothing
     * else runs.
     */
    private void beginPreview() {
        // Create an instance of Camera
        mCamera = CameraHelper.getDefaultFrontFacingCameraInstance();

        if (mCamera == null) {
            LogUtil.e(TAG, "CameraHelper.getDefaultFrontFacingCameraInstance() returned null! Exiting CameraActivity");
            finish();
            return;
        }

        // setup the camera, and get the video profile
        mProfile = CameraHelper.setupCamera(this, mCamera, CameraInfo.CAMERA_FACING_FRONT);

        try {
            mCamera.setPreviewTexture(mPreview.getSurfaceTexture());
        } catch (IOException ioe) {
            // A failed texture bind is logged and reported, and the preview is started anyway.
            LogUtil.e(TAG, "Surface texture is unavailable or unsuitable" + ioe.getMessage());
            CrashManager.logException(ioe);
        }

        mCamera.startPreview();
    }

    /**
     * Configures a MediaRecorder in the order it requires: camera unlocked and attached, sources,
     * profile, bit rate, output file, orientation hint, then prepare. Returns true with a prepared
     * recorder in mMediaRecorder. On any failure the recorder is released and nulled, and false is
     * returned.
     */
    private boolean prepareVideoRecorder() {
        mMediaRecorder = new MediaRecorder();

        // 2 = video media type
        File outputFile = CameraHelper.getOutputMediaFile(this, 2);

        if (outputFile != null) {
            // placed into it's own instance variable for later reference
            // will be deleted if canceled somewhere during the creation process
            mFileOutputUri = outputFile.toString();

            // Step 1: Unlock and set camera to MediaRecorder
            mCamera.unlock();
            mMediaRecorder.setCamera(mCamera);

            // Step 2: Set sources
            mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
            mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);

            // Step 3: Set a VideoProfile
            mMediaRecorder.setProfile(mProfile);

            // add additional settings
            mMediaRecorder.setVideoEncodingBitRate(BITRATE_QUALITY);  // video quality

            // Step 4: Set output file
            mMediaRecorder.setOutputFile(mFileOutputUri);

            // Get the rotation offset of front-facing camera
            if (CameraHelper.getFrontFacingCameraInfo() != null) {
                CameraInfo cameraInfo = CameraHelper.getFrontFacingCameraInfo();
                // The hint is in degrees. It only tags the output so players rotate it; the
                // recorded frames are not rotated.
                mMediaRecorder.setOrientationHint(cameraInfo.orientation);
            } else {
                LogUtil.e(TAG, "Couldn't get front facing camera info! Defaulting MediaRecorder orientation hint to 270");
                mMediaRecorder.setOrientationHint(270);
            }

            // Step 5: Prepare configured MediaRecorder
            try {
                // The prepare failures below both release the recorder, which also relocks the
                // camera before false is returned.
                mMediaRecorder.prepare();
            } catch (IllegalStateException e) {
                LogUtil.d(TAG, "IllegalStateException preparing MediaRecorder: " + e.getMessage());
                releaseMediaRecorder();
                CrashManager.logException(e);
                return false;
            } catch (IOException e) {
                LogUtil.d(TAG, "IOException preparing MediaRecorder: " + e.getMessage());
                releaseMediaRecorder();
                CrashManager.logException(e);
                return false;
            }
            return true;

        } else {
            LogUtil.d(TAG, "Failed to generate a file uri");
            releaseMediaRecorder();
            return false;
        }
    }

    @Override
    public int getIntercomVisibility() {
        // Tells the base activity to keep the intercom view gone on this screen.
        return View.GONE;
    }

    /**
     * Check what permissions we have (camera, mic)
     * @return true if user allowed both permissions
     */
    private boolean havePermissions() {
        // Returns true only when no request is pending and both permissions are held. A missing
        // permission marks a request as pending and returns false, and every call after that
        // returns false until onRequestPermissionsResult clears the flag.
        if (!isPermissionDialogShowing) {
            if (PermissionUtil.checkCamAndMicPermission(this)) {
                return true;
            } else {
                isPermissionDialogShowing = true;
                // wait for onRequestPermissionsResult
                return false;
            }
        }

        return false;
    }

    private void checkShowVideoChecklist() {
        // Shown at most once across launches, through a stored flag that is set only when the
        // checklist opens. It is never shown in PLAYBACK_ONLY, where nothing is recorded.
        if (!SharedPrefManager.getShownVideoChecklistFlag(this) && mCameraState != CAMERA_STATE_PLAYBACK_ONLY) {
            startActivity(new Intent(this, VideoChecklistActivity.class));
            SharedPrefManager.setShownVideoChecklistFlag(this, true);
        }
    }

    private void deleteVideo(String uri) {
        // Only the file-name part of the path is handed on to NewFileUtil.deleteVideo.
        String path = NewFileUtil.getFileNameFromPath(uri);
        NewFileUtil.deleteVideo(this, path);
    }
}
