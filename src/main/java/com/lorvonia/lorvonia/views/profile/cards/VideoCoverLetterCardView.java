/*
 * Shows a cover letter video card. With a video set, it shows a thumbnail and a play button;
 * otherwise it shows an empty state with an add button and, unless read-only, a record button. The
 * constructor wires the three click targets to IVideoCoverLetterCardView and calls refresh, which
 * reads only mCoverLetterVideo. That field is not filled by the constructor, so the card starts in
 * the empty state until setCoverLetterVideo is followed by another refresh.
 */
package com.lorvonia.lorvonia.views.profile.cards;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvonia.lorvonia.R;
import com.lorvonia.lorvonia.managers.session.Session;
import com.lorvonia.lorvonia.models.api.user.Video;
import com.lorvonia.lorvonia.utils.LogUtil;
import com.lorvonia.lorvonia.utils.NewFileUtil;
import com.lorvonia.lorvonia.views.CustomContainerLayout;

import java.io.File;

public class VideoCoverLetterCardView extends BaseProfileParentCard {
    /**
     * Log lines from this class carry VideoCardView's simple name as their tag.
     */
    private static final String TAG = VideoCardView.class.getSimpleName();

    /**
     * The cover letter video {@link Video}
     */
    private Video mCoverLetterVideo;

    /**
     * Listener to handle callbacks from user actions.
     */
    private IVideoCoverLetterCardView mListener;

    /**
     * Kept here because refresh needs the read-only flag to decide the record button's visibility
     * in the empty state.
     */
    private boolean mIsReadOnly;

    private CustomContainerLayout mVideoThumbnailContainer;
    private LinearLayout mEmptyStateContainer;
    private TextView mVideoDescText;
    private Button mAddCoverLetterVideo;
    private ImageView mVideoThumbnailImage;
    private ImageView mRecordPlayButton;

    public VideoCoverLetterCardView(Context context, Session session, IVideoCoverLetterCardView listener, boolean isReadOnly) {
        super(context);

        setReadOnly(isReadOnly);
        mIsReadOnly = isReadOnly;

        inflate(getContext(), R.layout.row_profile_video_cover_letter_card, this);

        mListener = listener;

        // Initialize layout elements
        mEmptyStateContainer = (LinearLayout) findViewById(R.id.container_details_empty);
        mVideoThumbnailContainer = (CustomContainerLayout) findViewById(R.id.container_video_thumbnail);
        mVideoThumbnailImage = (ImageView) findViewById(R.id.img_user_video_thumbnail);
        mRecordPlayButton = (ImageView) findViewById(R.id.btn_record_play);
        mAddCoverLetterVideo = (Button) findViewById(R.id.btn_my_videos);
        // A read-only card never shows this button; refresh later changes its text but not its
        // visibility.
        mAddCoverLetterVideo.setVisibility(isReadOnly ? View.GONE : View.VISIBLE);
        mVideoDescText = (TextView) findViewById(R.id.txt_video_desc);

        mAddCoverLetterVideo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onAddCoverVideoClicked();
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

        // The video field is still null at this point, so this first pass always builds the empty
        // state.
        refresh(session);
    }

    /**
     * Refresh the view with current user data.
     *
     * @param session - user {@link Session}
     */
    @Override
    public void refresh(Session session) {
        // The session argument is not consulted; the branch depends only on mCoverLetterVideo.
        if (mCoverLetterVideo != null) {
            mEmptyStateContainer.setVisibility(View.GONE);
            setVideoThumbnailFromFile(mCoverLetterVideo);
            mVideoThumbnailContainer.setVisibility(View.VISIBLE);

            mAddCoverLetterVideo.setText(R.string.profile_button_edit_video);
            mVideoDescText.setText(R.string.profile_video_introduction_desc);

            mRecordPlayButton.setImageResource(R.drawable.ic_play_arrow_white_24dp);
            mRecordPlayButton.setBackgroundResource(R.drawable.circle_translucent);
            // With a video, the play button is visible even on a read-only card.
            mRecordPlayButton.setVisibility(View.VISIBLE);
        } else {
            mEmptyStateContainer.setVisibility(View.VISIBLE);
            mVideoThumbnailContainer.setVisibility(View.GONE);

            mAddCoverLetterVideo.setText(R.string.profile_button_add_cover_letter_video);
            mVideoDescText.setText(R.string.profile_video_introduction_new_desc);

            mRecordPlayButton.setImageResource(R.drawable.ic_videocam_white_24dp);
            mRecordPlayButton.setBackgroundResource(R.drawable.circle_accent);
            // A read-only card without a video shows no record button, so it has no visible click
            // target for recording.
            mRecordPlayButton.setVisibility(mIsReadOnly ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Locates the video file in the video directory and sets the first frame as
     * the current video thumbnail.
     *
     * @param video - the cover letter {@link Video}
     */
    private void setVideoThumbnailFromFile(Video video) {
        // Same lookup as the default video card. A missing file only logs and leaves the previous
        // thumbnail in place.
        File videoFile = NewFileUtil.getVideo(getContext(), video.getName());
        if (videoFile != null) {
            Bitmap bmThumbnail = ThumbnailUtils.createVideoThumbnail(videoFile.getAbsolutePath(), 2);
            mVideoThumbnailImage.setImageBitmap(bmThumbnail);
        }
        else {
            LogUtil.e(TAG, "Video file was not found, unable to generate thumbnail image!");
        }
    }

    public interface IVideoCoverLetterCardView {
        void onAddCoverVideoClicked();

        void onVideoThumbnailClicked();

        void onRecordPlayButtonClicked();
    }

    public Video getCoverLetterVideo() {
        return mCoverLetterVideo;
    }

    /**
     * The view updates on the next refresh call, not here.
     */
    public void setCoverLetterVideo(Video video) {
        mCoverLetterVideo = video;
    }
}
