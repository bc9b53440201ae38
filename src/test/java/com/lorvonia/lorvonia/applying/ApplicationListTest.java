/*
 * Robolectric tests of the applications tab on the main screen. They use the ApplyingBase helpers
 * to launch the app, switch tabs, sign in and refresh, and they read rows straight from the list's
 * adapter. The second test follows one tapped row through the confirm dialog to the
 * ViewApplicationActivity intent the row starts, then builds that activity by hand. It checks that
 * the application's server-only video is downloaded into the app's videos folder and that its
 * frame is shown as the thumbnail.
 */
package com.lorvonia.lorvonia.applying;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.lorvonia.lorvonia.R;
import com.lorvonia.lorvonia.activities.MainActivity;
import com.lorvonia.lorvonia.activities.ViewApplicationActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ApplicationListTest extends ApplyingBase {

    @Test
    public void signedOutCardBrowsesJobs() throws Exception {
        MainActivity main = (MainActivity) launch();
        showApplicationsTab(main);
        // Signed out, the adapter holds only its placeholder view type, which applicationRows
        // reports as "(empty)".
        assertEquals(Collections.singletonList("(empty)"), applicationRows(main));
        applicationRow(main, "(empty)").findViewById(R.id.btn_empty_action).performClick();
        // The placeholder's action switches the main pager to its first page, index 0.
        assertEquals(0, ((ViewPager) main.findViewById(R.id.pager_pages)).getCurrentItem());
    }

    @Test
    public void pullToRefreshListsTheApplicationsAndATapOpensOne() throws Exception {
        MainActivity main = (MainActivity) launch();
        showApplicationsTab(main);
        // Sign-in comes before the refresh so that there is a user whose applications the refresh
        // can list.
        signIn(main);
        // pullToRefresh calls the layout's listener itself, because no frames are drawn to finish
        // the spinner animation that would call it.
        pullToRefresh(main.findViewById(R.id.swipe_refresh_applications));
        // Rows are header titles and job names in list order, so this is one "Submitted" header
        // over the single application.
        waitFor(() -> applicationRows(main).equals(Arrays.asList("Submitted", "Cashier")));

        applicationRow(main, "Cashier").performClick();
        assertEquals(main.getString(R.string.applications_dialog_withdraw_message), dialogMessage());
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        // The shadow only records the started intent and creates no activity, so the test builds
        // ViewApplicationActivity from this intent below.
        Intent opened = Shadows.shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(ViewApplicationActivity.class.getName(), opened.getComponent().getClassName());

        // The application's video is on the server only: it is downloaded, then its thumbnail shown
        Bitmap frame = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.RED);
        // The shadow's metadata and frame are keyed by this absolute path, which has to match
        // where the download writes the file.
        String path = new File(app.getFilesDir(), "videos/jane-intro.mp4").getAbsolutePath();
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "320");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "240");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
        // The frame is registered at 1,000,000 microseconds, half of the 2000 ms duration above,
        // and the sameAs check below passes only if the screen reads this frame.
        ShadowMediaMetadataRetriever.addFrame(path, 1000000, frame);
        ViewApplicationActivity application = Robolectric.buildActivity(ViewApplicationActivity.class, opened).setup().get();
        // setup runs creation through resume, so a progress dialog that is already showing here
        // means the download started during creation.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog && progress.isShowing());
        ImageView thumbnail = application.findViewById(R.id.img_video_thumbnail);
        // runStartedServices keeps running the services started so far until the thumbnail turns
        // visible.
        runStartedServices(() -> thumbnail.getVisibility() == View.VISIBLE);
        assertTrue(frame.sameAs(((BitmapDrawable) thumbnail.getDrawable()).getBitmap()));
        assertTrue(new File(path).exists());
        // After the download, the file exists at the registered path and the progress dialog has
        // been closed.
        assertFalse(progress.isShowing());
    }
}
