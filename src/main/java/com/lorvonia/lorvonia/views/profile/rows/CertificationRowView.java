/*
 * Builds one clickable row that shows a certification's name, certifier, location and awarded
 * date, inflated from a layout into this RelativeLayout. The constructor stores the certification
 * and listener before calling init, because init reads both to fill the text views and to decide
 * whether the row reacts to taps. A tap on the inflated container goes to the listener together
 * with the same certification object the row was built from.
 */
package com.lorvonia.lorvonia.views.profile.rows;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvonia.lorvonia.R;
import com.lorvonia.lorvonia.models.api.user.Certification;
import com.lorvonia.lorvonia.utils.TimeUtil;
import com.lorvonia.lorvonia.views.profile.cards.CertificationCardView;

public class CertificationRowView extends RelativeLayout implements View.OnClickListener {

    private Certification mCertification;
    private CertificationCardView.ICertificationCardListener mListener;

    private LinearLayout mContainer;

    private TextView mCertificationName;
    private TextView mCertifierName;
    private TextView mCertificationLocation;
    private TextView mCertificationAwardedOnDate;

    public CertificationRowView(Context context, Certification workHistory,
                                @NonNull CertificationCardView.ICertificationCardListener listener) {
        super(context);
        mCertification = workHistory;
        mListener = listener;
        init();
    }

    private void init() {

        // Inflating with this as the root attaches the layout's views as children of the row, so
        // the findViewById calls below can find them.
        inflate(getContext(), R.layout.row_profile_detail_certificate_item, this);

        mContainer = (LinearLayout) findViewById(R.id.container);
        mCertificationName = (TextView) findViewById(R.id.txt_certificate_name);
        mCertifierName = (TextView) findViewById(R.id.txt_certifier_name);
        mCertificationLocation = (TextView) findViewById(R.id.txt_certificate_location);
        mCertificationAwardedOnDate = (TextView) findViewById(R.id.txt_awarded_on_date);

        // A null field is skipped rather than set, so its text view keeps whatever text the layout
        // gives it.
        if (mCertification.getName() != null) {
            mCertificationName.setText(mCertification.getName());
        }

        if (mCertification.getCertifierName() != null) {
            mCertifierName.setText(mCertification.getCertifierName());
        }

        if (mCertification.getLocation() != null) {
            mCertificationLocation.setText(mCertification.getLocation());
        }

        if (mCertification.getCertifierName()!= null) {
            mCertifierName.setText(mCertification.getCertifierName());
        }

        // The awarded-on value is handed to TimeUtil, which turns the epoch value into readable
        // date text; when it is null the date view keeps its layout text.
        if (mCertification.getAwardedOn() != null) {
            mCertificationAwardedOnDate.setText(TimeUtil.getReadableDateFromEpoch(mCertification.getAwardedOn()));
        }

        // The click handler is set on the inner container only when a listener exists, so a row
        // built with a null listener ignores taps.
        if (mListener != null) {
            mContainer.setOnClickListener(this);
        }

    }

    @Override
    public void onClick(View v) {
        if (mListener != null) {
            mListener.onEditCertificationClicked(mCertification);
        }
    }
}
