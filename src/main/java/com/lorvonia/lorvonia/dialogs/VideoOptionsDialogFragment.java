package com.lorvonia.lorvonia.dialogs;

import android.app.Dialog;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvonia.lorvonia.R;
import com.lorvonia.lorvonia.utils.LogUtil;

/**
 * A {@link DialogFragment} showing the video options dialog view that contains
 * video specific actions.
 * <p>
 * Specific actions:
 * - Add to Application - only shown for application requests
 * - Set as Default (if not default and not uploadable)
 * - Preview Video (if not downloadable)
 * - Delete Video
 * - Upload Video (if uploadable)
 * - Download Video (if downloadable)
 * <p>
 * This dialog shall animate transition to a simple yes/no interface once
 * delete is selected.
 */

public class VideoOptionsDialogFragment extends DialogFragment {

    /**
     * ============================================================================================
     * Private Constants
     * ============================================================================================
     */

    private static final String TAG = LogUtil.makeLogTag(VideoOptionsDialogFragment.class);

    /**
     * ============================================================================================
     * Public Constants
     * ============================================================================================
     */

    public static final String EXTRA_INCLUDE_ADD_TO_APP_BUTTON = "app";
    public static final String EXTRA_INCLUDE_UPLOAD_BUTTON = "upload";
    public static final String EXTRA_INCLUDE_DOWNLOAD_BUTTON = "download";
    public static final String EXTRA_INCLUDE_SET_AS_DEFAULT_BUTTON = "default";


    /**
     * ============================================================================================
     * Helper Vars
     * ============================================================================================
     */

    private boolean isApplication = false;
    private boolean isVideoUploadable = false;
    private boolean isVideoDownloadable = false;
    private boolean isDefaultVideo = false;

    /**
     * ============================================================================================
     * UI Vars
     * ============================================================================================
     */

    private VideoOptionsDialogListener mListener;

    /* Layouts */
    private LinearLayout mParentLayout;
    private LinearLayout mVideoOptionsLayout;
    private LinearLayout mDeleteConfirmationLayout;

    /* Options */
    private TextView mAddToAppButton;
    private TextView mDeleteButton;
    private TextView mSetAsDefaultButton;
    private TextView mPreviewButton;
    private TextView mUploadButton;
    private TextView mDownloadButton;

    /* Confirmation */
    private Button mCancelButton;
    private Button mConfirmDeleteButton;

    /**
     * ============================================================================================
     * Public Classes
     * ============================================================================================
     */

    /**
     * VideoOptionsDialogListener interface for
     * determining the actions viewed by user.
     */
    public interface VideoOptionsDialogListener {
        void onAddToApplicationClicked(DialogFragment dialog);

        void onUploadClicked(DialogFragment dialog);

        void onDownloadClicked(DialogFragment dialog);

        void onSetAsDefaultClicked(DialogFragment dialog);

        void onPreviewClicked(DialogFragment dialog);

        void onDeleteClicked(DialogFragment dialog);
    }

    /**
     * ============================================================================================
     * Public Methods
     * ============================================================================================
     */

    /**
     * Empty constructor required by DialogFragment.
     */
    public VideoOptionsDialogFragment() {
    }

    /**
     * Creates a new instance of {@link VideoOptionsDialogFragment} with the given option flags.
     */
    public static VideoOptionsDialogFragment newInstance(boolean includeAddToAppButton, boolean canUploadVideo, boolean canDownloadVideo, boolean isDefaultVideo) {
        VideoOptionsDialogFragment fragment = new VideoOptionsDialogFragment();
        Bundle args = new Bundle();
        // The flags travel in the arguments Bundle rather than constructor fields so they are
        // restored when the fragment is recreated through the empty constructor.
        args.putBoolean(EXTRA_INCLUDE_ADD_TO_APP_BUTTON, includeAddToAppButton);
        args.putBoolean(EXTRA_INCLUDE_UPLOAD_BUTTON, canUploadVideo);
        args.putBoolean(EXTRA_INCLUDE_DOWNLOAD_BUTTON, canDownloadVideo);
        args.putBoolean(EXTRA_INCLUDE_SET_AS_DEFAULT_BUTTON, isDefaultVideo);
        // Despite its name, this key carries whether the video is already the default; onCreate
        // reads it back into isDefaultVideo, which greys out and disables Set as Default.
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments every flag stays false, so only Set as Default, Preview and Delete are
        // active and the add, upload and download buttons keep their layout visibility.
        if (getArguments() != null) {
            isApplication = getArguments().getBoolean(EXTRA_INCLUDE_ADD_TO_APP_BUTTON);
            isVideoUploadable = getArguments().getBoolean(EXTRA_INCLUDE_UPLOAD_BUTTON);
            isVideoDownloadable = getArguments().getBoolean(EXTRA_INCLUDE_DOWNLOAD_BUTTON);
            isDefaultVideo = getArguments().getBoolean(EXTRA_INCLUDE_SET_AS_DEFAULT_BUTTON);
        }

    }

    @NonNull
    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        /* Inflate parent layout */
        mParentLayout = new LinearLayout(getActivity());
        // This container holds exactly one child at a time: the options layout or the delete
        // confirmation layout, swapped by showDeleteConfirmation and showVideoOptions.
        mParentLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        /* Inflate initial layout */
        createVideoOptionsLayout();

        /* Inflate delete confirmation layout */
        createDeleteConfirmationLayout();

        /* Create Dialog */
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        /* Add initial layout*/
        mParentLayout.addView(mVideoOptionsLayout);

        /* Build View */
        builder.setView(mParentLayout);

        // The confirmation layout is built here but not attached; it is added only when Delete is
        // tapped, so both layouts survive swaps without being inflated again.
        return builder.create();
    }

    /**
     * This method inflates the video options layout from XML as well as setting
     * up the onClick listeners in association to the video options that can
     * be performed.
     */
    private void createVideoOptionsLayout() {
        /* Inflate initial layout */
        mVideoOptionsLayout = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.dialog_video_selected,
                mParentLayout, false);

        /* Find id's of video options */
        mAddToAppButton = (TextView) mVideoOptionsLayout.findViewById(R.id.txt_add_to_application);
        mSetAsDefaultButton = (TextView) mVideoOptionsLayout.findViewById(R.id.txt_set_as_default);
        mPreviewButton = (TextView) mVideoOptionsLayout.findViewById(R.id.txt_preview_video);
        mDeleteButton = (TextView) mVideoOptionsLayout.findViewById(R.id.txt_delete_video);
        mUploadButton = (TextView) mVideoOptionsLayout.findViewById(R.id.txt_upload_video);
        mDownloadButton = (TextView) mVideoOptionsLayout.findViewById(R.id.txt_download_video);

        /* Fix primary color tinting for API < 23 */
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // This must run after the views are found above, since it reads the compound drawables
            // of the upload and download buttons.
            setDrawableColors();
        }

        /* Set Add-To-Application button */
        if (isApplication) {
            // Only the visibility is set here, never hidden, so the button relies on the layout to
            // hide it when not an application request.
            mAddToAppButton.setVisibility(View.VISIBLE);
            mAddToAppButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is optional; each action still dismisses the dialog even when
                    // nobody is listening.
                    if (mListener != null) {
                        mListener.onAddToApplicationClicked(VideoOptionsDialogFragment.this);
                    }
                    dismiss();
                }
            });
        }

        /* Uploadable or already default videos can't be set as default. */
        if (isVideoUploadable || isDefaultVideo) {
            // In this branch no click listener is attached, so the greyed text is the only cue and
            // tapping does nothing.
            mSetAsDefaultButton.setTextColor(ContextCompat.getColor(getActivity(), R.color.android_hint_light_no_alpha));
        } else {
            /* Set as Default button */
            mSetAsDefaultButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onSetAsDefaultClicked(VideoOptionsDialogFragment.this);
                    }
                    dismiss();
                }
            });
        }

        /* Preview button */
        if (isVideoDownloadable) {
            // Preview is disabled whenever the video is downloadable, mirroring the download
            // button shown below.
            mPreviewButton.setTextColor(ContextCompat.getColor(getActivity(), R.color.android_hint_light_no_alpha));
        } else {
            mPreviewButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onPreviewClicked(VideoOptionsDialogFragment.this);
                    }
                    dismiss();
                }
            });
        }

        /* Delete Button */
        mDeleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delete does not notify the listener or dismiss; it only swaps to the
                // confirmation view, and the listener is called from the confirm button.
                showDeleteConfirmation();
            }
        });

        /* Upload Button */
        if (isVideoUploadable) {
            // Upload and download are both shown when both flags are true; nothing here makes them
            // exclusive.
            mUploadButton.setVisibility(View.VISIBLE);
            mUploadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onUploadClicked(VideoOptionsDialogFragment.this);
                    }
                    dismiss();
                }
            });
        }

        /* Download Button */
        if (isVideoDownloadable) {
            mDownloadButton.setVisibility(View.VISIBLE);
            mDownloadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onDownloadClicked(VideoOptionsDialogFragment.this);
                    }
                    dismiss();
                }
            });
        }
    }

    /**
     * This method inflates the delete confirmation layout from XML as well as setting
     * up the onClick listeners in association to the button for canceling or confirming
     * the video removal.
     */
    private void createDeleteConfirmationLayout() {
        /* Inflate second layout */
        mDeleteConfirmationLayout = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.dialog_delete_confirmation,
                mParentLayout, false);

        /* Find id's of buttons */
        mCancelButton = (Button) mDeleteConfirmationLayout.findViewById(R.id.btn_cancel);
        mConfirmDeleteButton = (Button) mDeleteConfirmationLayout.findViewById(R.id.btn_delete);

        /* Back Button */
        mCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel returns to the options view without dismissing, so the user can pick
                // another action.
                showVideoOptions();
            }
        });

        /* Delete Button */
        mConfirmDeleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // onDeleteClicked fires only after explicit confirmation, never from the first
                    // Delete tap.
                    mListener.onDeleteClicked(VideoOptionsDialogFragment.this);
                }
                dismiss();
            }
        });
    }

    /**
     * Sets the listener notified of the selected video option.
     *
     * @param listener the listener to notify
     */
    public void setVideoOptionsDialogListener(VideoOptionsDialogListener listener) {
        // Set this before the user taps an option; a listener set later still works because each
        // click reads the field at click time, but one lost on recreation is not restored.
        this.mListener = listener;
    }

    /**
     * ============================================================================================
     * Private Methods
     * ============================================================================================
     */

    /**
     * This method swaps out the video additional video options layout from the
     * AlertDialog to the delete confirmation layout.
     */
    private void showDeleteConfirmation() {
        // Animations start before the views are swapped: the outgoing one plays on a view that is
        // removed right after, and the incoming one plays as it is attached.
        mVideoOptionsLayout.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.abc_popup_exit));
        mDeleteConfirmationLayout.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_right));
        mParentLayout.removeView(mVideoOptionsLayout);
        // Removing first keeps the parent at a single child, which the swap logic depends on.
        mParentLayout.addView(mDeleteConfirmationLayout);
    }

    /**
     * This method swaps out the delete confirmation from the AlertDialog to the
     * video additional video options layout.
     */
    private void showVideoOptions() {
        mDeleteConfirmationLayout.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.abc_popup_exit));
        mVideoOptionsLayout.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_left));
        mParentLayout.removeView(mDeleteConfirmationLayout);
        // The reverse swap uses the already built options view, so its listeners and greyed states
        // remain as first set up.
        mParentLayout.addView(mVideoOptionsLayout);

    }

    /**
     * Fixes colored drawables for API < 23
     */
    private void setDrawableColors() {
        // Called only below API 23, where the primary tint set in the layout is not applied to
        // these icons, so it is applied here as a color filter.
        int primaryColor = ContextCompat.getColor(getContext(), R.color.primary);

        Drawable[] uploadButtonDrawables, downloadButtonDrawables;

        // From API 17 the relative drawables are read so that index 0 is the start drawable,
        // matching start placement in right-to-left layouts; before that index 0 is the left
        // drawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            uploadButtonDrawables = mUploadButton.getCompoundDrawablesRelative();
            downloadButtonDrawables = mDownloadButton.getCompoundDrawablesRelative();
        } else {
            uploadButtonDrawables = mUploadButton.getCompoundDrawables();
            downloadButtonDrawables = mDownloadButton.getCompoundDrawables();
        }

        // Index 0 is the start or left slot; only that icon is tinted, and a button without one is
        // skipped.
        if (uploadButtonDrawables[0] != null) {
            // SRC_ATOP keeps the icon's alpha shape and replaces its colour with the primary
            // colour.
            uploadButtonDrawables[0].setColorFilter(primaryColor, PorterDuff.Mode.SRC_ATOP);
        }

        if (downloadButtonDrawables[0] != null) {
            downloadButtonDrawables[0].setColorFilter(primaryColor, PorterDuff.Mode.SRC_ATOP);
        }
    }


}
