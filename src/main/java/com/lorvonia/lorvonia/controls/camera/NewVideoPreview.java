package com.lorvonia.lorvonia.controls.camera;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.lorvonia.lorvonia.managers.CrashManager;

import java.io.FileInputStream;
import java.io.IOException;

public class NewVideoPreview extends SurfaceView implements SurfaceHolder.Callback {

    // region Private Members

    private int                 mRatioWidth             = 1;
    private int                 mRatioHeight            = 1;
    private MediaPlayer         mMediaPlayer;
    private String              mVideoPath;
    private SurfaceHolder       mHolder;

    // endregion

    // region Constructors

    public NewVideoPreview(final Context context, final MediaPlayer mediaPlayer, final String videoPath) {
        super(context);
        mMediaPlayer = mediaPlayer;
        mVideoPath = videoPath;

        init();
    }

    // endregion

    // region Lifecycle Callbacks

    @Override
    public void surfaceCreated(final SurfaceHolder holder) {
        try {
            // The player renders into this view's own holder, which init() sets before any
            // callback can arrive, so the holder argument and mHolder are the same object.
            mMediaPlayer.setDisplay(mHolder);
            setDataSource();
            // prepare() must follow setDataSource(); if the data source failed, the exception
            // thrown here is logged and the player stays unprepared.
            mMediaPlayer.prepare();
        } catch(final Exception e) {
            CrashManager.logException(e);
        }
    }

    @Override
    public void surfaceChanged(final SurfaceHolder holder, final int format, final int w, final int h) {

    }

    @Override
    public void surfaceDestroyed(final SurfaceHolder holder) {
        // Unregisters from the holder; setVideoPath() calls init() again, which re-adds this
        // callback.
        mHolder.removeCallback(this);
    }

    // endregion

    // region Private Methods

    private void init() {
        mHolder = getHolder();
        mHolder.addCallback(this);
    }

    public void setDataSource() {
        try {
            final FileInputStream in = new FileInputStream(mVideoPath);
            try {
                mMediaPlayer.setDataSource(in.getFD());
            } finally {
                // The descriptor is handed to the player before the stream closes, so the player must
                // not depend on this stream staying open.
                in.close();
            }
        } catch(final IOException e) {
            CrashManager.logException(e);
        }
    }

    // endregion

    // region Public Methods

    public void setMediaPlayer(final MediaPlayer mediaPlayer) {
        mMediaPlayer = mediaPlayer;
    }

    public void setVideoPath(final String videoPath) {
        mVideoPath = videoPath;
        // Re-registers the surface callback so a new surface reads the new path; calling it twice
        // without a destroy adds this callback twice.
        init();
    }

    /**
     * Sets the aspect ratio for this view. The size of the view will be measured based on the ratio
     * calculated from the parameters. Note that the actual sizes of parameters don't matter, that
     * is, calling setAspectRatio(2, 3) and setAspectRatio(4, 6) make the same result.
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
        // Height follows width by the ratio, e.g. width 1080 at ratio 16:9 gives 1080 * 9 / 16 =
        // 607. A zero ratio width divides by zero.
        setMeasuredDimension(width, (width * mRatioHeight) / mRatioWidth);
    }

    // endregion
}
