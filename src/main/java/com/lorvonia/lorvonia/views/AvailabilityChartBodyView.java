/*
 * Builds one row of the availability chart: a day-label cell followed by four time-slot cells,
 * each sized to a fifth of the padded screen width. In getAvailability and setAvailability, index
 * 0 is the day cell and indices 1 to 4 are the time cells. In an editable row, tapping the day
 * cell checks or clears all four slots at once. refreshAll redraws the icons and reapplies the
 * middle-row shading on columns 0, 2 and 4. setBottomRowShadedBackground applies the bottom-row
 * shapes to those same columns.
 */
package com.lorvonia.lorvonia.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.lorvonia.lorvonia.R;
import com.lorvonia.lorvonia.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class AvailabilityChartBodyView extends LinearLayout {
    private LinearLayout mContainer;
    private List<AvailabilityChartBodyItem> mCells;

    public AvailabilityChartBodyView(Context context, String dayOfWeek, boolean readOnly) {
        super(context);
        init(context, dayOfWeek, readOnly);
    }

    public AvailabilityChartBodyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflated from a layout: no day label, and every cell is read-only.
        init(context, null, true);
    }

    public AvailabilityChartBodyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, null, true);
    }

    private void init(Context context, String dayOfWeek, boolean readOnly) {
        LayoutInflater.from(context).inflate(R.layout.row_availability_chart, this, true);
        mContainer = (LinearLayout) findViewById(R.id.container_row);

        // Get width of screen and calculate size of cell
        int width = ScreenUtils.getScreenWidth(getContext());
        int padding = (int) ScreenUtils.convertDpToPixels(getContext(), 16.0F);

        // Splits the width into five equal columns after 16 dp padding on each side. E.g. a 1080
        // px screen at 3x density gives 48 px padding and (1080 - 96) / 5 = 196 px per cell;
        // integer division drops the remainder.
        width = (width - (padding * 2)) / 5;
        mCells = new ArrayList<>();
        // The day cell is always read-only, so it never toggles itself; the row listener below
        // handles its clicks instead.
        mCells.add(new AvailabilityChartBodyItem(getContext(), width, dayOfWeek, true));
        mCells.add(new AvailabilityChartBodyItem(getContext(), width, null, readOnly));
        mCells.add(new AvailabilityChartBodyItem(getContext(), width, null, readOnly));
        mCells.add(new AvailabilityChartBodyItem(getContext(), width, null, readOnly));
        mCells.add(new AvailabilityChartBodyItem(getContext(), width, null, readOnly));

        // Toggle-all: when all four slots are true it clears them, otherwise it sets all true.
        // E.g. states T, F, T, T become all true.
        if(!readOnly) {
            mCells.get(0).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // If everything's checked, clear all, otherwise check all
                    if(getAvailability(1) && getAvailability(2) && getAvailability(3) && getAvailability(4)) {
                        setAvailability(1, false);
                        setAvailability(2, false);
                        setAvailability(3, false);
                        setAvailability(4, false);
                    }
                    else {
                        setAvailability(1, true);
                        setAvailability(2, true);
                        setAvailability(3, true);
                        setAvailability(4, true);
                    }

                    // Refresh each item
                    for (AvailabilityChartBodyItem cell : mCells) {
                        cell.refresh();
                    }
                }
            });
        }

        // Add each item
        for (AvailabilityChartBodyItem cell : mCells) {
            mContainer.addView(cell);
        }

        refreshAll();
    }

    /**
     * timeSlot indexes mCells directly, so 0 is the day cell and 1 to 4 are the time slots. Values
     * outside 0 to 4 throw IndexOutOfBoundsException. This does not redraw the cell.
     */
    public void setAvailability(int timeSlot, Boolean isAvailable) {
        mCells.get(timeSlot).setAvailability(isAvailable);
    }

    public Boolean getAvailability(int timeSlot) {
        return mCells.get(timeSlot).getAvailability();
    }

    public void refreshAll() {
        for (AvailabilityChartBodyItem cell : mCells) {
            cell.refresh();
        }

        // Always reapplies middle-row shading. After setBottomRowShadedBackground, a later
        // refreshAll sets the rectangle back to full height, while the circle keeps its size.
        setShadedBackground();
    }

    public void setShadedBackground() {
        // Add shaded background to alternating columns
        mCells.get(0).setShadedBackground();
        mCells.get(2).setShadedBackground();
        mCells.get(4).setShadedBackground();
    }

    /**
     * Same alternate columns as setShadedBackground, but with the bottom-row
     * circle-and-half-rectangle shapes.
     */
    public void setBottomRowShadedBackground() {
        // Add shaded background to alternating columns
        mCells.get(0).setBottomRowShadedBackground();
        mCells.get(2).setBottomRowShadedBackground();
        mCells.get(4).setBottomRowShadedBackground();
    }
}
