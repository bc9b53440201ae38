package com.lorvonia.lorvonia.service;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lorvonia.lorvonia.R;
import com.lorvonia.lorvonia.analytics.LorvoniaAnalytics;
import com.lorvonia.lorvonia.controllers.VideoController;
import com.lorvonia.lorvonia.controls.s3.NewS3Transfer;
import com.lorvonia.lorvonia.controls.s3.S3TransferListener;
import com.lorvonia.lorvonia.managers.CrashManager;
import com.lorvonia.lorvonia.managers.network.RequestGenerator;
import com.lorvonia.lorvonia.managers.network.RequestManager;
import com.lorvonia.lorvonia.managers.session.Session;
import com.lorvonia.lorvonia.models.api.Applicant;
import com.lorvonia.lorvonia.models.api.Role;
import com.lorvonia.lorvonia.models.api.user.Video;
import com.lorvonia.lorvonia.utils.LogUtil;
import com.lorvonia.lorvonia.utils.NewFileUtil;

/**
 * Service that will upload a specified video to S3 and optionally create an applicant for a given
 * role. This service must either be started with a video to upload, or a role to apply for.
 */
public class VideoAndApplicantUploadService extends LorvoniaService {
    public static final String TAG = LogUtil.makeLogTag(VideoAndApplicantUploadService.class);

    public static final String EXTRA_VIDEO = "com.lorvonia.lorvonia.services.bundle.video";
    public static final String EXTRA_ROLE= "com.lorvonia.lorvonia.services.bundle.role";
    public static final String EXTRA_COVER_LETTER = "com.lorvonia.lorvonia.services.bundle.cover_letter";
    public static final String EXTRA_SWIPE_TO_APPLY = "com.lorvonia.lorvonia.services.bundle.swipe_to_apply";

    private NotificationManager mNotificationManager;

    private VideoController mVideoController;
    private int mNotificationUploadId = 0;
    /**
     * Uploads and applications started here that have not ended yet; when the last one ends, the
     * service stops itself.
     */
    private int mRunningJobs = 0;

    /**
     * Factory method for generating a new intent to start the VideoAndApplicantUploadService that
     * _does not_ attempt to apply for a new job.
     *
     * @param context the Context that will be passed in when starting this service
     * @param session the current session for the User
     * @param video the Video to upload
     * @return the Intent to start this service with
     */
    public static Intent newIntent(Context context, Session session, Video video) {
        Intent intent = new Intent(context, VideoAndApplicantUploadService.class);

        Bundle extras = new Bundle();
        extras.putParcelable(LorvoniaService.EXTRA_SESSION, session);
        extras.putParcelable(EXTRA_VIDEO, video);
        extras.putBoolean(EXTRA_SWIPE_TO_APPLY, false);

        intent.putExtras(extras);
        return intent;
    }

    public static Intent newIntent(Context context, Session session, Video video, Role role, String coverLetterText) {
        Intent intent = new Intent(context, VideoAndApplicantUploadService.class);

        Bundle extras = new Bundle();
        extras.putParcelable(LorvoniaService.EXTRA_SESSION, session);
        extras.putParcelable(EXTRA_VIDEO, video);
        extras.putParcelable(EXTRA_ROLE, role);
        extras.putString(EXTRA_COVER_LETTER, coverLetterText);
        extras.putBoolean(EXTRA_SWIPE_TO_APPLY, false);

        intent.putExtras(extras);
        return intent;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        mVideoController = new VideoController(getSession(), RequestManager.getInstance());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);

        int returnVal = START_NOT_STICKY;

        if (intent != null) {
            Bundle extras = intent.getExtras();

            if (extras != null) {
                Role role = intent.getExtras().getParcelable(EXTRA_ROLE);
                Video video = intent.getExtras().getParcelable(EXTRA_VIDEO);
                String coverLetterText = intent.getExtras().getString(EXTRA_COVER_LETTER);

                // A role takes priority over a bare video: with both extras present, the video is
                // uploaded as part of the application, not on its own.
                if (role != null) {
                    mRunningJobs++;
                    uploadApplication(role, video, coverLetterText);
                    // Sticky is returned only when work was started; every failure path keeps
                    // START_NOT_STICKY so the system does not restart the service for an unusable
                    // intent.
                    returnVal = START_STICKY;
                } else if (video != null) {
                    mRunningJobs++;
                    uploadVideoOnly(video);
                    returnVal = START_STICKY;
                } else {
                    LogUtil.e(TAG, "User attempted to start VideoAndApplicantUploadService with no usable extras in intent!");
                    CrashManager.logException(new IllegalStateException("User attempted to start VideoAndApplicantUploadService with no usable extras in intent!"));
                }
            } else {
                LogUtil.e(TAG, "User attempted to start VideoAndApplicantUploadService with no extras in intent!");
                CrashManager.logException(new IllegalStateException("User attempted to start VideoAndApplicantUploadService with no extras in intent!"));
            }
        } else {
            LogUtil.e(TAG, "User attempted to start VideoAndApplicantUploadService with a null intent!");
            CrashManager.logException(new IllegalStateException("User attempted to start VideoAndApplicantUploadService with a null intent!"));
        }

        // With nothing left to run, for example after a restart with a null intent, it stops.
        if (mRunningJobs == 0) {
            stopSelf(startId);
        }
        return returnVal;
    }

    /**
     * Applies for the Role, submitting the cover letter, along with the Video.
     * First uploads the video to S3, unless it is on the server and not on this device.
     * @param role the Role to apply for
     * @param video the Video to submit for the Applicant
     * @param coverLetterText the text for the cover letter (if a video is the
     *                        preferred form of communication, this will be null.)
     */
    public void uploadApplication(final Role role, final Video video, final String coverLetterText) {
        LogUtil.d(TAG, "**** uploadApplication called with video: " + video);

        // Trick to make sure we use distinct notification id's
        final int notificationId = ++mNotificationUploadId;

        // create notification
        final NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this);

        // With no video the S3 step and its progress notification are skipped, and the application
        // is posted with a null video.
        if (video == null) { // User isn't uploading a new video for this application, apply without one.
            requestSubmitApplication(role, null, coverLetterText, notificationBuilder, notificationId);
        } else if (!NewFileUtil.doesVideoExist(this, video) && getSession().getUser().hasVideoId(video.getId())) {
            // The video is on the server but not on this device: apply with it as it is.
            requestSubmitApplication(role, video, coverLetterText, notificationBuilder, notificationId);
        } else { // User wants to upload this video for this new application
            LogUtil.d(TAG, "Attempting to upload video " + video.getName() + " to S3");
            notificationBuilder.setContentTitle("Application: " + role.getNiceName())
                    .setContentText("Upload in progress")
                    .setSmallIcon(android.R.drawable.stat_sys_upload)
                    .setOngoing(false);

            // The S3 callbacks below capture role, video, coverLetterText and notificationId as
            // finals, so each upload keeps its own state even when several overlap.
            NewS3Transfer newS3Transfer = new NewS3Transfer(this, getSession());
            newS3Transfer.uploadVideo(this, video, new S3TransferListener() {
                @Override
                public void onTransferStarted() {
                    LogUtil.d(TAG, "uploadApplication() onTransferStarted: id: " + notificationId);
                }

                @Override
                public void onTransferUpdated(long bytesCurrent, long bytesTotal) {
                    LogUtil.e(TAG, "uploadApplication() onTransferUpdated: id: " + notificationId
                            + ", xfer: " + bytesCurrent + " / " + bytesTotal);

                    // Equal counts mark the end of the transfer, so the progress bar is cleared
                    // and the icon switched to the done icon instead of showing 100%.
                    if (bytesCurrent == bytesTotal) {
                        notificationBuilder.setProgress(0, 0, false)
                                .setSmallIcon(android.R.drawable.stat_sys_upload_done)
                                .setOngoing(false);
                    } else {
                        // Multiplying by 100 before dividing keeps whole-percent precision in long
                        // arithmetic, e.g. 512 of 2048 bytes gives 51200 / 2048 = 25; a bytesTotal
                        // of 0 would throw here unless bytesCurrent is also 0.
                        int progress = (int) ((bytesCurrent * 100) / bytesTotal);
                        notificationBuilder.setProgress(100, progress, false);
                    }
                    mNotificationManager.notify(notificationId, notificationBuilder.build());

                    // Progress is broadcast after the notification is refreshed, keyed by role so
                    // the receiver routes it to the application callbacks.
                    notifyOnProgressChanged(role, bytesCurrent, bytesTotal);
                }

                @Override
                public void onTransferCompleted(String videoServerUrl) {
                    LogUtil.e(TAG, "uploadApplication() onTransferCompleted: id: " + notificationId);

                    // The application is only submitted once the upload has completed, and the
                    // success is shown only once it is; a failed upload reaches onError and no
                    // application is posted.
                    requestPostNewUserVideoAndSubmitApplication(role, video, coverLetterText, notificationBuilder, notificationId);
                }

                @Override
                public void onError(Exception e) {
                    LogUtil.d(TAG, "Failed to upload video to S3: " + e.toString());
                    CrashManager.logException(new IllegalStateException("Failed to upload video to S3: " + video));
                    onApplicationFailed(role, notificationBuilder, notificationId);
                }
            });
        }
    }

    /**
     * Uploads a video without making a corresponding Applicant for a Role
     * @param video the video to upload to S3
     */
    public void uploadVideoOnly(final Video video) {
        final NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this);
        final int notificationId = ++mNotificationUploadId;

        notificationBuilder.setContentTitle("Uploading Video")
                .setContentText("Upload in progress")
                .setSmallIcon(android.R.drawable.stat_sys_upload)
                .setOngoing(false);

        NewS3Transfer newS3Transfer = new NewS3Transfer(this, getSession());
        newS3Transfer.uploadVideo(this, video, new S3TransferListener() {
            @Override
            public void onTransferStarted() {
            }

            @Override
            public void onTransferUpdated(long bytesCurrent, long bytesTotal) {
                LogUtil.d(TAG, "video transfer updated: " + bytesCurrent + " / " + bytesTotal);

                // Keyed by video, so the receiver routes this to the video progress callback
                // rather than the application one.
                notifyOnProgressChanged(video, bytesCurrent, bytesTotal);

                if (bytesCurrent == bytesTotal) {
                    notificationBuilder.setProgress(0, 0, false)
                            .setSmallIcon(android.R.drawable.stat_sys_upload_done)
                            .setOngoing(false);
                } else  {
                    int progress = (int) ((bytesCurrent * 100) / bytesTotal);
                    notificationBuilder.setProgress(100, progress, false);
                }
                mNotificationManager.notify(notificationId, notificationBuilder.build());
            }

            @Override
            public void onTransferCompleted(String videoFileName) {
                LogUtil.d(TAG, "Finished uploading video to S3: " + videoFileName);
                notificationBuilder.setContentText("Upload complete")
                        .setSmallIcon(android.R.drawable.stat_sys_upload_done)
                        .setProgress(0, 0, false)
                        .setOngoing(false);
                mNotificationManager.notify(notificationId, notificationBuilder.build());

                // Create the new user video on the server
                requestUpdateUserWithNewVideo(video);
            }

            @Override
            public void onError(Exception e) {
                LogUtil.d(TAG, "Failed to upload video to S3: " + e.toString());
                CrashManager.logException(new IllegalStateException("Failed to upload video to S3: " + video.getName()));
                notificationBuilder.setContentText("Upload failed")
                        .setSmallIcon(android.R.drawable.stat_notify_error)
                        .setProgress(0, 0, false)
                        .setOngoing(false);
                mNotificationManager.notify(notificationId, notificationBuilder.build());
                notifyOnVideoFailure(video);
                onJobEnded();
            }
        });
    }

    /**
     * Creates the user's video record on the server and, on success, broadcasts the locally held
     * video rather than the server response.
     */
    private void requestUpdateUserWithNewVideo(final Video video) {
        mVideoController.postV2UserVideo(this, getSession(), video, new Response.Listener<Video>() {
            @Override
            public void onResponse(Video response) {
                LogUtil.d(TAG, "new video response: " + response);

                notifyOnVideoSuccess(video);
                onJobEnded();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtil.e(TAG, "ERROR: requestUpdateUserWithNewVideo() failed");
                CrashManager.logException(error);
                notifyOnVideoFailure(video);
                onJobEnded();
            }
        });
    }

    /**
     * If the session user already knows this video id the server record is reused; otherwise it is
     * created first and the application uses the video the server returned.
     */
    private void requestPostNewUserVideoAndSubmitApplication(final Role role, final Video video, final String coverLetterText,
                                                             final NotificationCompat.Builder notificationBuilder, final int notificationId) {
        if (getSession().getUser().hasVideoId(video.getId())) {
            requestSubmitApplication(role, video, coverLetterText, notificationBuilder, notificationId);
        } else { // no video id found, make it first
            LogUtil.d(TAG, "video to be posted: " + video.toJsonString());
            mVideoController.postV2UserVideo(this, getSession(), video, new Response.Listener<Video>() {
                @Override
                public void onResponse(Video newVideo) {
                    notifyOnVideoSuccess(newVideo);

                    // The application is chained inside the success callback so it never
                    // references a video the server has not created.
                    requestSubmitApplication(role, newVideo, coverLetterText, notificationBuilder, notificationId);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    LogUtil.e(TAG, "ERROR: requestUpdateUserWithNewVideo(), error: " + error);
                    CrashManager.logException(error);
                    onApplicationFailed(role, notificationBuilder, notificationId);
                }
            });
        }
    }

    /**
     * The video may be null when applying without one; success is tracked in analytics and shown in
     * the notification before the receiver is notified.
     */
    private void requestSubmitApplication(final Role role, Video video, final String coverLetterText,
                                          final NotificationCompat.Builder notificationBuilder, final int notificationId) {
        final Request request = RequestGenerator.postApplicantWithRole(getSession(), role, video, coverLetterText, new Response.Listener<Applicant.ApplicantResponse>() {
            @Override
            public void onResponse(Applicant.ApplicantResponse response) {
                LorvoniaAnalytics.trackSubmitApplicant(VideoAndApplicantUploadService.this, role);
                String notificationTextContent = VideoAndApplicantUploadService.this
                        .getBaseContext()
                        .getString(R.string.applications_successfully_uploaded_application);

                notificationBuilder.setContentTitle(role.getBrand() != null ? role.getNiceName() + " @ " + role.getBrand().getName() : role.getNiceName())
                        .setContentText(notificationTextContent)
                        .setProgress(0, 0, false)
                        .setSmallIcon(android.R.drawable.stat_sys_upload_done)
                        .setOngoing(false);
                mNotificationManager.notify(notificationId, notificationBuilder.build());
                notifyOnApplicationSuccess(response.getData());
                onJobEnded();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtil.e(TAG, "ERROR: requestSubmitApplication() failed: " + error);
                CrashManager.logException(error);
                onApplicationFailed(role, notificationBuilder, notificationId);
            }
        });

        RequestManager.getInstance().addRequest(request);
    }

    /**
     * Shows that the application for the role failed, tells the receivers and ends its job.
     */
    private void onApplicationFailed(Role role, NotificationCompat.Builder notificationBuilder, int notificationId) {
        notificationBuilder.setContentTitle("Application: " + role.getNiceName())
                .setContentText(getString(R.string.applications_details_failed))
                .setProgress(0, 0, false)
                .setSmallIcon(android.R.drawable.stat_notify_error)
                .setOngoing(false);
        mNotificationManager.notify(notificationId, notificationBuilder.build());

        Intent intent = getVideoUploadReceiverIntent();

        Bundle extras = new Bundle();
        extras.putString(VideoUploadReceiver.EXTRA_EVENT, VideoUploadReceiver.EVENT_APPLICATION_FAILURE);
        extras.putParcelable(VideoUploadReceiver.BUNDLE_ROLE, role);
        intent.putExtras(extras);

        sendBroadcast(intent);
        onJobEnded();
    }

    private void notifyOnVideoFailure(Video video) {
        Intent intent = getVideoUploadReceiverIntent();

        Bundle extras = new Bundle();
        extras.putString(VideoUploadReceiver.EXTRA_EVENT, VideoUploadReceiver.EVENT_VIDEO_FAILURE);
        extras.putParcelable(VideoUploadReceiver.BUNDLE_VIDEO, video);
        intent.putExtras(extras);

        sendBroadcast(intent);
    }

    /**
     * One upload or application has ended, in success or failure; after the last one the service
     * stops itself.
     */
    private void onJobEnded() {
        if (--mRunningJobs == 0) {
            stopSelf();
        }
    }

    private void notifyOnApplicationSuccess(Applicant applicant) {
        Intent intent = getVideoUploadReceiverIntent();

        Bundle extras = new Bundle();
        extras.putString(VideoUploadReceiver.EXTRA_EVENT, VideoUploadReceiver.EVENT_APPLICATION_SUCCESS);
        extras.putParcelable(VideoUploadReceiver.BUNDLE_ROLE, applicant.getRole());
        intent.putExtras(extras);

        sendBroadcast(intent);
    }

    private void notifyOnVideoSuccess(Video video) {
        Intent intent = getVideoUploadReceiverIntent();

        Bundle extras = new Bundle();
        extras.putString(VideoUploadReceiver.EXTRA_EVENT, VideoUploadReceiver.EVENT_VIDEO_SUCCESS);
        extras.putParcelable(VideoUploadReceiver.BUNDLE_VIDEO, video);
        intent.putExtras(extras);

        sendBroadcast(intent);
    }

    private void notifyOnProgressChanged(Video video, long bytesCurrent, long bytesTotal) {
        Intent intent = getVideoUploadReceiverIntent();

        Bundle extras = new Bundle();
        extras.putString(VideoUploadReceiver.EXTRA_EVENT, VideoUploadReceiver.EVENT_VIDEO_PROGRESS);
        extras.putParcelable(VideoUploadReceiver.BUNDLE_VIDEO, video);
        extras.putLong(VideoUploadReceiver.EXTRA_BYTES_CURRENT, bytesCurrent);
        extras.putLong(VideoUploadReceiver.EXTRA_BYTES_TOTAL, bytesTotal);
        intent.putExtras(extras);

        sendBroadcast(intent);
    }

    private void notifyOnProgressChanged(Role role, long bytesCurrent, long bytesTotal) {
        Intent intent = getVideoUploadReceiverIntent();

        Bundle extras = new Bundle();
        extras.putString(VideoUploadReceiver.EXTRA_EVENT, VideoUploadReceiver.EVENT_APPLICATION_PROGRESS);
        extras.putParcelable(VideoUploadReceiver.BUNDLE_ROLE, role);
        extras.putLong(VideoUploadReceiver.EXTRA_BYTES_CURRENT, bytesCurrent);
        extras.putLong(VideoUploadReceiver.EXTRA_BYTES_TOTAL, bytesTotal);
        intent.putExtras(extras);

        sendBroadcast(intent);
    }

    /**
     * Limiting the broadcast to this app's package keeps other apps from receiving upload events.
     */
    private Intent getVideoUploadReceiverIntent() {
        Intent intent = new Intent(VideoUploadReceiver.ACTION);
        intent.setPackage(getPackageName());
        return intent;
    }
}
