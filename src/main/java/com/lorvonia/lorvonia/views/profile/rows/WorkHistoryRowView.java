/*
 * Fills a details row layout with one job entry: the position as title, employer and city as
 * location, a date range and the duties description. Taps go to a work-history listener together
 * with the entry. The constructor stores the model and listener before init so init can read them.
 */
package com.lorvonia.lorvonia.views.profile.rows;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvonia.lorvonia.R;
import com.lorvonia.lorvonia.models.api.user.WorkHistory;
import com.lorvonia.lorvonia.views.profile.cards.WorkHistoryCardView;

public class WorkHistoryRowView extends RelativeLayout implements View.OnClickListener {

    private WorkHistory mWorkHistory;
    private WorkHistoryCardView.IWorkHistoryCardListener mListener;

    private ViewGroup mContainer;

    private TextView mWorkEmployerName;
    private TextView mWorkLocation;
    private TextView mWorkDateRange;
    private TextView mWorkDesc;

    public WorkHistoryRowView(Context context, WorkHistory workHistory,
                              @NonNull WorkHistoryCardView.IWorkHistoryCardListener listener) {
        super(context);
        mWorkHistory = workHistory;
        mListener = listener;
        init();
    }

    private void init() {

        // This is the same layout EducationRowView uses, so the ids are generic title, location,
        // date and description slots.
        inflate(getContext(), R.layout.row_card_details_item, this);

        mContainer = (ViewGroup) findViewById(R.id.container);
        mWorkEmployerName = (TextView) findViewById(R.id.txt_title);
        mWorkLocation = (TextView) findViewById(R.id.txt_location);
        mWorkDateRange = (TextView) findViewById(R.id.txt_date);
        mWorkDesc = (TextView) findViewById(R.id.txt_description);

        // The position goes into the title slot and the employer and city into the location slot,
        // set without null checks.
        mWorkEmployerName.setText(mWorkHistory.getPosition());
        mWorkLocation.setText(mWorkHistory.getEmployerAndCity());
        mWorkDateRange.setText(mWorkHistory.getDateRange(getContext()));
        mWorkDesc.setText(mWorkHistory.getDescriptionDuties());

        // A null or empty description hides the view with GONE so it takes no space. For example,
        // "" gives isEmpty true and the view is hidden, while any non-empty text stays shown.
        if (mWorkHistory.getDescriptionDuties() != null && !mWorkHistory.getDescriptionDuties().isEmpty()) {
            mWorkDesc.setText(mWorkHistory.getDescriptionDuties());
        } else {
            mWorkDesc.setVisibility(View.GONE);
        }

        // With a null listener the container gets no click handler.
        if (mListener != null) {
            mContainer.setOnClickListener(this);
        }

    }

    @Override
    public void onClick(View v) {
        if (mListener != null) {
            mListener.onEditWorkHistoryClicked(mWorkHistory);
        }
    }
}
