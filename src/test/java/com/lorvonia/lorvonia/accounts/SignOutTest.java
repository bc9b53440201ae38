/*
 * Checks sign-out from the drawer, once against the backend that issued the token and once against
 * a fresh one that answers 401. Both paths must end with the same local result: no stored session,
 * no in-memory token, a sign-in item in the drawer and the success snackbar.
 */
package com.lorvonia.lorvonia.accounts;

import android.net.Uri;

import com.lorvonia.lorvonia.R;
import com.lorvonia.lorvonia.activities.MainActivity;
import com.lorvonia.lorvonia.managers.storage.SharedPrefManager;

import org.junit.Test;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Job: sign out from the drawer, whether the server's logout succeeds or fails. */
public class SignOutTest extends AccountsTestCase {

    /**
     * signedInMain restarts the activity after signing in and asserts the signed-in drawer, so a
     * failure in the sign-in setup shows up here and not later as a sign-out failure.
     */
    private MainActivity signedInMain() throws Exception {
        MainActivity main = (MainActivity) launch();
        signIn(main);
        restart(main);
        assertTrue(drawerItems(main).contains(R.id.nav_sign_out));
        return main;
    }

    private void signOut(MainActivity main) {
        tapDrawerItem(main, R.id.nav_sign_out);
        // The wait keeps the session and snackbar checks from running before the drawer has
        // switched to the sign-in item.
        waitFor(() -> drawerItems(main).contains(R.id.nav_sign_in));
        assertNull(SharedPrefManager.getSession(app));
        assertNull(main.getSession().getToken());
        assertEquals(main.getString(R.string.authorization_sign_out_success), snackbarText(main));
    }

    @Test
    public void signOutFromTheDrawerClearsTheSession() throws Exception {
        signOut(signedInMain());
    }

    @Test
    public void signOutStillClearsTheSessionWhenTheServerRejectsTheLogout() throws Exception {
        MainActivity main = signedInMain();
        // A fresh backend no longer knows the token: the logout answers 401.
        server.stop();
        server = BackendServer.start(Uri.parse(app.getString(R.string.api_endpoint)).getPort());
        // The 401 case uses the same checks, including the success snackbar text, so a rejected
        // logout must look no different to the user.
        signOut(main);
    }
}
