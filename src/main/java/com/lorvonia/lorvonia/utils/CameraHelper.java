package com.lorvonia.lorvonia.utils;

import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.support.annotation.Nullable;

import com.lorvonia.lorvonia.helpers.NewCameraHelper;

import java.io.File;
import java.util.List;

/**
 * Front camera helpers for the legacy android.hardware.Camera API, used by CameraActivity.
 */
public class CameraHelper {
    private static final String TAG = LogUtil.makeLogTag(CameraHelper.class);

    public static final int MEDIA_TYPE_VIDEO = 2;

    /**
     * Opens the first front-facing camera; null when there is none or it cannot be opened.
     */
    @Nullable
    public static Camera getDefaultFrontFacingCameraInstance() {
        Integer cameraId = getCameraId(Camera.CameraInfo.CAMERA_FACING_FRONT);
        if (cameraId == null) {
            return null;
        }
        try {
            return Camera.open(cameraId);
        } catch (RuntimeException e) {
            LogUtil.e(TAG, "Unable to open front facing camera: " + e);
            return null;
        }
    }

    /**
     * Rotates the preview for the current display and uses the high-quality recording profile of
     * the camera with the given facing. The preview takes the profile's frame size when the camera
     * supports it. Returns that profile for the MediaRecorder.
     */
    public static CamcorderProfile setupCamera(Activity activity, Camera camera, int cameraFacing) {
        Integer cameraId = getCameraId(cameraFacing);
        if (cameraId == null) {
            cameraId = 0;
        }
        CamcorderProfile profile = CamcorderProfile.get(cameraId, CamcorderProfile.QUALITY_HIGH);

        Camera.Parameters parameters = camera.getParameters();
        List<Camera.Size> previewSizes = parameters.getSupportedPreviewSizes();
        if (profile != null && previewSizes != null) {
            for (Camera.Size size : previewSizes) {
                if (size.width == profile.videoFrameWidth && size.height == profile.videoFrameHeight) {
                    parameters.setPreviewSize(size.width, size.height);
                    break;
                }
            }
        }
        NewCameraHelper.setDisplayOrientation(activity, cameraId, camera, parameters);
        camera.setParameters(parameters);
        return profile;
    }

    /**
     * A new, not yet created file for the media type; only MEDIA_TYPE_VIDEO is supported, other
     * types give null.
     */
    @Nullable
    public static File getOutputMediaFile(Context context, int mediaType) {
        if (mediaType == MEDIA_TYPE_VIDEO) {
            return NewFileUtil.generateNewVideoFile(context);
        }
        return null;
    }

    @Nullable
    public static Camera.CameraInfo getFrontFacingCameraInfo() {
        Integer cameraId = getCameraId(Camera.CameraInfo.CAMERA_FACING_FRONT);
        if (cameraId == null) {
            return null;
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        return info;
    }

    @Nullable
    private static Integer getCameraId(int cameraFacing) {
        int numCameras = Camera.getNumberOfCameras();
        for (int i = 0; i < numCameras; i++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(i, info);
            if (info.facing == cameraFacing) {
                return i;
            }
        }
        return null;
    }
}
