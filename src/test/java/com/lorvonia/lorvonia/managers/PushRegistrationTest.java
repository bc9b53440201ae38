package com.lorvonia.lorvonia.managers;

import android.content.Context;

import com.lorvonia.lorvonia.AppTestCase;
import com.lorvonia.lorvonia.activities.LorvoniaActivity;
import com.lorvonia.lorvonia.activities.MainActivity;
import com.lorvonia.lorvonia.managers.storage.SharedPrefManager;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The push registration id fetched at start reaches Intercom's GCM setup and the backend. */
public class PushRegistrationTest extends AppTestCase {

    @Test
    public void registrationIdFromStartIsSetUpForSignedInUser() throws Exception {
        signIn((LorvoniaActivity) launch());
        String gcmId = app.getSharedPreferences("com.lorvonia.lorvonia.gcm_manager", Context.MODE_PRIVATE)
                .getString("com.lorvonia.lorvonia.gcm_manager.registered_id", "");
        assertFalse(gcmId.isEmpty());

        // The next start finds the stored session valid and identifies the user to Intercom.
        Shadows.shadowOf(app).clearNextStartedActivities();
        assertTrue(launch() instanceof MainActivity);
        assertTrue(ShadowLog.getLogsForTag("Intercom").stream().anyMatch(l -> l.msg.equals("setupGCM " + gcmId)));
        // ...and registers the device with the backend: the user's devices list it.
        waitFor(() -> SharedPrefManager.getSession(app).getUser().getDevices() != null
                && SharedPrefManager.getSession(app).getUser().getDevices().length == 1);
    }
}
