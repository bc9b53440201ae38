/*
 * Tests what a second launch does with a stored session when the backend accepts the token,
 * rejects it, or demands a newer app version. Each test first calls signInThenRestartBackend,
 * which signs in through the app, leaves it, and can replace the backend. It then launches again
 * and checks the drawer, the stored session, or which screen comes up. The new backend reuses the
 * port from the app's own api_endpoint string, so the app's requests still reach it while the
 * tokens it issued are gone.
 */
package com.lorvonia.lorvonia.accounts;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.lorvonia.lorvonia.R;
import com.lorvonia.lorvonia.activities.LockoutActivity;
import com.lorvonia.lorvonia.activities.MainActivity;
import com.lorvonia.lorvonia.managers.storage.SharedPrefManager;

import org.junit.Test;


import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job: the launcher's session check, a rejected token (401) and a forced upgrade (426). */
public class SessionCheckTest extends AccountsTestCase {

    /**
     * With keepStore true the running backend and its tokens stay as they are; with false they are
     * replaced. This only prepares state, so each caller still has to launch the app itself.
     */
    private void signInThenRestartBackend(boolean keepStore) throws Exception {
        signIn((MainActivity) launch());
        leaveApp();
        if (!keepStore) {
            // A fresh backend no longer knows the stored token.
            server.stop();
            // Reassigning the field means every later use of server in the test reaches the new
            // instance, not the stopped one.
            server = BackendServer.start(Uri.parse(app.getString(R.string.api_endpoint)).getPort());
        }
    }

    @Test
    public void launcherKeepsAStoredSessionTheServerAccepts() throws Exception {
        signInThenRestartBackend(true);
        MainActivity main = (MainActivity) launch();

        // The sign-out item in the drawer shows that the app kept the user signed in once the
        // server accepted the stored token.
        assertTrue(drawerItems(main).contains(R.id.nav_sign_out));
        assertEquals(SEED_EMAIL, SharedPrefManager.getSession(app).getUser().getEmail());
    }

    @Test
    public void rejectedTokenSignsTheUserOut() throws Exception {
        signInThenRestartBackend(false);
        MainActivity main = (MainActivity) launch();

        assertTrue(drawerItems(main).contains(R.id.nav_sign_in));
        // The stored copy and the in-memory session are checked separately, because clearing only
        // one of them would leave the app half signed in.
        assertNull(SharedPrefManager.getSession(app));
        assertNull(main.getSession().getToken());
    }

    @Test
    public void upgradeRequiredOpensLockout() throws Exception {
        signInThenRestartBackend(true);
        // The version requirement is set after sign-in, so only the next launch meets the upgrade
        // answer.
        server.requireVersion("99.0");
        // The launch ends on one lockout screen; nothing of the app opens over it.
        Activity screen = launch();
        assertTrue(screen instanceof LockoutActivity);
        // With no further activity started, the lockout screen is the only screen open.
        assertNull(shadowOf(app).getNextStartedActivity());

        screen.findViewById(R.id.btn_update).performClick();
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(screen.getString(R.string.url_lorvonia_playstore_app), store.getDataString());
    }
}
