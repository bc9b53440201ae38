/*
 * Edits the session user's availability: a weekly chart of seven day rows by four time slots, a
 * start date, employment types and free-text notes. onCreateView builds the rows in
 * Sunday-to-Saturday order under a header whose slot taps toggle whole columns. onViewCreated
 * loads the user's Availability, or a new one, wires the date picker, employment-type dialog and
 * notes dialog, then calls refresh to copy stored days into the rows. Start date, employment types
 * and notes are written into mUserAvailability as soon as they are chosen. Chart state lives in
 * the row views until getPatchData copies it into the model and builds the payload.
 */
package com.lorvonia.lorvonia.fragments.profile;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvonia.lorvonia.R;
import com.lorvonia.lorvonia.fragments.dialogs.AvailabilityNotesDialogFragment;
import com.lorvonia.lorvonia.helpers.UserPatchHelper;
import com.lorvonia.lorvonia.managers.CrashManager;
import com.lorvonia.lorvonia.models.api.user.Availability;
import com.lorvonia.lorvonia.models.api.user.AvailabilityDay;
import com.lorvonia.lorvonia.models.api.user.EmploymentTypes;
import com.lorvonia.lorvonia.utils.LogUtil;
import com.lorvonia.lorvonia.utils.TimeUtil;
import com.lorvonia.lorvonia.views.AvailabilityChartBodyView;
import com.lorvonia.lorvonia.views.AvailabilityChartHeaderView;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.annotation.Nullable;

public class AvailabilityProfileEditFragment extends BaseProfileEditFragment implements AvailabilityNotesDialogFragment.IAvailabilityNotesDialogFragment {
    private static final String TAG = LogUtil.makeLogTag(AvailabilityProfileEditFragment.class);

    private RelativeLayout mMainContainer;
    private LinearLayout mChartContainer;
    private LinearLayout mEmploymentTypeContainer;


    private Button mAlwaysAvailableBtn;
    private TextView mEmploymentTypeText;
    private Button mStartDateBtn;
    /**
     * Model being edited, set in onViewCreated and nulled in onDestroyView, so the listeners and
     * getPatchData only work between those two calls.
     */
    private Availability mUserAvailability;
    private Button mNotesActionBtn;
    private TextView mNotesText;
    /**
     * Row views in Sunday-to-Saturday order; index i here pairs with index i of the model's days
     * array in both refresh and getPatchData.
     */
    private List<AvailabilityChartBodyView> mDays;


    public static AvailabilityProfileEditFragment newInstance() {
        Bundle args = new Bundle();
        AvailabilityProfileEditFragment fragment = new AvailabilityProfileEditFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public AvailabilityProfileEditFragment() {
        // Required empty public constructor
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_profile_availability, container, false);

        mMainContainer = (RelativeLayout) view.findViewById(R.id.container_main);
        mChartContainer = (LinearLayout) view.findViewById(R.id.container_chart);
        mEmploymentTypeContainer = (LinearLayout) view.findViewById(R.id.container_employment_type);

        mAlwaysAvailableBtn = (Button) view.findViewById(R.id.btn_always_available);
        mStartDateBtn = (Button) view.findViewById(R.id.btn_start_date);
        mEmploymentTypeText = (TextView) view.findViewById(R.id.txt_employment_type);

        mNotesActionBtn = (Button) view.findViewById(R.id.btn_action);
        mNotesText = (TextView) view.findViewById(R.id.txt_notes);

        DateFormatSymbols symbols = new DateFormatSymbols();
        // getShortWeekdays returns an array indexed by the Calendar day constants, which run from
        // 1 to 7 with element 0 unused, so the rows below index it directly with Calendar.SUNDAY
        // through Calendar.SATURDAY.
        String dayNames[] = symbols.getShortWeekdays();
        mDays = new ArrayList<>();
        mDays.add(new AvailabilityChartBodyView(getContext(), dayNames[Calendar.SUNDAY], false));
        mDays.add(new AvailabilityChartBodyView(getContext(), dayNames[Calendar.MONDAY], false));
        mDays.add(new AvailabilityChartBodyView(getContext(), dayNames[Calendar.TUESDAY], false));
        mDays.add(new AvailabilityChartBodyView(getContext(), dayNames[Calendar.WEDNESDAY], false));
        mDays.add(new AvailabilityChartBodyView(getContext(), dayNames[Calendar.THURSDAY], false));
        mDays.add(new AvailabilityChartBodyView(getContext(), dayNames[Calendar.FRIDAY], false));
        mDays.add(new AvailabilityChartBodyView(getContext(), dayNames[Calendar.SATURDAY], false));

        // Time slots: 1 morning, 2 afternoon, 3 evening, 4 overnight
        AvailabilityChartHeaderView header = new AvailabilityChartHeaderView(getContext());
        // Each header slot gets its own listener bound to its slot number; slots 1 to 4 are the
        // same indexes the rows use in setAvailability and getAvailability.
        header.setOnClickListener(1, createOnClickListener(1));
        header.setOnClickListener(2, createOnClickListener(2));
        header.setOnClickListener(3, createOnClickListener(3));
        header.setOnClickListener(4, createOnClickListener(4));
        // The header is added before the rows so it sits at the top of the chart column.
        mChartContainer.addView(header);

        for (AvailabilityChartBodyView day : mDays) {
            mChartContainer.addView(day);
        }


        return view;
    }

    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Without a user, the exception is only logged and the rest of the setup is skipped, so no
        // listeners are wired and mUserAvailability stays null.
        if (getSession().getUser() == null) {
            CrashManager.logException(new NullPointerException("User is null"));
        } else {
            mUserAvailability = getSession().getUser().getAvailability();
            // A user who has none yet starts from an empty availability.
            if (mUserAvailability == null) {
                mUserAvailability = new Availability();
            }

            mAlwaysAvailableBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alwaysAvailableButtonClicked();
                }
            });

            // The stored start date is an epoch value; the button shows it as year-month-day.
            if (mUserAvailability.getAvailableStartDate() != null) {
                mStartDateBtn.setText(TimeUtil.getYearMonthDayFromEpoch(mUserAvailability.getAvailableStartDate().longValue()));
            } else {
                // With no stored date the button shows today, but nothing is written to the model,
                // so no start date is saved unless the user picks one.
                Calendar now = Calendar.getInstance();
                mStartDateBtn.setText(getDateString(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH)));
            }

            mStartDateBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Calendar calendar = Calendar.getInstance();
                    // The picker opens on the stored date if there is one, otherwise on today.
                    if (mUserAvailability.getAvailableStartDate() != null) {
                        calendar = TimeUtil.getCalendarFromEpoch(mUserAvailability.getAvailableStartDate());
                    }

                    DatePickerDialog dpd = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                            mStartDateBtn.setText(getDateString(year, monthOfYear, dayOfMonth));
                            Calendar c = Calendar.getInstance();
                            // set changes only the date fields, so the time of day from
                            // getInstance is kept.
                            c.set(year, monthOfYear, dayOfMonth);
                            // Dividing by 1000 stores whole seconds; for example 1234567
                            // milliseconds becomes 1234, because integer division drops the
                            // remainder.
                            mUserAvailability.setAvailableStartDate(c.getTimeInMillis() / 1000);
                        }
                    }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                    dpd.show();
                }
            });

            createEmploymentTypeField();
            createNotesField();

            refresh();
        }
    }


    @Override
    public void onDestroyView() {
        // Drops the view and model references once the view is gone. mDays is emptied and then
        // nulled, so anything that touches it after this point fails.
        mStartDateBtn = null;
        mUserAvailability = null;
        mEmploymentTypeText = null;
        mEmploymentTypeContainer = null;
        mNotesActionBtn = null;
        mNotesText = null;
        mDays.clear();
        mDays = null;
        mChartContainer = null;
        super.onDestroyView();
    }

    /**
     * Shows the saved employment types as comma-joined labels, so both flags set gives the
     * full-time label, a comma, then the part-time label. A null value, or one with neither flag
     * set, shows the not-set text. Tapping the row opens a multi-choice dialog whose choices are
     * stored only when OK is pressed.
     */
    private void createEmploymentTypeField() {
        if (mUserAvailability.getEmploymentType() != null) {
            EmploymentTypes employmentTypes = mUserAvailability.getEmploymentType();
            List<String> employmentTypesStrings = new ArrayList<>();
            if (employmentTypes.isFullTime()) {
                employmentTypesStrings.add(getResources().getString(R.string.jobs_details_employment_type_full_time));
            }
            if (employmentTypes.isPartTime()) {
                employmentTypesStrings.add(getResources().getString(R.string.jobs_details_employment_type_part_time));
            }

            if (!employmentTypesStrings.isEmpty()) {
                mEmploymentTypeText.setText(TextUtils.join(", ", employmentTypesStrings));
            } else {
                mEmploymentTypeText.setText(R.string.profile_availability_employment_type_not_set);
            }
        } else {
            mEmploymentTypeText.setText(R.string.profile_availability_employment_type_not_set);
        }

        mEmploymentTypeContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final ArrayAdapter<String> employmentTypes = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, getResources().getStringArray(R.array.employment_type_array));
                final List<String> selectedStrings = new ArrayList<>();

                boolean[] selectedItems;

                if (mUserAvailability.getEmploymentType() != null) {
                    // The saved types supply the initial ticks, one boolean per entry of the
                    // employment type string array.
                    selectedItems = mUserAvailability.getEmploymentType().getEmploymentTypesBooleanArray();
                } else {

                    // With no saved types, every item starts unticked in an array the same length
                    // as the item list.
                    selectedItems = new boolean[employmentTypes.getCount()];
                }

                // selectedFlags refers to the same array as selectedItems; it is final so the
                // dialog listeners can capture it.
                final boolean[] selectedFlags = selectedItems;


                final AlertDialog dialog = new AlertDialog.Builder(getActivity()).setTitle(R.string.profile_availability_employment_type)
                        .setMultiChoiceItems(R.array.employment_type_array, selectedItems,
                                new DialogInterface.OnMultiChoiceClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int pos, boolean isChecked) {
                                        // After each tick the OK button is enabled only if at
                                        // least one flag is set, so clearing the last tick
                                        // disables OK.
                                        selectedFlags[pos] = isChecked;
                                        boolean anyChecked = false;
                                        for (boolean item : selectedFlags) {
                                            if (item) {
                                                anyChecked = true;
                                                break;
                                            }
                                        }
                                        ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(anyChecked);
                                    }
                                })
                        .setPositiveButton(R.string.permission_dialog_default_positive_button, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                selectedStrings.clear();
                                // Labels are read from the same string array as the dialog items,
                                // so flag i maps to label i.
                                for (int i = 0; i < selectedFlags.length; i++) {
                                    if (selectedFlags[i]) {
                                        selectedStrings.add(employmentTypes.getItem(i));
                                    }
                                }
                                // The not-set text still applies here, because OK starts enabled
                                // when the dialog opens with saved types that have no flag set.
                                if (selectedStrings.size() != 0) {
                                    mEmploymentTypeText.setText(TextUtils.join(", ", selectedStrings));
                                } else {
                                    mEmploymentTypeText.setText(R.string.profile_availability_employment_type_not_set);
                                }
                                // The model gets the employment types only on OK; closing the
                                // dialog any other way leaves them unchanged.
                                mUserAvailability.setEmploymentType(new EmploymentTypes(selectedFlags)); // Multichoice.
                            }
                        })
                        .create();
                // With no saved types nothing is ticked, so OK starts disabled until the first
                // tick; the listener is attached before show so it runs when the dialog appears.
                if (mUserAvailability.getEmploymentType() == null) {
                    dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                        @Override public void onShow(DialogInterface dialog) {
                            Button b = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE);
                            b.setEnabled(false);
                        }
                    });
                }

                dialog.show();
            }
        });
    }

    /**
     * Shows the current notes, and opens a notes dialog that reports its result back through
     * onAvailabilityNotesUpdated.
     */
    private void createNotesField() {
        updateNotes(mUserAvailability.getNotes());

        mNotesActionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AvailabilityNotesDialogFragment notesDialog = AvailabilityNotesDialogFragment.newInstance(mUserAvailability.getNotes());
                // This fragment is passed as the dialog's callback, which is how edited notes come
                // back.
                notesDialog.setIAvailabilityNotesDialogFragment(AvailabilityProfileEditFragment.this);
                notesDialog.show(getFragmentManager(), "FRAGMENT_DIALOG_AVAILABILTIY_NOTES");
            }
        });
    }

    /**
     * Both the first display and every dialog result pass through here. The button reads "edit"
     * when notes are non-empty and "add" when they are null or empty, and the notes text is hidden
     * in the second case. The value is also written into the model.
     */
    private void updateNotes(String notes) {
        if (notes != null && !notes.isEmpty()) {
            mNotesActionBtn.setText(R.string.profile_availability_notes_edit);
            mNotesText.setVisibility(View.VISIBLE);
        } else {
            mNotesActionBtn.setText(R.string.profile_availability_notes_add);
            mNotesText.setVisibility(View.GONE);
        }
        mUserAvailability.setNotes(notes);
        mNotesText.setText(notes);
    }

    /**
     * Builds the click handler for one header column. It fills the column unless every day is
     * already set, in which case it clears the column. For example, tapping morning with five of
     * seven days set sets all seven, and tapping it again clears all seven.
     */
    private View.OnClickListener createOnClickListener(final int timeSlot) {
        final View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean areAllAvailabilitySet = true;
                AvailabilityChartBodyView lastRow = null;

                /*
                * Checks if all of the view in this column are set.
                * */
                for (int i = 0; i < mDays.size(); i++) {
                    // Stops at the first unset day; if Tuesday is unset, the loop ends after index
                    // 2 with the flag false.
                    if (!areAllAvailabilitySet) {
                        break;
                    } else {
                        areAllAvailabilitySet = mDays.get(i).getAvailability(timeSlot);
                    }
                }

                /*
                * Clears the column if all are set, otherwise sets the whole column.
                * */
                for (int i = 0; i < mDays.size(); i++) {
                    if (areAllAvailabilitySet) {
                        mDays.get(i).setAvailability(timeSlot, false);
                    } else {
                        mDays.get(i).setAvailability(timeSlot, true);
                    }
                    // Each row is redrawn after its slot changes; lastRow ends as the Saturday
                    // row.
                    mDays.get(i).refreshAll();
                    lastRow = mDays.get(i);
                }


                // Only the last row gets the bottom shaded background, applied after the rows are
                // redrawn; lastRow is null only if mDays is empty.
                if (lastRow != null) {
                    lastRow.setBottomRowShadedBackground();
                }
            }
        };


        return listener;
    }

    /**
     * Copies the model's days into the rows by index, slot 1 morning through 4 overnight. The days
     * array must have no more than seven entries, Sunday first, or mDays.get throws. With a null
     * days array the rows keep what they show. The notes text is also reset from the model.
     */
    private void refresh() {

        AvailabilityChartBodyView lastRow = null;

        if (mUserAvailability.getDays() != null) {
            AvailabilityDay[] availabilityDays = mUserAvailability.getDays();
            for (int i = 0; i < availabilityDays.length; i++) {
                mDays.get(i).setAvailability(1, availabilityDays[i].getMorning());
                mDays.get(i).setAvailability(2, availabilityDays[i].getAfternoon());
                mDays.get(i).setAvailability(3, availabilityDays[i].getEvening());
                mDays.get(i).setAvailability(4, availabilityDays[i].getOvernight());
                mDays.get(i).refreshAll();
                lastRow = mDays.get(i);
            }
        }

        if (lastRow != null) {
            lastRow.setBottomRowShadedBackground();
        }

        mNotesText.setText(mUserAvailability.getNotes());
    }

    /**
     * setAlwaysAvailable changes the model, then refresh copies its days into the rows, replacing
     * what the chart showed for each stored day.
     */
    private void alwaysAvailableButtonClicked() {
        mUserAvailability.setAlwaysAvailable();
        refresh();
    }

    /**
     * No checks are made, so this form always passes.
     */
    @Override
    public boolean verifyForm() {

        return true;
    }

    /**
     * This is the only place chart state reaches the model. It builds one AvailabilityDay per row,
     * Sunday first, from slots 1 to 4, stores them as the model's days, then turns the whole
     * model, with any start date, types and notes set earlier, into the patch payload.
     */
    @Override
    public String getPatchData() {
        List<AvailabilityDay> availabilityDays = new ArrayList<>();

        for (AvailabilityChartBodyView day : mDays) {
            availabilityDays.add(new AvailabilityDay(day.getAvailability(1),
                    day.getAvailability(2),
                    day.getAvailability(3),
                    day.getAvailability(4)));
        }

        mUserAvailability.setDays(availabilityDays.toArray(new AvailabilityDay[availabilityDays.size()]));

        return UserPatchHelper.generateProfileEditAvailabilityPayload(mUserAvailability);
    }

    @Nullable
    @Override
    public String getDeleteData() {
        // This screen has no delete payload.
        return null;
    }

    /**
     * updateNotes sets the model notes. The chart is left as it is, so its unsaved taps stay for
     * getPatchData.
     */
    @Override
    public void onAvailabilityNotesUpdated(String notes) {
        updateNotes(notes);
    }

    /**
     * Returns the root container inflated in onCreateView.
     */
    @Override
    public View getMainContainer() {
        return mMainContainer;
    }
}
