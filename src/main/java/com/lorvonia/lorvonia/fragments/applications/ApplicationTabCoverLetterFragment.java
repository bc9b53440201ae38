/*
 * Shows the cover-letter tab of an application: onCreateView inflates a container and fills it
 * with a video card and a note-to-manager card, and the fragment then acts as listener for both.
 * Card callbacks either open the note dialog, start video selection for a result, or launch
 * playback of the chosen video. Results come back through onActivityResult and
 * onNoteToManagerUpdated, which store the chosen video and note text in fields exposed by the
 * getters and then refresh the cards. The cards must be created in onCreateView before refresh or
 * any callback runs, because those methods use them without null checks.
 */
package com.lorvonia.lorvonia.fragments.applications;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lorvonia.lorvonia.R;
import com.lorvonia.lorvonia.activities.NewCameraActivity;
import com.lorvonia.lorvonia.activities.VideoSelectionActivity;
import com.lorvonia.lorvonia.adapters.IMainTab;
import com.lorvonia.lorvonia.adapters.MainPagerAdapter;
import com.lorvonia.lorvonia.fragments.BaseFragment;
import com.lorvonia.lorvonia.fragments.dialogs.NoteToManagerDialogFragment;
import com.lorvonia.lorvonia.interfaces.IApplicationDetailsActivity;
import com.lorvonia.lorvonia.models.api.user.Video;
import com.lorvonia.lorvonia.utils.JsonUtil;
import com.lorvonia.lorvonia.utils.LogUtil;
import com.lorvonia.lorvonia.utils.NewFileUtil;
import com.lorvonia.lorvonia.views.profile.cards.NoteToManagerCardView;
import com.lorvonia.lorvonia.views.profile.cards.VideoCoverLetterCardView;

import java.io.File;

public class ApplicationTabCoverLetterFragment extends BaseFragment implements
        IMainTab, IApplicationDetailsActivity, VideoCoverLetterCardView.IVideoCoverLetterCardView, NoteToManagerCardView.INoteToManagerCardListener {

    /**
     * Both constants are matched against requestCode in onActivityResult; their distinct values (1
     * and 2) send each result to exactly one branch.
     */
    public static final int RESULT_CODE_PROFILE_EDIT = 1;
    public static final int REQUEST_CODE_VIDEO_SELECTION = 2;

    private static final String TAG = LogUtil.makeLogTag(ApplicationTabCoverLetterFragment.class);

    private NoteToManagerCardView mCoverLetterMessageCard;
    private VideoCoverLetterCardView mVideoCard;

    /**
     * Set only when a video-selection result parses into a Video; read through
     * getCoverLetterVideo.
     */
    private Video mCoverLetterVideo;

    private LinearLayout mProfileDetailContainer;

    /**
     * Replaced only by onNoteToManagerUpdated; it also seeds the edit dialog, so reopening the
     * dialog shows the last saved text.
     */
    private String mNoteToManagerText = "";

    public static ApplicationTabCoverLetterFragment newInstance() {
        return new ApplicationTabCoverLetterFragment();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case RESULT_CODE_PROFILE_EDIT:
                if (resultCode == Activity.RESULT_OK) {
                    getLorvoniaActivity().loadSessionFromSharedPrefs();
                    refresh();
                }
                break;
            case REQUEST_CODE_VIDEO_SELECTION:
                // The session is reloaded before the result code is checked, so a cancelled
                // selection still reloads it.
                getLorvoniaActivity().loadSessionFromSharedPrefs();
                if (resultCode == Activity.RESULT_OK) {
                    // Under RESULT_OK the returned Intent is dereferenced directly, so the
                    // selection activity must return one.
                    Bundle extrasBundle = data.getExtras();
                    if (extrasBundle != null && extrasBundle.get("com.lorvonia.lorvonia.video_selection_activity.bundle.video_uri") != null) {
                        // Despite the key's name, the value is parsed as the JSON of a whole Video
                        // object.
                        String videoJson = extrasBundle.getString("com.lorvonia.lorvonia.video_selection_activity.bundle.video_uri");
                        Video video = JsonUtil.fromJson(videoJson, Video.class);
                        if (video != null) {
                            // The video is stored in both the field and the card, so the getter
                            // and playback, which reads the card, see the same video.
                            mCoverLetterVideo = video;
                            mVideoCard.setCoverLetterVideo(video);
                            refresh();
                        } else {
                            LogUtil.e(TAG, "onActivityResult: Video from json is null!");
                        }
                    } else {
                        LogUtil.e(TAG, "VideoSelectionActivity returned RESULT_OK without video uri!");
                    }
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    LogUtil.e(TAG, "User cancelled cover letter video creation");
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_applications_profile_tab, container, false);
        mProfileDetailContainer = (LinearLayout) rootView.findViewById(R.id.container_profile_details);
        // Runs before the view is returned, so mVideoCard and mCoverLetterMessageCard exist before
        // any callback or refresh can reach them.
        createCards();
        return rootView;
    }

    @Override
    public MainPagerAdapter.TabTypes getTabType() {
        return null;
    }

    @Override
    public int getTabTitleResource() {
        return R.string.applications_cover_letter;
    }

    @Override
    public SwipeRefreshLayout getSwipeRefreshLayout() {
        return null;
    }

    /**
     * Creates the video and note-to-manager cards and adds them to the container.
     */
    private void createCards() {
        mCoverLetterMessageCard = new NoteToManagerCardView(getActivity(), getSession(), this, false);
        mVideoCard = new VideoCoverLetterCardView(getActivity(), getSession(), this, false);

        // The order of the addView calls places the video card above the note card in the
        // container.
        mProfileDetailContainer.addView(mVideoCard);
        mProfileDetailContainer.addView(mCoverLetterMessageCard);
    }

    private void startCameraActivityForPlayback() {
        // Playback reads the video from the card, not from mCoverLetterVideo; the two match after
        // a successful selection result.
        if (mVideoCard.getCoverLetterVideo() != null) {
            File videoFile = NewFileUtil.getVideo(getLorvoniaActivity(), mVideoCard.getCoverLetterVideo());
            // If the video cannot be resolved to a file, nothing starts and nothing is logged.
            if (videoFile != null) {
                // show the selected video
                Intent intent = NewCameraActivity.newIntent(getLorvoniaActivity(), Integer.valueOf(5), videoFile.getName());
                startActivity(intent);
            }
        } else {
            LogUtil.e(TAG, "mDefaultVideo is null! Cannot start CameraActivity for playback");
        }
    }

    private void startVideoSelectionActivity() {
        Intent videoSelectionActivity = VideoSelectionActivity.newIntent(getLorvoniaActivity(), getSession());
        // The outcome returns to onActivityResult under REQUEST_CODE_VIDEO_SELECTION, where the
        // session is reloaded and the video is stored.
        startActivityForResult(videoSelectionActivity, REQUEST_CODE_VIDEO_SELECTION);
    }

    @Override
    public boolean isSearchable() {
        return false;
    }

    /**
     * Refreshes all cards with the current session.
     */
    public void refresh() {
        mCoverLetterMessageCard.refresh(getSession());
        mVideoCard.refresh(getSession());
    }

    public Video getCoverLetterVideo() {
        return mCoverLetterVideo;
    }

    public String getCoverLetterMessage() {
        return mNoteToManagerText;
    }

    @Override
    public void onEditNoteToManagerClicked() {
        NoteToManagerDialogFragment notesDialog = NoteToManagerDialogFragment.newInstance(mNoteToManagerText);
        // Registering this fragment routes the dialog's saved text back through
        // onNoteToManagerUpdated.
        notesDialog.setListener(this);
        notesDialog.show(getFragmentManager(), "FRAGMENT_DIALOG_NOTE_TO_MANAGER");
    }

    @Override
    public void onNoteToManagerUpdated(String noteToManager) {
        // The card and the field are updated together, so getCoverLetterMessage and the next
        // dialog both use the new text.
        mCoverLetterMessageCard.setNoteToManagerText(noteToManager);
        mNoteToManagerText = noteToManager;
        refresh();
    }

    @Override
    public void onVideoThumbnailClicked() {
        // A thumbnail tap only attempts playback; with no video on the card it just logs an error.
        startCameraActivityForPlayback();
    }

    @Override
    public void onRecordPlayButtonClicked() {
        // An existing video is played back; without one the user is sent to selection, as
        // onAddCoverVideoClicked does.
        if (mVideoCard.getCoverLetterVideo() != null) {
            startCameraActivityForPlayback();
        } else {
            startVideoSelectionActivity();
        }
    }

    @Override
    public void onAddCoverVideoClicked() {
        startVideoSelectionActivity();
    }
}
