/*
 * Drives email sign-in as a user would, against the in-process backend. Each test launches the
 * app, opens the chooser, and builds the sign-in screen from the intent the main screen started
 * for a result. The tests cover a full sign-in (stored session, analytics alias, device
 * registration, drawer), form checks that send nothing, the server's wrong-password message with
 * both forgot-password outcomes, and a retry after the backend was unreachable.
 */
package com.lorvonia.lorvonia.accounts;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.design.widget.TextInputLayout;
import android.view.View;

import com.lorvonia.lorvonia.R;
import com.lorvonia.lorvonia.activities.EmailSignInActivity;
import com.lorvonia.lorvonia.activities.EmailSignUpActivity;
import com.lorvonia.lorvonia.activities.MainActivity;
import com.lorvonia.lorvonia.fragments.dialogs.AuthorizationDialogFragment;
import com.lorvonia.lorvonia.managers.session.Session;
import com.lorvonia.lorvonia.managers.storage.SharedPrefManager;

import org.junit.Test;

import backend.BackendServer;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs: email sign-in from the chooser, its form checks, the server's error and forgot password. */
public class EmailSignInTest extends AccountsTestCase {

    private EmailSignInActivity openSignIn(MainActivity main) {
        tapDrawerItem(main, R.id.nav_sign_in);
        // The chooser is a dialog fragment found by its tag; its email button makes the main
        // screen start sign-in for a result.
        chooser(main).getView().findViewById(R.id.btn_sign_in_with_email).performClick();
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(AuthorizationDialogFragment.REQUEST_CODE_EMAIL_SIGN_IN, started.requestCode);
        // Robolectric only records started activities, so the screen is built from the captured
        // intent and setup runs it through create, start and resume.
        return Robolectric.buildActivity(EmailSignInActivity.class, started.intent).setup().get();
    }

    @Test
    public void signInWithEmailSavesTokenAndUserAndSwitchesTheDrawer() throws Exception {
        MainActivity main = (MainActivity) launch();
        // Recording starts before submitting so the alias sent on sign-in is kept. The anonymous
        // id is read first because the alias must name it as the previous id.
        List<List<String>> aliases = recordAliases();
        String anonymousId = anonymousId();
        EmailSignInActivity signIn = openSignIn(main);
        type(signIn, R.id.et_email, SEED_EMAIL);
        type(signIn, R.id.et_password, SEED_PASSWORD);
        signIn.findViewById(R.id.btn_submit).performClick();
        waitFor(signIn::isFinishing);
        // The activity of this device before the sign-in is joined to the user.
        waitFor(() -> !aliases.isEmpty());
        assertEquals(Arrays.asList(anonymousId, "u1"), aliases.get(0));

        assertEquals(Activity.RESULT_OK, shadowOf(signIn).getResultCode());
        // The session is read back from shared preferences, so this checks what persists, not only
        // what is in memory.
        Session stored = SharedPrefManager.getSession(app);
        assertEquals("u1", stored.getUser().getId());
        assertNotNull(stored.getToken().getAccessToken());
        // The device is registered with the signed-in user.
        waitFor(() -> SharedPrefManager.getSession(app).getUser().getDevices() != null
                && SharedPrefManager.getSession(app).getUser().getDevices().length == 1);
        // The drawer is read after the main screen comes to the front again, as happens when the
        // sign-in screen closes.
        restart(main);
        assertTrue(drawerItems(main).contains(R.id.nav_sign_out));
    }

    @Test
    public void formErrorsStopTheRequestAndOfferForgotPassword() throws Exception {
        EmailSignInActivity signIn = openSignIn((MainActivity) launch());
        type(signIn, R.id.et_email, "not-an-email");
        signIn.findViewById(R.id.btn_submit).performClick();

        // Both fields carry an error after one submit, so every field is checked, not just the
        // first one that fails.
        assertEquals(signIn.getString(R.string.validation_email_invalid),
                ((TextInputLayout) signIn.findViewById(R.id.til_email)).getError().toString());
        assertEquals(signIn.getString(R.string.validation_password_required),
                ((TextInputLayout) signIn.findViewById(R.id.til_password)).getError().toString());
        assertFalse(signIn.isFinishing());
        assertEquals(View.VISIBLE, signIn.findViewById(R.id.btn_forgot_password).getVisibility());
    }

    @Test
    public void wrongPasswordShowsServerMessageThenForgotPasswordKnownAndUnknownEmail() throws Exception {
        EmailSignInActivity signIn = openSignIn((MainActivity) launch());
        type(signIn, R.id.et_email, SEED_EMAIL);
        type(signIn, R.id.et_password, "wrong");
        signIn.findViewById(R.id.btn_submit).performClick();
        waitFor(() -> snackbarText(signIn) != null);

        // The server's own message is shown as given, and no token is kept after the failed login.
        assertEquals("Invalid email or password", snackbarText(signIn));
        assertNull(signIn.getSession().getToken());

        // Forgot password uses the email already typed, and confirmDialog accepts the prompt. The
        // known seed email gets the check-your-email message.
        signIn.findViewById(R.id.btn_forgot_password).performClick();
        confirmDialog();
        waitFor(() -> signIn.getString(R.string.authorization_forgot_password_check_email).equals(snackbarText(signIn)));

        type(signIn, R.id.et_email, "nobody@example.com");
        signIn.findViewById(R.id.btn_forgot_password).performClick();
        confirmDialog();
        // An unknown email gets the not-found message, whose snackbar action offers sign-up
        // instead.
        waitFor(() -> signIn.getString(R.string.authorization_forgot_password_email_not_found).equals(snackbarText(signIn)));
        signIn.findViewById(R.id.snackbar_action).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(EmailSignUpActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void unreachableServerOffersRetryThatSignsIn() throws Exception {
        EmailSignInActivity signIn = openSignIn((MainActivity) launch());
        type(signIn, R.id.et_email, SEED_EMAIL);
        type(signIn, R.id.et_password, SEED_PASSWORD);
        // With the backend stopped, the request cannot connect, and the screen reports this with
        // the no-internet title.
        server.stop();
        signIn.findViewById(R.id.btn_submit).performClick();
        waitFor(() -> signIn.getString(R.string.general_connectivity_no_internet_title).equals(snackbarText(signIn)));

        // The new server starts on the same port from the API setting so the app reaches it again.
        // It is assigned to the field so the @After step stops this new server.
        server = BackendServer.start(Uri.parse(app.getString(R.string.api_endpoint)).getPort());
        // The snackbar action retries with the fields already typed, so the screen finishes with
        // RESULT_OK.
        signIn.findViewById(R.id.snackbar_action).performClick();
        waitFor(signIn::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(signIn).getResultCode());
    }
}
