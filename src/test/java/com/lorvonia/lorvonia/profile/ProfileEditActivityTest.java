/*
 * Drives the profile editor end to end under Robolectric, from the profile screen into
 * ProfileEditActivity and back, for contact info, work history, education, certifications and
 * availability. Each test opens the profile with the inherited ProfileFlow helpers and taps into
 * an editor built from the intent the profile started for a result. It then fills the form, and
 * lets finishEditor run the save or delete and deliver the editor's result before asserting on the
 * profile's cards or its session user. Dialog inputs (dates, employment types, notes) are driven
 * through the latest shown dialog, with the main looper idled first for the employment-type and
 * notes dialogs. The last test skips the round trip and reads the JSON bodies the edit fragment
 * builds.
 */
package com.lorvonia.lorvonia.profile;

import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvonia.lorvonia.R;
import com.lorvonia.lorvonia.activities.EmailSignUpActivity;
import com.lorvonia.lorvonia.activities.MainActivity;
import com.lorvonia.lorvonia.activities.ProfileActivity;
import com.lorvonia.lorvonia.activities.ProfileEditActivity;
import com.lorvonia.lorvonia.fragments.dialogs.AuthorizationDialogFragment;
import com.lorvonia.lorvonia.fragments.profile.BaseProfileEditFragment;
import com.lorvonia.lorvonia.models.api.user.Availability;
import com.lorvonia.lorvonia.utils.TimeUtil;
import com.lorvonia.lorvonia.views.AvailabilityChartBodyView;
import com.lorvonia.lorvonia.views.profile.cards.AvailabilityCardView;
import com.lorvonia.lorvonia.views.profile.cards.CertificationCardView;
import com.lorvonia.lorvonia.views.profile.cards.EducationCardView;
import com.lorvonia.lorvonia.views.profile.cards.WorkHistoryCardView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ProfileEditActivityTest extends ProfileFlow {

    @Test
    public void contactInfoIsValidatedThenSavedAndShown() throws Exception {
        ProfileActivity profile = openProfile();
        // The edit action starts the contact editor for a result; openEditor only peeks at that
        // intent, and finishEditor later consumes it.
        profile.findViewById(R.id.action_edit).performClick();
        ProfileEditActivity editor = openEditor(profile);
        View form = editor.findViewById(R.id.container_main);
        // The email is shown, but the patch never sends it, so it can't be edited.
        assertEquals("jane@example.com", ((TextView) form.findViewById(R.id.et_email)).getText().toString());
        assertFalse(form.findViewById(R.id.et_email).isEnabled());

        // An empty first name must block the save: the editor shows an alert carrying the
        // first-name error and does not finish.
        type(form, R.id.et_first_name, "");
        save(editor).run();
        Dialog invalid = ShadowDialog.getLatestDialog();
        assertTrue(invalid.isShowing());
        assertEquals(editor.getString(R.string.profile_contact_info_first_name_error),
                ((TextView) invalid.findViewById(android.R.id.message)).getText().toString());
        assertFalse(editor.isFinishing());

        type(form, R.id.et_first_name, "Janet");
        type(form, R.id.et_objective, "Evening shifts please.");
        // finishEditor runs the save, waits for the editor to finish and hands its result to the
        // profile, so the header shows the new first name with the seeded last name Doe.
        finishEditor(profile, editor, save(editor));
        assertEquals("Janet Doe", ((TextView) profile.findViewById(R.id.txt_user_name)).getText().toString());
        assertEquals("Evening shifts please.", ((TextView) profile.findViewById(R.id.txt_user_objective)).getText().toString());
    }

    @Test
    public void workHistoryAddEditDelete() throws Exception {
        ProfileActivity profile = openProfile();
        View card = card(profile, WorkHistoryCardView.class);

        // The card's action button starts the editor for a new entry; tapping a row starts it for
        // that row's entry instead.
        card.findViewById(R.id.btn_action).performClick();
        ProfileEditActivity editor = openEditor(profile);
        View form = editor.findViewById(R.id.container_main);
        type(form, R.id.et_employer_name, "Bean Bar");
        type(form, R.id.et_position, "Shift Lead");
        // Months are zero-based, so 5 is June: the entry runs from 1 June 2017 to 1 June 2018.
        pickDate(form, R.id.btn_start_date, 2017, 5, 1);
        pickDate(form, R.id.btn_end_date, 2018, 5, 1);
        finishEditor(profile, editor, save(editor));
        // The new entry is listed after the seeded Barista row.
        assertEquals(Arrays.asList("Barista", "Shift Lead"), rows(card, R.id.txt_title));

        tapRow(card, 0);
        editor = openEditor(profile);
        type(editor.findViewById(R.id.container_main), R.id.et_position, "Head Barista");
        finishEditor(profile, editor, save(editor));
        // The edited entry moves to the end: Barista, renamed Head Barista, now follows Shift
        // Lead, just as the patch body in the last test sends the edited entry last.
        assertEquals(Arrays.asList("Shift Lead", "Head Barista"), rows(card, R.id.txt_title));

        tapRow(card, 0);
        final ProfileEditActivity deleting = openEditor(profile);
        // Deleting finishes the editor without the save menu item, so the step clicks btn_delete;
        // row 0 is Shift Lead at this point.
        finishEditor(profile, deleting, () -> deleting.findViewById(R.id.btn_delete).performClick());
        assertEquals(Arrays.asList("Head Barista"), rows(card, R.id.txt_title));
    }

    @Test
    public void educationAddEditDelete() throws Exception {
        ProfileActivity profile = openProfile();
        View card = card(profile, EducationCardView.class);

        card.findViewById(R.id.btn_action).performClick();
        ProfileEditActivity editor = openEditor(profile);
        View form = editor.findViewById(R.id.container_main);
        type(form, R.id.et_institution_name, "Humber College");
        type(form, R.id.et_program_type, "Certificate");
        type(form, R.id.et_gpa, "3.9");
        // Zero-based months give 1 September 2016 to 30 April 2017.
        pickDate(form, R.id.btn_start_date, 2016, 8, 1);
        pickDate(form, R.id.btn_end_date, 2017, 3, 30);
        finishEditor(profile, editor, save(editor));
        assertEquals(Arrays.asList("George Brown College", "Humber College"), rows(card, R.id.txt_title));

        tapRow(card, 1);
        editor = openEditor(profile);
        type(editor.findViewById(R.id.container_main), R.id.et_institution_name, "Humber Polytechnic");
        finishEditor(profile, editor, save(editor));
        // Row 1 was already last, so this edit leaves the order unchanged.
        assertEquals(Arrays.asList("George Brown College", "Humber Polytechnic"), rows(card, R.id.txt_title));

        // The seeded GPA stays after both saves.
        tapRow(card, 0);
        final ProfileEditActivity deleting = openEditor(profile);
        assertEquals("3.6", ((TextView) deleting.findViewById(R.id.et_gpa)).getText().toString());
        finishEditor(profile, deleting, () -> deleting.findViewById(R.id.btn_delete).performClick());
        assertEquals(Arrays.asList("Humber Polytechnic"), rows(card, R.id.txt_title));
    }

    @Test
    public void certificationAddEditDelete() throws Exception {
        ProfileActivity profile = openProfile();
        View card = card(profile, CertificationCardView.class);

        card.findViewById(R.id.btn_action).performClick();
        ProfileEditActivity editor = openEditor(profile);
        View form = editor.findViewById(R.id.container_main);
        type(form, R.id.et_name, "First Aid");
        type(form, R.id.et_certification_name, "Red Cross");
        type(form, R.id.et_certification_location, "Ottawa, ON");
        // Month 2 is March, so the award date is 15 March 2019.
        pickDate(form, R.id.btn_awarded_on, 2019, 2, 15);
        finishEditor(profile, editor, save(editor));
        assertEquals(Arrays.asList("Food Handler Certificate", "First Aid"), rows(card, R.id.txt_certificate_name));

        tapRow(card, 1);
        editor = openEditor(profile);
        type(editor.findViewById(R.id.container_main), R.id.et_name, "First Aid and CPR");
        finishEditor(profile, editor, save(editor));
        assertEquals(Arrays.asList("Food Handler Certificate", "First Aid and CPR"), rows(card, R.id.txt_certificate_name));

        tapRow(card, 0);
        final ProfileEditActivity deleting = openEditor(profile);
        // Row 0 is the seeded certificate, so only the edited First Aid row remains.
        finishEditor(profile, deleting, () -> deleting.findViewById(R.id.btn_delete).performClick());
        assertEquals(Arrays.asList("First Aid and CPR"), rows(card, R.id.txt_certificate_name));
    }

    @Test
    public void availabilityWithNotesAndEmploymentTypes() throws Exception {
        ProfileActivity profile = openProfile();
        // Tapping the chart itself, not the card's action button, opens the availability editor.
        profile.findViewById(R.id.container_chart).performClick();
        ProfileEditActivity editor = openEditor(profile);
        View form = editor.findViewById(R.id.container_main);

        // Marks the days available before the overnight column is cleared, so Sunday later shows
        // morning but not overnight.
        form.findViewById(R.id.btn_always_available).performClick();
        // A tap on the overnight column clears it; editing the notes keeps the tap.
        ViewGroup header = (ViewGroup) ((ViewGroup) form.findViewById(R.id.container_chart)).getChildAt(0);
        ((ViewGroup) header.findViewById(R.id.container_row)).getChildAt(Availability.OVERNIGHT).performClick();

        // Ticking position 0 leaves both types chosen; the label is read only after idling the
        // looper.
        tapEmploymentType(form, 0);
        shadowLooperIdle();
        assertEquals("Full time, Part time", ((TextView) form.findViewById(R.id.txt_employment_type)).getText().toString());

        writeNotes(form, "Weekends only after May.");
        assertEquals("Weekends only after May.", ((TextView) form.findViewById(R.id.txt_notes)).getText().toString());

        finishEditor(profile, editor, save(editor));
        // The saved values are read from the session user the profile holds once the result is
        // delivered.
        Availability saved = profile.getSession().getUser().getAvailability();
        assertEquals("Weekends only after May.", saved.getNotes());
        assertTrue(saved.getEmploymentType().isFullTime() && saved.getEmploymentType().isPartTime());
        // The profile's chart (header, then Sunday first) shows the always-available days less overnight.
        View sunday = ((ViewGroup) profile.findViewById(R.id.container_chart)).getChildAt(1);
        assertTrue(((AvailabilityChartBodyView) sunday).getAvailability(Availability.MORNING));
        assertFalse(((AvailabilityChartBodyView) sunday).getAvailability(Availability.OVERNIGHT));
    }

    @Test
    public void newUserAddsAvailabilityThroughTheCard() throws Exception {
        // A user who signs up through the app has no availability yet.
        MainActivity main = (MainActivity) launch();
        // Signed out, the profile icon shows the authorization dialog fragment instead of starting
        // the profile, hence the idle and the lookup by its tag.
        main.findViewById(R.id.profile_icon).performClick();
        shadowLooperIdle();
        ((AuthorizationDialogFragment) main.getSupportFragmentManager().findFragmentByTag(AuthorizationDialogFragment.FRAGMENT_TAG))
                .getView().findViewById(R.id.btn_sign_up_with_email).performClick();
        // The email sign-up button starts EmailSignUpActivity, built here from the next started
        // intent.
        EmailSignUpActivity signUp = Robolectric.buildActivity(EmailSignUpActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        View signUpForm = signUp.findViewById(android.R.id.content);
        type(signUpForm, R.id.et_first_name, "Sam");
        type(signUpForm, R.id.et_last_name, "Lee");
        type(signUpForm, R.id.et_email, "sam@example.com");
        type(signUpForm, R.id.et_password, "secret456");
        signUp.findViewById(R.id.btn_submit).performClick();
        // The submit step is waited on, so main is refreshed only after the sign-up screen
        // finishes.
        waitFor(signUp::isFinishing);
        main.refreshAll();
        // This second tap starts ProfileActivity, now for the signed-up user.
        main.findViewById(R.id.profile_icon).performClick();
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();

        card(profile, AvailabilityCardView.class).findViewById(R.id.btn_action).performClick();
        ProfileEditActivity editor = openEditor(profile);
        View form = editor.findViewById(R.id.container_main);
        form.findViewById(R.id.btn_always_available).performClick();
        // Month 0 is January, so the start date is 4 January 2027, read back as 2027-01-04.
        pickDate(form, R.id.btn_start_date, 2027, 0, 4);
        // Position 1 leaves only part time ticked, as the saved assertion checks.
        tapEmploymentType(form, 1);
        writeNotes(form, "Evenings only.");

        finishEditor(profile, editor, save(editor));
        Availability saved = profile.getSession().getUser().getAvailability();
        assertEquals("Evenings only.", saved.getNotes());
        assertEquals("2027-01-04", TimeUtil.getYearMonthDayFromEpoch(saved.getAvailableStartDate()));
        assertTrue(!saved.getEmploymentType().isFullTime() && saved.getEmploymentType().isPartTime());
        // The saved availability holds one entry per weekday.
        assertEquals(7, saved.getDays().length);
        // Idle first so anything the profile posted after the result has run before the chart's
        // visibility is read.
        shadowLooperIdle();
        assertEquals(View.VISIBLE, profile.findViewById(R.id.container_chart).getVisibility());
    }

    @Test
    public void editReplacesTheEntryInTheFullListAndDeleteRemovesIt() throws Exception {
        // Patches the user so each section has exactly two entries whose ids begin with the
        // section key's first letter: w1 and w2, e1 and e2, c1 and c2.
        ProfileActivity profile = openProfile("{\"work_history\":[{\"id\":\"w1\",\"position\":\"Barista\"},{\"id\":\"w2\",\"position\":\"Cook\"}],"
                + "\"education\":[{\"id\":\"e1\",\"institution_name\":\"George Brown\"},{\"id\":\"e2\",\"institution_name\":\"Humber\"}],"
                + "\"certifications\":[{\"id\":\"c1\",\"name\":\"Food Handler\"},{\"id\":\"c2\",\"name\":\"First Aid\"}]}");
        // Each row holds the card type, the section's JSON key, the form field to edit and that
        // field's JSON name.
        Object[][] sections = {
                {WorkHistoryCardView.class, "work_history", R.id.et_position, "position"},
                {EducationCardView.class, "education", R.id.et_institution_name, "institution_name"},
                {CertificationCardView.class, "certifications", R.id.et_name, "name"}};
        for (Object[] section : sections) {
            tapRow(card(profile, (Class<?>) section[0]), 0);
            ProfileEditActivity editor = openEditor(profile);
            // openEditor only peeks at the started intent; consuming it here makes the next
            // section's peek return that section's editor rather than this one.
            shadowOf(profile).getNextStartedActivityForResult();
            type(editor.findViewById(R.id.container_main), (Integer) section[2], "Changed");
            // The bodies are read straight from the edit fragment, without saving.
            BaseProfileEditFragment form = (BaseProfileEditFragment) editor.getSupportFragmentManager().findFragmentById(R.id.container_fragment);

            // The other entry stays as it was; the edited one is sent in its place, without its old id.
            JSONArray edited = new JSONObject(form.getPatchData()).getJSONArray((String) section[1]);
            assertEquals(2, edited.length());
            // The first letter plus "2" names the untouched entry, e.g. "w" + "2" = "w2" for
            // work_history; it keeps its place and id.
            assertEquals(((String) section[1]).substring(0, 1) + "2", edited.getJSONObject(0).getString("id"));
            assertFalse(edited.getJSONObject(1).has("id"));
            assertEquals("Changed", edited.getJSONObject(1).getString((String) section[3]));

            // The delete body for the tapped x1 entry is the list without it, so only the x2 entry
            // remains.
            JSONArray deleted = new JSONObject(form.getDeleteData()).getJSONArray((String) section[1]);
            assertEquals(1, deleted.length());
            assertEquals(((String) section[1]).substring(0, 1) + "2", deleted.getJSONObject(0).getString("id"));
        }
    }

    /** Ticks one employment type in the editor's dialog and confirms it. */
    private static void tapEmploymentType(View form, int position) {
        form.findViewById(R.id.container_employment_type).performClick();
        // The chooser dialog is fetched only after idling the main looper.
        shadowLooperIdle();
        AlertDialog types = (AlertDialog) ShadowDialog.getLatestDialog();
        // performItemClick gets the row's view, its position, and the position again as the row
        // id.
        types.getListView().performItemClick(types.getListView().getChildAt(position), position, position);
        types.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Writes the availability notes through the editor's notes dialog. */
    private static void writeNotes(View form, String text) {
        // In the availability form this button opens the notes dialog.
        form.findViewById(R.id.btn_action).performClick();
        shadowLooperIdle();
        AlertDialog notes = (AlertDialog) ShadowDialog.getLatestDialog();
        ((TextView) notes.findViewById(R.id.et_note_to_manager)).setText(text);
        notes.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idle again so the form's notes label holds the text when the caller reads it.
        shadowLooperIdle();
    }

    private static void shadowLooperIdle() {
        // Runs the tasks queued on the main looper.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}
