/*
 * Draws one square cell of an availability chart row: either a day label or an availability icon,
 * over an optional shaded background. init inflates the layout, sizes the cell and picks label or
 * icon. When the cell is editable, a click flips mIsAvailable and calls refresh to swap the icon.
 * The shaded-background methods size their shapes from the width given at construction, so they
 * expect a positive width. Callers that change availability through setAvailability must call
 * refresh themselves for the icon to update.
 */
package com.lorvonia.lorvonia.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvonia.lorvonia.R;

public class AvailabilityChartBodyItem extends LinearLayout {

    private int mWidth;
    private FrameLayout mContainer;
    /**
     * Decides whether the unselected icon is a dash (read-only) or a plus, and whether clicks
     * toggle the cell.
     */
    private Boolean mIsReadOnly;
    private ImageView mAvailableIcon;
    private TextView mDayText;
    /**
     * Starts false in init, and setAvailability maps null to false, so this never holds null after
     * construction.
     */
    private Boolean mIsAvailable;
    private FrameLayout mBackgroundContainer;
    private ImageView mBackgroundCircle;
    private ImageView mBackgroundRectangle;

    public AvailabilityChartBodyItem(Context context, int width, String dayOfWeek, boolean readOnly) {
        super(context);
        init(context, width, dayOfWeek, readOnly);
    }

    public AvailabilityChartBodyItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Layout-inflated cells get width 0, no day text and read-only mode, so they keep their
        // layout size, show a dash and ignore clicks.
        init(context, 0, null, true);
    }

    public AvailabilityChartBodyItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, 0, null, true);
    }

    private void init(Context context, int width, String dayOfWeek, boolean readOnly) {
        LayoutInflater.from(context).inflate(R.layout.col_availability_chart_body, this, true);
        mIsReadOnly = readOnly;
        mWidth = width;

        // Initialize views
        mContainer = (FrameLayout) findViewById(R.id.container_column);
        mAvailableIcon = (ImageView) findViewById(R.id.img_available);
        mDayText = (TextView) findViewById(R.id.txt_day);
        mBackgroundContainer = (FrameLayout) findViewById(R.id.container_background);
        mBackgroundCircle = (ImageView) findViewById(R.id.img_circle);
        mBackgroundRectangle = (ImageView) findViewById(R.id.img_rectangle);
        mIsAvailable = false;

        // Hide the background by default
        mBackgroundContainer.setVisibility(GONE);

        // A width of 0 keeps the layout's own size; a positive width makes the column square, e.g.
        // 120 gives 120 px wide by 120 px high.
        if(mWidth > 0) {
            ViewGroup.LayoutParams params = mContainer.getLayoutParams();
            params.width = mWidth;
            params.height = mWidth;
            mContainer.setLayoutParams(params);
        }

        // A day cell shows only the label; refresh still changes the icon's image, but the icon
        // stays GONE.
        if(dayOfWeek != null) {
            mDayText.setText(dayOfWeek);
            mDayText.setVisibility(VISIBLE);
            mAvailableIcon.setVisibility(GONE);
        }
        else {
            mDayText.setVisibility(GONE);
            mAvailableIcon.setVisibility(VISIBLE);

            // Use 'minus' icon if read only, otherwise use 'plus' icon
            if(readOnly) {
                mAvailableIcon.setImageResource(R.drawable.ic_dash);
            }
            else {
                mAvailableIcon.setImageResource(R.drawable.ic_plus);
            }
        }

        // Only editable cells get the toggle listener, and it is set on the inner container rather
        // than on this view.
        if(!readOnly) {
            mContainer.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    setAvailability(!mIsAvailable);
                    refresh();
                }
            });
        }
    }

    /**
     * Middle-row shading: a rectangle of width by width, e.g. 120 x 120; it uses mWidth, so it
     * needs the sized constructor.
     */
    public void setShadedBackground() {
        ViewGroup.LayoutParams params = mBackgroundRectangle.getLayoutParams();
        params.width = mWidth;
        params.height = mWidth;
        mBackgroundRectangle.setLayoutParams(params);

        mBackgroundContainer.setVisibility(VISIBLE);
    }

    /**
     * Bottom-row shading: a circle of diameter mWidth plus a rectangle half as tall, e.g. width
     * 120 gives a 120 px circle and a 120 x 60 rectangle.
     */
    public void setBottomRowShadedBackground() {
        ViewGroup.LayoutParams circleParams = mBackgroundCircle.getLayoutParams();
        circleParams.width = mWidth;
        circleParams.height = mWidth;
        mBackgroundCircle.setLayoutParams(circleParams);

        ViewGroup.LayoutParams rectangleParams = mBackgroundRectangle.getLayoutParams();
        rectangleParams.width = mWidth;
        rectangleParams.height = mWidth / 2;
        mBackgroundRectangle.setLayoutParams(rectangleParams);

        mBackgroundContainer.setVisibility(VISIBLE);
    }

    /**
     * Icon follows state: a check when available, otherwise a plus for editable cells and a dash
     * for read-only ones.
     */
    public void refresh() {
        if(mIsAvailable) {
            mAvailableIcon.setImageResource(R.drawable.ic_check);
        } else if(!mIsReadOnly){
            mAvailableIcon.setImageResource(R.drawable.ic_plus);
        }
        else {
            mAvailableIcon.setImageResource(R.drawable.ic_dash);
        }
    }

    /**
     * Stores the value without redrawing; call refresh afterwards to update the icon.
     */
    public void setAvailability(Boolean isAvailable) {
        // Set it to false by default
        if(isAvailable != null) {
            mIsAvailable = isAvailable;
        }
        else {
            mIsAvailable = false;
        }
    }

    public boolean getAvailability() {
        return mIsAvailable;
    }
}
