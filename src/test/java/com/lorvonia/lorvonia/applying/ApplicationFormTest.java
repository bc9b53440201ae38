/*
 * Tests the application form with helpers from ApplyingBase. The first test fills the note to
 * manager and submits, then checks the upload service's extras and the return to the applications
 * tab. The second test first removes the seed user's video and phone through the app's own
 * requests, then opens the form and checks each profile card's required flag. It fixes the phone
 * through ProfileEditActivity and then picks a device video, checking the flags after each step.
 * Results of activities started for a result are passed back by hand with receiveResult.
 */
package com.lorvonia.lorvonia.applying;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.lorvonia.lorvonia.R;
import com.lorvonia.lorvonia.activities.ApplicationDetailsActivity;
import com.lorvonia.lorvonia.activities.MainActivity;
import com.lorvonia.lorvonia.activities.ProfileEditActivity;
import com.lorvonia.lorvonia.activities.VideoSelectionActivity;
import com.lorvonia.lorvonia.adapters.ApplicationPagerAdapter;
import com.lorvonia.lorvonia.managers.network.RequestGenerator;
import com.lorvonia.lorvonia.managers.network.RequestManager;
import com.lorvonia.lorvonia.models.api.user.User;
import com.lorvonia.lorvonia.service.VideoAndApplicantUploadService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class ApplicationFormTest extends ApplyingBase {

    @Test
    public void formSubmitsTheNoteToManagerAndOpensTheApplicationsTab() throws Exception {
        MainActivity main = signedInMain();
        // openForm opens job "j2". The pager's adapter gives direct access to the profile tab and
        // the cover letter tab.
        ApplicationDetailsActivity form = openForm(main, "j2");
        ApplicationPagerAdapter tabs = (ApplicationPagerAdapter) ((ViewPager) form.findViewById(R.id.pager)).getAdapter();

        // Profile tab: video, contact, work history, education, certifications, availability; each opens its editor
        ViewGroup profileCards = tabs.getProfileTab().getView().findViewById(R.id.container_profile_details);
        // There must be exactly six profile cards. Card 2, work history in the listed order, opens
        // ProfileEditActivity from its action button.
        assertEquals(6, profileCards.getChildCount());
        profileCards.getChildAt(2).findViewById(R.id.btn_action).performClick();
        Intent editor = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(ProfileEditActivity.class.getName(), editor.getComponent().getClassName());

        // Cover letter tab: the note to manager through its dialog
        ViewGroup coverCards = tabs.getCoverLetterTab().getView().findViewById(R.id.container_profile_details);
        coverCards.getChildAt(1).findViewById(R.id.btn_action).performClick();
        // The wait ends only when the latest dialog holds the note field, so the text is not typed
        // into an earlier dialog.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.et_note_to_manager) != null);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_note_to_manager)).setText("Mornings suit me best.");
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        // The note reaches the tab only after the positive button, which this check confirms.
        assertEquals("Mornings suit me best.", tabs.getCoverLetterTab().getCoverLetterMessage());

        form.findViewById(R.id.btn_apply).performClick();
        // Submitting shows the submitted dialog. The upload service then carries the note as its
        // cover letter and has no EXTRA_VIDEO.
        waitFor(() -> form.getString(R.string.applications_submitted_message).equals(dialogMessage()));
        Intent service = startedService(VideoAndApplicantUploadService.class);
        assertEquals("Mornings suit me best.", service.getStringExtra(VideoAndApplicantUploadService.EXTRA_COVER_LETTER));
        assertNull(service.getParcelableExtra(VideoAndApplicantUploadService.EXTRA_VIDEO));

        // The positive button of the submitted dialog starts MainActivity on page 1.
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        MainActivity applications = startedActivity(MainActivity.class);
        assertEquals(1, ((ViewPager) applications.findViewById(R.id.pager_pages)).getCurrentItem());
    }

    @Test
    public void requiredPartsAreFlaggedWhenTheFormOpensAndAfterAnEdit() throws Exception {
        // The seed user without her video and her phone number, through the app's own requests
        MainActivity main = (MainActivity) launch();
        signIn(main);
        // The patch is sent only from the delete's success callback, and user is set only by the
        // patch's success. Both error handlers do nothing, so if either request fails, user stays
        // null and the wait never ends.
        AtomicReference<User> user = new AtomicReference<>();
        RequestManager.getInstance().addRequest(RequestGenerator.deleteUserVideo(main, main.getSession(), main.getSession().getUser().getDefaultVideo(),
                deleted -> RequestManager.getInstance().addRequest(RequestGenerator.patchUser(main, main.getSession(), "{\"phone\":null}", user::set, error -> { })),
                error -> { }));
        waitFor(() -> user.get() != null);
        // Saving the patched user and refreshing makes the app's session match the server before
        // the form opens.
        main.saveSession(user.get());
        main.refreshAll();

        // Barista needs a video, a phone number and availability
        ApplicationDetailsActivity form = openForm(main, "j1");
        ViewGroup cards = ((ApplicationPagerAdapter) ((ViewPager) form.findViewById(R.id.pager)).getAdapter())
                .getProfileTab().getView().findViewById(R.id.container_profile_details);
        // In card order, the video and contact cards show the fail icon, and a 0 means that card's
        // flag is hidden.
        assertEquals(Arrays.asList(R.drawable.ic_field_fail, R.drawable.ic_field_fail, 0, 0, 0, 0), flags(cards));

        cards.getChildAt(1).findViewById(R.id.btn_action).performClick();
        // The contact card starts its editor for a result from the form. The editor is built from
        // that intent and saved, and its result is handed back by hand once it finishes.
        ShadowActivity.IntentForResult started = Shadows.shadowOf(form).getNextStartedActivityForResult();
        ProfileEditActivity editor = Robolectric.buildActivity(ProfileEditActivity.class, started.intent).setup().get();
        ((EditText) editor.findViewById(R.id.et_phone_number)).setText("416-555-0199");
        editor.onOptionsItemSelected(new RoboMenuItem(R.id.action_save));
        waitFor(editor::isFinishing);
        Shadows.shadowOf(form).receiveResult(started.intent, Shadows.shadowOf(editor).getResultCode(), Shadows.shadowOf(editor).getResultIntent());
        // Only the contact flag has changed, because the new phone number now meets its
        // requirement.
        assertEquals(Arrays.asList(R.drawable.ic_field_fail, R.drawable.ic_field_success, 0, 0, 0, 0), flags(cards));

        // A take on the device, picked through the video card, becomes her default video and the flag follows it
        recordedVideo("take.mp4", 2048);
        cards.getChildAt(0).findViewById(R.id.btn_my_videos).performClick();
        started = Shadows.shadowOf(form).getNextStartedActivityForResult();
        ActivityController<VideoSelectionActivity> library = Robolectric.buildActivity(VideoSelectionActivity.class, started.intent);
        // Setting the calling activity lets the library's result be read and handed back to the
        // form.
        Shadows.shadowOf(library.get()).setCallingActivity(form.getComponentName());
        RecyclerView videos = library.setup().get().findViewById(R.id.list_videos);
        waitFor(() -> videos.getAdapter().getItemCount() == 2);
        // A fixed measure and layout lay out the rows, which findViewByPosition needs before it
        // can return the row at position 1.
        videos.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        videos.layout(0, 0, 1080, 1920);
        videos.getLayoutManager().findViewByPosition(1).findViewById(R.id.img_thumbnail).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.txt_add_to_application) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_add_to_application).performClick();
        Shadows.shadowOf(form).receiveResult(started.intent, Shadows.shadowOf(library.get()).getResultCode(), Shadows.shadowOf(library.get()).getResultIntent());
        // runStartedServices runs the started upload work until the user's default video is named
        // "take.mp4". After that both flags show success.
        runStartedServices(() -> "take.mp4".equals(form.getSession().getUser().getDefaultVideoName()));
        assertEquals(Arrays.asList(R.drawable.ic_field_success, R.drawable.ic_field_success, 0, 0, 0, 0), flags(cards));
    }

    /** Each profile card's required flag as shown: its icon, or 0 when hidden. */
    private static List<Integer> flags(ViewGroup cards) {
        // flags records, for each card, the drawable resource id its flag image was loaded from,
        // or 0 when the flag isn't visible, so a whole card row can be compared as one list.
        List<Integer> flags = new ArrayList<>();
        for (int i = 0; i < cards.getChildCount(); i++) {
            ImageView flag = cards.getChildAt(i).findViewById(R.id.img_required);
            flags.add(flag.getVisibility() == View.VISIBLE ? Shadows.shadowOf(flag.getDrawable()).getCreatedFromResId() : 0);
        }
        return flags;
    }
}
