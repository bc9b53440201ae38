/*
 * Lets the user pick one of their videos to hand back to the calling screen, record a new one, or
 * manage the ones they already have. Each time the screen starts, it fetches the user's server
 * video list, adds any device video files whose names are not on the server, and gives the
 * combined list to a three-column grid adapter. Tapping a video opens an options dialog whose
 * callbacks lead to returning it as the result, making it the default, previewing it (downloading
 * first if needed), deleting, uploading or downloading it. Requests queued here share one Volley
 * tag so onStop can cancel them together, and one progress dialog field tracks the current
 * download.
 */
package com.lorvonia.lorvonia.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.support.design.widget.Snackbar;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.lorvonia.lorvonia.R;
import com.lorvonia.lorvonia.adapters.VideoListAdapter;
import com.lorvonia.lorvonia.controllers.VideoController;
import com.lorvonia.lorvonia.controls.s3.NewS3Transfer;
import com.lorvonia.lorvonia.controls.s3.S3TransferListener;
import com.lorvonia.lorvonia.decorators.GridLayoutDividerDecoration;
import com.lorvonia.lorvonia.dialogs.VideoOptionsDialogFragment;
import com.lorvonia.lorvonia.managers.CrashManager;
import com.lorvonia.lorvonia.managers.network.RequestGenerator;
import com.lorvonia.lorvonia.managers.session.Session;
import com.lorvonia.lorvonia.models.api.user.User;
import com.lorvonia.lorvonia.models.api.user.Video;
import com.lorvonia.lorvonia.service.VideoAndApplicantUploadService;
import com.lorvonia.lorvonia.utils.LogUtil;
import com.lorvonia.lorvonia.utils.NewFileUtil;
import com.lorvonia.lorvonia.utils.SnackbarHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * VideoSelectionActivity - used for selecting a user video to either record or select an existing video
 * that is already on device.
 */
public class VideoSelectionActivity extends LorvoniaActivity implements VideoListAdapter.IVideoListListener {

    /**
     * Tag attached to every request this activity queues itself, so that onStop can cancel them
     * all with a single cancelAll call.
     */
    protected static final String VOLLEY_REQUEST_TAG = "request_tag_video_selection_activity";
    private static final String TAG = LogUtil.makeLogTag(VideoSelectionActivity.class);

    /**
     * Bundle key that contains the JSON of the user-selected video returned as the activity result.
     */
    public static final String BUNDLE_VIDEO = "com.lorvonia.lorvonia.video_selection_activity.bundle.video_uri";

    // Request result values

    private static final int REQUEST_CODE_CAMERA = 1001;

    // Number of columns shown in the grid layout for successfully uploaded videos
    private static final int NUM_GRID_COLUMNS = 3;

    // Root layout view used for showing errors and to find View's
    private LinearLayout mContainer;
    // Action bar for back buttons and menu items
    private Toolbar mToolbar;
    // Manager for creating Glide requests from within this activity
    private RequestManager mGlideRequestManager;
    // Dialog showing download progress
    private ProgressDialog mProgressDialog;
    // S3Transfer for downloading request videos
    private NewS3Transfer mS3Transfer;

    /**
     * Built in onCreate from the session and the shared network request manager; here it is used
     * only to fetch the user's video list.
     */
    VideoController mVideoController;

    private RecyclerView mVideoList;
    private VideoListAdapter mVideoListAdapter;

    /**
     * Puts the session into the launch intent as a parcelable under EXTRA_SESSION. The chosen
     * video comes back only through setResult, so callers that want it must start this activity
     * for a result.
     */
    public static Intent newIntent(Context context, Session session) {
        final Intent intent = new Intent(context, VideoSelectionActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable(EXTRA_SESSION, session);
        intent.putExtras(bundle);
        return intent;
    }

    /**
     * Only camera results with RESULT_OK are handled. A cancelled recording leaves this screen
     * open with the grid unchanged.
     */
    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_CAMERA) {
            if (resultCode == RESULT_OK) {
                Bundle bundle = data.getExtras();
                // The name is read only after get() confirms the extra exists. If it is missing,
                // an error is logged and the activity stays open.
                if (bundle != null && bundle.get("com.lorvonia.lorvonia.camera_activity.bundle.video") != null) {
                    LogUtil.d(TAG, "Stored recorded video name: " + bundle.getString("com.lorvonia.lorvonia.camera_activity.bundle.video"));
                    final String name = bundle.getString("com.lorvonia.lorvonia.camera_activity.bundle.video");
                    // A recorded video counts as on the server unless the caller is
                    // ApplicationDetailsActivity. For example, when launched from there, the
                    // result is Video(name, false).
                    final boolean onServer = !fromApplicationDetailsActivity();
                    final Video video = new Video(name, onServer);
                    finishWithVideo(video);
                } else {
                    LogUtil.e(TAG, "CameraActivity returned RESULT_OK without video name!");
                }
            }
        }
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_selection);

        // Must be created before onStart runs requestUserVideos, which calls this controller.
        mVideoController = new VideoController(getSession(),
                com.lorvonia.lorvonia.managers.network.RequestManager.getInstance());

        mContainer = (LinearLayout) findViewById(R.id.container);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mVideoList = (RecyclerView) findViewById(R.id.list_videos);

        // One transfer object is kept for the activity's life so the progress dialog's cancel
        // listener can stop its transfers.
        mS3Transfer = new NewS3Transfer(this, getSession());
        // Created before createVideoList because the adapter receives this Glide manager.
        mGlideRequestManager = Glide.with(this);

        createToolbar();
        createVideoList();
    }

    @Override protected void onStart() {
        super.onStart();
        // Refetching on every start, such as after returning from recording or playback, keeps the
        // grid in step with uploads and deletions made elsewhere.
        requestUserVideos();
    }

    @Override protected void onStop() {
        // Cancels pending tagged requests before the activity stops, so their listeners do not
        // touch views or dialogs after the screen is gone.
        com.lorvonia.lorvonia.managers.network.RequestManager.getInstance().cancelAll(VOLLEY_REQUEST_TAG);
        super.onStop();
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up navigation reports RESULT_CANCELED, so the caller receives no video. The
                // event still passes to super after finish().
                setResult(RESULT_CANCELED);
                finish();
                break;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Creates the Activity's action bar.
     */
    private void createToolbar() {
        setSupportActionBar(mToolbar);
        //noinspection ConstantConditions
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(R.string.video_selection_title);
        }
    }

    /**
     * Creates the list showing all successfully uploaded videos and the
     * "add new video" button.
     */
    private void createVideoList() {
        // The activity is passed as the listener, so add, click and upload events from the grid
        // arrive at the IVideoListListener methods below.
        mVideoListAdapter = new VideoListAdapter(this, mGlideRequestManager, this);
        mVideoList.setLayoutManager(new GridLayoutManager(this, NUM_GRID_COLUMNS));
        // Tells the RecyclerView that adapter content changes do not change its own size, so it
        // can skip relayout of itself.
        mVideoList.setHasFixedSize(true);
        // Add a decorator to manage spacing between columns and items
        mVideoList.addItemDecoration(new GridLayoutDividerDecoration(
                getResources().getDimensionPixelOffset(R.dimen.spacing_small),
                NUM_GRID_COLUMNS));
        mVideoList.setAdapter(mVideoListAdapter);
    }

    /////////////////////
    // Get User Videos //
    /////////////////////

    private void requestUserVideos() {
        LogUtil.d(TAG, "requestUserVideos(): Requesting user videos from API");
        // The loading dialog is dismissed by either callback below. A retry from the error
        // snackbar calls this method again, which shows the dialog again.
        showActivityLoadingDialog(R.string.video_selection_retrieving_videos, false);

        mVideoController.getV2UserVideos(this, getSession(),
                new Response.Listener<ArrayList<Video>>() {
                    @Override
                    public void onResponse(ArrayList<Video> response) {
                        // The list is merged before the loading dialog is dismissed, so the grid
                        // is filled by the time the dialog goes away.
                        onServerVideosRetrieved(response);
                        dismissActivityLoadingDialog();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dismissActivityLoadingDialog();
                        SnackbarHelper.make(mContainer, "Failed to retrieve your videos", Snackbar.LENGTH_INDEFINITE)
                                .setAction(R.string.general_button_retry, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        requestUserVideos();
                                    }
                                }).show();
                    }
                });
    }

    /**
     * Server videos come first, followed by device-only files, matched by exact file name. For
     * example, server [a.mp4, b.mp4] and device files [b.mp4, c.mp4] leave [c.mp4] after matching,
     * so the adapter gets a, b and Video(c.mp4, false).
     */
    private void onServerVideosRetrieved(ArrayList<Video> serverVideosResponse) {
        List<Video> allUserVideos = new ArrayList<>();
        List<String> deviceVideoNames = new ArrayList<>();

        // cache list of server videos returned by API
        if (serverVideosResponse != null && serverVideosResponse.size() > 0) {
            // A null or empty response simply leaves the list empty, so device files are still
            // listed.
            allUserVideos.addAll(serverVideosResponse);
        }

        // get all video names on local device
        List<File> deviceVideos = NewFileUtil.getAllVideoFiles(this);
        for (File file : deviceVideos) {
            // Only the file name is kept; it is compared against server video names, and
            // device-only videos are rebuilt from it.
            deviceVideoNames.add(file.getName());
        }

        // Compare both lists and remove any server video matches we find from our local list
        if (!allUserVideos.isEmpty() && !deviceVideoNames.isEmpty()) {
            for (Video serverVideo : allUserVideos) {
                if (deviceVideoNames.contains(serverVideo.getName())) {
                    // List.remove(Object) drops only the first equal name, so a name that appears
                    // twice among device files would still leave one copy.
                    deviceVideoNames.remove(serverVideo.getName());
                }
            }
        }

        // Any remaining names in deviceVideos do not exist on server
        // and are only stored on the device; add these names as Video objects to
        // master list
        if (deviceVideoNames.size() > 0) {
            LogUtil.d(TAG, deviceVideoNames.size() + " videos on device but not on server found");
            for (String name: deviceVideoNames) {
                // The false flag marks these entries as not stored on the server.
                Video video = new Video(name, false);
                allUserVideos.add(video);
            }
        }

        // set adapter data
        if (!allUserVideos.isEmpty()) {
            LogUtil.d(TAG, "Total user videos: " + allUserVideos.size());
        }
        // The adapter receives the combined list even when it is empty, so removed videos
        // leave the grid.
        mVideoListAdapter.setVideos(allUserVideos);
    }

    //////////////////////////////////////////////
    // VideoListAdapter.IVideoListListener
    //////////////////////////////////////////////

    @Override public void onAddClicked() {
        // The recorded video's name comes back through onActivityResult, matched by
        // REQUEST_CODE_CAMERA.
        startActivityForResult(new Intent(this, NewCameraActivity.class), REQUEST_CODE_CAMERA);
    }

    @Override
    public void onVideoClicked(final Video video) {
        // The dialog flags come from the caller check, file existence on the device and
        // hasValidMedia, plus whether the video is already the default.
        final VideoOptionsDialogFragment dialogFragment =
                VideoOptionsDialogFragment.newInstance(
                        fromApplicationDetailsActivity(),
                        isVideoOnDeviceButNotOnServer(video),
                        isVideoOnServerButNotOnDevice(video),
                        video.getIs_default());
        dialogFragment.setVideoOptionsDialogListener(new VideoOptionsDialogFragment.VideoOptionsDialogListener() {
            @Override public void onAddToApplicationClicked(DialogFragment dialog) {
                finishWithVideo(video);
            }

            @Override public void onSetAsDefaultClicked(DialogFragment dialog) {
                requestSetNewDefaultVideo(video);
            }

            @Override
            public void onPreviewClicked(DialogFragment dialog) {
                // Checks the device by name. A missing file that has valid media is downloaded
                // with playback set to true, so playback starts when the download completes.
                final boolean existsOnDevice = NewFileUtil.doesVideoExist(VideoSelectionActivity.this, video.getName());
                if (existsOnDevice) {
                    startCameraActivityForPlayback(video.getName());
                } else {
                    if(video.hasValidMedia()) {
                        downloadVideo(video.getName(), true);
                    } else {
                        LogUtil.e(TAG, "Video is not on device and no URL/filename available to download!");
                    }
                }
            }

            @Override public void onDeleteClicked(DialogFragment dialog) {
                deleteVideo(video);
            }
            @Override public void onUploadClicked(DialogFragment dialog) {
                // The upload runs in a started service, so it is not tied to this activity's
                // lifetime.
                uploadVideo(video);
            }
            @Override public void onDownloadClicked(DialogFragment dialog) {
                downloadVideo(video.getName(), false);
            }
        });
        dialogFragment.show(this.getSupportFragmentManager(), "dialog");
    }

    //////////////////
    // Upload Video //
    //////////////////

    private void uploadVideo(Video video) {
        LogUtil.d(TAG, "Starting service for uploading the video!");
        startService(VideoAndApplicantUploadService.newIntent(this, getSession(), video));
    }

    //////////////////////////////////
    // Set User's New Default Video //
    //////////////////////////////////

    private void requestSetNewDefaultVideo(final Video video) {
        // Chained steps: post the new default, then fetch the current user, store it in the
        // session, and finish with the video. Any failure shows an error snackbar and leaves the
        // activity open.
        showActivityLoadingDialog(R.string.video_selection_setting_default_video, false);

        //request post set default video
        //if success, request current user
        //when we receive current user, we are finished
        Request updateDefaultVideoRequest = RequestGenerator.postSetDefaultUserVideo(this, getSession(),
                video,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        requestCurrentUser(
                                new Response.Listener<User>() {
                                    @Override
                                    public void onResponse(User response) {
                                        // The session is updated before finish(), so it holds the
                                        // user record with the new default when this screen
                                        // closes.
                                        getSession().setUser(VideoSelectionActivity.this, response);
                                        dismissActivityLoadingDialog();
                                        finishWithVideo(video);
                                    }
                                });
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        LogUtil.e(TAG, "ERROR: requestSetNewDefaultVideo(), postSetDefaultUserVideo failed");
                        showRequestErrorSnackbar(R.string.video_selection_error_set_as_default);
                    }
                });

        // A null request from the generator is reported with the same error snackbar, and nothing
        // is queued.
        if (updateDefaultVideoRequest == null) {
            showRequestErrorSnackbar(R.string.video_selection_error_set_as_default);
        } else {
            com.lorvonia.lorvonia.managers.network.RequestManager.getInstance()
                    .addRequest(updateDefaultVideoRequest, VOLLEY_REQUEST_TAG);
        }
    }

    ////////////////
    // Delete Video
    ////////////////

    private void deleteVideoFromDevice(Video video) {
        // The file and its grid item are removed at once, without waiting for any server call.
        NewFileUtil.deleteVideo(this, video);
        mVideoListAdapter.deleteVideo(video);
        SnackbarHelper.make(mContainer, "Video deleted", Snackbar.LENGTH_LONG).show();
    }

    // NOTE: will either delete video from device, or from device and server, depending on if it exists on both.
    // If it only exists on the device, it will just delete it from device and refresh the cache of videos.
    // If it exists on both, it deletes it from the device and then requests deletion from the server.
    private void deleteVideo(final Video video) {
        // Server presence is judged by hasValidMedia and device presence by the file check. A
        // video that is in neither place is left untouched, with no feedback shown.
        if (isVideoOnServer(video) && isVideoOnDevice(video)) {
            deleteVideoFromDevice(video);
            requestDeleteVideo(video);
        } else if (isVideoOnDevice(video)){
            deleteVideoFromDevice(video);
            // Refetching rebuilds the merged list after a device-only video is deleted.
            requestUserVideos();
        } else if (isVideoOnServer(video)){
            requestDeleteVideo(video);
        }
    }

    private void requestDeleteVideo(final Video video) {
        // On success, the loading dialog stays up through the user fetch in
        // onVideoDeletedFromServer. On any failure, showRequestErrorSnackbar dismisses it.
        showActivityLoadingDialog(R.string.video_selection_deleting_video, false);

        //request delete user video
        //if success, request current user
        //when we receive current user, refresh the user videos
        Request deleteVideoRequest = RequestGenerator.deleteUserVideo(this, getSession(), video,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        LogUtil.d(TAG, "Successfully deleted user video");
                        onVideoDeletedFromServer();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        LogUtil.e(TAG, "Failed to delete video: " + error);
                        showRequestErrorSnackbar(R.string.video_selection_error_delete);
                    }
                });

        // As with setting the default, a null request only shows the error snackbar.
        if (deleteVideoRequest == null) {
            showRequestErrorSnackbar(R.string.video_selection_error_delete);
        } else {
            com.lorvonia.lorvonia.managers.network.RequestManager.getInstance()
                    .addRequest(deleteVideoRequest, VOLLEY_REQUEST_TAG);
        }
    }

    private void requestCurrentUser(final Response.Listener<User> listener) {
        // Uses the session's token. The listener is the caller's next step, so a retry from the
        // error snackbar passes the same listener and continues the same chain (finishing, or
        // refreshing the list).
        final Request req = RequestGenerator.getUserCurrent(this, getSession(), getSession().getToken(),
                listener, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        LogUtil.e(TAG, "ERROR: requestCurrentUser() failed");
                        // The loading dialog is dismissed on failure, and a retry does not show it
                        // again.
                        dismissActivityLoadingDialog();
                        SnackbarHelper.make(mContainer, "Failed to update user", Snackbar.LENGTH_LONG)
                                .setAction(R.string.general_button_retry, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        requestCurrentUser(listener);
                                    }
                                }).show();
                    }
                });
        com.lorvonia.lorvonia.managers.network.RequestManager.getInstance().addRequest(req, VOLLEY_REQUEST_TAG);
    }

    private void onVideoDeletedFromServer() {
        // Stores the refreshed user in the session, then reloads the video list so the deleted
        // video disappears from the grid.
        requestCurrentUser(new Response.Listener<User>() {
            @Override
            public void onResponse(User response) {
                LogUtil.d(TAG, "Successfully pulled user, updating session.");
                dismissActivityLoadingDialog();
                getSession().setUser(VideoSelectionActivity.this, response);
                requestUserVideos();
            }
        });
    }

    //////////////////////////////////
    // Download/Playback Video Methods
    //////////////////////////////////

    private void startCameraActivityForPlayback(String name) {
        // Checks again because this method is also called with the file name that a finished
        // download reports.
        final boolean existsOnDevice = NewFileUtil.doesVideoExist(this, name);
        if (existsOnDevice) {
            startActivity(NewCameraActivity.newIntent(this,
                    Integer.valueOf(5), name));
        } else {
            LogUtil.e(TAG, "Video is not on device, cannot start CameraActivity for playback!");
            SnackbarHelper.make(mContainer, "ERROR: Cannot start playback", Snackbar.LENGTH_LONG).show();
        }
    }

    private void downloadVideo(final String name, final boolean playback) {
        // The dialog's maximum is 100, so the updates below are whole percentages.
        startProgressDialog(100, getString(R.string.profile_video_downloading));

        mS3Transfer.downloadVideo(this, name, new S3TransferListener() {

            @Override public void onTransferStarted() {
                LogUtil.d(TAG, "[Video Download] Starting...");
            }

            @Override public void onTransferUpdated(long bytesCurrent, long bytesTotal) {
                LogUtil.d(TAG, "[Video Download] Download Progress: " + bytesCurrent + " / " + bytesTotal + " bytes");
                // Long arithmetic keeps large byte counts from overflowing int. Integer division
                // happens before rounding, so 2,500,000 of 10,000,000 bytes gives 250,000,000 /
                // 10,000,000 = 25, and 1 of 3 bytes gives 33.
                int percentComplete = Math.round(100L * bytesCurrent / bytesTotal);
                updateProgressDialog(percentComplete);
            }

            @Override public void onTransferCompleted(String videoFileName) {
                LogUtil.d(TAG, "[Video Download] Finished!");
                updateProgressDialog(100);
                dismissProgressDialog();
                // A preview goes straight to playback. A plain download refreshes the grid so the
                // item shows as present on the device.
                if (playback) {
                    startCameraActivityForPlayback(videoFileName);
                } else {
                    mVideoListAdapter.refresh();
                }
            }

            @Override public void onError(Exception e) {
                LogUtil.d(TAG, "[Video Download] Error occurred: " + e.toString());
                // The video name is logged separately, followed by the wrapped exception, so both
                // appear in the crash report.
                CrashManager.log("Video name: " + name);
                CrashManager.logException(new Exception("Error downloading video before playback: " + e));

                dismissProgressDialog();
                SnackbarHelper.make(mContainer, R.string.profile_video_downloading_error, Snackbar.LENGTH_LONG)
                        .setAction(R.string.general_button_retry, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // A retry keeps the same playback choice as the failed download.
                                downloadVideo(name, playback);
                            }
                        }).show();
            }
        });
    }

    //////////////////////////////////
    // Misc Helper Methods
    //////////////////////////////////

    private boolean fromApplicationDetailsActivity() {
        // getCallingActivity is non-null only when this activity was started for a result. The
        // caller is matched by exact class name.
        return getCallingActivity() != null && ApplicationDetailsActivity.class.getName().equals(
                getCallingActivity().getClassName());
    }

    /**
     * Finish this Activity with a video whose JSON is returned in an intent.
     *
     * @param video - newly-selected or captured video to return as a result.
     */
    private void finishWithVideo(Video video) {
        // Set the data for the activity result intent
        Bundle returnBundle = new Bundle();
        Intent returnIntent = new Intent();
        // With a null video, RESULT_OK is still returned, but the intent carries no extras.
        if (video != null) {
            returnBundle.putString(BUNDLE_VIDEO, video.toJsonString());
            returnIntent.putExtras(returnBundle);
        }
        setResult(RESULT_OK, returnIntent);
        finish();
    }

    /**
     * Starts the download ProgressDialog.
     *
     * @param max - max value of the dialog, 100 assumed if null.
     * @param title - if not null, sets this as the message text.
     */
    private void startProgressDialog(Integer max, String title) {
        // Remove any old dialog
        if (mProgressDialog != null) {
            // Only one download dialog exists at a time. A new download replaces the old dialog
            // instead of stacking on top of it.
            dismissProgressDialog();
        }

        // Setup a new dialog
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // For example, passing null gives a maximum of 100.
        max = (max == null) ? 100 : max;
        mProgressDialog.setMax(max);
        // A null format hides the "current/max" count, so only the percentage is shown.
        mProgressDialog.setProgressNumberFormat(null);
        if (title != null) {
            mProgressDialog.setMessage(title);
        }

        // Allow user to cancel download dialog
        mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override public void onCancel(DialogInterface dialog) {
                // Cancelling the dialog stops every transfer on mS3Transfer, not only the download
                // that opened it.
                mS3Transfer.cancelAllTransfers();
            }
        });

        mProgressDialog.show();
    }

    /**
     * Updates the ProgressDialog's progress.
     *
     * @param progress - progress to update dialog.
     */
    private void updateProgressDialog(Integer progress) {
        // Updates that arrive after the dialog was dismissed or cancelled are ignored because the
        // field is null.
        if (mProgressDialog != null) {
            LogUtil.d(TAG, "Updating progress dialog: " + progress);
            mProgressDialog.setProgress(progress);
        }
    }

    private void dismissProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            // The field is cleared so later updates and dismiss calls do nothing.
            mProgressDialog = null;
        }
    }

    @Override
    public void onVideoUploadSuccess(Video video) {
        // A successful upload reloads the list so the video's server state is shown. Progress and
        // failure are only logged.
        requestUserVideos();
    }

    @Override
    public void onVideoUploadProgress(Video video, long currentBytes, long totalBytes) {
        LogUtil.d(TAG, "onVideoUploadProgress(): " + video.getName() + ", " + currentBytes + "/" + totalBytes);
    }

    @Override
    public void onVideoUploadFailure(Video video, String details) {
        LogUtil.d(TAG, "onVideoUploadFailure(): " + video.getName() + ", error: " + details);
    }

    private boolean isVideoOnServerButNotOnDevice(Video video){
        return !isVideoOnDevice(video) && isVideoOnServer(video);
    }

    private boolean isVideoOnDeviceButNotOnServer(Video video){
        return isVideoOnDevice(video) && !isVideoOnServer(video);
    }

    private boolean isVideoOnServer(Video video){
        // Any video with valid media counts as on the server, whether or not it came from the API
        // response.
        return video.hasValidMedia();
    }

    private boolean isVideoOnDevice(Video video){
        // The overload that takes the Video object is used here, while preview and playback check
        // existence by name.
        return NewFileUtil.doesVideoExist(this, video);
    }

    private void showRequestErrorSnackbar(@StringRes int messageId) {
        // The loading dialog is dismissed first, so a failed request never leaves it on screen.
        dismissActivityLoadingDialog();
        SnackbarHelper.make(mContainer, getResources().getString(messageId), Snackbar.LENGTH_SHORT).show();
    }
}
