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
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("FRAGMENT_DIALOG_SIGN_IN") != null);
    }

    @Test
    public void swipeAppliesWithDefaultVideoAndListsTheApplication() throws Exception {
        recordedVideo("jane-intro.mp4", 300000);
        MainActivity main = signedInMain();
        swipeJob(main, "j1");
        waitFor(() -> main.getString(R.string.applications_submitted_message).equals(dialogMessage()));

        runStartedServices(() -> applicationRows(main).contains("Barista"));
        assertEquals(Arrays.asList("Submitted", "Barista", "Cashier"), applicationRows(main));
        assertEquals(300000, s3Object("lorvonia-videos", "jane-intro.mp4").length);
    }

    @Test
    public void swipeOnAJobAppliedToShowsAlreadyApplied() throws Exception {
        MainActivity main = signedInMain();
        swipeJob(main, "j3");
        waitFor(() -> main.getString(R.string.applications_already_applied_message).equals(dialogMessage()));
        assertNull(startedService(VideoAndApplicantUploadService.class));
    }
}
