/*
 * Shows a dialog for editing a note to the manager, prefilled from the string given to
 * newInstance, and passes the edited text to the listener when Done is tapped. newInstance stores
 * the starting note in the fragment arguments. onCreateDialog reads the note back, builds the edit
 * box and an AlertDialog with Done and Cancel buttons, and requests the keyboard.
 * onActivityCreated then sets the keyboard state on the dialog window.
 */
package com.lorvonia.lorvonia.fragments.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.lorvonia.lorvonia.R;
import com.lorvonia.lorvonia.interfaces.IApplicationDetailsActivity;

public class NoteToManagerDialogFragment extends DialogFragment {

	public static final String	FRAGMENT_TAG		= "FRAGMENT_DIALOG_NOTE_TO_MANAGER";
	private static String		EXTRA_NOTES			= "com.lorvonia.lorvonia.fragments.dialogs.availabilitynotesdialogfragment.extras.notes";

	IApplicationDetailsActivity	mListener;
	EditText					mNoteToManagerEditText;


	public static NoteToManagerDialogFragment newInstance(String notes) {
		Bundle extras = new Bundle();
		extras.putString(EXTRA_NOTES, notes);

		NoteToManagerDialogFragment fragment = new NoteToManagerDialogFragment();
		fragment.setArguments(extras);
		return fragment;
	}

	/**
	 * The listener is kept only in this field, not in the arguments. Done calls it without a null
	 * check, so it must be set before that button is tapped.
	 */
	public void setListener(IApplicationDetailsActivity listener) {
		mListener = listener;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// This runs here because getDialog() returns the dialog that onCreateDialog built. The
		// visible state opens the keyboard when that window takes focus.
		getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
	}


	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		View transactionLayout = View.inflate(getActivity(), R.layout.dialog_note_to_manager, null);
		mNoteToManagerEditText = (EditText) transactionLayout.findViewById(R.id.et_note_to_manager);

		Bundle bundle = getArguments();
		// With no arguments or no note key, the box starts empty. A null note stored by
		// newInstance is passed to setText as null.
		if (bundle != null && bundle.containsKey(EXTRA_NOTES)) {
			mNoteToManagerEditText.setText(bundle.getString(EXTRA_NOTES));
		}
		// Show cursor at end of the string
		mNoteToManagerEditText.setSelection(mNoteToManagerEditText.getText().length());

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setView(transactionLayout).setTitle(R.string.applications_details_note_to_manager_title)
				.setPositiveButton(R.string.applications_details_note_to_manager_done, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Sends the whole current text, which may be empty, and then dismisses.
						// Cancel only dismisses, so the listener never hears of it.
						mListener.onNoteToManagerUpdated(mNoteToManagerEditText.getText().toString());
						dismiss();
					}
				}).setNegativeButton(R.string.applications_details_note_to_manager_cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dismiss();
					}
				});

		// Automatically show the keyboard
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(mNoteToManagerEditText, InputMethodManager.SHOW_IMPLICIT);

		// Create the AlertDialog object and return it
		return builder.create();
	}
}
