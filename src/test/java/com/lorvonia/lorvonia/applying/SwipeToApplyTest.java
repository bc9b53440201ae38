/*
 * Tests swiping a job row in the main screen's jobs list. Signed out, a swipe opens the sign-in
 * chooser. Signed in, it applies, shows the submitted message, and the started services add the
 * application to the applications tab. On a job already applied to, it shows a message and starts
 * no upload service.
 */
package com.lorvonia.lorvonia.applying;

import com.lorvonia.lorvonia.R;
import com.lorvonia.lorvonia.activities.MainActivity;
import com.lorvonia.lorvonia.service.VideoAndApplicantUploadService;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class SwipeToApplyTest extends ApplyingBase {

    @Test
    public void signedOutSwipeOpensSignInChooser() throws Exception {
        MainActivity main = (MainActivity) launch();
        swipeJob(main, "j1");
        // The sign-in chooser is a fragment looked up by its tag, so waiting for the tag to appear
        // proves the chooser opened.
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("FRAGMENT_DIALOG_SIGN_IN") != null);
    }

    @Test
    public void swipeAppliesWithDefaultVideoAndListsTheApplication() throws Exception {
        // A new device: the default video is on the server only, and is applied with as it is
        MainActivity main = signedInMain();
        swipeJob(main, "j1");
        waitFor(() -> main.getString(R.string.applications_submitted_message).equals(dialogMessage()));

        // The application is sent by a started service, so services run until the new job shows in
        // the list.
        runStartedServices(() -> applicationRows(main).contains("Barista"));
        assertEquals(Arrays.asList("Submitted", "Barista", "Cashier"), applicationRows(main));
        // The application carries the server's default video id as it is, with no new upload.
        assertEquals("v1", applicantOf(main, "Barista").getVideoId());
    }

    @Test
    public void swipeOnAJobAppliedToShowsAlreadyApplied() throws Exception {
        MainActivity main = signedInMain();
        swipeJob(main, "j3");
        waitFor(() -> main.getString(R.string.applications_already_applied_message).equals(dialogMessage()));
        assertNull(startedService(VideoAndApplicantUploadService.class));
    }
}
