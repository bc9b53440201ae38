/*
 * Draws one header column of the availability chart: an icon, a title, an optional subtitle and an
 * optional shaded background. init inflates the layout, applies the width and sets only the
 * resources that are non-null. When the last flag is true, it also shows the background and
 * schedules its sizing. Sizing runs later through post, because the container reports zero width
 * and height until it has been laid out.
 */
package com.lorvonia.lorvonia.views;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvonia.lorvonia.R;

public class AvailabilityChartHeaderItem extends LinearLayout {

    FrameLayout mContainer;
    ImageView mHeaderIcon;
    TextView mHeaderText;
    TextView mSubHeaderText;
    FrameLayout mBackgroundContainer;
    ImageView mBackgroundCircle;
    ImageView mBackgroundRectangle;

    /**
     * Null resource IDs leave the inflated view's default image or text in place; a width of 0
     * keeps the layout width.
     */
    public AvailabilityChartHeaderItem(Context context, int width,
                                       @DrawableRes Integer drawableId,
                                       @StringRes Integer headerStringId,
                                       @StringRes Integer subheaderStringId,
                                       boolean hasShadedBackground) {
        super(context);
        init(context, width, drawableId, headerStringId, subheaderStringId, hasShadedBackground);
    }

    public AvailabilityChartHeaderItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, 0, null,null,null, false);
    }

    public AvailabilityChartHeaderItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, 0, null, null, null, false);
    }

    /**
     * isBold receives the constructor's hasShadedBackground flag and only controls the shaded
     * background.
     */
    private void init(Context context, int width, @DrawableRes Integer drawableId,
                      @StringRes Integer headerStringId, @StringRes Integer subheaderStringId,
                      boolean isBold) {
        LayoutInflater.from(context).inflate(R.layout.col_availability_chart_header, this, true);

        // Initialize views
        mContainer = (FrameLayout) findViewById(R.id.container_column);
        mHeaderIcon = (ImageView) findViewById(R.id.img_header);
        mHeaderText = (TextView) findViewById(R.id.txt_header);
        mSubHeaderText = (TextView) findViewById(R.id.txt_subheader);

        mBackgroundContainer = (FrameLayout) findViewById(R.id.container_background);
        mBackgroundCircle = (ImageView) findViewById(R.id.img_circle);
        mBackgroundRectangle = (ImageView) findViewById(R.id.img_rectangle);

        // Update width if applicable
        if(width > 0) {
            ViewGroup.LayoutParams params = mContainer.getLayoutParams();
            params.width = width;
            mContainer.setLayoutParams(params);
        }

        // Set icon
        if(drawableId != null) {
            mHeaderIcon.setImageResource(drawableId);
        }

        // Set header text
        if(headerStringId != null) {
            mHeaderText.setText(headerStringId);
        }

        // Show subheader
        if(subheaderStringId != null) {
            mSubHeaderText.setText(subheaderStringId);
            mSubHeaderText.setVisibility(VISIBLE);
        }
        else {
            // Hide the subheader but keep its space
            mSubHeaderText.setVisibility(INVISIBLE);
        }

        // Add shaded background if necessary
        if(isBold) {
            // Called before the container is made visible; the posted sizing still runs after the
            // next layout pass, once the sizes are known.
            setShadedBackground();
            mBackgroundContainer.setVisibility(VISIBLE);
        }
        else {
            mBackgroundContainer.setVisibility(GONE);
        }
    }

    private void setShadedBackground() {
        // post delays the size read until after layout; reading getWidth directly during init
        // would give 0.
        mBackgroundContainer.post(new Runnable() {
            @Override
            public void run() {
                int width = mBackgroundContainer.getWidth();
                int height = mBackgroundContainer.getHeight();

                // Update circle dimensions
                ViewGroup.LayoutParams circleParams = mBackgroundCircle.getLayoutParams();
                circleParams.width = width;
                circleParams.height = width;
                mBackgroundCircle.setLayoutParams(circleParams);

                // Update rectangle dimensions
                ViewGroup.LayoutParams rectangleParams = mBackgroundRectangle.getLayoutParams();
                rectangleParams.width = width;
                // The circle's diameter is the container width, and the rectangle fills the height
                // left after half the circle. E.g. width 196 and height 300 give a 196 px circle
                // and a 196 x 202 rectangle.
                rectangleParams.height = (height - (width / 2));
                mBackgroundRectangle.setLayoutParams(rectangleParams);
            }
        });
    }
}
