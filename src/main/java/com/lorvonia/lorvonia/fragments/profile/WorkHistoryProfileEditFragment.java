/*
 * Builds a form for adding a work history entry to the session user's profile, or for editing or
 * deleting an existing one, and produces the payload string for the change. newInstance puts the
 * action (NEW or EDIT) and the entry id into the arguments. onCreateView reads them and binds the
 * views, and onViewCreated prefills an EDIT from the matching entry in the user's work history
 * array and then sets the listeners. getPatchData and getDeleteData copy the user's work history,
 * remove the entry with mEditId, and pass the list to UserPatchHelper. verifyForm checks the
 * employer, the position and the date order before a save.
 */
package com.lorvonia.lorvonia.fragments.profile;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Switch;

import com.lorvonia.lorvonia.R;
import com.lorvonia.lorvonia.activities.ProfileEditActivity;
import com.lorvonia.lorvonia.helpers.UserPatchHelper;
import com.lorvonia.lorvonia.managers.CrashManager;
import com.lorvonia.lorvonia.models.api.user.WorkHistory;
import com.lorvonia.lorvonia.utils.LogUtil;
import com.lorvonia.lorvonia.utils.TimeUtil;

import java.util.Arrays;
import java.util.Calendar;
import java.util.LinkedList;

/**
 * Edit page for updating User WorkHistory on their profile
 */
public class WorkHistoryProfileEditFragment extends BaseProfileEditFragment {
    private static final String TAG = LogUtil.makeLogTag(WorkHistoryProfileEditFragment.class);

    /**
     * Decides whether the delete button is hidden (NEW) or whether an existing entry is looked up
     * and replaced or removed (EDIT). Null when there are no arguments.
     */
    private ProfileEditActivity.ProfileEditActionType mAction;

    private RelativeLayout mMainContainer;
    private EditText mEmployerEditText, mPositionEditText;
    private EditText mCityEditText, mProvincesEditText, mDescOfDutiesEditText;
    private Button mStartDateBtn, mEndDateBtn, mDeleteBtn;
    private Switch mCurrentlyWorkHere;

    /**
     * Only read from the arguments for EDIT; null otherwise.
     */
    private String mEditId;
    private WorkHistory mEditableWorkHistory;
    /**
     * Index of the prefilled entry in the user's work history array, or -1 if none matched.
     */
    private int mEditableWorkHistoryIndex = -1;

    /**
     * Uses the same argument keys as onCreateView; editId can be null for a NEW entry.
     */
    public static WorkHistoryProfileEditFragment newInstance(ProfileEditActivity.ProfileEditActionType action,
                                                             String editId) {
        Bundle args = new Bundle();
        args.putSerializable("com.lorvonia.lorvonia.profile_edit_activity.bundle.action", action);
        args.putString("com.lorvonia.lorvonia.profile_edit_activity.bundle.edit_id", editId);
        WorkHistoryProfileEditFragment fragment = new WorkHistoryProfileEditFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            mAction = (ProfileEditActivity.ProfileEditActionType) bundle.getSerializable("com.lorvonia.lorvonia.profile_edit_activity.bundle.action");
            // Reading the id only for EDIT means a NEW fragment ignores any id it was given.
            if (mAction == ProfileEditActivity.ProfileEditActionType.EDIT) {
                mEditId = bundle.getString("com.lorvonia.lorvonia.profile_edit_activity.bundle.edit_id");
            }
        }

        // Not attached here; the fragment framework adds the returned view to the container.
        View view = inflater.inflate(R.layout.fragment_profile_work_history, container, false);

        mMainContainer = view.findViewById(R.id.container_main);
        mEmployerEditText = view.findViewById(R.id.et_employer_name);
        mPositionEditText = view.findViewById(R.id.et_position);
        mCityEditText = view.findViewById(R.id.et_city);
        mProvincesEditText = view.findViewById(R.id.et_province);
        mDescOfDutiesEditText = view.findViewById(R.id.et_desc_of_duties);
        mCurrentlyWorkHere = view.findViewById(R.id.switch_currently_work_here);
        mStartDateBtn = view.findViewById(R.id.btn_start_date);
        mEndDateBtn = view.findViewById(R.id.btn_end_date);
        mDeleteBtn = view.findViewById(R.id.btn_delete);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A missing user is logged through CrashManager, and the form is then left unfilled with
        // no click or switch listeners.
        if (getSession().getUser() == null) {
            CrashManager.logException(new NullPointerException("User is null"));
        } else {
            // Toggle the presence of delete button
            if (mAction == ProfileEditActivity.ProfileEditActionType.NEW)
                mDeleteBtn.setVisibility(View.GONE);

            // If the action is to EDIT, find the corresponding workhistory object in user and
            // populate the UI with it's values
            if (mAction == ProfileEditActivity.ProfileEditActionType.EDIT) {
                if (getSession().getUser().getWorkHistory() != null) {
                    // Stops at the first entry whose id equals mEditId; with ids ["x", "y", "z"]
                    // and mEditId "z" the index is 2.
                    for (int i = 0; i < getSession().getUser().getWorkHistory().length; i++) {
                        WorkHistory wh = getSession().getUser().getWorkHistory()[i];
                        if (mEditId.equals(wh.getId())) {
                            mEditableWorkHistory = wh;
                            mEditableWorkHistoryIndex = i;
                            break;
                        }
                    }
                }

                // When the id is not found, the fields keep their layout defaults.
                if (mEditableWorkHistory != null) {
                    mEmployerEditText.setText(mEditableWorkHistory.getEmployerName());
                    mPositionEditText.setText(mEditableWorkHistory.getPosition());
                    mProvincesEditText.setText(mEditableWorkHistory.getProvince());
                    mCityEditText.setText(mEditableWorkHistory.getCity());
                    mDescOfDutiesEditText.setText(mEditableWorkHistory.getDescriptionDuties());
                    // A null flag counts as false through Boolean.TRUE.equals.
                    mCurrentlyWorkHere.setChecked(Boolean.TRUE.equals(mEditableWorkHistory.getCurrentlyWorkHere()));
                    // The checked listener is set later, so setChecked alone would not change the
                    // end date button; this call applies the "present" state and hides any stored
                    // end date.
                    if (Boolean.TRUE.equals(mEditableWorkHistory.getCurrentlyWorkHere())) {
                        setCurrentlyWorkingHereState(true);
                    } else {
                        if (mEditableWorkHistory.getEndDate() != null) {
                            // Epoch values are shown as year-month-day text, and verifyForm and
                            // getPatchData parse that same text back.
                            mEndDateBtn.setText(TimeUtil.getYearMonthDayFromEpoch(mEditableWorkHistory.getEndDate()));
                        }
                    }
                    if (mEditableWorkHistory.getStartDate() != null) {
                        mStartDateBtn.setText(TimeUtil.getYearMonthDayFromEpoch(mEditableWorkHistory.getStartDate()));
                    }
                }
            }

            // Set on click listeners on the buttons that fire off the datepickers when user click
            // them
            mStartDateBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each picker starts on today's date rather than the one already on the
                    // button.
                    Calendar now = Calendar.getInstance();
                    DatePickerDialog dpd = new DatePickerDialog(getActivity(),
                            new DatePickerDialog.OnDateSetListener() {
                                @Override
                                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                    // The month from DatePicker is zero-based (0 = January) and is
                                    // passed to getDateString as is. The chosen date lives only in
                                    // the button text.
                                    mStartDateBtn.setText(getDateString(year, monthOfYear, dayOfMonth));
                                }
                            },
                            now.get(Calendar.YEAR),
                            now.get(Calendar.MONTH),
                            now.get(Calendar.DAY_OF_MONTH));
                    dpd.show();
                }
            });
            mEndDateBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Calendar now = Calendar.getInstance();
                    DatePickerDialog dpd = new DatePickerDialog(getActivity(),
                            new DatePickerDialog.OnDateSetListener() {
                                @Override
                                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                    mEndDateBtn.setText(getDateString(year, monthOfYear, dayOfMonth));
                                }
                            },
                            now.get(Calendar.YEAR),
                            now.get(Calendar.MONTH),
                            now.get(Calendar.DAY_OF_MONTH));
                    dpd.show();
                }
            });

            // Set after the prefill so the programmatic setChecked above is not seen here.
            mCurrentlyWorkHere.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    setCurrentlyWorkingHereState(isChecked);
                }
            });

            mDeleteBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Forwards the delete request to the base class's listener; the payload for it
                    // comes from getDeleteData.
                    mListener.onDeleteListener();
                }
            });
        }
    }

    /**
     * Mirrors the switch into its activated flag, which getPatchData reads instead of isChecked.
     * When true, the end date shows the "present" string and is disabled and dimmed to half
     * opacity; when false, it shows the end date placeholder.
     */
    private void setCurrentlyWorkingHereState(boolean state) {
        mEndDateBtn.setText(state ? R.string.profile_present :
                R.string.profile_work_history_end_date);
        mCurrentlyWorkHere.setActivated(state);
        mEndDateBtn.setEnabled(!state);
        mEndDateBtn.setClickable(!state);
        mEndDateBtn.setAlpha(state ? 0.5f : 1.0f);
    }

    /**
     * Releases view references once the view is gone. mAction and mEditId are also cleared and are
     * read again from the arguments in onCreateView.
     */
    @Override
    public void onDestroyView() {
        mEmployerEditText = null;
        mPositionEditText = null;
        mCityEditText = null;
        mDescOfDutiesEditText = null;
        mProvincesEditText = null;
        mStartDateBtn = null;
        mEndDateBtn = null;
        mDeleteBtn = null;
        mCurrentlyWorkHere = null;

        mAction = null;
        mEditId = null;
        mEditableWorkHistory = null;

        super.onDestroyView();
    }

    @Override
    public String getPatchData() {
        // getWorkHistory returns a new list, so removing from it leaves the session user's array
        // untouched.
        LinkedList<WorkHistory> userWorkHistory = getWorkHistory();

        // For EDIT the old copy of the entry is taken out by id so it is not sent next to the
        // edited values; for NEW the full list is passed.
        if (mAction == ProfileEditActivity.ProfileEditActionType.EDIT) {
            for (WorkHistory wh : userWorkHistory) {
                if (mEditId.equals(wh.getId())) {
                    // The break after remove leaves the for-each before its iterator is used
                    // again, so no ConcurrentModificationException is thrown.
                    userWorkHistory.remove(wh);
                    break;
                }
            }
        }

        String employer = mEmployerEditText.getText().toString();
        String position = mPositionEditText.getText().toString();
        String city = mCityEditText.getText().toString();
        String province = mProvincesEditText.getText().toString();
        Long startDate = TimeUtil.getEpochFromYearMonthDay(mStartDateBtn.getText().toString());
        Long endDate = TimeUtil.getEpochFromYearMonthDay(mEndDateBtn.getText().toString());
        // Read from the activated flag kept by setCurrentlyWorkingHereState, not from isChecked.
        Boolean currentlyWorkHere = mCurrentlyWorkHere.isActivated();
        // Description of duties is passed as typed, possibly empty.
        String descOfDuties = mDescOfDutiesEditText.getText().toString();

        return UserPatchHelper.generateWorkHistoryPayload(userWorkHistory, employer, position, city, province,
                startDate, endDate, currentlyWorkHere, descOfDuties);
    }

    @Override
    public String getDeleteData() {
        // Delete removes the matching entry from a copy and sends the rest with no new entry.
        LinkedList<WorkHistory> userWorkHistory = getWorkHistory();

        for (WorkHistory wh : userWorkHistory) {
            if (mEditId.equals(wh.getId())) {
                userWorkHistory.remove(wh);
                break;
            }
        }

        return UserPatchHelper.generateWorkHistoryPayload(userWorkHistory, null);
    }

    @Override
    public boolean verifyForm() {
        // Built fresh on every call and kept in the base class's mInvalidDialog.
        mInvalidDialog = new AlertDialog.Builder(getContext())
                .setTitle(R.string.profile_save_error)
                .setPositiveButton(R.string.permission_dialog_default_positive_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();

        // Failed checks append their messages back to back with no separator.
        String dialogMessage = "";

        // Validate all fields and dates
        if (mEmployerEditText.getText().length() == 0) dialogMessage = dialogMessage.concat
                (getResources().getString(R.string.profile_work_history_employer_name_error));

        if (mPositionEditText.getText().length() == 0) dialogMessage = dialogMessage.concat
                (getResources().getString(R.string.profile_work_history_position_or_title_error));

        // The date check parses both button texts into epochs and fails only when the start is
        // after the end; equal dates pass.
        if (TimeUtil.getEpochFromYearMonthDay(mStartDateBtn.getText().toString()) >
                TimeUtil.getEpochFromYearMonthDay(mEndDateBtn.getText().toString())) {
            dialogMessage = dialogMessage.concat(getResources().getString(R.string.profile_work_history_date_error));
        }

        // Returns true only if nothing was appended; otherwise it shows the dialog and returns
        // false.
        if (dialogMessage.isEmpty()) {
            return true;
        } else {
            mInvalidDialog.setMessage(dialogMessage);
            mInvalidDialog.show();
        }
        return false;
    }

    /**
     * Falls back to an empty array when there is no user or no work history. Arrays.asList is
     * fixed-size, so the LinkedList copy is what makes remove possible.
     */
    private LinkedList<WorkHistory> getWorkHistory() {
        WorkHistory[] workHistories = new WorkHistory[0];
        if (getSession().getUser() != null) if (getSession().getUser().getWorkHistory() != null) {
            workHistories = getSession().getUser().getWorkHistory();
        }
        return new LinkedList<>(Arrays.asList(workHistories));
    }

    @Override
    public View getMainContainer() {
        return mMainContainer;
    }
}
