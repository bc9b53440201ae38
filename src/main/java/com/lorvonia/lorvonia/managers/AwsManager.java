package com.lorvonia.lorvonia.managers;

import android.content.Context;

import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.S3ClientOptions;
import com.lorvonia.lorvonia.R;

/**
 * Builds the S3 TransferUtility used for video and image uploads and downloads. The S3 endpoint
 * comes from the s3_endpoint setting and buckets are addressed in the path
 * (endpoint/bucket/key), so any S3-compatible store can serve them.
 */
public class AwsManager {
    // Fixed placeholder credentials: the endpoint is not AWS itself, they only sign the requests.
    private static final String ACCESS_KEY = "lorvonia-app";
    private static final String SECRET_KEY = "lorvonia-app-secret";

    /**
     * A new TransferUtility on each call; transfers are kept in the SDK's own database, so any
     * instance can look them up.
     */
    public static TransferUtility getTransferUtility(Context context) {
        Context appContext = context.getApplicationContext();
        AmazonS3Client s3Client = new AmazonS3Client(new BasicAWSCredentials(ACCESS_KEY, SECRET_KEY));
        s3Client.setEndpoint(appContext.getString(R.string.s3_endpoint));
        s3Client.setS3ClientOptions(S3ClientOptions.builder().setPathStyleAccess(true).build());
        return new TransferUtility(s3Client, appContext);
    }
}
