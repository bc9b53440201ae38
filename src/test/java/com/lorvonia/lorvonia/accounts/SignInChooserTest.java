/*
 * Launches signed out and taps the drawer header to open the sign-in chooser. Its message text
 * must carry exactly two links, and clicking each one starts a view of the terms URL and then the
 * privacy URL.
 */
package com.lorvonia.lorvonia.accounts;

import android.support.design.widget.NavigationView;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.widget.TextView;

import com.lorvonia.lorvonia.R;
import com.lorvonia.lorvonia.activities.MainActivity;
import com.lorvonia.lorvonia.fragments.dialogs.AuthorizationDialogFragment;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Job: the sign-in chooser, opened while signed out, with its terms and privacy links. */
public class SignInChooserTest extends AccountsTestCase {

    @Test
    public void drawerHeaderOpensTheChooserWithTermsAndPrivacyLinks() throws Exception {
        MainActivity main = (MainActivity) launch();
        ((NavigationView) main.findViewById(R.id.nav_view)).getHeaderView(0).performClick();
        AuthorizationDialogFragment chooser = chooser(main);

        TextView message = chooser.getView().findViewById(R.id.txt_message);
        // The links are read as URLSpans from the Spanned text over its whole length. The test
        // relies on the terms link coming first in the returned array and the privacy link second.
        URLSpan[] links = ((Spanned) message.getText()).getSpans(0, message.length(), URLSpan.class);
        assertEquals(2, links.length);
        // Each click's intent is read straight after that click, so the terms intent and the
        // privacy intent can't be mixed up.
        links[0].onClick(message);
        assertEquals(main.getString(R.string.url_lorvonia_terms), shadowOf(app).getNextStartedActivity().getDataString());
        links[1].onClick(message);
        assertEquals(main.getString(R.string.url_lorvonia_privacy), shadowOf(app).getNextStartedActivity().getDataString());
    }
}
