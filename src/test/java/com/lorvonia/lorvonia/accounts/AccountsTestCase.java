package com.lorvonia.lorvonia.accounts;

import android.support.design.widget.NavigationView;
import android.view.MenuItem;
import android.widget.EditText;

import androidx.test.platform.app.InstrumentationRegistry;

import com.lorvonia.lorvonia.AppTestCase;
import com.lorvonia.lorvonia.R;
import com.lorvonia.lorvonia.activities.LorvoniaActivity;
import com.lorvonia.lorvonia.activities.MainActivity;
import com.lorvonia.lorvonia.fragments.dialogs.AuthorizationDialogFragment;

import com.segment.analytics.Analytics;
import com.segment.analytics.Middleware;
import com.segment.analytics.integrations.AliasPayload;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.robolectric.Shadows.shadowOf;

/** Helpers of the account tests: drawer items, the sign-in chooser and form fields. */
public abstract class AccountsTestCase extends AppTestCase {

    /**
     * From now on, keeps each alias the app's analytics client sends, as its
     * {previous id, new id}, and lets it go on.
     */
    protected List<List<String>> recordAliases() throws ReflectiveOperationException {
        List<List<String>> aliases = new CopyOnWriteArrayList<>();
        Middleware recorder = chain -> {
            if (chain.payload() instanceof AliasPayload) {
                AliasPayload alias = (AliasPayload) chain.payload();
                aliases.add(Arrays.asList(alias.previousId(), alias.userId()));
            }
            chain.proceed(chain.payload());
        };
        Field middlewares = Analytics.class.getDeclaredField("middlewares");
        middlewares.setAccessible(true);
        middlewares.set(Analytics.with(app), Collections.singletonList(recorder));
        return aliases;
    }

    /** The anonymous id the app's analytics client holds for this device. */
    protected String anonymousId() {
        return Analytics.with(app).getAnalyticsContext().traits().anonymousId();
    }

    /** Taps a drawer item as the user would. */
    protected static void tapDrawerItem(MainActivity main, int itemId) {
        NavigationView drawer = main.findViewById(R.id.nav_view);
        drawer.getMenu().performIdentifierAction(itemId, 0);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    protected static List<Integer> drawerItems(MainActivity main) {
        NavigationView drawer = main.findViewById(R.id.nav_view);
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < drawer.getMenu().size(); i++) {
            MenuItem item = drawer.getMenu().getItem(i);
            ids.add(item.getItemId());
        }
        return ids;
    }

    protected static AuthorizationDialogFragment chooser(LorvoniaActivity activity) {
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return (AuthorizationDialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(AuthorizationDialogFragment.FRAGMENT_TAG);
    }

    protected static void type(android.app.Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** The text of the latest snackbar shown in the screen, or null. */
    protected static String snackbarText(android.app.Activity activity) {
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return lastSnackbarText(activity.getWindow().getDecorView());
    }

    private static String lastSnackbarText(android.view.View view) {
        String found = view.getId() == R.id.snackbar_text ? ((android.widget.TextView) view).getText().toString() : null;
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                String child = lastSnackbarText(((android.view.ViewGroup) view).getChildAt(i));
                found = child != null ? child : found;
            }
        }
        return found;
    }

    /** Taps the positive button of the latest (support library) alert dialog. */
    protected static void confirmDialog() {
        ((android.support.v7.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** The activity comes to the front again (onStart), as when a screen it started closes. */
    protected static void restart(android.app.Activity activity) {
        InstrumentationRegistry.getInstrumentation().callActivityOnRestart(activity);
        InstrumentationRegistry.getInstrumentation().callActivityOnStart(activity);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}
