/*
 * Shows the user's default video as a profile card and uploads a new default video to S3 with a
 * progress bar. With a video set, the card shows a thumbnail and a play button; without one, it
 * shows an empty state. The constructor finds every child view, wires the three buttons to
 * IVideoCardListener, and ends with refresh, which picks the layout from mDefaultVideo alone.
 * uploadNewDefaultVideo swaps the video container for the progress view and relays each S3
 * callback to the caller's listener. On completion, error or cancel it calls restoreVideoLayout,
 * which slides the progress view out and fades the container back in.
 */
package com.lorvonia.lorvonia.views.profile.cards;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.support.annotation.DrawableRes;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.lorvonia.lorvonia.R;
import com.lorvonia.lorvonia.analytics.LorvoniaAnalytics;
import com.lorvonia.lorvonia.controls.s3.NewS3Transfer;
import com.lorvonia.lorvonia.controls.s3.S3TransferListener;
import com.lorvonia.lorvonia.managers.CrashManager;
import com.lorvonia.lorvonia.managers.ImageManager;
import com.lorvonia.lorvonia.managers.session.Session;
import com.lorvonia.lorvonia.models.api.user.Video;
import com.lorvonia.lorvonia.utils.LogUtil;
import com.lorvonia.lorvonia.utils.NewFileUtil;
import com.lorvonia.lorvonia.views.CustomContainerLayout;

import java.io.File;

public class VideoCardView extends BaseProfileParentCard {
    private static final String TAG = VideoCardView.class.getSimpleName();

    /**
     * User default video.
     */
    private Video mDefaultVideo;

    /**
     * Listener to handle callbacks from user actions.
     */
    private IVideoCardListener mListener;

    /**
     * Tied to the context passed to the constructor; refresh hands it to ImageManager to load the
     * videocam icon in the empty state.
     */
    private RequestManager mGlideRequestManager;
    private CustomContainerLayout mVideoThumbnailContainer;
    private LinearLayout mVideoContainer;
    private LinearLayout mVideoUploadView;
    private ImageView mVideoUploadCancelButton;
    private ProgressBar mVideoUploadProgressBar;
    private LinearLayout mEmptyStateContainer;
    private TextView mVideoDescText;
    private Button mMyVideosButton;
    private ImageView mVideoThumbnailImage;
    private ImageView mRecordPlayButton;
    /**
     * A new transfer is put here on each call to uploadNewDefaultVideo; the cancel listener reads
     * this field at click time rather than capturing it.
     */
    private NewS3Transfer mS3Transfer;
    private ImageView mGreyAvatarImg;
    private ImageView mRequiredIcon;
    /**
     * Read only by refresh in the empty state, where it decides between showing the grey avatar
     * and showing the record button.
     */
    private boolean isInApplicationSection = false;

    public VideoCardView(Context context, Session session, IVideoCardListener listener, boolean isReadOnly) {
        // Uses false for isInApplicationSection, so the empty state shows the record button rather
        // than the grey avatar.
        this(context, session, listener, isReadOnly, false);
    }

    public VideoCardView(Context context, Session session, IVideoCardListener listener, boolean isReadOnly, boolean isInApplicationSection) {
        super(context);

        setReadOnly(isReadOnly);

        inflate(getContext(), R.layout.row_profile_video_card, this);

        mListener = listener;
        // Read once here; later refresh calls use this field rather than the session, so a changed
        // default video must reach the card through setDefaultVideo.
        mDefaultVideo = session.getUser().getDefaultVideo();
        mGlideRequestManager = Glide.with(context);
        this.isInApplicationSection = isInApplicationSection;

        // Initialize layout elements
        mEmptyStateContainer = (LinearLayout) findViewById(R.id.container_details_empty);
        mVideoThumbnailContainer = (CustomContainerLayout) findViewById(R.id.container_video_thumbnail);
        mVideoContainer = (LinearLayout) findViewById(R.id.container_video);
        mVideoUploadView = (LinearLayout) findViewById(R.id.view_upload_progress);
        // The progress view starts hidden and is shown only while an upload runs.
        mVideoUploadView.setVisibility(GONE);
        mVideoUploadProgressBar = (ProgressBar) findViewById(R.id.progress_upload);
        mVideoUploadCancelButton = (ImageView) findViewById(R.id.img_cancel);
        mVideoThumbnailImage = (ImageView) findViewById(R.id.img_user_video_thumbnail);
        mRecordPlayButton = (ImageView) findViewById(R.id.btn_record_play);
        mMyVideosButton = (Button) findViewById(R.id.btn_my_videos);
        mVideoDescText = (TextView) findViewById(R.id.txt_video_desc);
        mGreyAvatarImg = (ImageView) findViewById(R.id.btn_avatar_grey);
        mRequiredIcon = (ImageView) findViewById(R.id.img_required);

        mMyVideosButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onMyVideoButtonClicked();
            }
        });

        mVideoThumbnailImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onVideoThumbnailClicked();
            }
        });

        mRecordPlayButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onRecordPlayButtonClicked();
            }
        });

        // Runs last because it touches every view looked up above.
        refresh(session);
    }

    /**
     * Uploads a default video to S3.
     *
     * @param session    - {@link Session}
     * @param video      - {@link Video} to upload
     * @param transferListener - {@link S3TransferListener} to handle transfer callbacks
     */
    public void uploadNewDefaultVideo(final Session session, Video video, final S3TransferListener transferListener) {
        // Set the initial upload state of the layout
        mVideoUploadProgressBar.setProgress(0);
        // The video container and the progress view trade places for the length of the upload.
        mVideoContainer.setVisibility(GONE);
        mVideoUploadView.setVisibility(VISIBLE);

        // Start transferring the video file
        mS3Transfer = new NewS3Transfer(getContext(), session);
        // The returned id is kept in a final local so the cancel listener attached below can stop
        // this particular transfer.
        final int transferId = mS3Transfer.uploadVideo(getContext(), video.getName(), new S3TransferListener() {
            @Override
            public void onTransferStarted() {
                LogUtil.d(TAG, "[Video Upload] Starting...");
                transferListener.onTransferStarted();
            }

            @Override
            public void onTransferUpdated(long numBytes, long totalBytes) {
                LogUtil.d(TAG, "[Video Upload] Transfer updateSession: " + numBytes + " / " + totalBytes + " bytes");

                // Update the progress bar draw
                int myPercentage = Math.round(((long) 100 * numBytes / totalBytes));
                // The multiplication is done in long arithmetic and the division truncates before
                // Math.round sees the value, so nothing is rounded. For example, 999 of 1000 bytes
                // gives 99900 / 1000 = 99, not 100.
                mVideoUploadProgressBar.setProgress(myPercentage);

                transferListener.onTransferUpdated(numBytes, totalBytes);
            }

            @Override
            public void onTransferCompleted(String key) {
                LogUtil.d(TAG, "[Video Upload] Finished!");
                LorvoniaAnalytics.trackUploadVideo(getContext());

                // Make sure the progressbar reaches 100%
                mVideoUploadProgressBar.setProgress(100);

                // Runs after the bar is forced to 100, since truncation can leave it short. The
                // caller hears of completion before the layout starts animating back.
                transferListener.onTransferCompleted(key);

                // Restore the layout state
                restoreVideoLayout();
            }

            @Override
            public void onError(Exception e) {
                LogUtil.d(TAG, "[Video Upload] Error occurred: " + e.toString());
                CrashManager.logException(e);
                // Errors are logged and passed on, then the layout is restored the same way as on
                // success.
                transferListener.onError(e);

                // Restore the layout state
                restoreVideoLayout();
            }
        });

        // This listener is attached again on each upload. It cancels this upload, clears
        // mDefaultVideo and shows the card without the upload progress.
        mVideoUploadCancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pairs the transfer in mS3Transfer at click time with the id captured from this
                // call.
                mS3Transfer.cancelTransfer(transferId);
                mDefaultVideo = null;
                restoreVideoLayout();
                // With mDefaultVideo now null, refresh builds the empty state while the slide-out
                // animation started just above is still running.
                refresh(session);
            }
        });
    }

    /**
     * Refresh the view with current user data.
     *
     * @param session - user {@link Session}
     */
    @Override
    public void refresh(Session session) {
        // The session parameter is not read; the branch depends only on mDefaultVideo.
        if (mDefaultVideo != null) {
            mEmptyStateContainer.setVisibility(View.GONE);
            setVideoThumbnailFromFile(mDefaultVideo);
            mVideoThumbnailContainer.setVisibility(View.VISIBLE);

            mMyVideosButton.setText(R.string.profile_button_my_videos);
            mVideoDescText.setText(R.string.profile_video_introduction_desc);

            // With a video the button gets the play icon; the empty state outside the application
            // section loads the videocam icon instead.
            mRecordPlayButton.setImageResource(R.drawable.ic_play_arrow_white_24dp);
            mRecordPlayButton.setBackgroundResource(R.drawable.circle_translucent);
            mGreyAvatarImg.setVisibility(GONE);
            mRecordPlayButton.setVisibility(VISIBLE);
        } else {
            mEmptyStateContainer.setVisibility(View.VISIBLE);
            mVideoThumbnailContainer.setVisibility(View.GONE);

            mMyVideosButton.setText(R.string.profile_button_video_add);
            mVideoDescText.setText(R.string.profile_video_introduction_new_desc);

            mRecordPlayButton.setBackgroundResource(R.drawable.circle_accent);

            // In the empty state, the grey avatar and the record button are shown one at a time.
            if (isInApplicationSection) {
                mGreyAvatarImg.setVisibility(VISIBLE);
                mRecordPlayButton.setVisibility(GONE);
            } else {
                mGreyAvatarImg.setVisibility(GONE);
                mRecordPlayButton.setVisibility(VISIBLE);
                // This is the only branch that swaps the icon back from play to videocam.
                ImageManager.setImage(mGlideRequestManager, mRecordPlayButton, null, R.drawable.ic_videocam_white_24dp);
            }
        }
    }

    /**
     * Locates the video file in the video directory and sets the first frame as
     * the current video thumbnail.
     *
     * @param video - the default {@link Video}
     */
    private void setVideoThumbnailFromFile(Video video) {
        // The file is looked up by the video's name. When no file is found, the thumbnail view
        // keeps whatever image it already had.
        File videoFile = NewFileUtil.getVideo(getContext(), video.getName());
        if (videoFile != null) {
            Bitmap bmThumbnail = ThumbnailUtils.createVideoThumbnail(videoFile.getAbsolutePath(), 2);
            mVideoThumbnailImage.setImageBitmap(bmThumbnail);
        }
        else {
            LogUtil.e(TAG, "Video file was not found, unable to generate thumbnail image!");
        }
    }

    /**
     * Restores the uploading video layout to its original state. This is
     * called once the upload to S3 has ended: completed, failed or cancelled.
     */
    private void restoreVideoLayout() {
        // Animate view slide out to right
        ViewCompat.animate(mVideoUploadView)
                .alpha(0)
                .setInterpolator(new AccelerateInterpolator())
                .translationXBy(mVideoUploadView.getWidth())
                .setListener(new ViewPropertyAnimatorListener() {
                    @Override
                    public void onAnimationStart(View view) {

                    }

                    @Override
                    public void onAnimationEnd(View view) {
                        // The container fades in only after the slide-out finishes. The reset that
                        // follows puts the progress view back at full opacity and its original
                        // offset for the next upload.
                        showVideoContainer();

                        view.setVisibility(GONE);
                        // Reset state for future use
                        ViewCompat.setAlpha(view, 1);
                        ViewCompat.setTranslationX(view, 0);
                    }

                    @Override
                    public void onAnimationCancel(View view) {

                    }
                }).start();
    }

    private void showVideoContainer() {
        // Alpha is zeroed before the view becomes visible so it does not show at full opacity
        // before the fade starts.
        ViewCompat.setAlpha(mVideoContainer, 0);
        mVideoContainer.setVisibility(VISIBLE);
        // Fade the video container in
        ViewCompat.animate(mVideoContainer)
                .alpha(1)
                .start();
    }

    /**
     * Implemented by the hosting screen; each method is called from one of the three click
     * listeners set in the constructor.
     */
    public interface IVideoCardListener {
        void onMyVideoButtonClicked();

        void onVideoThumbnailClicked();

        void onRecordPlayButtonClicked();
    }

    public Video getDefaultVideo() {
        return mDefaultVideo;
    }

    /**
     * Only stores the video; the card's views change on the next refresh call.
     */
    public void setDefaultVideo(Video video) {
        mDefaultVideo = video;
    }

    /**
     * Shows or hides the required-field flag beside the card's title.
     * @param flagVisibility View.VISIBLE / View.GONE
     */
    public void setFlagVisibility(int flagVisibility) {
        mRequiredIcon.setVisibility(flagVisibility);
    }

    /**
     * Returns the visibility constant last applied to the required icon.
     */
    public int getFlagVisibility() {
        return mRequiredIcon.getVisibility();
    }

    /**
     * Resolves the drawable through the given context rather than the view's own.
     */
    public void setFlagIcon(Context context, @DrawableRes int icon) {
        mRequiredIcon.setImageDrawable(ContextCompat.getDrawable(context, icon));
    }
}
