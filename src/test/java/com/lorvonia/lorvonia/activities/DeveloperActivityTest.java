/*
 * Opens the developer screen with an explicit intent after sign-in, since the drawer has no entry
 * for it. It checks the shown endpoints and buckets, that picking the development environment
 * changes nothing here, and a location read from a simulated GPS fix. It then tries the session
 * buttons and the sign-in dialog. The session checks compare the in-memory session
 * (dev.getSession()) with the stored one (SharedPrefManager) after each button.
 */
package com.lorvonia.lorvonia.activities;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.design.widget.NavigationView;
import android.widget.TextView;

import com.lorvonia.lorvonia.AppTestCase;
import com.lorvonia.lorvonia.R;
import com.lorvonia.lorvonia.managers.storage.SharedPrefManager;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The developer screen, opened by an explicit intent. */
public class DeveloperActivityTest extends AppTestCase {

    /**
     * text reads a TextView's current text as a String, so it can be compared with resource
     * strings and numbers.
     */
    private static String text(DeveloperActivity dev, int id) {
        return ((TextView) dev.findViewById(id)).getText().toString();
    }

    @Test
    public void developerScreenShowsEnvironmentLocatesAndKeepsTheSession() throws Exception {
        MainActivity main = (MainActivity) launch();
        signIn(main);
        // A null menu item shows the drawer has no developer entry even while signed in, which is
        // why the screen is built directly below.
        assertNull(((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_developer_options));
        DeveloperActivity dev = Robolectric.buildActivity(DeveloperActivity.class,
                new Intent(main, DeveloperActivity.class)).setup().get();

        assertEquals(app.getString(R.string.api_endpoint), text(dev, R.id.txt_dev_api_endpoint));
        assertEquals(app.getString(R.string.s3_image_bucket), text(dev, R.id.txt_dev_s3_image_bucket));
        assertEquals(app.getString(R.string.s3_video_bucket), text(dev, R.id.txt_dev_s3_video_bucket));
        // Production build: picking another environment changes nothing.
        dev.findViewById(R.id.radio_development).performClick();
        // Environment type 0 and an unchanged endpoint text after the click show that the choice
        // was ignored.
        assertEquals(0, dev.getSession().getEnvironment().getType());
        assertEquals(app.getString(R.string.api_endpoint), text(dev, R.id.txt_dev_api_endpoint));

        // The permission is granted before Locate is clicked. The fix is then fed through the
        // shadow LocationManager, and the wait ends when the latitude text reads "45.5".
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        dev.findViewById(R.id.btn_dev_location_locate).performClick();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(45.5);
        fix.setLongitude(-73.5);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        waitFor(() -> "45.5".equals(text(dev, R.id.txt_dev_latitude)));
        assertEquals("-73.5", text(dev, R.id.txt_dev_longitude));

        // Reset clears only the in-memory user, so the stored session still has one. Save then
        // writes the cleared session, which makes the stored user null.
        dev.findViewById(R.id.btn_reset_auth).performClick();
        assertNull(dev.getSession().getUser());
        assertNotNull(SharedPrefManager.getSession(app).getUser());
        dev.findViewById(R.id.btn_dev_save_session).performClick();
        assertNull(SharedPrefManager.getSession(app).getUser());
        // Load and Get are only clicked here; nothing after them is asserted.
        dev.findViewById(R.id.btn_dev_load_session).performClick();
        dev.findViewById(R.id.btn_dev_get_session).performClick();

        dev.findViewById(R.id.btn_developer_sign_in).performClick();
        // Idling the main looper runs the pending fragment transaction, so the sign-in dialog can
        // be found by its tag.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNotNull(dev.getSupportFragmentManager().findFragmentByTag("FRAGMENT_DIALOG_SIGN_IN"));
    }
}
