/*
 * Checks a fresh start: the launcher ends on MainActivity with two tabs and a drawer that offers
 * sign-in, which shows nobody is signed in yet.
 */
package com.lorvonia.lorvonia.activities;

import android.app.Activity;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;

import com.lorvonia.lorvonia.AppTestCase;
import com.lorvonia.lorvonia.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class LaunchActivityTest extends AppTestCase {

    @Test
    public void launcherOpensMainWithTabsAndDrawer() throws Exception {
        Activity activity = launch();
        assertTrue(activity instanceof MainActivity);
        TabLayout tabs = activity.findViewById(R.id.container_tabs);
        // The tab count is exact, so adding or removing a tab fails this test.
        assertEquals(2, tabs.getTabCount());
        NavigationView drawer = activity.findViewById(R.id.nav_view);
        assertNotNull(drawer.getMenu().findItem(R.id.nav_sign_in));
    }
}
