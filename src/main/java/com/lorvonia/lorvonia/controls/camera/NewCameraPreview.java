package com.lorvonia.lorvonia.controls.camera;

import android.content.Context;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.lorvonia.lorvonia.managers.CrashManager;

import java.io.IOException;

public class NewCameraPreview extends SurfaceView implements SurfaceHolder.Callback {

    // region Private Members

    private int                 mRatioWidth             = 1;
    private int                 mRatioHeight            = 1;
    private Camera              mCamera;
    private SurfaceHolder       mHolder;

    // endregion

    // region Constructors

    public NewCameraPreview(final Context context, final Camera camera) {
        super(context);
        mCamera = camera;

        init();
    }

    // endregion

    // region Lifecycle Callbacks

    @Override
    public void surfaceCreated(final SurfaceHolder holder) {
        startPreview();
    }

    @Override
    public void surfaceChanged(final SurfaceHolder holder, final int format, final int w, final int h) {
        // The preview must be stopped before the camera takes the changed surface.
        if (mCamera == null || mHolder.getSurface() == null) {
            return;
        }
        try {
            mCamera.stopPreview();
        } catch (final Exception e) {
            // The preview was not running
        }
        startPreview();
    }

    @Override
    public void surfaceDestroyed(final SurfaceHolder holder) {
        // The activity stops and releases the camera itself.
    }

    // endregion

    // region Private Methods

    private void init() {
        mHolder = getHolder();
        mHolder.addCallback(this);
    }

    /**
     * Shows the camera's preview on this surface. Does nothing until both a camera and a surface
     * exist; failures are logged.
     */
    private void startPreview() {
        if (mCamera == null || mHolder.getSurface() == null || !mHolder.getSurface().isValid()) {
            return;
        }
        try {
            mCamera.setPreviewDisplay(mHolder);
            mCamera.startPreview();
        } catch (final IOException | RuntimeException e) {
            CrashManager.logException(e);
        }
    }

    // endregion

    // region Public Methods

    /**
     * Swaps in a newly opened camera and starts its preview when the surface already exists.
     */
    public void setCamera(final Camera camera) {
        mCamera = camera;
        startPreview();
    }

    /**
     * Sets the aspect ratio of the camera frames, e.g. the preview size 640 x 480. The size of the
     * view will be measured based on the ratio calculated from the parameters.
     *
     * @param width  Relative horizontal size
     * @param height Relative vertical size
     */
    public void setAspectRatio(final int width, final int height) {
        mRatioWidth = width;
        mRatioHeight = height;
        requestLayout();
    }

    // endregion

    // region Overrides

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int width = MeasureSpec.getSize(widthMeasureSpec);
        // Camera frame sizes are landscape; in portrait the frame is shown turned by 90 degrees,
        // so 640 x 480 on a 1080 px wide screen gives 1080 * 640 / 480 = 1440 px high.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            setMeasuredDimension(width, (width * mRatioWidth) / mRatioHeight);
        } else {
            setMeasuredDimension(width, (width * mRatioHeight) / mRatioWidth);
        }
    }

    // endregion
}
