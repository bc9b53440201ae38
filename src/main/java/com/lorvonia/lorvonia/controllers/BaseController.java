package com.lorvonia.lorvonia.controllers;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.android.volley.NoConnectionError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lorvonia.lorvonia.activities.LockoutActivity;
import com.lorvonia.lorvonia.activities.LorvoniaActivity;
import com.lorvonia.lorvonia.managers.CrashManager;
import com.lorvonia.lorvonia.managers.SessionManager;
import com.lorvonia.lorvonia.managers.session.Session;
import com.lorvonia.lorvonia.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * {@link BaseController} has no public fields,
 * its purpose is to provide helper functions for its subclasses.
 */
public abstract class BaseController {
    private static final String TAG = LogUtil.makeLogTag(BaseController.class);

    Session mSession;

    /**
     * Constructs a BaseController object.
     *
     * @param session the user session
     */
    public BaseController(Session session) {
        mSession = session;
    }

    protected String getApiBaseUrl() {
        return mSession.getEnvironment().getApiEndpoint();
    }

    /**
     * Turn a {@link ArrayMap} of query parameters into a query string.
     * Entries with null or empty values are skipped.
     *
     * @param params the {@link ArrayMap} to serialize into a query string
     * @return a query string representing the given parameter {@link ArrayMap}
     */
    protected String genereateGetParams(ArrayMap<String, String> params) {
        // The result always begins with "?", even when every value is skipped, so an all-empty map
        // yields a bare "?" on the URL. Keys are appended as given; only values are URL-encoded,
        // so {q: "a b", lat: ""} gives "?q=a%20b".
        List<String> keyValuePairs = new ArrayList<>(params.size());

        for (int i = 0; i < params.size(); i++) {
            if (params.valueAt(i) != null && !params.valueAt(i).equals("")) {
                keyValuePairs.add(params.keyAt(i) + "=" + Uri.encode(params.valueAt(i)));
            }
        }

        return "?" + TextUtils.join("&", keyValuePairs);
    }

    /**
     * Wraps an {@link Response.ErrorListener} and handles 401 Authorization errors
     * and updates the session appropriately.
     *
     * @param activity the activity
     * @param listener the {@link Response.ErrorListener} to wrap
     * @return a wrapped {@link Response.ErrorListener}
     */
    protected Response.ErrorListener getCustomErrorResponse(
            final LorvoniaActivity activity,
            final Response.ErrorListener listener) {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error instanceof NoConnectionError) {
                    LogUtil.e(TAG, "No internet connection!");
                } else {
                    try {
                        // A missing networkResponse makes this throw NullPointerException, which
                        // the catch below turns into a logged exception instead of a crash.
                        switch (error.networkResponse.statusCode) {
                            case 401:
                                // On 401 the stored session is cleared before a new authorization
                                // is requested, so the reset does not run on the old credentials.
                                SessionManager.clearSession(activity);

                                // fetch new session
                                activity.getSession().resetAuthorization(activity);

                                CrashManager.logSession(activity.getSession());
                                break;
                            // 426 sends the user to LockoutActivity; the wrapped listener is still
                            // called afterwards.
                            case 426:
                                // redirect to lockout activity
                                startLockoutActivity(activity);
                                break;
                            default:
                                LogUtil.e(TAG, error.networkResponse.statusCode + ": " + new String(error.networkResponse.data));
                                CrashManager.logException(error);
                        }
                    } catch (NullPointerException e) {
                        LogUtil.e(TAG, "Webcall failed with NPE networkResponse: " + error);
                        CrashManager.logException(error);
                    }


                }

                // The caller's listener runs for every error, including no-connection, 401 and
                // 426, after the shared handling above.
                listener.onErrorResponse(error);
            }
        };
    }

    /**
     * Puts LockoutActivity in place of the app's screens and finishes the given activity, so its
     * later 426 answers start no second lockout.
     */
    protected void startLockoutActivity(final LorvoniaActivity activity) {
        if (!activity.isFinishing()) {
            Intent intent = new Intent(activity, LockoutActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            activity.startActivity(intent);
            activity.finish();
        }
    }
}
