/*
 * Manages sign-in state for a Session. It checks a stored token against the server, registers the
 * device's push id with the signed-in user, clears Facebook, Intercom and analytics identity on
 * reset, and records sign-up and sign-in events. It is a singleton that exists only after
 * initialize() has run, and getInstance() returns null before that. checkUserSession on success,
 * signUp and signIn each start an identified Intercom session and then call registerDevice, which
 * reads the push id from IntercomManager.
 */
package com.lorvonia.lorvonia.managers;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.facebook.CallbackManager;
import com.facebook.login.LoginManager;
import com.lorvonia.lorvonia.activities.LorvoniaActivity;
import com.lorvonia.lorvonia.analytics.LorvoniaAnalytics;
import com.lorvonia.lorvonia.managers.network.RequestGenerator;
import com.lorvonia.lorvonia.managers.network.RequestManager;
import com.lorvonia.lorvonia.managers.session.Session;
import com.lorvonia.lorvonia.models.api.user.User;
import com.lorvonia.lorvonia.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthenticationManager {
    public static String TAG = LogUtil.makeLogTag(AuthenticationManager.class);

    public enum AuthenticationState {
        AUTHENTICATED,
        ANONYMOUS
    }

    /**
     * Called once per checkUserSession call with AUTHENTICATED or ANONYMOUS. The call is
     * synchronous when there is no token, otherwise it comes from a Volley callback.
     */
    public interface AuthenticationListener {
        void onAuthenticationChanged(AuthenticationState state);
    }

    public static final String FACEBOOK = "facebook";

    public static final String EMAIL = "email";

    private static AuthenticationManager sInstance;

    /**
     * Kept for the life of the singleton, so getFacebookCallbackManager returns the same Facebook
     * callback manager every time.
     */
    private CallbackManager mFacebookCallbackManager;

    /**
     * Replaces any existing instance, so calling it again discards the previous CallbackManager.
     */
    public static void initialize() {
        sInstance = new AuthenticationManager();
    }

    private AuthenticationManager() {
        mFacebookCallbackManager = CallbackManager.Factory.create();
    }

    public static AuthenticationManager getInstance() {
        return sInstance;
    }

    /**
     * Without a token the listener hears ANONYMOUS at once and no request is sent. With a token it
     * queues a current-user request. Success stores the returned user on the session, opens an
     * identified Intercom session, registers the device and reports AUTHENTICATED. Any error ends
     * Intercom and reports ANONYMOUS.
     */
    public void checkUserSession(final LorvoniaActivity activity, final Session session, final AuthenticationListener listener) {
        if (session.getToken() == null) {
            LogUtil.d(TAG, "No token found in Session, user is anonymous.");
            listener.onAuthenticationChanged(AuthenticationState.ANONYMOUS);
        } else {
            LogUtil.d(TAG, "User requesting to sign in with stored token");
            Request request = RequestGenerator.getUserCurrent(activity, session,
                    session.getToken(), new Response.Listener<User>() {
                @Override
                public void onResponse(User response) {
                    LogUtil.d(TAG, "Sign in successful, user email: " + response.getEmail());
                    session.setUser(activity, response);
                    IntercomManager.beginIdentifiedSession(session);
                    registerDevice(activity, session);
                    listener.onAuthenticationChanged(AuthenticationState.AUTHENTICATED);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // AuthFailureError only changes the log message; both branches go on to report
                    // ANONYMOUS.
                    if (error instanceof AuthFailureError) {
                        LogUtil.e(TAG, "Sign in unsuccessful, supplied token was invalid");
                    } else {
                        LogUtil.e(TAG, "Sign in unsuccessful, non-auth error: " + error.toString());
                    }
                    IntercomManager.endSession();
                    listener.onAuthenticationChanged(AuthenticationState.ANONYMOUS);
                }
            });
            RequestManager.getInstance().addRequest(request);
        }
    }

    /**
     * Registers the push registration id Intercom was given with the signed-in user, once the id
     * is known; the answer is the user with its devices.
     */
    private void registerDevice(final LorvoniaActivity activity, final Session session) {
        String registrationId = IntercomManager.getGcmRegistrationId();
        // With no push id there is nothing to register, so no request is made.
        if (registrationId == null || registrationId.isEmpty()) {
            return;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("token", registrationId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestManager.getInstance().addRequest(RequestGenerator.postUserDevice(activity, session, json.toString(),
                new Response.Listener<User>() {
                    @Override
                    public void onResponse(User user) {
                        // Replaces the session's user with the one the server returns. A failure
                        // is only logged and leaves the session's user unchanged.
                        session.setUser(activity, user);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        LogUtil.e(TAG, "Device registration failed: " + error);
                    }
                }));
    }

    /**
     * True only when the session holds both a user and a token; a token alone is not enough.
     */
    public boolean isAuthorized(Session activeSession) {
        if (activeSession.getUser() != null && activeSession.getToken() != null) {
            return true;
        }
        return false;
    }

    /**
     * Clears the external identities only: the Facebook login, the Intercom session and the
     * analytics identity. The Session object itself is not touched here.
     */
    public void resetAuthorization(Context context) {
        LogUtil.d(TAG, "Resetting authorization");
        LoginManager.getInstance().logOut();
        IntercomManager.endSession();
        LorvoniaAnalytics.unidentify(context);
    }

    public CallbackManager getFacebookCallbackManager() {
        return mFacebookCallbackManager;
    }

    /**
     * getCreatedAt is read as epoch seconds and compared with the current time in seconds. A user
     * created 30 seconds ago counts as new, and one created 90 seconds ago does not. A creation
     * time in the future also gives true, because the difference is negative.
     */
    public static boolean isUserANewFacebookUser(User user) {
        long createdSeconds = user.getCreatedAt();
        long nowSeconds = System.currentTimeMillis() / 1000L;

        LogUtil.d(TAG, "Time in seconds since Facebook user was created from today: " + (nowSeconds - createdSeconds));

        return nowSeconds - createdSeconds < 60;
    }

    /**
     * Method used to preform a sign up tracking event
     * Saves identified user information to our tracking service
     * Creates a session through our support service and registers the device
     * Tracks a sign up tracking event
     */
    public void signUp(Context appContext, Session session, String signUpMethod) {
        IntercomManager.beginIdentifiedSession(session);
        // The cast requires appContext to be a LorvoniaActivity; an application Context would
        // throw ClassCastException here.
        registerDevice((LorvoniaActivity) appContext, session);
        // Identify and flush run before the sign-up event is tracked. trackSignUp also takes the
        // session, unlike trackSignIn.
        LorvoniaAnalytics.identifyNewUser(appContext, session);
        LorvoniaAnalytics.flush(appContext);
        LorvoniaAnalytics.trackSignUp(appContext, session, signUpMethod);
    }

    /**
     * Method used to preform a sign in tracking event
     * Saves identified user information to our tracking service
     * Creates a session through our support service and registers the device
     * Tracks a sign in tracking event
     */
    public void signIn(Context appContext, Session session, String signInMethod) {
        IntercomManager.beginIdentifiedSession(session);
        // Same cast as in signUp, so appContext must be a LorvoniaActivity.
        registerDevice((LorvoniaActivity) appContext, session);
        LorvoniaAnalytics.identifyAuthenticatedUser(appContext, session);
        LorvoniaAnalytics.flush(appContext);
        LorvoniaAnalytics.trackSignIn(appContext, signInMethod);
    }
}
