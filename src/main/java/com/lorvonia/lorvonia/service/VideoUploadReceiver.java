/*
 * Turns the upload service's broadcasts into calls on one listener. onReceive picks a handler by
 * which parcelable the intent carries: a role goes to readApplicationMessage, otherwise a video
 * goes to readVideoMessage, and each then switches on the event string. The service puts one of
 * these two keys and an event into each broadcast and sends it with ACTION to its own package. A
 * null event, an event with no matching case or a null listener ends the broadcast without any
 * callback.
 */
package com.lorvonia.lorvonia.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.lorvonia.lorvonia.models.api.Role;
import com.lorvonia.lorvonia.models.api.user.Video;
import com.lorvonia.lorvonia.utils.LogUtil;

/**
 * Receives upload broadcasts from VideoAndApplicantUploadService and forwards them to a listener.
 * This receiver is meant to be registered via code with context.registerReceiver and unregistered
 * when no longer needed.
 */
public class VideoUploadReceiver extends BroadcastReceiver {
    public static final String TAG = LogUtil.makeLogTag(VideoUploadReceiver.class);

    /**
     * Action on every broadcast the service sends; the filter this instance is registered with
     * needs it to receive them.
     */
    public static final String ACTION = "com.lorvonia.lorvonia.upload_receiver.action";

    public static final String EXTRA_EVENT = "com.lorvonia.lorvonia.upload_receiver.extra.event";
    public static final String EXTRA_BYTES_CURRENT = "com.lorvonia.lorvonia.upload_receiver.extra.bytes_current";
    public static final String EXTRA_BYTES_TOTAL= "com.lorvonia.lorvonia.upload_receiver.extra.bytes_total";

    public static final String BUNDLE_VIDEO = "com.lorvonia.lorvonia.upload_receiver.bundle.video";
    public static final String BUNDLE_ROLE= "com.lorvonia.lorvonia.upload_receiver.bundle.application";

    public static final String EVENT_VIDEO_SUCCESS = "com.lorvonia.lorvonia.upload_receiver.event.video_success";
    public static final String EVENT_APPLICATION_SUCCESS = "com.lorvonia.lorvonia.upload_receiver.event.application_success";
    public static final String EVENT_VIDEO_PROGRESS = "com.lorvonia.lorvonia.upload_receiver.event.video_progress";
    public static final String EVENT_APPLICATION_PROGRESS = "com.lorvonia.lorvonia.upload_receiver.event.application_progress";
    public static final String EVENT_VIDEO_FAILURE = "com.lorvonia.lorvonia.upload_receiver.event.video_failure";
    public static final String EVENT_APPLICATION_FAILURE= "com.lorvonia.lorvonia.upload_receiver.event.application_failure";

    public interface IUploadReceiverListener {
        void onApplicationUploadSuccess(Role applicant);

        void onApplicationUploadProgress(Role applicant, long bytesCurrent, long bytesTotal);

        /**
         * The failure callbacks get the fixed text "something went wrong" rather than a cause from
         * the service.
         */
        void onApplicationUploadError(Role applicant, String applicationFailure);

        /**
         * @param video the new Video that was posted to the server
         */
        void onVideoUploadSuccess(Video video);

        void onVideoUploadProgress(Video video, long bytesCurrent, long bytesTotal);

        void onVideoUploadFailure(Video video, String videoFailure);
    }

    /**
     * May be null; both read methods check it before calling, so a null listener just makes the
     * receiver ignore broadcasts.
     */
    public IUploadReceiverListener mListener;

    public VideoUploadReceiver(IUploadReceiverListener listener) {
        mListener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras();

        if (extras != null) {
            Role role = extras.getParcelable(BUNDLE_ROLE);
            Video video = extras.getParcelable(BUNDLE_VIDEO);

            // A role wins when both keys are present, so such a broadcast reaches only the
            // application callbacks. While applying with a video that must first be posted, the
            // service also sends a video-only success broadcast, so the listener gets
            // onVideoUploadSuccess for that video too.
            if (role != null) {
                readApplicationMessage(extras);
            } else if (video != null) {
                readVideoMessage(extras);
            } else {
                Log.e(TAG, "onReceive(): No application found in intent!");
            }
        } else {
            Log.e(TAG, "onReceive(): No extras found in intent!");
        }
    }

    public void readApplicationMessage(Bundle extras) {
        String event = extras.getString(EXTRA_EVENT);
        Role role = extras.getParcelable(BUNDLE_ROLE);
        long bytesCurrent;
        long bytesTotal;

        if (event != null && mListener != null) {
            switch (event) {
                case EVENT_APPLICATION_SUCCESS:
                    mListener.onApplicationUploadSuccess(role);
                    break;
                case EVENT_APPLICATION_PROGRESS:
                    // getLong gives 0 for a missing key, so a progress broadcast without counts
                    // reports 0 of 0. The counts are raw bytes, not a percentage: 512 of 2048
                    // means a quarter done.
                    bytesCurrent = extras.getLong(EXTRA_BYTES_CURRENT);
                    bytesTotal = extras.getLong(EXTRA_BYTES_TOTAL);
                    mListener.onApplicationUploadProgress(role, bytesCurrent, bytesTotal);
                    break;
                case EVENT_APPLICATION_FAILURE:
                    // TODO: pass in a reason for failure
                    mListener.onApplicationUploadError(role, "something went wrong");
                    break;
            }
        }
    }

    public void readVideoMessage(Bundle extras) {
        String event = extras.getString(EXTRA_EVENT);
        Video video = extras.getParcelable(BUNDLE_VIDEO);
        long bytesCurrent;
        long bytesTotal;

        if (event != null && mListener != null) {
            switch (event) {
                case EVENT_VIDEO_SUCCESS:
                    mListener.onVideoUploadSuccess(video);
                    break;
                case EVENT_VIDEO_PROGRESS:
                    // Same raw byte counts as the application branch; the service sends one
                    // progress event per S3 transfer update, including the final one where current
                    // equals total.
                    bytesCurrent = extras.getLong(EXTRA_BYTES_CURRENT);
                    bytesTotal = extras.getLong(EXTRA_BYTES_TOTAL);
                    mListener.onVideoUploadProgress(video, bytesCurrent, bytesTotal);
                    break;
                case EVENT_VIDEO_FAILURE:
                    // TODO: pass in a reason for failure
                    mListener.onVideoUploadFailure(video, "something went wrong");
                    break;
            }
        }
    }
}
