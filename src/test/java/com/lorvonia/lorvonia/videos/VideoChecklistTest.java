/*
 * Checks the recording tips screen: it starts by itself when the recorder's enter animation
 * completes the first time, not on a later opening, and the info button opens it again.
 * tipsStartedOnEnter clears earlier started activities, calls onEnterAnimationComplete and returns
 * what the recorder started. The tips are a six-page ViewPager, and shows walks a view tree
 * depth-first for a TextView with the given text, so page content can be found whatever its
 * layout.
 */
package com.lorvonia.lorvonia.videos;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvonia.lorvonia.R;
import com.lorvonia.lorvonia.activities.NewCameraActivity;
import com.lorvonia.lorvonia.activities.VideoChecklistActivity;
import com.lorvonia.lorvonia.activities.VideoSelectionActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job: the recording tips, shown by themselves the first time and from the info button. */
public class VideoChecklistTest extends VideosTestCase {

    /** The recorder's window has finished its enter animation, which Android reports to it. */
    private Intent tipsStartedOnEnter(NewCameraActivity camera) {
        // Clearing the queue first means a null result below says the animation callback started
        // nothing.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // Forgets the activities started before (the permission request).
        }
        camera.onEnterAnimationComplete();
        return shadowOf(camera).getNextStartedActivity();
    }

    private static boolean shows(android.view.View view, String text) {
        // contentEquals compares with any CharSequence, so styled text still matches.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        // Children are searched in order and the first match ends the walk; a tree with no match
        // returns false.
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                if (shows(((android.view.ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void tipsShowTheFirstTimeOnlyThenFromTheInfoButton() throws Exception {
        installCameras();
        VideoSelectionActivity library = openMyVideos();
        Intent tips = tipsStartedOnEnter(openRecorder(library));
        assertEquals(VideoChecklistActivity.class.getName(), tips.getComponent().getClassName());
        // The tips screen is built from the started intent so it gets the extras the recorder set.
        VideoChecklistActivity checklist = org.robolectric.Robolectric.buildActivity(VideoChecklistActivity.class, tips).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        ViewPager pager = checklist.findViewById(R.id.viewpager_video);
        // Six pages: the close-up tip is on the first page and index 5 holds the final one.
        assertEquals(6, pager.getAdapter().getCount());
        assertTrue(shows(pager, checklist.getString(R.string.video_checklist_close_up_title)));
        assertNotNull(((ImageView) checklist.findViewById(R.id.img_overlay)).getDrawable());
        // false jumps there without smooth scrolling; idling lets the pager build that page.
        pager.setCurrentItem(5, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shows(pager, checklist.getString(R.string.video_checklist_final_title)));
        checklist.findViewById(R.id.txt_close).performClick();
        assertTrue(checklist.isFinishing());

        tile(library.findViewById(R.id.list_videos), 0).performClick();
        NewCameraActivity again = startedForResult(library, NewCameraActivity.class);
        // The second recorder starts nothing on enter; from here the tips come only from the info
        // button.
        assertNull(tipsStartedOnEnter(again));
        again.findViewById(R.id.btn_info).performClick();
        assertEquals(VideoChecklistActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }
}
