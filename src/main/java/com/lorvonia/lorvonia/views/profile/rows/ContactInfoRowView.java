/*
 * Shows one user's full name, email, phone and objective in a row inflated from a layout, and
 * reports taps on the row to a contact-info listener. The constructor sets the user and listener
 * before init runs, since init reads both.
 */
package com.lorvonia.lorvonia.views.profile.rows;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvonia.lorvonia.R;
import com.lorvonia.lorvonia.models.api.user.User;
import com.lorvonia.lorvonia.views.profile.cards.ContactInfoCardView;

public class ContactInfoRowView extends RelativeLayout implements View.OnClickListener {

    private User mUser;
    private ContactInfoCardView.IContactInfoListener mListener;

    private ViewGroup mContainer;

    private TextView mFullName;
    private TextView mEmail;
    private TextView mPhone;
    private TextView mObjective;

    public ContactInfoRowView(Context context, User user,
                              @NonNull ContactInfoCardView.IContactInfoListener listener) {
        super(context);
        mUser = user;
        mListener = listener;
        init();
    }

    private void init() {

        inflate(getContext(), R.layout.row_card_contactinfo_item, this);

        mContainer = (ViewGroup) findViewById(R.id.container);

        mFullName = (TextView) findViewById(R.id.txt_full_name);
        mEmail = (TextView) findViewById(R.id.txt_email);
        mPhone = (TextView) findViewById(R.id.txt_phone);
        mObjective = (TextView) findViewById(R.id.txt_objective);

        // Name and email are set without a null check, while a null phone or objective is skipped
        // and keeps the layout's text.
        mFullName.setText(mUser.getFullName());
        mEmail.setText(mUser.getEmail());

        if (mUser.getPhone() != null) {
            mPhone.setText(mUser.getPhone());
        }

        if (mUser.getObjective() != null) {
            mObjective.setText(mUser.getObjective());
        }

        // With a null listener the container gets no click handler, so the row does not respond to
        // taps.
        if (mListener != null) {
            mContainer.setOnClickListener(this);
        }

    }

    @Override
    public void onClick(View v) {
        // The callback carries no model object, so the receiver gets no user from this row.
        if (mListener != null) {
            mListener.onEditPersonalInfoClicked();
        }
    }
}
