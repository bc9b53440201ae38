/*
 * Callback contract through which S3 transfers report progress, completion and failure.
 */
package com.lorvonia.lorvonia.controls.s3;

public interface S3TransferListener {

    void onTransferStarted();

    void onTransferUpdated(long bytesTransferred, long bytesTotal);

    void onTransferCompleted(String videoName);

    void onError(Exception ex);
}
