/*
 * Lists the user's work history as one row view per entry inside a container card, and shows an
 * empty state when there are no entries. Unless the card is read-only, the action button and the
 * empty container both report to IWorkHistoryCardListener as an add request. Each row is given the
 * same listener.
 */
package com.lorvonia.lorvonia.views.profile.cards;

import android.content.Context;
import android.view.View;

import com.lorvonia.lorvonia.R;
import com.lorvonia.lorvonia.managers.session.Session;
import com.lorvonia.lorvonia.models.api.user.User;
import com.lorvonia.lorvonia.models.api.user.WorkHistory;
import com.lorvonia.lorvonia.views.profile.rows.WorkHistoryRowView;

/**
 * A single onClick serves both the action button and the empty container.
 */
public class WorkHistoryCardView extends BaseProfileContainerCardView implements View.OnClickListener {
    private IWorkHistoryCardListener mListener;

    public WorkHistoryCardView(Context context, Session session, IWorkHistoryCardListener listener, boolean isReadOnly) {
        super(context);

        mListener = listener;
        setReadOnly(isReadOnly);

        mTitleText.setText(R.string.profile_work_history);

        // Disable the action button if view is set to read only
        // otherwise configure the button click listener.
        if(isReadOnly()) {
            // No click listeners are set in this branch, so tapping the empty state does nothing.
            mActionButton.setVisibility(View.GONE);
        }
        else {
            mActionButton.setText(R.string.profile_button_add_work_history);
            mActionButton.setOnClickListener(this);
            mEmptyContainer.setOnClickListener(this);
        }

        // A null session skips the first build; refresh itself dereferences the session and its
        // user.
        if(session != null) {
            refresh(session);
        }
    }

    /**
     * Rebuild the card with current User data.
     */
    @Override
    public void refresh(Session session) {
        // Existing rows are cleared before rebuilding, so repeated calls do not duplicate entries.
        // A null array and an empty array both lead to the empty state.
        User user = session.getUser();

        // Remove all child views
        clearContainer();

        // If the User has work experience, add it to the view,
        // otherwise display the empty layout.
        if( user.getWorkHistory() != null &&
            user.getWorkHistory().length != 0) {
            setEmptyStateVisibility(false);
            for( WorkHistory work : user.getWorkHistory() ) {
                // Each row receives the card's listener, whose edit callback takes the row's
                // WorkHistory.
                View v = new WorkHistoryRowView(getContext(), work, mListener);
                addProfileChild(v);
            }
        }
        else {
            setEmptyStateVisibility(true);
        }
    }

    @Override
    public void onClick(View view) {
        // With no listener, taps are ignored.
        if(mListener != null) {
            mListener.onAddWorkHistoryClicked();
        }
    }

    @Override
    public int getEmptyStringRes() {
        return R.string.profile_work_history_empty;
    }

    @Override
    public int getEmptyDrawableRes() {
        return R.drawable.ic_empty_workhistory;
    }

    public interface IWorkHistoryCardListener {
        void onAddWorkHistoryClicked();
        void onEditWorkHistoryClicked(WorkHistory work);
    }
}
