/*
 * Renders one education entry, with its institution name, formatted location and date range, in a
 * details row layout and forwards taps to an education listener along with that entry. The
 * constructor stores the entry and listener first, because init reads both.
 */
package com.lorvonia.lorvonia.views.profile.rows;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvonia.lorvonia.R;
import com.lorvonia.lorvonia.models.api.user.Education;
import com.lorvonia.lorvonia.views.profile.cards.EducationCardView;

public class EducationRowView extends RelativeLayout implements View.OnClickListener {

    private Education mEducation;
    private EducationCardView.IEducationCardListener mListener;

    private ViewGroup mContainer;

    private TextView mEducationName;
    private TextView mEducationLocation;
    private TextView mEducationDateRange;
    private TextView mEducationDescription;

    public EducationRowView(Context context, Education education,
                            @NonNull EducationCardView.IEducationCardListener listener) {
        super(context);
        mEducation = education;
        mListener = listener;
        init();
    }

    private void init() {

        // WorkHistoryRowView inflates this same layout, so both rows fill the txt_title,
        // txt_location, txt_date and txt_description ids.
        inflate(getContext(), R.layout.row_card_details_item, this);

        mContainer = (ViewGroup) findViewById(R.id.container);
        mEducationName = (TextView) findViewById(R.id.txt_title);
        mEducationLocation = (TextView) findViewById(R.id.txt_location);
        mEducationDateRange = (TextView) findViewById(R.id.txt_date);
        mEducationDescription = (TextView) findViewById(R.id.txt_description);

        if (mEducation.getInstitutionName() != null) {
            mEducationName.setText(mEducation.getInstitutionName());
        }

        if (mEducation.getFormattedLocation() != null) {
            mEducationLocation.setText(mEducation.getFormattedLocation());
        }

        // getDateRange is called twice with the same Context, once for the null check and once for
        // the text.
        if (mEducation.getDateRange(getContext()) != null) {
            mEducationDateRange.setText(mEducation.getDateRange(getContext()));
        }

        // Without a listener no click handler is attached.
        if (mListener != null) {
            mContainer.setOnClickListener(this);
        }

    }

    @Override
    public void onClick(View v) {
        // The listener receives the same Education instance the row was constructed with.
        if (mListener != null) {
            mListener.onEditEducationClicked(mEducation);
        }
    }
}
