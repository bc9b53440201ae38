/*
 * Builds the header row of the availability chart: a day column followed by morning, afternoon,
 * evening and overnight columns, each a fifth of the padded screen width. Columns 0, 2 and 4 get
 * shaded backgrounds, the same columns the body rows shade. Columns are indexed 0 to 4 in the same
 * order as the body row's cells, so one time-slot index addresses both.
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

public class AvailabilityChartHeaderView extends LinearLayout {

    LinearLayout mContainer;
    private List<AvailabilityChartHeaderItem> mColumns;

    public AvailabilityChartHeaderView(Context context) {
        super(context);
        init(context);
    }

    public AvailabilityChartHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AvailabilityChartHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Uses the same row layout as the body rows.
        LayoutInflater.from(context).inflate(R.layout.row_availability_chart, this, true);
        mContainer = (LinearLayout) findViewById(R.id.container_row);

        // Get width of screen and calculate size of cell
        int width = ScreenUtils.getScreenWidth(getContext());
        int padding = (int) ScreenUtils.convertDpToPixels(getContext(), 16.0F);

        // Same cell-width formula as the body row, so header columns line up with the body cells.
        width = (width - (padding * 2)) / 5;
        mColumns = new ArrayList<>();
        mColumns.add(new AvailabilityChartHeaderItem(getContext(), width,
                R.drawable.ic_day, R.string.profile_availability_weekday, null, true));

        mColumns.add(new AvailabilityChartHeaderItem(getContext(), width,
                R.drawable.ic_morning, R.string.profile_availability_morning,
                R.string.profile_availability_morning_time, false));

        mColumns.add(new AvailabilityChartHeaderItem(getContext(), width,
                R.drawable.ic_afternoon, R.string.profile_availability_afternoon,
                R.string.profile_availability_afternoon_time, true));

        mColumns.add(new AvailabilityChartHeaderItem(getContext(), width,
                R.drawable.ic_evening, R.string.profile_availability_evening,
                R.string.profile_availability_evening_time, false));

        mColumns.add(new AvailabilityChartHeaderItem(getContext(), width,
                R.drawable.ic_overnight, R.string.profile_availability_overnight,
                R.string.profile_availability_overnight_time, true));

        // Add each column
        for (AvailabilityChartHeaderItem column : mColumns) {
            mContainer.addView(column);
        }
    }

    /**
     * An overload keyed by time slot: 0 to 4 selects the column, and other values throw
     * IndexOutOfBoundsException. View's own single-argument setOnClickListener still targets the
     * whole row.
     */
    public void setOnClickListener(int timeSlot, View.OnClickListener listener) {
        mColumns.get(timeSlot).setOnClickListener(listener);
    }
}
