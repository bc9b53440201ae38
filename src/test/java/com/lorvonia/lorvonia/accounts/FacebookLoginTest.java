package com.lorvonia.lorvonia.accounts;

import android.app.Activity;
import android.app.Dialog;
import android.support.design.widget.NavigationView;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.facebook.FacebookActivity;
import com.facebook.internal.WebDialog;
import com.lorvonia.lorvonia.R;
import com.lorvonia.lorvonia.activities.MainActivity;
import com.lorvonia.lorvonia.fragments.dialogs.AuthorizationDialogFragment;
import com.lorvonia.lorvonia.managers.session.Session;
import com.lorvonia.lorvonia.managers.storage.SharedPrefManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job: Facebook login. The real SDK runs its login screen (the web dialog, as no Facebook app is
 * installed here); Facebook's answer is the redirect its login page would make. The SDK then calls
 * the app back; the app asks the Graph for "/me" (the host runner sends it to the backend
 * replacement's Graph stand-in, which knows the token's profile from its seed), then the backend
 * for the token and the current user.
 */
public class FacebookLoginTest extends AccountsTestCase {

    @Test
    public void facebookLoginGetsTheTokenAndUserFromTheBackend() throws Exception {
        MainActivity main = (MainActivity) launch();
        tapDrawerItem(main, R.id.nav_sign_in);
        AuthorizationDialogFragment chooser = chooser(main);
        chooser.getView().findViewById(R.id.btn_log_in_with_facebook).performClick();

        ShadowActivity.IntentForResult login = shadowOf(main).getNextStartedActivityForResult();
        while (!FacebookActivity.class.getName().equals(login.intent.getComponent() == null ? null : login.intent.getComponent().getClassName())) {
            login = shadowOf(main).getNextStartedActivityForResult(); // the location permission asked at start
        }
        ActivityController<FacebookActivity> controller = Robolectric.buildActivity(FacebookActivity.class, login.intent);
        shadowOf(controller.get()).setCallingActivity(main.getComponentName());
        Activity facebook = controller.setup().get();
        String userJson = "{\"user_id\":\"fb-777\"}";
        String signed = "sig." + Base64.encodeToString(userJson.getBytes("UTF-8"), Base64.NO_WRAP);
        WebView page = loginPage();
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page,
                "fbconnect://success#access_token=fb-token&expires_in=3600&granted_scopes=email&signed_request=" + signed);
        waitFor(facebook::isFinishing);
        shadowOf(main).receiveResult(login.intent, shadowOf(facebook).getResultCode(), shadowOf(facebook).getResultIntent());

        // The SDK's callback ran; the app asked the Graph for "/me" (the stand-in answers the token's
        // profile), then the backend for its token and the current user.
        waitFor(() -> !chooser.isAdded());
        Session stored = SharedPrefManager.getSession(app);
        assertEquals("fay@example.com", stored.getUser().getEmail());
        assertNotNull(stored.getToken().getAccessToken());
        assertEquals(main.getString(R.string.authorization_facebook_success), ShadowToast.getTextOfLatestToast());
        assertEquals("Fay Book", ((TextView) ((NavigationView) main.findViewById(R.id.nav_view)).getHeaderView(0)
                .findViewById(R.id.txt_user_name)).getText().toString());
    }

    private static WebView loginPage() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof WebDialog) {
                return find(dialog.getWindow().getDecorView());
            }
        }
        throw new AssertionError("no Facebook login page");
    }

    private static WebView find(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = find(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
