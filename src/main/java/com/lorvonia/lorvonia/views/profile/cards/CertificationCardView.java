/*
 * Shows a user's certifications as one row each under a titled card, with an empty state and an
 * add button when there are none. The constructor sets the title and, unless the card is
 * read-only, wires the button and the empty container to onClick, which reports an add request.
 * refresh rebuilds the rows from the Session and runs once at construction when a session is
 * given.
 */
package com.lorvonia.lorvonia.views.profile.cards;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.View;

import com.lorvonia.lorvonia.R;
import com.lorvonia.lorvonia.managers.session.Session;
import com.lorvonia.lorvonia.models.api.user.Certification;
import com.lorvonia.lorvonia.models.api.user.User;
import com.lorvonia.lorvonia.views.profile.rows.CertificationRowView;

public class CertificationCardView extends BaseProfileContainerCardView implements View.OnClickListener {
	private ICertificationCardListener mListener;

	public CertificationCardView(Context context, @Nullable Session session, ICertificationCardListener listener, boolean isReadOnly) {
		super(context);
		this.mListener = listener;
		// Read-only must be set before refresh, because setEmptyStateVisibility keeps the empty
		// state hidden in read-only mode.
		setReadOnly(isReadOnly);

		mTitleText.setText(R.string.profile_certification);
		if(isReadOnly()) {
			mActionButton.setVisibility(GONE);
		} else {
			mActionButton.setText(R.string.profile_button_add_certification);
			mActionButton.setOnClickListener(this);
			mEmptyContainer.setOnClickListener(this);
		}

		if(session != null) refresh(session);
	}


	@Override
	public void refresh(Session session) {
		User user = session.getUser();
		// Clearing first keeps repeated refresh calls from stacking duplicate rows.
		clearContainer();

		if(user.getCertifications() != null && user.getCertifications().length != 0) {
			setEmptyStateVisibility(false);

			for(Certification cert : user.getCertifications()) {
				// Each row gets the card's listener, which may be null.
				View certRow = new CertificationRowView(getContext(), cert, mListener);
				addProfileChild(certRow);
			}
		} else {
			setEmptyStateVisibility(true);
		}

	}

	@Override
	public void onClick(View view) {
		if(mListener != null) mListener.onAddCertificationClicked();
	}


	@Override
	public int getEmptyStringRes() {
		return R.string.profile_certification_empty;
	}

	@Override
	public int getEmptyDrawableRes() {
		return R.drawable.ic_empty_certification;
	}

	public interface ICertificationCardListener {
		void onAddCertificationClicked();

		void onEditCertificationClicked(Certification certification);

	}

}
