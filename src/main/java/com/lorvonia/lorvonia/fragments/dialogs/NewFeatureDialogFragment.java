/*
 * Shows an announcement dialog with an optional title, message and image, and records in shared
 * preferences that the user closed it. newInstance packs the values into the arguments, and
 * onCreate unpacks them into fields. onCreateView binds the views, and onViewCreated fills each
 * one or hides it when its value is missing. The close button writes the shown flag and dismisses
 * the dialog.
 */
package com.lorvonia.lorvonia.fragments.dialogs;

import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvonia.lorvonia.R;
import com.lorvonia.lorvonia.activities.LorvoniaActivity;
import com.lorvonia.lorvonia.managers.storage.SharedPrefManager;
import com.lorvonia.lorvonia.utils.LogUtil;

/**
 *  Using a DialogFragment allows us to avoid the pitfalls of managing a dialog within an Activity lifecycle.
 */
public class NewFeatureDialogFragment extends DialogFragment {

    /**
     * Fields
     */
    public static final String TAG = LogUtil.makeLogTag(NewFeatureDialogFragment.class);

    /**
     * Tags
     */
    public static final String FRAGMENT_TAG = "FRAGMENT_DIALOG_NEW_FEATURE";

    /**
     * Bundle Extras
     */
    private static String EXTRA_TITLE = "com.lorvonia.lorvonia.dialog.extras.title";
    private static String EXTRA_MESSAGE = "com.lorvonia.lorvonia.dialog.extras.message";
    /**
     * Written only when a drawable id is given, so its absence is what marks "no image".
     */
    private static String EXTRA_DRAWABLE = "com.lorvonia.lorvonia.dialog.extras.drawable";

    /**
     * Member variables
     */
    private String mTitle;
    private String mMessage;
    /**
     * Integer rather than int so that null can mean no image was given.
     */
    private Integer mDrawableId;

    /**
     * UI
     */
    private TextView mTitleText;
    private TextView mMessageText;
    private Button mCloseBtn;
    private ImageView mFeatureImg;


    /** Static Methods **/

    public static NewFeatureDialogFragment newInstance(String title,
                                                       String message,
                                                       @DrawableRes Integer drawableId) {
        Bundle args = new Bundle();
        args.putString(EXTRA_TITLE, title);
        args.putString(EXTRA_MESSAGE, message);
        // Skipping the key for a null id leaves mDrawableId null in onCreate, which hides the
        // image view.
        if (drawableId != null) {
            args.putInt(EXTRA_DRAWABLE, drawableId);
        }

        NewFeatureDialogFragment dialog = new NewFeatureDialogFragment();
        dialog.setArguments(args);

        return dialog;
    }

    /**
     * Lifecycle
     */

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            // putString stores the key even for a null title, so containsKey is true and mTitle
            // reads back as null; that null then hides the title view.
            if (bundle.containsKey(EXTRA_TITLE)) {
                mTitle = bundle.getString(EXTRA_TITLE);
            }

            if (bundle.containsKey(EXTRA_MESSAGE)) {
                mMessage = bundle.getString(EXTRA_MESSAGE);
            }

            if (bundle.containsKey(EXTRA_DRAWABLE)) {
                mDrawableId = bundle.getInt(EXTRA_DRAWABLE);
            }
        }
    }

    /**
     * Inflate Layout
     */

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_new_feature, container, false);

        mTitleText = view.findViewById(R.id.txt_title);
        mMessageText = view.findViewById(R.id.txt_message);
        mCloseBtn = view.findViewById(R.id.btn_close);
        mFeatureImg = view.findViewById(R.id.img_feature);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Hide the dialog title
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Set variable text
        if (mTitle != null) {
            mTitleText.setText(mTitle);
            mTitleText.setVisibility(View.VISIBLE);
        } else {
            // GONE rather than INVISIBLE, so a missing part takes no space; a dialog with only a
            // message collapses both the title and the image.
            mTitleText.setVisibility(View.GONE);
        }

        if (mMessage != null) {
            mMessageText.setText(mMessage);
            mMessageText.setVisibility(View.VISIBLE);
        } else {
            mMessageText.setVisibility(View.GONE);
        }

        // Set variable image
        if (mDrawableId != null) {
            // The id must name a drawable resource, as the @DrawableRes on newInstance requires.
            mFeatureImg.setImageResource(mDrawableId);
            mFeatureImg.setVisibility(View.VISIBLE);
        } else {
            mFeatureImg.setVisibility(View.GONE);
        }

        // Mark that user has seen dialog
        mCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is written under a fixed key whatever title or message was shown, and
                // only this button writes it; closing the dialog any other way leaves it unset.
                SharedPrefManager.setShownNewFeatureDialogFlag(getLorvoniaActivity(), "com.lorvonia.lorvonia.prefs.swipe.to.apply.dialog.shown", true);
                NewFeatureDialogFragment.this.dismiss();
            }
        });
    }

    /**
     * Memory Management
     */

    @Override
    public void onDestroyView() {
        // Releases view references so the fragment does not hold views after its view is
        // destroyed.
        mMessageText = null;
        mCloseBtn = null;
        mFeatureImg = null;
        super.onDestroyView();
    }

    /**
     * Utility
     */

    public LorvoniaActivity getLorvoniaActivity() {
        // Assumes the host is a LorvoniaActivity; any other host throws ClassCastException here.
        return (LorvoniaActivity) getActivity();
    }
}
