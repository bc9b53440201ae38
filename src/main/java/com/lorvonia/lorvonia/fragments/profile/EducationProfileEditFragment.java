/*
 * Builds a form for adding an education entry to the session user's profile, or for editing or
 * deleting an existing one, and turns the form into a payload string. newInstance stores the
 * action (NEW or EDIT) and the entry id in the fragment arguments. onCreateView reads those
 * arguments back and binds the views. For an EDIT, onViewCreated fills the fields from the
 * matching entry in the user's education array, then wires the date pickers, the switch and the
 * delete button. verifyForm reports invalid input in a dialog, and getPatchData and getDeleteData
 * each build on a copy of the user's education list with the edited entry removed by id.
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
import com.lorvonia.lorvonia.models.api.user.Education;
import com.lorvonia.lorvonia.utils.LogUtil;
import com.lorvonia.lorvonia.utils.TimeUtil;

import java.util.Arrays;
import java.util.Calendar;
import java.util.LinkedList;

/**
 * Edit page for updating User Education on their profile
 */
public class EducationProfileEditFragment extends BaseProfileEditFragment {
    private static final String TAG = LogUtil.makeLogTag(EducationProfileEditFragment.class);

    /**
     * NEW hides the delete button; EDIT makes the fragment look up mEditId and drop that entry
     * before building a payload. Stays null if the fragment has no arguments.
     */
    private ProfileEditActivity.ProfileEditActionType mAction;

    private RelativeLayout mMainContainer;
    private EditText mInstitutionNameEditText, mProgramTypeEditText, mGpaEditText;
    private EditText mCityEditText, mProvinceEditText;
    private Button mStartDateBtn, mEndDateBtn, mDeleteBtn;
    private Switch mCurrentlyStudyHere;

    /**
     * Set only when the action is EDIT; for NEW it stays null.
     */
    private String mEditId;
    private Education mEditableEducation;
    /**
     * Position of the matched entry in the user's education array; stays -1 when nothing matches.
     */
    private int mEditableEducationIndex = -1;

    /**
     * Stores both values under the same keys that onCreateView reads back; editId only matters for
     * EDIT and may be null for NEW.
     */
    public static EducationProfileEditFragment newInstance(ProfileEditActivity.ProfileEditActionType action,
                                                           String editId) {
        Bundle args = new Bundle();
        args.putSerializable("com.lorvonia.lorvonia.profile_edit_activity.bundle.action", action);
        args.putString("com.lorvonia.lorvonia.profile_edit_activity.bundle.edit_id", editId);
        EducationProfileEditFragment fragment = new EducationProfileEditFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            mAction = (ProfileEditActivity.ProfileEditActionType) bundle.getSerializable("com.lorvonia.lorvonia.profile_edit_activity.bundle.action");
            // The id is read only for EDIT, so a NEW fragment never carries an edit id even if one
            // was passed.
            if (mAction == ProfileEditActivity.ProfileEditActionType.EDIT) {
                mEditId = bundle.getString("com.lorvonia.lorvonia.profile_edit_activity.bundle.edit_id");
            }
        }

        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_profile_education, container, false);

        mMainContainer = view.findViewById(R.id.container_main);
        mInstitutionNameEditText = view.findViewById(R.id.et_institution_name);
        mProgramTypeEditText = view.findViewById(R.id.et_program_type);
        mGpaEditText = view.findViewById(R.id.et_gpa);
        mCityEditText = view.findViewById(R.id.et_city);
        mProvinceEditText = view.findViewById(R.id.et_province);
        mCurrentlyStudyHere = view.findViewById(R.id.switch_currently_study_here);
        mStartDateBtn = view.findViewById(R.id.btn_start_date);
        mEndDateBtn = view.findViewById(R.id.btn_end_date);
        mDeleteBtn = view.findViewById(R.id.btn_delete);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // With no user, the null is reported to CrashManager instead of being thrown, and no
        // fields are filled and no listeners are set.
        if (getSession().getUser() == null) {
            CrashManager.logException(new NullPointerException("User is null"));
        } else {
            // Toggle the presence of delete button
            if (mAction == ProfileEditActivity.ProfileEditActionType.NEW)
                mDeleteBtn.setVisibility(View.GONE);

            // If the action is to EDIT, find the corresponding education object in user and
            // populate the UI with it's values
            if (mAction == ProfileEditActivity.ProfileEditActionType.EDIT) {
                if (getSession().getUser().getEducation() != null) {
                    // Linear scan where the first id match wins; for example, ids ["a", "b"] with
                    // mEditId "b" stops at index 1.
                    for (int i = 0; i < getSession().getUser().getEducation().length; i++) {
                        Education e = getSession().getUser().getEducation()[i];
                        if (mEditId.equals(e.getId())) {
                            mEditableEducation = e;
                            mEditableEducationIndex = i;
                            break;
                        }
                    }
                }

                // If no entry has the id, the form keeps its layout defaults.
                if (mEditableEducation != null) {
                    mInstitutionNameEditText.setText(mEditableEducation.getInstitutionName());
                    mProgramTypeEditText.setText(mEditableEducation.getProgramType());
                    if (mEditableEducation.getGpa() != null) {
                        // GPA is a nullable object and is shown through its toString, so a missing
                        // GPA leaves the field empty.
                        mGpaEditText.setText(String.format("%s", mEditableEducation.getGpa().toString()));
                    }
                    mCityEditText.setText(mEditableEducation.getCity());
                    mProvinceEditText.setText(mEditableEducation.getProvince());
                    // Boolean.TRUE.equals treats a null flag as false.
                    mCurrentlyStudyHere.setChecked(Boolean.TRUE.equals(mEditableEducation.getCurrentlyStudyingHere()));
                    // The switch listener is not registered yet, so setChecked above does not
                    // update the end date button and this call does it. The "present" text then
                    // replaces any stored end date.
                    if (Boolean.TRUE.equals(mEditableEducation.getCurrentlyStudyingHere())) {
                        setCurrentlyStudyingHere(true);
                    } else {
                        if (mEditableEducation.getEndDate() != null) {
                            // Dates are stored as epoch values and shown as year-month-day text.
                            // That text on the buttons is what verifyForm and getPatchData parse
                            // back.
                            mEndDateBtn.setText(TimeUtil.getYearMonthDayFromEpoch(mEditableEducation.getEndDate()));
                        }
                    }
                    if (mEditableEducation.getStartDate() != null) {
                        mStartDateBtn.setText(TimeUtil.getYearMonthDayFromEpoch(mEditableEducation.getStartDate()));
                    }
                }
            }

            // Set on click listeners on the buttons that fire off the datepickers when user click
            // them
            mStartDateBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The picker opens on today's date, not on the date already shown on the
                    // button.
                    Calendar now = Calendar.getInstance();
                    DatePickerDialog dpd = new DatePickerDialog(getActivity(),
                            new DatePickerDialog.OnDateSetListener() {
                                @Override
                                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                    // DatePicker reports a zero-based month (0 = January), and
                                    // that value is passed unchanged. The button text is the only
                                    // place the chosen date is kept.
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

            // Registered after the prefill, so only changes made by the user reach this listener.
            mCurrentlyStudyHere.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    setCurrentlyStudyingHere(isChecked);
                }
            });

            mDeleteBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Deletion is handed to the listener held by the base class; the payload for
                    // it comes from getDeleteData.
                    mListener.onDeleteListener();
                }
            });
        }
    }

    /**
     * Keeps the switch's activated flag in step with its checked state, because getPatchData reads
     * the activated flag. When true, the end date button shows the "present" string, is disabled
     * and drawn at half opacity; when false, it shows the end date placeholder string.
     */
    private void setCurrentlyStudyingHere(boolean state) {
        mEndDateBtn.setText(state ? R.string.profile_present :
                R.string.profile_work_history_end_date);
        mCurrentlyStudyHere.setActivated(state);
        mEndDateBtn.setEnabled(!state);
        mEndDateBtn.setClickable(!state);
        mEndDateBtn.setAlpha(state ? 0.5f : 1.0f);
    }

    /**
     * Drops view references so they are not held after the view is destroyed. mAction and mEditId
     * are cleared as well, and onCreateView reads them again from the arguments when the view is
     * recreated.
     */
    @Override
    public void onDestroyView() {
        mInstitutionNameEditText = null;
        mProgramTypeEditText = null;
        mGpaEditText = null;
        mCityEditText = null;
        mProvinceEditText = null;
        mStartDateBtn = null;
        mEndDateBtn = null;
        mDeleteBtn = null;
        mCurrentlyStudyHere = null;

        mAction = null;
        mEditId = null;
        mEditableEducation = null;

        super.onDestroyView();
    }

    @Override
    public boolean verifyForm() {
        // A new dialog is built on each call and stored in the base class's mInvalidDialog.
        mInvalidDialog = new AlertDialog.Builder(getContext())
                .setTitle(R.string.profile_save_error)
                .setPositiveButton(R.string.permission_dialog_default_positive_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();

        // Each failed check appends its message with no separator, so two failures show both
        // strings run together.
        String dialogMessage = "";

        // Validate all fields and dates
        if (mInstitutionNameEditText.getText().length() == 0) dialogMessage = dialogMessage.concat
                (getResources().getString(R.string.profile_education_institution_name_error));

        if (mProgramTypeEditText.getText().length() == 0) dialogMessage = dialogMessage.concat
                (getResources().getString(R.string.profile_education_program_type_error));

        // Compares the epochs parsed from both button texts. Only a start later than the end is
        // rejected, so equal dates pass.
        if (TimeUtil.getEpochFromYearMonthDay(mStartDateBtn.getText().toString()) >
                TimeUtil.getEpochFromYearMonthDay(mEndDateBtn.getText().toString())) {
            dialogMessage = dialogMessage.concat(getResources().getString(R.string.profile_education_date_error));
        }

        // Returns true only when no check appended a message; otherwise the dialog shows and the
        // method returns false.
        if (dialogMessage.isEmpty()) {
            return true;
        } else {
            mInvalidDialog.setMessage(dialogMessage);
            mInvalidDialog.show();
        }
        return false;
    }

    @Override
    public String getPatchData() {
        // Works on a fresh copy, so removals here do not change the session user's array.
        LinkedList<Education> userEducation = getEducation();

        // For EDIT the stored version of the entry is removed by id, so it is not sent alongside
        // the form's values; for NEW the whole list goes to the helper.
        if (mAction == ProfileEditActivity.ProfileEditActionType.EDIT) {
            for (Education education : userEducation) {
                if (mEditId.equals(education.getId())) {
                    // Breaking right after remove ends the for-each before its iterator runs
                    // again, which avoids a ConcurrentModificationException.
                    userEducation.remove(education);
                    break;
                }
            }
        }

        String institutionName = mInstitutionNameEditText.getText().toString();
        String programType = mProgramTypeEditText.getText().toString();
        String city = mCityEditText.getText().toString();
        String province = mProvinceEditText.getText().toString();
        Long startDate = TimeUtil.getEpochFromYearMonthDay(mStartDateBtn.getText().toString());
        Long endDate = TimeUtil.getEpochFromYearMonthDay(mEndDateBtn.getText().toString());
        // The activated flag set by setCurrentlyStudyingHere is used here, not isChecked.
        Boolean currentlyStudyHere = mCurrentlyStudyHere.isActivated();
        // GPA is passed as the raw text typed, which may be empty.
        String gpa = mGpaEditText.getText().toString();

        return UserPatchHelper.generateEducationPayload(userEducation, institutionName, programType, city, province,
                startDate, endDate, currentlyStudyHere, gpa);
    }

    @Override
    public String getDeleteData() {
        // Same copy-and-remove-by-id as the EDIT branch of getPatchData, but the remaining list is
        // sent with no new entry.
        LinkedList<Education> userEducation = getEducation();

        for (Education education : userEducation) {
            if (mEditId.equals(education.getId())) {
                userEducation.remove(education);
                break;
            }
        }

        return UserPatchHelper.generateEducationPayload(userEducation, null);
    }

    /**
     * Returns an empty list when the user or the education array is null. Arrays.asList is
     * fixed-size, so it is wrapped in a LinkedList to allow remove.
     */
    private LinkedList<Education> getEducation() {
        Education[] education = new Education[0];
        if (getSession().getUser() != null) if (getSession().getUser().getEducation() != null) {
            education = getSession().getUser().getEducation();
        }
        return new LinkedList<>(Arrays.asList(education));
    }

    @Override
    public View getMainContainer() {
        return mMainContainer;
    }
}
