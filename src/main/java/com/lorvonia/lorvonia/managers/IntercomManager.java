/*
 * Wraps the Intercom SDK behind static methods that share a stored application context and a push
 * registration id. setup must run first, because beginIdentifiedSession reads the stored context
 * to load the HMAC key resource. beginIdentifiedSession first checks authorization. It then signs
 * the user's email with HMAC-SHA256 and passes the hex signature and the email to secure mode.
 * Next it registers the user by id and email. Last, it enables push, provided a registration id
 * was stored earlier through setGcmRegistrationId. endSession resets the Intercom client.
 */
package com.lorvonia.lorvonia.managers;

import android.app.Application;
import android.content.Context;
import android.net.Uri;

import com.lorvonia.lorvonia.R;
import com.lorvonia.lorvonia.managers.session.Session;
import com.lorvonia.lorvonia.models.api.user.User;
import com.lorvonia.lorvonia.utils.LogUtil;

import io.intercom.android.sdk.Intercom;
import io.intercom.android.sdk.identity.Registration;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class IntercomManager {
    private static final String TAG = LogUtil.makeLogTag(IntercomManager.class);

    private static final String ATTR_JOB_TITLE = "job_title";
    private static final String ATTR_EMPLOYER_NAME = "employer_name";

    /**
     * Application context saved by setup; it stays null until setup runs, and
     * beginIdentifiedSession dereferences it.
     */
    private static Context mContext;
    /**
     * Push registration id read by setupGcmMessaging; it has to be stored before
     * beginIdentifiedSession for push to be enabled during that call.
     */
    private static String mRegistrationId;

    public static void setup(Application application) {
        mContext = application;
        Intercom.initialize(application,
                            mContext.getString(R.string.api_intercom_api_key),
                            mContext.getString(R.string.api_intercom_app_id));
    }

    public static void beginIdentifiedSession(Session session) {
        LogUtil.d(TAG, "Beginning identified Intercom session!");

        // Unauthorized sessions stop here, so no signature, registration or push setup happens for
        // them.
        if (!AuthenticationManager.getInstance().isAuthorized(session)) {
            LogUtil.e(TAG, "Attempting to start new user intercom session with invalid authorization!");
            return;
        }

        User user = session.getUser();

        String hmac = generateHmac(mContext.getResources().getString(R.string.api_intercom_api_secret),
                                   user.getEmail());
        Intercom.client().setSecureMode(hmac, user.getEmail());
        Intercom.client().registerIdentifiedUser(new Registration().withUserId(user.getId())
                                                                     .withEmail(user.getEmail()));

        setupGcmMessaging();
    }

    public static void startCommunication() {
        Intercom.client().displayConversationsList();
    }

    public static void openGCMMessage(Uri uri) {
        Intercom.client().openGCMMessage(uri);
    }

    public static void setGcmRegistrationId(String registrationId) {
        mRegistrationId = registrationId;
    }

    public static String getGcmRegistrationId() {
        return mRegistrationId;
    }

    /**
     * A null or empty id only logs an error and returns; the method can be called again once
     * setGcmRegistrationId has stored an id.
     */
    public static void setupGcmMessaging() {
        if (mRegistrationId == null || mRegistrationId.isEmpty()) {
            LogUtil.e(TAG, "Attempting to set a null or empty registration id!");
            return;
        }

        Intercom.client().setupGCM(mRegistrationId, R.drawable.ic_notification);
    }

    public static void setVisibility(int visibility) {
        Intercom.client().setVisibility(visibility);
    }

    public static void endSession() {
        Intercom.client().reset();
    }

    /**
     * Returns the lowercase hex HMAC-SHA256 of plainText under key. It returns null when plainText
     * is null, or when the Mac cannot be created or initialised; those failures are logged and
     * reported to CrashManager rather than thrown.
     */
    private static String generateHmac(String key, String plainText) {
        String hmac = null;
        SecretKeySpec keySpec = new SecretKeySpec(key.getBytes(), "HmacSHA256");

        if (plainText != null) {
            Mac mac = null;
            try {
                mac = Mac.getInstance("HmacSHA256");
                mac.init(keySpec);
                byte[] rawHmac = mac.doFinal(plainText.getBytes());
                hmac = bytesToHex(rawHmac);
            } catch (NoSuchAlgorithmException nae) {
                LogUtil.e(TAG, "HMAC nae error: " + nae.getLocalizedMessage());
                CrashManager.logException(nae);
            } catch (InvalidKeyException ike) {
                LogUtil.e(TAG, "HMAC ike error: " + ike.getLocalizedMessage());
                CrashManager.logException(ike);
            }
        }
        return hmac;
    }

    private final static char[] hexArray = "0123456789abcdef".toCharArray();
    private static String bytesToHex(byte[] bytes) {
        char[] hexChars = new char[bytes.length * 2];
        for (int j = 0; j < bytes.length; j++) {
            // Masking with 0xFF turns a negative byte into 0 to 255, so both indexes stay within
            // the 16-entry table; e.g. byte -93 becomes 163, giving hexArray[10] = 'a' and
            // hexArray[3] = '3', so "a3".
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        return new String(hexChars);
    }
}
