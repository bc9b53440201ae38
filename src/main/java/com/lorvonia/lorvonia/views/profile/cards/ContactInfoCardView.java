/*
 * Shows a user's contact details as a single row in a titled card whose button, unless the card is
 * read-only, reports an edit request through the listener. refresh drops any existing row and adds
 * a new ContactInfoRowView for the session's user, so repeated calls leave one row. With no user
 * the card body is left empty.
 */
package com.lorvonia.lorvonia.views.profile.cards;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.View;

import com.lorvonia.lorvonia.R;
import com.lorvonia.lorvonia.managers.session.Session;
import com.lorvonia.lorvonia.models.api.user.User;
import com.lorvonia.lorvonia.views.profile.rows.ContactInfoRowView;

public class ContactInfoCardView extends BaseProfileContainerCardView implements View.OnClickListener {
	private IContactInfoListener mListener;

	public ContactInfoCardView(Context context, @Nullable Session session, IContactInfoListener listener, boolean isReadOnly) {
		super(context);
		this.mListener = listener;

		mTitleText.setText(R.string.profile_contact_info);
		// Here the isReadOnly argument only decides whether the button is hidden or wired.
		if(isReadOnly) {
			mActionButton.setVisibility(GONE);
		} else {
			mActionButton.setText(R.string.profile_button_contact_info);
			mActionButton.setOnClickListener(this);
		}

		if(session != null) refresh(session);
	}


	@Override
	public void refresh(Session session) {
		User user = session.getUser();
		mChildContainer.removeAllViews();

		if(user != null) {
			View contactRow = new ContactInfoRowView(getContext(), session.getUser(), mListener);
			addProfileChild(contactRow);
		}

	}


	@Override
	public void onClick(View view) {
		// Send Click Event
		if(mListener != null) mListener.onEditPersonalInfoClicked();
	}

	public interface IContactInfoListener {
		void onEditPersonalInfoClicked();
	}

	@Override
	public int getEmptyStringRes() {
		return R.string.profile_work_history_empty;
	}

	@Override
	public int getEmptyDrawableRes() {
		return R.drawable.ic_empty_workhistory;
	}
}
