package com.lorvonia.lorvonia.service;

import android.app.Service;
import android.content.Intent;

import com.lorvonia.lorvonia.managers.session.Session;
import com.lorvonia.lorvonia.managers.storage.SharedPrefManager;
import com.lorvonia.lorvonia.utils.LogUtil;

/**
 * Base service that keeps a Session for subclasses: loaded in onCreate, then replaced on each
 * start by one from the intent or from shared preferences.
 */
public abstract class LorvoniaService extends Service {

    public static final String EXTRA_SESSION = "com.lorvonia.lorvonia.services.extras.session";

    public static final String TAG = LogUtil.makeLogTag(LorvoniaService.class);

    private Session mSession;


    @Override
    public void onCreate() {
        super.onCreate();

        // Setup Session from Shared Preferences, falling back to a new one
        if(SharedPrefManager.getSession(this) != null) {
            mSession = SharedPrefManager.getSession(this);
            LogUtil.v(TAG, "[Session] Session created from Shared Preferences! " + mSession.toString());
        }

        if(mSession == null) {
            mSession = new Session(this);
            LogUtil.v(TAG, "[Session] No session found anywhere, creating one from scratch! " + mSession.toString());
        }
    }

    @Override
    public int onStartCommand ( Intent intent, int flags, int startId)
    {
        // START_NOT_STICKY: If this service's process is killed while it is started (after returning from onStartCommand(Intent, int, int)),
        // and there are no new start intents to deliver to it, then take the service out of the started state and don't recreate until a future explicit call to startService(Intent).
        super.onStartCommand(intent, flags, startId);

        // Prefer the Session passed in the intent
        if(intent != null && intent.getExtras() != null && intent.getExtras().containsKey(EXTRA_SESSION)) {
            // A session passed in the intent overrides the stored one for every later start, until
            // a start without one reloads from shared preferences.
            mSession = intent.getExtras().getParcelable(EXTRA_SESSION);
            LogUtil.v(TAG, "[Session] Session created from Bundle " + mSession.toString());
        } else { // No session in the intent, so refetch it
            // If shared preferences hold no session, the previous mSession is kept instead of
            // being cleared.
            loadSessionFromSharedPrefs();
        }

        return START_NOT_STICKY;
    }

    public Session getSession() {
        return mSession;
    }

    public void loadSessionFromSharedPrefs() {
        if(SharedPrefManager.getSession(this) != null) {
            mSession = SharedPrefManager.getSession(this);
            LogUtil.v(TAG, "[Session] refreshing session from Shared Preferences! " + mSession.toString());
        }
    }
}
