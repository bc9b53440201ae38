/*
 * Wraps a TransferUtility so callers can move video and image files to and from the S3 buckets
 * named by the session's Environment. Each upload or download queues a transfer and attaches an
 * anonymous TransferListener. That listener turns the SDK's id-based callbacks into calls on the
 * caller's S3TransferListener. The method then returns the transfer id, which cancelTransfer later
 * accepts. Every transfer method requires a non-null listener and throws without one before
 * touching disk or S3.
 */
package com.lorvonia.lorvonia.controls.s3;

import android.content.Context;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferType;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.services.s3.model.ObjectMetadata;
import com.lorvonia.lorvonia.managers.AwsManager;
import com.lorvonia.lorvonia.managers.CrashManager;
import com.lorvonia.lorvonia.managers.session.Session;
import com.lorvonia.lorvonia.models.api.user.Video;
import com.lorvonia.lorvonia.models.client.Environment;
import com.lorvonia.lorvonia.utils.LogUtil;
import com.lorvonia.lorvonia.utils.NewFileUtil;

import java.io.File;

public class NewS3Transfer {

    // region Private Members

    public final static String TAG = LogUtil.makeLogTag(NewS3Transfer.class);
    /**
     * Taken from the Session once in the constructor; its bucket getters are asked again on every
     * transfer call.
     */
    private Environment mEnvironment;
    /**
     * Shared by every transfer started here; the ids it issues are what the transfer methods
     * return and what cancelTransfer takes.
     */
    private TransferUtility mTransferUtility;

    // endregion

    // region Constructors

    public NewS3Transfer(final Context context, final Session session) {
        mTransferUtility = AwsManager.getTransferUtility(context);
        mEnvironment = session.getEnvironment();
    }

    // endregion

    // region Public Methods

    public int uploadVideo(final Context context, final String videoName, final S3TransferListener listener) {
        final String bucketId = mEnvironment.getS3VideoBucket();
        // Rejecting a null listener up front lets the callbacks below call it without null checks;
        // the throw happens before any file lookup or transfer starts.
        if (listener == null) {
            LogUtil.e(TAG, "Attempting to start S3 video upload without a valid S3TransferListener!");
            throw new IllegalStateException("Cannot start a transfer without an S3TransferListener set!");
        }

        // The file is looked up on disk by name, and that same name becomes the S3 object key, so
        // the local and remote names match.
        final File file = NewFileUtil.getVideo(context, videoName);
        final int transferId;
        if (file != null) {
            final ObjectMetadata myObjectMetadata = new ObjectMetadata();

            //set content type to the object
            myObjectMetadata.setContentType("video/mp4");
            // The metadata marks the object as video/mp4; the upload is queued by the
            // TransferUtility and proceeds after this method has returned.
            final TransferObserver observer = mTransferUtility.upload(bucketId, videoName, file, myObjectMetadata);

            observer.setTransferListener(new TransferListener() {
                @Override
                public void onProgressChanged(final int id, final long bytesCurrent, final long bytesTotal) {
                    // Unlike the download path, every progress report is passed on without
                    // checking bytesTotal.
                    listener.onTransferUpdated(bytesCurrent, bytesTotal);
                }

                @Override
                public void onStateChanged(final int id, final TransferState newState) {
                    LogUtil.d(TAG, "Video upload state: " + newState.toString());
                    // Only COMPLETED reaches the caller, and it carries the video name rather than
                    // the transfer id; every other state is only logged here.
                    switch (newState) {
                        case COMPLETED:
                            listener.onTransferCompleted(videoName);
                            break;
                        default:
                            // Don't care
                    }
                }

                @Override
                public void onError(final int id, final Exception ex) {
                    LogUtil.e(TAG, "Video upload failed: " + ex.toString());
                    listener.onError(ex);
                }
            });

            // Returning the id is what lets the caller cancel this particular transfer later.
            transferId = observer.getId();
        } else {
            LogUtil.e(TAG, "Unable to upload video file to S3, video name not found on disk!");
            CrashManager.logException(new IllegalStateException("Unable to upload video file to S3, video name not found on disk!"));
            // With no file on disk, the caller hears of it synchronously through onError before
            // this method returns, and the same failure is also sent to CrashManager.
            listener.onError(new IllegalStateException("Unable to upload video file to S3, video name not found on disk!"));
            // -1 marks that no transfer was started, so no observer exists for this call.
            transferId = -1;
        }
        return transferId;
    }

    public int uploadVideo(final Context context, final Video video, final S3TransferListener listener) {
        // Uses the Video's name as both the local file name and the S3 key.
        return uploadVideo(context, video.getName(), listener);
    }

    public int downloadVideo(final Context context, final String videoName, final S3TransferListener listener) {
        final String bucketId = mEnvironment.getS3VideoBucket();

        if (listener == null) {
            LogUtil.e(TAG, "Attempting to start S3 video upload without a valid S3TransferListener!");
            throw new IllegalStateException("Cannot start a transfer without an S3TransferListener set!");
        }

        // The target file is created empty before the transfer starts, so a file for videoName
        // exists on disk while the download is still running.
        final File file = NewFileUtil.createEmptyVideoFileForS3(context, videoName);

        final TransferObserver observer = mTransferUtility.download(bucketId, videoName, file);

        observer.setTransferListener(new TransferListener() {
            @Override
            public void onProgressChanged(final int id, final long bytesCurrent, final long bytesTotal) {
                // The SDK reports 0 / 0 before the object's length is known; listeners divide by
                // the total, so only a known total is passed on.
                if (bytesTotal > 0) {
                    listener.onTransferUpdated(bytesCurrent, bytesTotal);
                }
            }

            @Override
            public void onStateChanged(final int id, final TransferState newState) {
                LogUtil.d(TAG, "Video download state: " + newState.toString());
                switch (newState) {
                    case COMPLETED:
                        listener.onTransferCompleted(videoName);
                        break;
                    case CANCELED:
                        // A canceled download would otherwise leave a partial or empty file under
                        // the video's name, so it is deleted here.
                        NewFileUtil.deleteFile(file);
                        break;
                    default:
                        // Don't care
                }
            }

            @Override
            public void onError(final int id, final Exception ex) {
                LogUtil.e(TAG, "Video download failed: " + ex.toString());
                listener.onError(ex);
            }
        });

        // Downloads have no missing-file branch, so this returns the observer's id rather than -1.
        return observer.getId();
    }

    public int downloadVideo(final Context context, final Video video, final S3TransferListener listener) {
        return downloadVideo(context, video.getName(), listener);
    }

    public int uploadImage(final Context context, final String imageName, final S3TransferListener listener) {
        // Images go to their own bucket from the Environment, separate from videos.
        final String bucketId = mEnvironment.getS3ImageBucket();

        if (listener == null) {
            LogUtil.e(TAG, "Attempting to start S3 image upload without a valid ImageS3TransferListener!");
            throw new IllegalStateException("Cannot start a transfer without an ImageS3TransferListener set!");
        }

        final File file = NewFileUtil.getImage(context, imageName);
        final int transferId;
        if (file != null) {

            final ObjectMetadata myObjectMetadata = new ObjectMetadata();

            //set content type to the object
            myObjectMetadata.setContentType("image/jpeg");
            // Uploaded as image/jpeg with the image name as key, with the same listener pattern as
            // the video upload.
            final TransferObserver observer = mTransferUtility.upload(bucketId, imageName, file, myObjectMetadata);

            observer.setTransferListener(new TransferListener() {
                @Override
                public void onError(final int id, final Exception ex) {
                    LogUtil.e(TAG, "Image upload failed: " + ex.toString());
                    listener.onError(ex);
                }

                @Override
                public void onProgressChanged(final int id, final long bytesCurrent, final long bytesTotal) {
                    LogUtil.d(TAG, "Image upload progress: " + bytesCurrent + " / " + bytesTotal);
                    // Each report is both logged and forwarded unfiltered.
                    listener.onTransferUpdated(bytesCurrent, bytesTotal);
                }

                @Override
                public void onStateChanged(final int id, final TransferState newState) {
                    LogUtil.d(TAG, "Image upload state: " + newState.toString());

                    switch (newState) {
                        case COMPLETED:
                            listener.onTransferCompleted(imageName);
                            break;
                        default:
                            // Don't care
                    }
                }
            });

            transferId = observer.getId();
        } else {
            LogUtil.e(TAG, "Unable to upload image file to S3, image name not found on disk!");
            // Unlike the missing-video case, this one goes only to the log and the listener, not
            // to CrashManager.
            listener.onError(new IllegalStateException("Unable to upload image file to S3, image name not found on disk!"));
            transferId = -1;
        }
        return transferId;
    }

    public void cancelTransfer(int transferId) {
        // Takes an id returned by one of the transfer methods above.
        mTransferUtility.cancel(transferId);
    }

    public void cancelAllTransfers() {
        // TransferType.ANY covers uploads and downloads alike, so this stops every transfer the
        // shared TransferUtility holds.
        mTransferUtility.cancelAllWithType(TransferType.ANY);
    }

    // endregion
}
