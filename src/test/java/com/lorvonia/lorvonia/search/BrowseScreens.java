package com.lorvonia.lorvonia.search;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvonia.lorvonia.AppTestCase;
import com.lorvonia.lorvonia.R;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** Screen helpers of the search and brand tests: finding shown views, following started activities. */
public abstract class BrowseScreens extends AppTestCase {

    protected static <T extends View> List<T> find(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (root.isShown() && type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(find(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }

    /** The texts shown under root, in layout order. */
    protected static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        for (TextView view : find(root, TextView.class)) {
            texts.add(view.getText().toString());
        }
        return texts;
    }

    protected static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** The shown view whose text is the given one, or null. */
    protected static TextView text(View root, String text) {
        for (TextView view : find(root, TextView.class)) {
            if (view.getText().toString().equals(text)) {
                return view;
            }
        }
        return null;
    }

    /** Lays out the list's row at position and returns its view. */
    protected static View row(final RecyclerView list, final int position) {
        list.scrollToPosition(position);
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Lays out the jobs tab's card of the given JobListAdapter type once it is in the list. */
    protected static View jobsTabCard(Activity main, final int type) {
        final RecyclerView list = main.findViewById(R.id.list_jobs);
        final RecyclerView.ViewHolder[] holder = new RecyclerView.ViewHolder[1];
        // Cards arriving later (the featured card goes first) move the others: wait until the laid
        // out row at the card's position is that card.
        waitFor(() -> {
            for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
                if (list.getAdapter().getItemViewType(i) == type) {
                    list.scrollToPosition(i);
                    holder[0] = list.findViewHolderForAdapterPosition(i);
                    return holder[0] != null && holder[0].getItemViewType() == type;
                }
            }
            return false;
        });
        return holder[0].itemView;
    }

    /** Waits for the next activity the app starts, skipping the system's permission screens. */
    protected Intent nextStarted() {
        final Intent[] next = new Intent[1];
        waitFor(() -> {
            Intent intent;
            while (next[0] == null && (intent = shadowOf(app).getNextStartedActivity()) != null) {
                if (!"android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction())) {
                    next[0] = intent;
                }
            }
            return next[0] != null;
        });
        return next[0];
    }

    /** Runs the activity an intent names, as Android would. */
    protected <T extends Activity> T open(Class<T> type, Intent intent) {
        org.junit.Assert.assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
