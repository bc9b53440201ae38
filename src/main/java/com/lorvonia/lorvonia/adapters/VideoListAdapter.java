/*
 * Shows a grid in which position 0 is always an add tile and position n shows video n-1. Binding a
 * video picks a thumbnail from its URL, otherwise from the local file. It picks a footer status
 * from three things: whether the file is on the device, whether the server holds valid media, and
 * the default flag. Clicks go to the optional IVideoListListener. setVideos, deleteVideo and
 * refresh shift their item notifications by one to allow for the add tile.
 */
package com.lorvonia.lorvonia.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.RequestManager;
import com.lorvonia.lorvonia.R;
import com.lorvonia.lorvonia.managers.ImageManager;
import com.lorvonia.lorvonia.models.api.user.Video;
import com.lorvonia.lorvonia.utils.LogUtil;
import com.lorvonia.lorvonia.utils.NewFileUtil;
import com.lorvonia.lorvonia.views.SquareImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VideoListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = LogUtil.makeLogTag(VideoListAdapter.class);
    private static final int TYPE_ADD_TILE = 0;
    /**
     * Equals 1, which setVideos and refresh also use as the first video position.
     */
    private static final int TYPE_VIDEO_TILE = TYPE_ADD_TILE + 1;
    private Context mContext;
    private List<Video> mVideos;

    private RequestManager mGlideRequestManager;

    /**
     * May be null; each click handler checks it before calling.
     */
    private IVideoListListener mListener;

    public VideoListAdapter(Context context, RequestManager glideRequestManager, IVideoListListener listener) {
        mContext = context;
        mVideos = new ArrayList<>();

        mGlideRequestManager = glideRequestManager;

        mListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        View videoTileView;
        LayoutInflater mInflater = LayoutInflater.from(parent.getContext());

        switch (viewType) {
            case TYPE_ADD_TILE:
                // The add tile is a bare SquareImageView with no inflated layout;
                // AddTileViewHolder casts its itemView back to that type.
                holder = new AddTileViewHolder(new SquareImageView(parent.getContext()));
                break;
            case TYPE_VIDEO_TILE:
                videoTileView = mInflater.inflate(R.layout.grid_item_video, parent, false);
                holder = new VideoTileViewHolder(videoTileView);
                break;
            default:
                holder = null;
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (holder.getItemViewType()) {
            case TYPE_ADD_TILE:
                final AddTileViewHolder addVideoViewHolder = (AddTileViewHolder) holder;
                // Style and listener are set on every bind because the holder can be recycled.
                addVideoViewHolder.mAddImageView.setScaleType(ImageView.ScaleType.CENTER);
                addVideoViewHolder.mAddImageView.setImageResource(R.drawable.ic_plus_white);
                addVideoViewHolder.mAddImageView.setBackgroundResource(R.color.accent);

                addVideoViewHolder.mAddImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mListener != null) {
                            mListener.onAddClicked();
                        }
                    }
                });
                break;
            case TYPE_VIDEO_TILE:
                VideoTileViewHolder videoViewHolder = (VideoTileViewHolder) holder;
                // Shifted by one for the add tile, so position 3 reads mVideos index 2.
                final Video video = mVideos.get(position - 1);
                String thumbnailUrl = video.getThumbnailUrl();
                // Thumbnail priority: the server URL through Glide, then a frame from the local
                // file, then clearing the image so a recycled holder shows no old picture.
                if (thumbnailUrl != null) {
                    ImageManager.setImage(mGlideRequestManager, videoViewHolder.mVideoThumbnail, thumbnailUrl);
                } else if (NewFileUtil.doesVideoExist(mContext, video)) {
                    File videoFile = NewFileUtil.getVideo(mContext, video);
                    // createVideoThumbnail reads the file and can return null, which
                    // setImageBitmap then shows as no image.
                    Bitmap thumbnailBitmap = ThumbnailUtils.createVideoThumbnail(videoFile.getAbsolutePath(),
                            MediaStore.Images.Thumbnails.FULL_SCREEN_KIND);
                    videoViewHolder.mVideoThumbnail.setImageBitmap(thumbnailBitmap);
                } else {
                    videoViewHolder.mVideoThumbnail.setImageBitmap(null);
                }

                videoViewHolder.mVideoThumbnail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mListener != null) {
                            mListener.onVideoClicked(video);
                        }
                    }
                });

                // Footer priority: upload when the video is only on the device, download when it
                // is only on the server, a default label for the default video, otherwise hidden.
                // A video that is both local and valid on the server falls through to the default
                // check.
                if (isVideoOnDeviceButNotOnServer(video)) {
                    videoViewHolder.mFooterText.setVisibility(View.VISIBLE);
                    videoViewHolder.mVideoStatusIcon.setVisibility(View.VISIBLE);
                    videoViewHolder.mVideoStatusIcon.setImageResource(android.R.drawable.stat_sys_upload);
                    videoViewHolder.mFooterText.setBackgroundResource(R.color.activity_video_selection_bg_black_transparent);
                    videoViewHolder.mFooterText.setText(R.string.video_selection_upload);
                } else if (isVideoOnServerButNotOnDevice(video)) {
                    videoViewHolder.mFooterText.setVisibility(View.VISIBLE);
                    videoViewHolder.mVideoStatusIcon.setVisibility(View.VISIBLE);
                    videoViewHolder.mVideoStatusIcon.setImageResource(R.drawable.ic_video_download);
                    videoViewHolder.mFooterText.setBackgroundResource(R.color.activity_video_selection_bg_black_transparent);
                    videoViewHolder.mFooterText.setText(R.string.video_selection_download);
                } else if (video.getIs_default()) {
                    videoViewHolder.mFooterText.setVisibility(View.VISIBLE);
                    videoViewHolder.mVideoStatusIcon.setVisibility(View.INVISIBLE);
                    videoViewHolder.mFooterText.setBackgroundResource(R.color.accent_transparent);
                    videoViewHolder.mFooterText.setText(R.string.video_selection_default_video);
                } else {
                    // Both views are hidden explicitly so a recycled holder does not keep an
                    // earlier footer.
                    videoViewHolder.mFooterText.setVisibility(View.INVISIBLE);
                    videoViewHolder.mVideoStatusIcon.setVisibility(View.INVISIBLE);
                }
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        return (position == 0) ? TYPE_ADD_TILE : TYPE_VIDEO_TILE;
    }

    @Override
    public int getItemCount() {
        // One extra for the add tile, so an empty list still shows one item.
        return mVideos.size() + 1;
    }

    public void setVideos(List<Video> videos) {
        // Removes from position 1 (TYPE_VIDEO_TILE doubles as the first video position); with 3
        // videos this reports 3 items removed starting at 1.
        notifyItemRangeRemoved(TYPE_VIDEO_TILE, mVideos.size());

        mVideos.clear();

        // Always 1, because the list was just cleared; with 4 new videos this inserts positions 1
        // to 4.
        int insertPos = mVideos.size() + 1;
        // Copies the elements into the adapter's own list, so later changes to the caller's list
        // do not reach the grid.
        mVideos.addAll(videos);
        notifyItemRangeInserted(insertPos, videos.size());
    }

    public void refresh() {
        // Starts at position 1, past the add tile, so the add tile is not rebound.
        notifyItemRangeChanged(TYPE_VIDEO_TILE, mVideos.size() + 1);
    }

    public void deleteVideo(Video videoToDelete) {
        // indexOf matches by equals; if no video matches, an error is logged and nothing changes.
        int removePos = mVideos.indexOf(videoToDelete);
        if (removePos != -1) {
            mVideos.remove(removePos);
            // Adapter position is list index plus one, so index 0 removes item 1.
            notifyItemRemoved(removePos + 1);
        } else {
            LogUtil.e(TAG, "Video could not be found to delete!");
        }
    }

    /**
     * Checks the file through NewFileUtil on every call, so the result follows downloads or
     * deletions made since the last bind.
     */
    private boolean isVideoOnServerButNotOnDevice(Video video) {
        boolean isOnDevice = NewFileUtil.doesVideoExist(mContext, video);
        boolean isOnServer = video.hasValidMedia();

        return (!isOnDevice && isOnServer);
    }

    private boolean isVideoOnDeviceButNotOnServer(Video video) {
        boolean isOnDevice = NewFileUtil.doesVideoExist(mContext, video);
        boolean isOnServer = video.hasValidMedia();

        return (isOnDevice && !isOnServer);
    }

    /**
     * Looks up the child views by id once per holder instead of on every bind.
     */
    public static class VideoTileViewHolder extends RecyclerView.ViewHolder {
        SquareImageView mVideoThumbnail;
        TextView mFooterText;
        ImageView mVideoStatusIcon;

        public VideoTileViewHolder(View v) {
            super(v);
            mVideoThumbnail = (SquareImageView) v.findViewById(R.id.img_thumbnail);
            mFooterText = (TextView) v.findViewById(R.id.txt_footer);
            mVideoStatusIcon = (ImageView) v.findViewById(R.id.img_video_status_icon);
        }
    }

    public static class AddTileViewHolder extends RecyclerView.ViewHolder {
        SquareImageView mAddImageView;

        public AddTileViewHolder(View v) {
            super(v);
            mAddImageView = (SquareImageView) v;
        }
    }

    /**
     * Callbacks for a tap on a video tile, which passes its Video, and for a tap on the add tile.
     */
    public interface IVideoListListener {
        void onVideoClicked(Video video);
        void onAddClicked();
    }
}
