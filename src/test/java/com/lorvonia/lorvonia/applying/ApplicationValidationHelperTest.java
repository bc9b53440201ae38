/*
 * Tests ApplicationValidationHelper.validateAndSubmitApplication and its message builder. The
 * helper either returns a dialog explaining why the application cannot go ahead, or returns null
 * after handing the application to VideoAndApplicantUploadService. validate parses a JSON user
 * into a Session and a JSON role into a Role, calls the helper with a fixed note, and shows any
 * returned dialog so its views and buttons exist. The cases covered are a missing user, a missing
 * employment type, the list of missing required fields, and the network check.
 */
package com.lorvonia.lorvonia.applying;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.lorvonia.lorvonia.R;
import com.lorvonia.lorvonia.activities.ApplicationDetailsActivity;
import com.lorvonia.lorvonia.helpers.ApplicationValidationHelper;
import com.lorvonia.lorvonia.managers.session.Session;
import com.lorvonia.lorvonia.models.api.Role;
import com.lorvonia.lorvonia.models.api.user.User;
import com.lorvonia.lorvonia.models.api.user.Video;
import com.lorvonia.lorvonia.service.VideoAndApplicantUploadService;
import com.lorvonia.lorvonia.utils.JsonUtil;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowNetworkInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class ApplicationValidationHelperTest extends ApplyingBase {

    /**
     * All six required flags are true; the expected message lists them as Video, Phone number,
     * Work history, Education, Certification, Availability.
     */
    private static final String ALL_REQUIRED = "{\"id\":\"j9\",\"niceName\":\"Barista\",\"requiredFields\":{\"video\":true,\"phone\":true,"
            + "\"workHistory\":true,\"education\":true,\"certifications\":true,\"availability\":true}}";
    /**
     * Here "video" is null, and the expected message shows an unset flag is not required, leaving
     * only the phone line.
     */
    private static final String PHONE_REQUIRED = "{\"id\":\"j9\",\"niceName\":\"Barista\",\"requiredFields\":{\"phone\":true,\"video\":null}}";
    /**
     * A user with nothing but an id, so every required field is missing.
     */
    private static final String EMPTY_USER = "{\"id\":\"u9\"}";
    /**
     * Has availability notes but no employment type, which the helper asks for before it lists
     * required fields.
     */
    private static final String NO_EMPLOYMENT_TYPE = "{\"id\":\"u9\",\"availability\":{\"notes\":\"Evenings\"}}";

    /**
     * Shared by every validate call within one test, so a second call reuses the launched activity
     * instead of launching again.
     */
    private Activity screen;

    private AlertDialog validate(String user, String role, boolean swiped, Video video) throws Exception {
        if (screen == null) {
            screen = launch();
            // Draining the queue of activities the launch started means the later
            // getNextStartedActivity checks see only what the helper started.
            while (Shadows.shadowOf(app).getNextStartedActivity() != null) {
                // only what the helper starts counts below
            }
        }
        // A null user string gives a Session with no user, which is the error case tested first.
        Session session = new Session(app, user == null ? null : JsonUtil.fromJson(user, User.class), null);
        AlertDialog dialog = ApplicationValidationHelper.validateAndSubmitApplication(screen, session,
                JsonUtil.fromJson(role, Role.class), swiped, video, "note");
        // On success the helper returns null and there is nothing to show; a returned dialog has
        // to be shown before findViewById or getButton can reach its views.
        if (dialog != null) {
            dialog.show();
        }
        return dialog;
    }

    private static String text(AlertDialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void withoutAUserItIsAnError() throws Exception {
        AlertDialog dialog = validate(null, ALL_REQUIRED, false, null);
        assertEquals(app.getString(R.string.applications_details_failed), text(dialog, android.R.id.message));
    }

    @Test
    public void missingEmploymentTypeComesFirstAndAfterASwipeOpensTheForm() throws Exception {
        AlertDialog dialog = validate(NO_EMPLOYMENT_TYPE, ALL_REQUIRED, true, null);
        // With ALL_REQUIRED the required fields are missing too, yet the employment type prompt is
        // the one shown.
        assertEquals(app.getString(R.string.applications_details_employment_type_dialog_description), text(dialog, android.R.id.message));
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        // After a swipe, the positive button opens the application form.
        assertEquals(ApplicationDetailsActivity.class.getName(), Shadows.shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // From the form itself (not swiped) there is no cancel and update only closes the dialog
        dialog = validate(NO_EMPLOYMENT_TYPE, ALL_REQUIRED, false, null);
        // Called from the form (swiped false), the dialog shows no negative button.
        assertFalse(dialog.getButton(DialogInterface.BUTTON_NEGATIVE).isShown());
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertNull(Shadows.shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void requiredFieldsListEachMissingOneInOrder() throws Exception {
        AlertDialog dialog = validate(EMPTY_USER, ALL_REQUIRED, true, null);
        // A header line followed by one bullet per missing field, in the order the role's flags
        // are checked.
        assertEquals("This job requires:\n• Video\n• Phone number\n• Work history\n• Education\n• Certification\n• Availability",
                text(dialog, android.R.id.message));

        // A video for this application meets the video requirement; an unset requirement is not required
        User user = JsonUtil.fromJson(EMPTY_USER, User.class);
        // The builder returns only the bullet lines, each starting with a newline; a Video given
        // for this application removes the Video line.
        assertEquals("\n• Phone number\n• Work history\n• Education\n• Certification\n• Availability",
                ApplicationValidationHelper.getRequiredFieldsDialogMessage(app, user, JsonUtil.fromJson(ALL_REQUIRED, Role.class), new Video("take.mp4", false)));
        assertEquals("\n• Phone number", ApplicationValidationHelper.getRequiredFieldsDialogMessage(app, user, JsonUtil.fromJson(PHONE_REQUIRED, Role.class), null));
        // A role with no requiredFields object gives the empty string, which means nothing is
        // missing.
        assertEquals("", ApplicationValidationHelper.getRequiredFieldsDialogMessage(app, user, JsonUtil.fromJson("{\"id\":\"j9\"}", Role.class), null));
    }

    @Test
    public void withoutInternetNothingIsSubmitted() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the helper answers with a dialog instead of submitting.
        Shadows.shadowOf(connectivity).setActiveNetworkInfo(null);
        AlertDialog dialog = validate(EMPTY_USER, "{\"id\":\"j9\"}", true, null);
        assertEquals("No internet connection.", text(dialog, android.R.id.message));
        // startedService drains the queue of started services looking for this class, and null
        // means none was started.
        assertNull(startedService(VideoAndApplicantUploadService.class));

        // A connection still being set up counts as available, and the application goes to the upload service
        Shadows.shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTING,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTING));
        // A CONNECTING network counts as available.
        assertTrue(ApplicationValidationHelper.isInternetAvailable(app));
        // A null return means no dialog: the application was handed on, as the next line confirms.
        assertNull(validate(EMPTY_USER, "{\"id\":\"j9\"}", true, null));
        assertNotNull(startedService(VideoAndApplicantUploadService.class));
    }
}
