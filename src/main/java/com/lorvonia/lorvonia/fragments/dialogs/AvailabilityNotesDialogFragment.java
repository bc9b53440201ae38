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

/*
    Using a DialogFragment allows us to avoid the pitfalls of managing a dialog within an Activity lifecycle.
 */
public class AvailabilityNotesDialogFragment extends DialogFragment {
    /**
     * The tag spells the word as "AVAILABILTIY". The spelling is kept, since lookups must use the
     * same string.
     */
    public static final String FRAGMENT_TAG = "FRAGMENT_DIALOG_AVAILABILTIY_NOTES";

    /**
     * Dialog for editing availability notes, prefilled from the arguments. The text is passed to
     * the listener when the user taps Done.
     */
    private static String EXTRA_NOTES = "com.lorvonia.lorvonia.fragments.dialogs.availabilitynotesdialogfragment.extras.notes";
    IAvailabilityNotesDialogFragment mListener;
    EditText mAvailabilityNotesEditText;

    public interface IAvailabilityNotesDialogFragment {
        void onAvailabilityNotesUpdated(String availabilityNotes);
    }

    //Get new instance of the dialog
    public static AvailabilityNotesDialogFragment newInstance(String availabilityNotes) {
        Bundle extras = new Bundle();
        extras.putString(EXTRA_NOTES, availabilityNotes);
        AvailabilityNotesDialogFragment mAvailabilityNotesDialog = new AvailabilityNotesDialogFragment();
        mAvailabilityNotesDialog.setArguments(extras);
        return mAvailabilityNotesDialog;
    }

    /**
     * The listener is held only in a field, so it is lost if the fragment is re-created. It must
     * be set before Done is tapped, or the click throws a NullPointerException.
     */
    public void setIAvailabilityNotesDialogFragment(IAvailabilityNotesDialogFragment availabilityNotesDialogFragment) {
        mListener = availabilityNotesDialogFragment;
    }

    //Automatically display the soft keyboard when the dialog appears on screen.
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getDialog() exists only after onCreateDialog, which is why the soft-input mode is set
        // here.
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View transactionLayout = View.inflate(getActivity(), R.layout.dialog_note_to_manager, null);
        mAvailabilityNotesEditText = transactionLayout.findViewById(R.id.et_note_to_manager);

        // From bundle, Set notes already stored when EditText opens, positioning cursor in the appropriate place
        Bundle bundle = getArguments();
        // A missing notes extra leaves the field empty, and the cursor then lands at 0.
        if (bundle != null) {
            if (bundle.containsKey(EXTRA_NOTES)) {
                mAvailabilityNotesEditText.setText(bundle.getString(EXTRA_NOTES));
            }
        }

        // Positioning cursor at the end of the availability notes EditText
        int position = mAvailabilityNotesEditText.getText().length();
        // The cursor goes after the last character. For example, with the text "Mornings only" (13
        // chars) the selection is at 13.
        mAvailabilityNotesEditText.setSelection(position);

        // Build the dialog 
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(transactionLayout)
                .setTitle(R.string.profile_availability_notes)
                .setPositiveButton(R.string.profile_availability_notes_done, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Send notes to the listener, dismiss keyboard and dialog fragment
                        mListener.onAvailabilityNotesUpdated(mAvailabilityNotesEditText.getText().toString());
                        hideKeyboard();
                        AvailabilityNotesDialogFragment.this.dismiss();
                    }
                })
                .setNegativeButton(R.string.profile_availability_notes_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Dismiss the keyboard and dialog fragment when canceled
                        hideKeyboard();
                        AvailabilityNotesDialogFragment.this.dismiss();
                    }
                });

        // Show keyboard
        InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The EditText is not yet in a window at this point, so this request may have no effect.
        // The SOFT_INPUT_STATE_VISIBLE setting in onActivityCreated is what reliably shows the
        // keyboard.
        imm.showSoftInput(mAvailabilityNotesEditText, InputMethodManager.SHOW_IMPLICIT);

        // Create and return the AlertDialog object
        return builder.create();
    }


    private void hideKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The window token comes from the notes field, so that field must still be attached when
        // this runs.
        inputMethodManager.hideSoftInputFromWindow(mAvailabilityNotesEditText.getWindowToken(), 0);
    }
}
