package com.lorvonia.lorvonia.applying;

import android.content.DialogInterface;
import android.support.v4.view.ViewPager;

import com.lorvonia.lorvonia.R;
import com.lorvonia.lorvonia.activities.MainActivity;
import com.lorvonia.lorvonia.activities.ViewApplicationActivity;

import org.junit.Test;
import org.robolectric.Shadows;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;

public class ApplicationListTest extends ApplyingBase {

    @Test
    public void signedOutCardBrowsesJobs() throws Exception {
        MainActivity main = (MainActivity) launch();
        showApplicationsTab(main);
        assertEquals(Collections.singletonList("(empty)"), applicationRows(main));
        applicationRow(main, "(empty)").findViewById(R.id.btn_empty_action).performClick();
        assertEquals(0, ((ViewPager) main.findViewById(R.id.pager_pages)).getCurrentItem());
    }

    @Test
    public void pullToRefreshListsTheApplicationsAndATapOpensOne() throws Exception {
        MainActivity main = (MainActivity) launch();
        showApplicationsTab(main);
        signIn(main);
        pullToRefresh(main.findViewById(R.id.swipe_refresh_applications));
        waitFor(() -> applicationRows(main).equals(Arrays.asList("Submitted", "Cashier")));

        applicationRow(main, "Cashier").performClick();
        assertEquals(main.getString(R.string.applications_dialog_withdraw_message), dialogMessage());
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals(ViewApplicationActivity.class.getName(), Shadows.shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }
}
