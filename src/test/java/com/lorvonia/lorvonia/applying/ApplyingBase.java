package com.lorvonia.lorvonia.applying;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.lorvonia.lorvonia.AppTestCase;
import com.lorvonia.lorvonia.R;
import com.lorvonia.lorvonia.activities.ApplicationDetailsActivity;
import com.lorvonia.lorvonia.activities.JobDetailsActivity;
import com.lorvonia.lorvonia.activities.MainActivity;
import com.lorvonia.lorvonia.adapters.ApplicationListAdapter;
import com.lorvonia.lorvonia.models.api.Applicant;
import com.lorvonia.lorvonia.views.ApplicationListHeader;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** Steps the applying tests share: swiping a job row, driving started services, reading dialogs and lists. */
abstract class ApplyingBase extends AppTestCase {

    /** Launches the app and signs the seed user in; the main screen then refreshes as after a sign-in. */
    protected MainActivity signedInMain() throws Exception {
        MainActivity main = (MainActivity) launch();
        signIn(main);
        main.refreshAll();
        return main;
    }

    /** A video the camera recorded on this device, under the app's videos folder. */
    protected File recordedVideo(String name, int size) throws Exception {
        File dir = new File(app.getFilesDir(), "videos");
        dir.mkdirs();
        File file = new File(dir, name);
        Files.write(file.toPath(), new byte[size]);
        return file;
    }

    /** Swipes the job row of the given job towards the end, as a finger would. */
    protected static void swipeJob(MainActivity main, String jobId) {
        View row = jobRow(main, jobId);
        RecyclerView list = main.findViewById(R.id.list_jobs);
        float y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, y, 0));
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE, 5 + i * list.getWidth() * 0.08f, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 5 + list.getWidth() * 0.8f, y, 0));
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Builds the activity the app started last, as Android would. */
    protected <T extends Activity> T startedActivity(Class<T> type) {
        Intent intent = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Opens a job from the jobs tab and taps Apply: the application form. */
    protected ApplicationDetailsActivity openForm(MainActivity main, String jobId) {
        jobRow(main, jobId).performClick();
        JobDetailsActivity details = startedActivity(JobDetailsActivity.class);
        details.findViewById(R.id.btn_apply).performClick();
        return startedActivity(ApplicationDetailsActivity.class);
    }

    /** The service the app started last of the given class, skipping other apps' services. */
    protected Intent startedService(Class<? extends Service> type) {
        Intent intent;
        while ((intent = Shadows.shadowOf(app).getNextStartedService()) != null) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(type.getName())) {
                return intent;
            }
        }
        return null;
    }

    /** The message of the dialog showing last, or null. */
    protected static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing() || dialog.findViewById(android.R.id.message) == null) {
            return null;
        }
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    protected static void clickDialogButton(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** The applications tab as shown: headers and the jobs' names in list order. */
    protected static List<String> applicationRows(MainActivity main) {
        RecyclerView list = main.findViewById(R.id.list_applications);
        ApplicationListAdapter adapter = (ApplicationListAdapter) list.getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (adapter.getItemViewType(i) == ApplicationListAdapter.TYPE_EMPTY) {
                rows.add("(empty)");
                continue;
            }
            Applicant applicant = adapter.getApplication(i);
            rows.add(applicant instanceof ApplicationListHeader ? ((ApplicationListHeader) applicant).getTitle() : applicant.getRole().getNiceName());
        }
        return rows;
    }

    /** The application to the given job in the applications tab. */
    protected static Applicant applicantOf(MainActivity main, String job) {
        ApplicationListAdapter adapter = (ApplicationListAdapter) ((RecyclerView) main.findViewById(R.id.list_applications)).getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            Applicant applicant = adapter.getApplication(i);
            if (applicant.getRole() != null && job.equals(applicant.getRole().getNiceName())) {
                return applicant;
            }
        }
        throw new AssertionError("no application to " + job);
    }

    /** Taps the applications tab. */
    protected static RecyclerView showApplicationsTab(MainActivity main) {
        ((TabLayout) main.findViewById(R.id.container_tabs)).getTabAt(1).select();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return main.findViewById(R.id.list_applications);
    }

    /** The row of the application to the given job, scrolled into view. */
    protected static View applicationRow(MainActivity main, String job) {
        RecyclerView list = main.findViewById(R.id.list_applications);
        int position = applicationRows(main).indexOf(job);
        list.scrollToPosition(position);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return list.getLayoutManager().findViewByPosition(position);
    }

    /**
     * Pulls to refresh: the listener the screen set on its refresh layout, which the layout calls
     * when its spinner animation ends after a pull (the host draws no frames to run it).
     */
    protected static void pullToRefresh(SwipeRefreshLayout layout) throws Exception {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        layout.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    /** Reads an object straight from the backend replacement's S3 side. */
    protected byte[] s3Object(String bucket, String key) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(server.url() + "/" + bucket + "/" + key).openConnection();
        try (InputStream in = connection.getInputStream()) {
            return in.readAllBytes();
        }
    }
}
