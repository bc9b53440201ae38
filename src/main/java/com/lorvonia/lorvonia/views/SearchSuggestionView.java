/*
 * Displays one suggestion row of an optional icon and a title, built either in code from resource
 * ids or from XML with neither set. Both paths go through init, which inflates the row layout and
 * applies only the ids that are not null.
 */
package com.lorvonia.lorvonia.views;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvonia.lorvonia.R;

public class SearchSuggestionView extends LinearLayout {

    private ImageView mImageView;
    private TextView mTextView;

    /**
     * Boxed Integer parameters let a caller pass null to omit the icon or the title.
     */
    public SearchSuggestionView(Context context, @DrawableRes Integer iconResId, @StringRes Integer titleResId) {
        super(context);

        init(context, iconResId, titleResId);
    }

    public SearchSuggestionView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context, null, null);
    }

    public SearchSuggestionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context, null, null);
    }

    private void init(Context context, @DrawableRes Integer iconResId, @StringRes Integer titleResId) {
        LayoutInflater.from(context).inflate(R.layout.row_item_search_suggestion, this, true);
        mImageView = (ImageView) findViewById(R.id.img_icon);
        mTextView = (TextView) findViewById(R.id.txt_title);

        // The icon is shown only when an id is given; without one it keeps the visibility set in
        // the inflated layout.
        if (iconResId != null) {
            mImageView.setImageResource(iconResId);
            mImageView.setVisibility(View.VISIBLE);
        }

        if (titleResId != null) {
            mTextView.setText(titleResId);
        }
    }

    public String getTitle() {
        return (mTextView.getText() != null) ? mTextView.getText().toString() : null;
    }
}
