/*
 * Checks and requests the runtime permissions for location, camera, microphone and writing to
 * external storage. Each check method reads the current grant state, asks the system only for what
 * is missing, and returns whether everything was already granted when it was called.
 * ActivityCompat.requestPermissions is asynchronous, so the user's answer arrives later in the
 * activity's onRequestPermissionsResult, tagged with one of the request-code constants. Callers
 * should therefore treat false as "not yet" and continue from that callback. showRationaleDialog
 * provides the explanation step shown before a location request is repeated.
 */
package com.lorvonia.lorvonia.utils;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;

import com.lorvonia.lorvonia.R;

public class PermissionUtil {
    private static final String TAG = LogUtil.makeLogTag(PermissionUtil.class);

    /**
     * Request codes are passed to requestPermissions and returned in the result callback. The
     * activity uses them to tell which request a result answers, so they must stay distinct.
     */
    public static final int PERMISSION_REQUEST_LOCATION = 0;
    public static final int PERMISSION_REQUEST_CAMERA = 1;
    public static final int PERMISSION_REQUEST_MICROPHONE = 2;
    public static final int PERMISSIONS_REQUEST_CAM_AND_MIC = 3;
    public static final int PERMISSION_REQUEST_WRITE = 4;
    public static final int PERMISSIONS_REQUEST_CAM_AND_WRITE = 5;

    /**
     * When location is not granted, this either shows the rationale dialog and requests from its
     * button, or requests straight away. The returned value reads the grant state again, which is
     * still false immediately after a request.
     */
    public static boolean checkLocationPermission(final Activity activity) {
        if (!haveLocationPermission(activity)) {
            // This is true when the user has refused before without choosing not to be asked
            // again, which is when an explanation should come first.
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, android.Manifest.permission.ACCESS_FINE_LOCATION)) {
                showRationaleDialog(activity,
                        R.string.permission_dialog_location_title,
                        R.string.permission_dialog_location_message,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ActivityCompat.requestPermissions(activity, new String[]{ android.Manifest.permission.ACCESS_FINE_LOCATION }, PERMISSION_REQUEST_LOCATION);
                            }
                        });

            } else {
                ActivityCompat.requestPermissions(activity, new String[]{ android.Manifest.permission.ACCESS_FINE_LOCATION }, PERMISSION_REQUEST_LOCATION);
            }
        }

        return  haveLocationPermission(activity);
    }

    /**
     * Only fine location is checked, so a grant of coarse location alone counts as not granted.
     */
    public static boolean haveLocationPermission(final Activity activity){
        int fineLocationPermission = ContextCompat.checkSelfPermission(activity, android.Manifest.permission.ACCESS_FINE_LOCATION);
        if (fineLocationPermission == PackageManager.PERMISSION_GRANTED){
            return true;
        }else{
            return false;
        }
    }


    /**
     * Requests only the missing permissions, so the request code depends on the case: code 3 for
     * both, 1 for camera only, 2 for microphone only. For example, with camera granted and
     * microphone denied, the third branch requests RECORD_AUDIO with code 2 and the method returns
     * false.
     */
    public static boolean checkCamAndMicPermission(final Activity activity) {
        boolean permissionsGranted = true;
        int cameraPermission = ContextCompat.checkSelfPermission(activity, android.Manifest.permission.CAMERA);
        int microphonePermission = ContextCompat.checkSelfPermission(activity, android.Manifest.permission.RECORD_AUDIO);
        if (cameraPermission == PackageManager.PERMISSION_DENIED && microphonePermission == PackageManager.PERMISSION_DENIED) {
            LogUtil.e(TAG,"We have neither cam or mic permissions");
            // Cam and Mic Permission
            ActivityCompat.requestPermissions(activity, new String[]{ android.Manifest.permission.CAMERA, android.Manifest.permission.RECORD_AUDIO }, PERMISSIONS_REQUEST_CAM_AND_MIC);
        } else if (cameraPermission == PackageManager.PERMISSION_DENIED) {
            LogUtil.e(TAG,"We have mic but not cam permissions");
            // Only Camera Permission
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, PERMISSION_REQUEST_CAMERA);
        }else if (microphonePermission == PackageManager.PERMISSION_DENIED) {
            LogUtil.e(TAG,"We have cam but not mic permissions");
            // Only Mic Permission
            ActivityCompat.requestPermissions(activity, new String[]{android.Manifest.permission.RECORD_AUDIO}, PERMISSION_REQUEST_MICROPHONE);
        } else {
            LogUtil.d(TAG,"We have both cam and mic permissions");
            // have permissions, do nothing.
        }
        // Uses the states read before any request, so the result never reflects the user's answer
        // to the request just made.
        if (microphonePermission != PackageManager.PERMISSION_GRANTED || cameraPermission != PackageManager.PERMISSION_GRANTED) {
            permissionsGranted = false;
        }

        return permissionsGranted;
    }


    // Convenience method for displaying a permissions rationale dialog.
    public static void showRationaleDialog(Activity activity, int titleId, int messageId, DialogInterface.OnClickListener okListener) {

        // The dialog cannot be closed with back or by touching outside it. The user must press the
        // positive button, which runs okListener; in checkLocationPermission, that listener is the
        // permission request.
        AlertDialog rationaleDialog = new AlertDialog.Builder(activity)
                .setTitle(titleId).setMessage(messageId)
                .setPositiveButton(R.string.permission_dialog_default_positive_button, okListener)
                .create();
        rationaleDialog.setCanceledOnTouchOutside(false);
        rationaleDialog.setCancelable(false);
        rationaleDialog.show();
    }

    /**
     * Same pattern as checkCamAndMicPermission, with WRITE_EXTERNAL_STORAGE in place of the
     * microphone. Missing both uses code 5, camera only uses code 1 (shared with the
     * camera-and-microphone check), and write only uses code 4.
     */
    public static boolean checkCamAndWritePermission(final Activity activity) {
        boolean permissionsGranted = true;
        int cameraPermission = ContextCompat.checkSelfPermission(activity, android.Manifest.permission.CAMERA);
        int writePermission = ContextCompat.checkSelfPermission(activity, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (cameraPermission == PackageManager.PERMISSION_DENIED && writePermission == PackageManager.PERMISSION_DENIED) {
            LogUtil.e(TAG,"We have neither cam or write permissions");
            // Cam and Write Permission
            ActivityCompat.requestPermissions(activity, new String[]{ android.Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE }, PERMISSIONS_REQUEST_CAM_AND_WRITE);
        } else if (cameraPermission == PackageManager.PERMISSION_DENIED) {
            LogUtil.e(TAG,"We have write but not cam permissions");
            // Only Camera Permission
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, PERMISSION_REQUEST_CAMERA);
        }else if (writePermission == PackageManager.PERMISSION_DENIED) {
            LogUtil.e(TAG,"We have cam but not write permissions");
            // Only Write Permission
            ActivityCompat.requestPermissions(activity, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_WRITE);
        } else {
            LogUtil.d(TAG,"We have both cam and write permissions");
            // have permissions, do nothing.
        }
        if (cameraPermission != PackageManager.PERMISSION_GRANTED || writePermission != PackageManager.PERMISSION_GRANTED) {
            permissionsGranted = false;
        }

        return permissionsGranted;
    }
}
