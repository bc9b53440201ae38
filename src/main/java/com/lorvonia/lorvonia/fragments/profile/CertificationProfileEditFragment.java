/*
 * Edits or creates one certification in the signed-in user's profile. newInstance stores the
 * action (NEW or EDIT) and the certification id in the arguments. onCreateView reads them back and
 * binds the form views. onViewCreated then looks up the matching certification in the session
 * user, prefills the form and wires the date and delete buttons. verifyForm, getPatchData and
 * getDeleteData are the overrides through which the form is checked and turned into a payload, and
 * both payload methods start from a copy of the session user's certification array with the edited
 * entry taken out.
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
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.lorvonia.lorvonia.R;
import com.lorvonia.lorvonia.activities.ProfileEditActivity;
import com.lorvonia.lorvonia.helpers.UserPatchHelper;
import com.lorvonia.lorvonia.managers.CrashManager;
import com.lorvonia.lorvonia.models.api.user.Certification;
import com.lorvonia.lorvonia.utils.TimeUtil;

import java.util.Arrays;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;

public class CertificationProfileEditFragment extends BaseProfileEditFragment {

    /**
     * Position of the edited certification in the session user's array, set in onViewCreated when
     * the id matches. It stays -1 for NEW and when no entry has the id.
     */
    private int mEditableCertificationIndex = -1;

    private EditText mNameEditText;
    private EditText mCertifierNameEditText;
    private EditText mLocationEditText;
    private Button mAwardedDateBtn;
    private Button mDeleteBtn;

    private RelativeLayout mMainContainer;

    private ProfileEditActivity.ProfileEditActionType mAction;
    private String mEditId;
    private Certification mEditableCertification;

    /**
     * The action and id travel in the arguments bundle, so they come back with the fragment when
     * it is recreated. editId is only read back when the action is EDIT.
     */
    public static CertificationProfileEditFragment newInstance(
            ProfileEditActivity.ProfileEditActionType action, String editId) {
        Bundle args = new Bundle();
        args.putSerializable("com.lorvonia.lorvonia.profile_edit_activity.bundle.action", action);
        args.putString("com.lorvonia.lorvonia.profile_edit_activity.bundle.edit_id", editId);

        CertificationProfileEditFragment fragment = new CertificationProfileEditFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle bundle = getArguments();

        if (bundle != null) {
            mAction = (ProfileEditActivity.ProfileEditActionType) bundle.getSerializable("com.lorvonia.lorvonia.profile_edit_activity.bundle.action");
            // For NEW, mEditId stays null, and the delete button, whose path reads the id, is
            // hidden in that case.
            if (mAction == ProfileEditActivity.ProfileEditActionType.EDIT) {
                mEditId = bundle.getString("com.lorvonia.lorvonia.profile_edit_activity.bundle.edit_id");
            }
        }

        View view = inflater.inflate(R.layout.fragment_profile_certifications, container, false);

        mMainContainer = view.findViewById(R.id.container_main);
        mNameEditText = view.findViewById(R.id.et_name);
        mCertifierNameEditText = view.findViewById(R.id.et_certification_name);
        mLocationEditText = view.findViewById(R.id.et_certification_location);
        mAwardedDateBtn = view.findViewById(R.id.btn_awarded_on);
        mDeleteBtn = view.findViewById(R.id.btn_delete);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Without a session user nothing is prefilled and neither button gets a listener; the null
        // is only reported to CrashManager.
        if (getSession().getUser() == null) {
            CrashManager.logException(new NullPointerException("User is null"));
        } else {
            if (mAction == ProfileEditActivity.ProfileEditActionType.NEW) {
                mDeleteBtn.setVisibility(View.GONE);
            }

            if (mAction == ProfileEditActivity.ProfileEditActionType.EDIT) {
                if (getSession().getUser().getCertifications() != null) {
                    // Linear search by id: the first certification whose id equals mEditId wins
                    // and the loop stops there. If none matches, mEditableCertification stays null
                    // and the form stays empty, as for NEW.
                    for (int i = 0; i < getSession().getUser().getCertifications().length; i++) {
                        Certification certification = getSession().getUser().getCertifications()[i];
                        if (mEditId.equals(certification.getId())) {
                            mEditableCertification = certification;
                            mEditableCertificationIndex = i;
                            break;
                        }
                    }
                }

                // If we have a match, prefill all data fields
                if (mEditableCertification != null) {
                    mNameEditText.setText(mEditableCertification.getName());
                    mCertifierNameEditText.setText(mEditableCertification.getCertifierName());
                    mLocationEditText.setText(mEditableCertification.getLocation());
                    // awardedOn is optional; when it is null, setText is not called and the button
                    // keeps its layout text.
                    if (mEditableCertification.getAwardedOn() != null) {
                        mAwardedDateBtn.setText(TimeUtil.getYearMonthDayFromEpoch(mEditableCertification.getAwardedOn()));
                    }
                }
            }

            mAwardedDateBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The picker always opens on today's date, not on a date already shown on the
                    // button. The chosen date replaces the button text, which getPatchData later
                    // parses back to an epoch value.
                    Calendar now = Calendar.getInstance();
                    DatePickerDialog dpd = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                            // monthOfYear comes zero-based from DatePickerDialog (January is 0)
                            // and is passed to getDateString unchanged.
                            mAwardedDateBtn.setText(getDateString(year, monthOfYear, dayOfMonth));
                        }
                    }, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
                    dpd.show();
                }
            });

            mDeleteBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Deletion is handed to the listener held by the base class; this fragment
                    // only supplies the payload through getDeleteData.
                    mListener.onDeleteListener();
                }
            });
        }
    }

    @Override
    public void onDestroyView() {
        // The fragment can outlive its view, so views are released here. mAction and mEditId are
        // cleared as well; onCreateView reads them again from the arguments when a new view is
        // made.
        mNameEditText = null;
        mCertifierNameEditText = null;
        mLocationEditText = null;
        mAwardedDateBtn = null;
        mDeleteBtn = null;

        mAction = null;
        mEditId = null;
        mEditableCertification = null;

        super.onDestroyView();
    }

    @Override
    public boolean verifyForm() {
        // Name and certifier name are required; location and date are not. Each empty required
        // field appends its message, so with both empty the dialog shows the name message followed
        // by the certifier message. The dialog is only shown when at least one message was added.
        boolean valid = false;
        mInvalidDialog = new AlertDialog.Builder(getContext())
                .setTitle(R.string.profile_save_error)
                .setPositiveButton(R.string.permission_dialog_default_positive_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();

        String dialogMessage = "";

        // Verify name
        if (mNameEditText.getText().length() == 0) {
            dialogMessage = dialogMessage.concat(getResources().getString(R.string.profile_certification_name_error));
        }

        // Verify certifier name
        if (mCertifierNameEditText.getText().length() == 0) {
            dialogMessage = dialogMessage.concat(getResources().getString(R.string.profile_certification_certifier_name_error));
        }

        // There were errors, so display them and return
        if (!dialogMessage.isEmpty()) {
            mInvalidDialog.setMessage(dialogMessage);
            mInvalidDialog.show();
        } else {
            valid = true;
        }

        return valid;
    }

    @Override
    public String getPatchData() {
        List<Certification> userCertifications = getCertifications();
        // For EDIT the old entry is removed by id, and the remaining list goes to the helper
        // beside the form values; for NEW the full list is passed. The break right after remove is
        // needed, because continuing the for-each loop after changing the list would throw
        // ConcurrentModificationException.
        if (mAction == ProfileEditActivity.ProfileEditActionType.EDIT) {
            for (Certification certification : userCertifications) {
                if (mEditId.equals(certification.getId())) {
                    userCertifications.remove(certification);
                    break;
                }
            }
        }

        String name = mNameEditText.getText().toString();
        String certifierName = mCertifierNameEditText.getText().toString();
        String location = mLocationEditText.getText().toString();
        // The date is parsed back from the button text, so that text must be in the form
        // TimeUtil.getEpochFromYearMonthDay reads.
        Long awardedDate = TimeUtil.getEpochFromYearMonthDay(mAwardedDateBtn.getText().toString());

        return UserPatchHelper.generateCertificationPayload(userCertifications, name, certifierName, location, awardedDate);
    }

    @Override
    public String getDeleteData() {
        List<Certification> userCertifications = getCertifications();
        // Same removal by id as in getPatchData, without the action check. The two-argument
        // payload call gets the list without the deleted entry and null as its second argument.
        for (Certification certification : userCertifications) {
            if (mEditId.equals(certification.getId())) {
                userCertifications.remove(certification);
                break;
            }
        }

        return UserPatchHelper.generateCertificationPayload(userCertifications, null);
    }

    private LinkedList<Certification> getCertifications() {
        // Starting from an empty array makes a missing user or a null certification array yield an
        // empty list rather than null. The list from Arrays.asList is fixed-size and its remove
        // would throw UnsupportedOperationException, so the copy into a LinkedList is needed. The
        // copy also keeps removals out of the session user's array.
        Certification[] certificationList = new Certification[0];
        if (getSession().getUser() != null && getSession().getUser().getCertifications() != null) {
            certificationList = getSession().getUser().getCertifications();
        }

        return new LinkedList<>(Arrays.asList(certificationList));
    }

    @Override
    public View getMainContainer() {
        return mMainContainer;
    }

}
