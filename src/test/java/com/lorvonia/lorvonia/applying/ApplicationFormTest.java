package com.lorvonia.lorvonia.applying;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.EditText;

import com.lorvonia.lorvonia.R;
import com.lorvonia.lorvonia.activities.ApplicationDetailsActivity;
import com.lorvonia.lorvonia.activities.MainActivity;
import com.lorvonia.lorvonia.activities.ProfileEditActivity;
import com.lorvonia.lorvonia.adapters.ApplicationPagerAdapter;
import com.lorvonia.lorvonia.service.VideoAndApplicantUploadService;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class ApplicationFormTest extends ApplyingBase {

    @Test
    public void formSubmitsTheNoteToManagerAndOpensTheApplicationsTab() throws Exception {
        MainActivity main = signedInMain();
        ApplicationDetailsActivity form = openForm(main, "j2");
        ApplicationPagerAdapter tabs = (ApplicationPagerAdapter) ((ViewPager) form.findViewById(R.id.pager)).getAdapter();

        // Profile tab: video, contact, work history, education, certifications, availability; each opens its editor
        ViewGroup profileCards = tabs.getProfileTab().getView().findViewById(R.id.container_profile_details);
        assertEquals(6, profileCards.getChildCount());
        profileCards.getChildAt(2).findViewById(R.id.btn_action).performClick();
        Intent editor = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(ProfileEditActivity.class.getName(), editor.getComponent().getClassName());

        // Cover letter tab: the note to manager through its dialog
        ViewGroup coverCards = tabs.getCoverLetterTab().getView().findViewById(R.id.container_profile_details);
        coverCards.getChildAt(1).findViewById(R.id.btn_action).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.et_note_to_manager) != null);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_note_to_manager)).setText("Mornings suit me best.");
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Mornings suit me best.", tabs.getCoverLetterTab().getCoverLetterMessage());

        form.findViewById(R.id.btn_apply).performClick();
        waitFor(() -> form.getString(R.string.applications_submitted_message).equals(dialogMessage()));
        Intent service = startedService(VideoAndApplicantUploadService.class);
        assertEquals("Mornings suit me best.", service.getStringExtra(VideoAndApplicantUploadService.EXTRA_COVER_LETTER));
        assertNull(service.getParcelableExtra(VideoAndApplicantUploadService.EXTRA_VIDEO));

        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        MainActivity applications = startedActivity(MainActivity.class);
        assertEquals(1, ((ViewPager) applications.findViewById(R.id.pager_pages)).getCurrentItem());
    }
}
