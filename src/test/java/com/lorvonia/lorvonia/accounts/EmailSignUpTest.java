/*
 * Drives email sign-up against the in-process backend. Each test opens the chooser from the
 * profile icon, builds the sign-up screen from the recorded intent, and then fills the form or
 * leaves it empty. Sign-up creates the user and is followed by a login. The tests check the stored
 * session and alias, a login retried after its answer is lost, a taken email, and the per-field
 * errors.
 */
package com.lorvonia.lorvonia.accounts;

import android.content.Intent;
import android.support.design.widget.TextInputLayout;

import com.lorvonia.lorvonia.R;
import com.lorvonia.lorvonia.activities.EmailSignUpActivity;
import com.lorvonia.lorvonia.activities.MainActivity;
import com.lorvonia.lorvonia.managers.session.Session;
import com.lorvonia.lorvonia.managers.storage.SharedPrefManager;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import backend.BackendServer;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Job: email sign-up from the chooser, then the login; the server's and the form's errors. */
public class EmailSignUpTest extends AccountsTestCase {

    private EmailSignUpActivity openSignUp() throws Exception {
        MainActivity main = (MainActivity) launch();
        main.findViewById(R.id.profile_icon).performClick();
        chooser(main).getView().findViewById(R.id.btn_sign_up_with_email).performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(EmailSignUpActivity.class, started).setup().get();
    }

    /**
     * Fills every field with valid values, apart from the email under test, and then submits.
     */
    private static void fill(EmailSignUpActivity signUp, String email) {
        type(signUp, R.id.et_first_name, "Sam");
        type(signUp, R.id.et_last_name, "Lee");
        type(signUp, R.id.et_email, email);
        type(signUp, R.id.et_password, "secret456");
        signUp.findViewById(R.id.btn_submit).performClick();
    }

    @Test
    public void signUpCreatesTheUserThenLogsIn() throws Exception {
        EmailSignUpActivity signUp = openSignUp();
        List<List<String>> aliases = recordAliases();
        String anonymousId = anonymousId();
        fill(signUp, "sam@example.com");
        waitFor(signUp::isFinishing);
        // The activity of this device before the sign-up is joined to the new user.
        waitFor(() -> !aliases.isEmpty());
        // The backend creates the new user's id, so the expected alias target is read from the
        // stored session.
        assertEquals(Arrays.asList(anonymousId, SharedPrefManager.getSession(app).getUser().getId()), aliases.get(0));

        Session stored = SharedPrefManager.getSession(app);
        assertEquals("sam@example.com", stored.getUser().getEmail());
        assertNotNull(stored.getUser().getId());
        assertNotNull(stored.getToken().getAccessToken());
    }

    @Test
    public void aLoginLostAfterSignUpIsRetriedWithoutSigningUpAgain() throws Exception {
        EmailSignUpActivity signUp = openSignUp();
        // The backend's HttpServer is private, so it is reached by reflection in order to add a
        // route of the test's own.
        Field http = BackendServer.class.getDeclaredField("http");
        http.setAccessible(true);
        // HttpServer sends each request to the context with the longest matching path prefix. The
        // login context added next therefore takes the login requests, while sign-up still reaches
        // the backend's own handlers.
        HttpServer httpServer = (HttpServer) http.get(server);
        // The login that follows the new account gets no answer, as when the network drops.
        httpServer.createContext("/v2/login", HttpExchange::close);
        fill(signUp, "sam@example.com");
        // The account now exists but the login failed, and the screen reports this with the
        // no-internet title.
        waitFor(() -> signUp.getString(R.string.general_connectivity_no_internet_title).equals(snackbarText(signUp)));

        httpServer.removeContext("/v2/login");
        // A second sign-up with this email would get the already-exists error, so finishing here
        // shows that only the login was sent again.
        signUp.findViewById(R.id.snackbar_action).performClick();
        waitFor(signUp::isFinishing);
        assertEquals("sam@example.com", SharedPrefManager.getSession(app).getUser().getEmail());
    }

    @Test
    public void takenEmailShowsTheServerErrorAndLeavesSignedOut() throws Exception {
        EmailSignUpActivity signUp = openSignUp();
        fill(signUp, SEED_EMAIL);
        // The seed user already owns this email, so the backend refuses it with a message the
        // screen shows as given.
        waitFor(() -> snackbarText(signUp) != null);

        assertEquals("An account with this email already exists", snackbarText(signUp));
        assertFalse(signUp.isFinishing());
        assertNull(signUp.getSession().getToken());
    }

    @Test
    public void emptyFieldsShowTheirErrorsAndSendNothing() throws Exception {
        EmailSignUpActivity signUp = openSignUp();
        // A whitespace-only first name counts as missing, and the untouched last name gets the
        // same message.
        type(signUp, R.id.et_first_name, "  ");
        signUp.findViewById(R.id.btn_submit).performClick();

        String required = signUp.getString(R.string.validation_name_required);
        assertEquals(required, ((TextInputLayout) signUp.findViewById(R.id.til_first_name)).getError().toString());
        assertEquals(required, ((TextInputLayout) signUp.findViewById(R.id.til_last_name)).getError().toString());
        assertEquals(signUp.getString(R.string.validation_email_required),
                ((TextInputLayout) signUp.findViewById(R.id.til_email)).getError().toString());
        assertEquals(signUp.getString(R.string.validation_password_required),
                ((TextInputLayout) signUp.findViewById(R.id.til_password)).getError().toString());
        // The screen stays open because no request goes out.
        assertFalse(signUp.isFinishing());
    }
}
