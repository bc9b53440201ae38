package com.lorvonia.lorvonia.activities;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.design.widget.NavigationView;
import android.view.Menu;

import com.lorvonia.lorvonia.AppTestCase;
import com.lorvonia.lorvonia.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowPackageManager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The drawer's links open their pages in the app that views them. */
public class DrawerLinksTest extends AppTestCase {

    /** Installs an app that views links of this scheme, as a browser or a store app does. */
    private void installViewer(String scheme) {
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        ComponentName viewer = new ComponentName("example." + scheme, "example." + scheme + ".View");
        pm.addActivityIfNotPresent(viewer);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme(scheme);
        pm.addIntentFilterForActivity(viewer, filter);
    }

    /** Picks a drawer item and returns the link the app then views. */
    private String follow(Menu drawer, int item) {
        drawer.performIdentifierAction(item, 0);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent.getDataString();
    }

    @Test
    public void drawerLinksOpenSupportPrivacyAndTheStore() throws Exception {
        MainActivity main = (MainActivity) launch();
        Menu drawer = ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();
        shadowOf(app).clearNextStartedActivities();
        // Only apps installed on the device answer.
        shadowOf(app).checkActivities(true);
        installViewer("https");

        assertEquals(app.getString(R.string.url_lorvonia_support), follow(drawer, R.id.nav_contact_support));
        assertEquals(app.getString(R.string.url_lorvonia_privacy), follow(drawer, R.id.nav_privacy_policy));
        // No store app: the store's web page opens instead.
        assertEquals(app.getString(R.string.url_lorvonia_playstore), follow(drawer, R.id.nav_review));

        installViewer("market");
        assertEquals(app.getString(R.string.url_lorvonia_playstore_app), follow(drawer, R.id.nav_review));
    }
}
