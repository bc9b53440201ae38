/*
 * Keeps the persisted session and the crash-reporting session context in step. Saving writes the
 * session to shared preferences and logs it to CrashManager, and clearing removes it from both.
 */
package com.lorvonia.lorvonia.managers;

import android.content.Context;

import com.lorvonia.lorvonia.managers.session.Session;
import com.lorvonia.lorvonia.managers.storage.SharedPrefManager;
import com.lorvonia.lorvonia.utils.LogUtil;

public class SessionManager {
    private static final String TAG = LogUtil.makeLogTag(SessionManager.class);

    public static void saveSession(Context context, Session session) {
        // session.toString() is called here, so a null session fails before anything is stored.
        LogUtil.v(TAG, "[SESSION] Saving Session: " + session.toString());

        SharedPrefManager.setSession(context, session);
        CrashManager.logSession(session);
    }

    public static void clearSession(Context context) {
        // Clear shared pref
        SharedPrefManager.clearSession(context);

        // Clear crash logging
        CrashManager.clearSession();
    }
}
