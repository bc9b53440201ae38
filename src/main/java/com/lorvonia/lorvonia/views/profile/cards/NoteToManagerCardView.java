package com.lorvonia.lorvonia.views.profile.cards;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvonia.lorvonia.R;
import com.lorvonia.lorvonia.managers.session.Session;

public class NoteToManagerCardView extends BaseProfileParentCard implements View.OnClickListener {
	// IInterface properties
	private INoteToManagerCardListener mListener;

	// Member variables
	private String mNoteToManagerString;

	// Content Views
	private ImageView mRequiredIcon;
	private Button mEditButton;
	private LinearLayout mEmptyStateContainer;
	private TextView mNoteToManagerText;

	/**
	 * This constructor skips setupCardView, so every view field stays null and the other methods
	 * of this card would throw.
	 */
	public NoteToManagerCardView(Context context) {
		super(context);
	}

	public NoteToManagerCardView(Context context, @Nullable Session session, INoteToManagerCardListener listener, boolean isReadOnly) {
		super(context);
		// setReadOnly is not called; the isReadOnly argument only controls the edit button.
		this.mListener = listener;

		setupCardView();

		if(isReadOnly) mEditButton.setVisibility(GONE);
		else mEditButton.setOnClickListener(this);

		// refresh ignores the session and reads only the note stored by setNoteToManagerText, so
		// at construction the note is null and the empty state is shown.
		if(session != null) refresh(session);
	}


	private void setupCardView() {
		LayoutInflater.from(getContext()).inflate(R.layout.row_profile_detail_note_to_manager, this);

		mEmptyStateContainer = (LinearLayout) findViewById(R.id.container_details_empty);
		mNoteToManagerText = (TextView) findViewById(R.id.txt_note_to_manager);

		mRequiredIcon = (ImageView) findViewById(R.id.img_required);
		mEditButton = (Button) findViewById(R.id.btn_action);
	}


	/**
	 * Sets the text that the user has for their note to manager
	 * @param note String for the note appended to application
	 */
	public void setNoteToManagerText(String note) {
		// The note is kept in a field so refresh can pick the empty or filled state; callers need
		// to call refresh after this for the visibility and button text to update.
		this.mNoteToManagerString = note;
		this.mNoteToManagerText.setText(note);
	}


	@Override
	public void refresh(Session session) {

		// Null and empty notes both count as no note, which shows the empty state and the add
		// label instead of the edit label.
		if(mNoteToManagerString != null && !mNoteToManagerString.isEmpty()) {
			mEmptyStateContainer.setVisibility(GONE);
			mNoteToManagerText.setVisibility(VISIBLE);

			mEditButton.setText(R.string.applications_details_note_to_manager_edit);
		} else {
			mEmptyStateContainer.setVisibility(VISIBLE);
			mNoteToManagerText.setVisibility(GONE);

			mEditButton.setText(R.string.applications_details_note_to_manager_add);
		}
	}


	/**
	 * This method shows or hides a flag on the children rows inside
	 * @param flagVisibility View.VISIBLE / View.GONE
	 */
	public void setFlagVisibility(int flagVisibility) {
		mRequiredIcon.setVisibility(flagVisibility);
	}

	/**
	 * Gets the current state of the flag visibility.
	 * @return Currently set flag visibility
	 */
	public int getFlagVisibility() {
		return mRequiredIcon.getVisibility();
	}

	/**
	 * Sets a flag icon for the entire container.  This will be consistent for any flagged children
	 * specific to this instance.
	 * @param context From the calling class
	 * @param icon Ref to new icon to show
	 */
	public void setFlagIcon(Context context, @DrawableRes int icon) {
		mRequiredIcon.setImageDrawable(ContextCompat.getDrawable(context, icon));
	}


	@Override
	public void onClick(View v) {
		// Send Click Event
		if(mListener != null) mListener.onEditNoteToManagerClicked();
	}

	/*****************
	 * Interface
	 *****************/

	public interface INoteToManagerCardListener {
		void onEditNoteToManagerClicked();
	}


}
