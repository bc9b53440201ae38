package com.lorvonia.lorvonia.helpers;

import android.app.Activity;
import android.hardware.Camera;
import android.support.annotation.Nullable;
import android.view.Surface;

import com.lorvonia.lorvonia.utils.LogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Camera selection, orientation and size choice for the legacy android.hardware.Camera API.
 */
public class NewCameraHelper {

    private static final String TAG = LogUtil.makeLogTag(NewCameraHelper.class);

    /* CAMERA HELPERS */
    @Nullable
    public static Integer getCameraId() {
        // Returns null only when the device reports no cameras; front is preferred over back, and
        // index 0 is used if neither facing is found.
        Integer cameraId = null, backCameraId = null, frontCameraId = null;
        int numCameras = android.hardware.Camera.getNumberOfCameras();

        // If no cameras are available
        if (numCameras == 0) {
            return null;

        // If cameras are available
        } else {

            // Loop through all cameras and get the front camera Id
            for (int i = 0; i < numCameras; i++) {
                android.hardware.Camera.CameraInfo info = new android.hardware.Camera.CameraInfo();
                android.hardware.Camera.getCameraInfo(i, info);

                // Found both, no need to continue
                if (frontCameraId != null && backCameraId != null) {
                    // This check runs at the top of the next iteration, so the loop stops one
                    // camera after both ids are known.
                    break;

                // Front camera found
                } else if (frontCameraId == null && info.facing == android.hardware.Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    frontCameraId = i;

                // Back camera found
                } else if (backCameraId == null && info.facing == android.hardware.Camera.CameraInfo.CAMERA_FACING_BACK) {
                    backCameraId = i;
                }
            }

            // If front camera available, return that
            if (frontCameraId != null) {
                cameraId = frontCameraId;

            // Otherwise back camera
            } else if (backCameraId != null) {
                cameraId = backCameraId;

            // Otherwise, default to 0 index
            } else {
                cameraId = 0;
            }

            return cameraId;
        }
    }

    // TODO duplicate function
    public static android.hardware.Camera.CameraInfo getCameraInfo(Integer cameraId) {
        android.hardware.Camera.CameraInfo cameraInfo = new android.hardware.Camera.CameraInfo();
        // cameraId is unboxed here, so a null id from getCameraId throws.
        android.hardware.Camera.getCameraInfo(cameraId, cameraInfo);
        return cameraInfo;
    }

    public static void setDisplayOrientation(Activity activity, int cameraId, Camera camera, Camera.Parameters parameters) {
        android.hardware.Camera.CameraInfo info = new android.hardware.Camera.CameraInfo();
        android.hardware.Camera.getCameraInfo(cameraId, info);

        // Check how display is rotated in degrees
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        // Any rotation value outside the four constants keeps degrees at 0.
        int degrees = 0;
        switch (rotation) {
            case Surface.ROTATION_0: degrees = 0; break;
            case Surface.ROTATION_90: degrees = 90; break;
            case Surface.ROTATION_180: degrees = 180; break;
            case Surface.ROTATION_270: degrees = 270; break;
        }

        // Front facing camera
        int result;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // Front camera images are mirrored, so the sum is reversed; for example sensor 270 and
            // display 90 give (270+90)%360 = 0, then (360-0)%360 = 0.
            result = (info.orientation + degrees) % 360;
            result = (360 - result) % 360;
        // Back facing camera
        } else {
            // Back camera subtracts the display rotation; adding 360 keeps the result
            // non-negative, for example sensor 90 and display 270 give (90-270+360)%360 = 180.
            result = (info.orientation - degrees + 360) % 360;
        }

        // Update orientation values
        parameters.setRotation(result);
        camera.setDisplayOrientation(result);
    }

    // TODO this probably works best on a background thread
    public static Camera.Size getOptimalSize(Camera.Parameters cameraParams, int preferredWidth) {
        List<Camera.Size> videoSizeCandidates = cameraParams.getSupportedVideoSizes();
        List<Camera.Size> previewSizeCandidates = cameraParams.getSupportedPreviewSizes();
        List<Camera.Size> bestCandidates = new ArrayList<>();
        List<Camera.Size> squareCandidates = new ArrayList<>();
        List<Camera.Size> desiredCandidates = new ArrayList<>();
        List<Camera.Size> largeCandidates = new ArrayList<>();
        Camera.Size optimalSize = null;
        Comparator<Camera.Size> areaComparator = new CompareSizesByArea();

        // If camera doesn't support recording video, default to photo sizes
        if (videoSizeCandidates == null || videoSizeCandidates.isEmpty()) {
            // The preview list is then checked against itself, so every preview size qualifies for
            // the candidate buckets.
            videoSizeCandidates = previewSizeCandidates;
        }

        // Choose size for camera based on the following priority
        // 1. Smallest square videoSize that is equal to or greater than preferredWidth
        // 2. Largest landscape (4:3) videoSize at least half of preferredWidth
        // 3. Largest square videoSize at least half of preferredWidth
        // 4. Smallest videoSize that is equal to or greater than preferredWidth
        // 5. First available video size
        for (Camera.Size videoSize: videoSizeCandidates) {
            boolean isSquare = (videoSize.width == videoSize.height);
            boolean isDesired = (videoSize.width >= preferredWidth);
            // Despite the name, this only means at least half the preferred width; for example
            // preferredWidth 720 accepts widths of 360 and up.
            boolean isLargest = (videoSize.width >= preferredWidth/2);
            // Integer division makes this approximate; 640x480 gives 160 == 160, and sizes close
            // to 4:3 can also pass.
            boolean isLandscape = (videoSize.width/4 == videoSize.height/3);
            // Only sizes usable for both preview and recording are bucketed, so the preview shows
            // the recorded frame.
            if (previewSizeCandidates.contains(videoSize)) {
                // Buckets are exclusive and checked in this order, so a square size at or above
                // preferredWidth never lands in the desired list.
                if (isSquare && isDesired) {
                    bestCandidates.add(videoSize);
                } else if (isSquare && isLargest) {
                    squareCandidates.add(videoSize);
                } else if (isDesired) {
                    desiredCandidates.add(videoSize);
                } else if (isLandscape && isLargest) {
                    largeCandidates.add(videoSize);
                }
            }
        }

        // Choose best option
        if (!bestCandidates.isEmpty()) {
            // Smallest square videoSize that is equal to or greater than preferredWidth
            optimalSize = (Camera.Size) Collections.min(bestCandidates, areaComparator);
        } else if (!largeCandidates.isEmpty()) {
            // Largest landscape videoSize
            optimalSize = (Camera.Size) Collections.max(largeCandidates, areaComparator);
        } else if (!squareCandidates.isEmpty()) {
            // Largest square videoSize
            optimalSize = (Camera.Size) Collections.max(squareCandidates, areaComparator);
        } else if (!desiredCandidates.isEmpty()) {
            // Smallest videoSize that is equal to or greater than preferredWidth
            optimalSize = (Camera.Size) Collections.min(desiredCandidates, areaComparator);
        } else {
            // Return first videoSize available
            // TODO handle exception here? log error?
            optimalSize = (Camera.Size) videoSizeCandidates.get(0);
        }


        LogUtil.d(TAG, "Camera.size: " + optimalSize.width + " x " + optimalSize.height);
        return optimalSize;
    }

    public static class CompareSizesByArea implements Comparator<Camera.Size> {
        @Override
        public int compare(Camera.Size o1, Camera.Size o2) {
            // Areas are computed as long so large sizes cannot overflow int, and signum keeps the
            // result within -1..1.
            return Long.signum((long) o1.width * o1.height - (long) o2.width * o2.height);
        }
    }
}
