/*
 * Lists a user's education entries as one row each under a titled card, with an add button and an
 * empty state shown when the list is null or empty. The constructor applies the read-only flag
 * before wiring clicks, so in read-only mode the button is hidden and nothing is clickable.
 * onClick, shared by the button and the empty container, reports an add request.
 */
package com.lorvonia.lorvonia.views.profile.cards;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.View;

import com.lorvonia.lorvonia.R;
import com.lorvonia.lorvonia.managers.session.Session;
import com.lorvonia.lorvonia.models.api.user.Education;
import com.lorvonia.lorvonia.models.api.user.User;
import com.lorvonia.lorvonia.views.profile.rows.EducationRowView;

public class EducationCardView extends BaseProfileContainerCardView implements View.OnClickListener {
	private IEducationCardListener mListener;

	public EducationCardView(Context context, @Nullable Session session, IEducationCardListener listener, boolean isReadOnly) {
		super(context);
		this.mListener = listener;
		setReadOnly(isReadOnly);

		mTitleText.setText(R.string.profile_education);
		if(isReadOnly()) {
			mActionButton.setVisibility(GONE);
		} else {
			mActionButton.setText(R.string.profile_button_add_education);
			mActionButton.setOnClickListener(this);
			mEmptyContainer.setOnClickListener(this);
		}

		if(session != null) refresh(session);
	}


	@Override
	public void refresh(Session session) {
		User user = session.getUser();
		// Rows are cleared before rebuilding, so a second refresh with the same data shows each
		// entry once.
		clearContainer();

		if(user.getEducation() != null && user.getEducation().length != 0) {
			setEmptyStateVisibility(false);

			for(Education edu : user.getEducation()) {
				View eduRow = new EducationRowView(getContext(), edu, mListener);
				addProfileChild(eduRow);
			}
		} else {
			// In read-only mode setEmptyStateVisibility keeps the empty state hidden even here.
			setEmptyStateVisibility(true);
		}

	}

	@Override
	public void onClick(View view) {
		if(mListener != null) mListener.onAddEducationClicked();
	}


	@Override
	public int getEmptyStringRes() {
		return R.string.profile_education_empty;
	}

	@Override
	public int getEmptyDrawableRes() {
		return R.drawable.ic_empty_education;
	}

	public interface IEducationCardListener {
		void onAddEducationClicked();

		void onEditEducationClicked(Education education);

	}

}
