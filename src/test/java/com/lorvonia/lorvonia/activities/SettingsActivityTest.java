/*
 * Checks that settings changed from the drawer are saved and read back. The home screen's job rows
 * are scrolled into view in kilometres first. Settings is opened over the home screen, which is
 * paused and stopped by hand. The test then turns off application notifications and switches to
 * miles, and checks the saved preference values and a reopened settings screen. After that it
 * resumes home and waits for the rows already shown to switch units.
 */
package com.lorvonia.lorvonia.activities;

import android.app.Instrumentation;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import com.lorvonia.lorvonia.AppTestCase;
import com.lorvonia.lorvonia.R;
import com.lorvonia.lorvonia.managers.PushNotificationManager;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings from the drawer, kept in preferences and read back. */
public class SettingsActivityTest extends AppTestCase {

    /**
     * openSettings clears the queue, picks the drawer item, checks that the started intent targets
     * SettingsActivity, and builds that activity from it. The intent is only recorded and is not
     * run by itself.
     */
    private SettingsActivity openSettings(MainActivity main) {
        shadowOf(app).clearNextStartedActivities();
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_settings, 0);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
    }

    /**
     * shows searches the view tree depth first for a TextView that contains the text. isShown()
     * requires the view and its parents to be visible, so hidden text does not count.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void settingsAreKeptAndReadBack() throws Exception {
        MainActivity main = (MainActivity) launch();
        // The job rows below the cards are on screen, in kilometres.
        RecyclerView jobs = main.findViewById(R.id.list_jobs);
        // Scrolling 900 px only once more than five items exist brings the job rows below the
        // cards on screen. The km check depends on those rows being bound.
        waitFor(() -> jobs.getAdapter().getItemCount() > 5);
        jobs.scrollBy(0, 900);
        waitFor(() -> shows(jobs, " km away"));
        SettingsActivity settings = openSettings(main);
        // Settings covers the home screen, as on a device.
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        // Main is paused and stopped here so that the restart, start and resume at the end follow
        // a real return to the home screen.
        instrumentation.callActivityOnPause(main);
        instrumentation.callActivityOnStop(main);
        Switch applications = settings.findViewById(R.id.switch_notifications_applications);
        Switch broadcast = settings.findViewById(R.id.switch_notifications_broadcast);
        Switch miles = settings.findViewById(R.id.switch_distance_unit);
        // Defaults: both push categories on, distances in kilometres outside the US.
        assertTrue(applications.isChecked() && broadcast.isChecked() && !miles.isChecked());

        applications.performClick();
        miles.performClick();
        // Finishing settings ends it before the saved values are read: application notifications
        // are off and broadcast is still on.
        settings.finish();

        assertFalse(PushNotificationManager.getIsApplicationsNotificationsEnabled(app));
        assertTrue(PushNotificationManager.getIsBroadcastNotificiationsEnabled(app));
        // A new SettingsActivity is built, so its switch states come from saved values and not
        // from the first screen.
        SettingsActivity again = openSettings(main);
        assertFalse(((Switch) again.findViewById(R.id.switch_notifications_applications)).isChecked());
        assertTrue(((Switch) again.findViewById(R.id.switch_notifications_broadcast)).isChecked());
        assertTrue(((Switch) again.findViewById(R.id.switch_distance_unit)).isChecked());
        again.finish();

        // Back on the home screen, the job rows already shown read in miles.
        instrumentation.callActivityOnRestart(main);
        instrumentation.callActivityOnStart(main);
        instrumentation.callActivityOnResume(main);
        // Both conditions are needed: miles must show and no km text may be left, so rows bound
        // earlier must have been rebound.
        waitFor(() -> shows(jobs, " mi away") && !shows(jobs, " km away"));
    }
}
