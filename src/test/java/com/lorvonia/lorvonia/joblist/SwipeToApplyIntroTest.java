/*
 * Checks the swipe-to-apply dialog fragment, tagged FRAGMENT_DIALOG_NEW_FEATURE. It shows at first
 * launch with its title and image, and the close button removes it. A second launch then opens
 * MainActivity without the dialog.
 */
package com.lorvonia.lorvonia.joblist;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.lorvonia.lorvonia.AppTestCase;
import com.lorvonia.lorvonia.R;
import com.lorvonia.lorvonia.activities.MainActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SwipeToApplyIntroTest extends AppTestCase {

    @Test
    public void introIsShownOnceUntilClosed() throws Exception {
        FragmentActivity main = (FragmentActivity) launch();
        DialogFragment intro = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("FRAGMENT_DIALOG_NEW_FEATURE");
        assertTrue(intro.getDialog().isShowing());
        View view = intro.getView();
        assertEquals(main.getString(R.string.new_feature_swipe_to_apply_title), JobsTestCase.text(view, R.id.txt_title));
        assertEquals(View.VISIBLE, view.findViewById(R.id.img_feature).getVisibility());

        view.findViewById(R.id.btn_close).performClick();
        // The close removes the fragment through a fragment transaction, which may not run at
        // once, so the test polls instead of checking right away.
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("FRAGMENT_DIALOG_NEW_FEATURE") == null);
        // Clearing the recorded starts keeps the first launch's activity starts out of the second
        // launch.
        shadowOf(app).clearNextStartedActivities();
        FragmentActivity again = (FragmentActivity) launch();
        assertTrue(again instanceof MainActivity);
        assertNull(again.getSupportFragmentManager().findFragmentByTag("FRAGMENT_DIALOG_NEW_FEATURE"));
    }
}
