/*
 * Checks how the jobs list picks its location. With permission granted and a fix given, the list
 * loads for that fix, and the signed-in user's location is patched with the fix and a geocoded
 * city. With permission denied, the last search location stored in shared preferences is used and
 * a location-off row is shown until it is tapped. With GPS turned off, a dialog sends the user to
 * location settings, and a fix is used afterwards. Each test tells which location the list loaded
 * for by the name of its second job.
 */
package com.lorvonia.lorvonia.joblist;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.lorvonia.lorvonia.R;
import com.lorvonia.lorvonia.activities.LorvoniaActivity;
import com.lorvonia.lorvonia.adapters.JobListAdapter;
import com.lorvonia.lorvonia.managers.storage.SharedPrefManager;
import com.lorvonia.lorvonia.models.api.Location;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LocationTest extends JobsTestCase {

    /** The device's geocoder names the fix's city (the host's own geocoder finds no address). */
    @Implements(Geocoder.class)
    public static class TorontoGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.getDefault());
            address.setLocality("Toronto");
            return Collections.singletonList(address);
        }
    }

    @Test
    @Config(shadows = TorontoGeocoder.class)
    public void grantedPermissionGivesTheFixAndPatchesTheSignedInProfile() throws Exception {
        LorvoniaActivity main = (LorvoniaActivity) launch();
        signIn(main);
        // The app asks for fine location alone, with request code 0, and the same code is used
        // when the result is sent back.
        PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertEquals(0, asked.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, asked.requestedPermissions);

        // Both steps are needed: the grant makes later permission checks pass, and the direct
        // onRequestPermissionsResult call runs the activity's handler, since Robolectric does not
        // answer a permission request by itself.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        main.onRequestPermissionsResult(0, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        giveFix(43.6476, -79.4);
        JobListAdapter jobs = jobsAdapter(main);
        // The second job's name marks the location: Shift Supervisor here, Stock Associate and
        // Barista in the other tests.
        waitFor(() -> !jobs.isLocationOffViewEnabled() && jobs.getJobs().size() > 1
                && "Shift Supervisor".equals(jobs.getJobs().get(1).getNiceName()));
        // The seed user already has a location: wait for the patched one.
        waitFor(() -> main.getSession().getUser().getLocation() != null && main.getSession().getUser().getLocation().getLatitude() == 43.6476);
        Location saved = main.getSession().getUser().getLocation();
        // The coordinates are compared within 1e-9, not exactly, because they arrive as doubles.
        assertEquals(43.6476, saved.getLatitude(), 1e-9);
        assertEquals(-79.4, saved.getLongitude(), 1e-9);
        assertEquals("Toronto", saved.getCity());
    }

    @Test
    public void deniedPermissionFallsBackToTheLastSearchLocationUntilTheRowIsTapped() throws Exception {
        // The last search location and its name are stored before launch; the location-off row's
        // text ends with this name.
        SharedPrefManager.setLocation(app, -75.692, 45.4262);
        SharedPrefManager.setLocationName(app, "Ottawa");
        Activity main = launch();
        // The denial is sent with no grant in the shadow app, so the app sees the permission still
        // missing.
        main.onRequestPermissionsResult(0, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_DENIED});
        JobListAdapter jobs = loadedJobs(main);

        assertTrue(jobs.isLocationOffViewEnabled());
        assertEquals("Stock Associate", jobs.getJobs().get(1).getNiceName());
        // This relies on the jobs filling the end of the adapter, with the off row just before
        // them: 12 items and 10 jobs give row 1.
        int offRow = jobs.getItemCount() - jobs.getJobs().size() - 1;
        assertEquals(JobListAdapter.TYPE_LOCATION_OFF_VIEW, jobs.getItemViewType(offRow));
        // row scrolls to the row and lays the list out, so that its view holder exists.
        View offView = row(main, offRow);
        assertEquals(main.getString(R.string.location_off_base_text) + "Ottawa", text(offView, R.id.txt_description));

        // The grant comes before the tap, so the tap's permission check passes and the app can go
        // on to locate.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        offView.performClick();
        giveFix(43.6544, -79.3807);
        waitFor(() -> !jobs.isLocationOffViewEnabled() && jobs.getJobs().size() > 1
                && "Barista".equals(jobs.getJobs().get(1).getNiceName()));
    }

    @Test
    public void gpsOffAsksToEnableItThenLocates() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // GPS is turned off before launch, so the activity meets the disabled provider at start
        // and shows its dialog.
        shadowOf((LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        Activity main = launch();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the work the click posted, so the settings activity is recorded before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.getAction());
        // GPS is turned back on before the settings result returns, as if the user switched it on
        // there.
        shadowOf((LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(main).receiveResult(settings, Activity.RESULT_OK, null);
        giveFix(45.4262, -75.692);
        JobListAdapter jobs = jobsAdapter(main);
        waitFor(() -> jobs.getJobs().size() > 1 && "Stock Associate".equals(jobs.getJobs().get(1).getNiceName()));
        assertTrue(!jobs.isLocationOffViewEnabled());
    }
}
