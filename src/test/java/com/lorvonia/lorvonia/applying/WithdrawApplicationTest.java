/*
 * Tests withdrawing an application. The main screen's applications tab opens an application, which
 * is built by hand over a main activity the test pauses and stops. The toolbar's withdraw action
 * asks for confirmation, finishes the screen and shows a toast. The result is then handed back to
 * the main screen, which is resumed and regroups the application under "Withdrawn".
 */
package com.lorvonia.lorvonia.applying;

import android.app.Instrumentation;
import android.content.DialogInterface;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.lorvonia.lorvonia.R;
import com.lorvonia.lorvonia.activities.MainActivity;
import com.lorvonia.lorvonia.activities.ViewApplicationActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import androidx.test.platform.app.InstrumentationRegistry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class WithdrawApplicationTest extends ApplyingBase {

    @Test
    public void withdrawnApplicationMovesToTheWithdrawnGroup() throws Exception {
        MainActivity main = signedInMain();
        showApplicationsTab(main);
        waitFor(() -> applicationRows(main).equals(Arrays.asList("Submitted", "Cashier")));
        applicationRow(main, "Cashier").performClick();
        // Confirming the dialog is what starts the application screen for a result.
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);

        // The application opens over the main screen
        ShadowActivity.IntentForResult opened = Shadows.shadowOf(main).getNextStartedActivityForResult();
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        // Pausing and stopping main here keeps the restart, start and resume calls below in a
        // valid lifecycle order.
        instrumentation.callActivityOnPause(main);
        instrumentation.callActivityOnStop(main);
        ViewApplicationActivity application = Robolectric.buildActivity(ViewApplicationActivity.class, opened.intent).setup().get();
        // The title and subtitle show the job and employer of the tapped application.
        assertEquals("Cashier", ((TextView) application.findViewById(R.id.txt_title)).getText().toString());
        assertEquals("Northside Grocers", ((TextView) application.findViewById(R.id.txt_subtitle)).getText().toString());

        Toolbar toolbar = application.findViewById(R.id.toolbar);
        // The item's id is invoked directly, and true means it was handled.
        assertTrue(toolbar.getMenu().performIdentifierAction(R.id.action_withdraw, 0));
        assertEquals(application.getString(R.string.applications_withdraw_description), dialogMessage());
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        // The screen finishes itself once the withdrawal succeeds, before the success toast is
        // checked.
        waitFor(application::isFinishing);
        assertEquals(application.getString(R.string.applications_withdraw_success), ShadowToast.getTextOfLatestToast());

        // Back on the main screen
        Shadows.shadowOf(main).receiveResult(opened.intent, Shadows.shadowOf(application).getResultCode(), null);
        instrumentation.callActivityOnRestart(main);
        instrumentation.callActivityOnStart(main);
        instrumentation.callActivityOnResume(main);
        // After the resume, the same job is listed under a "Withdrawn" header instead of
        // "Submitted".
        waitFor(() -> applicationRows(main).equals(Arrays.asList("Withdrawn", "Cashier")));
    }
}
