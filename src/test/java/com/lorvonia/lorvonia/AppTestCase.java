package com.lorvonia.lorvonia;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import androidx.test.platform.app.InstrumentationRegistry;
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import com.lorvonia.lorvonia.activities.LorvoniaActivity;
import com.lorvonia.lorvonia.activities.MainActivity;
import com.lorvonia.lorvonia.adapters.JobListAdapter;
import com.lorvonia.lorvonia.managers.network.RequestGenerator;
import com.lorvonia.lorvonia.managers.network.RequestManager;
import com.lorvonia.lorvonia.models.api.user.User;
import com.lorvonia.lorvonia.models.client.authorization.Login;

import backend.BackendServer;
import host.AppHost;

import static org.robolectric.Shadows.shadowOf;

/** Base of the app's tests: the backend replacement runs in-process where the settings point. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    protected static final String SEED_EMAIL = "jane@example.com";
    protected static final String SEED_PASSWORD = "secret123";

    protected Application app;
    protected BackendServer server;

    @Before
    public void startBackend() {
        app = RuntimeEnvironment.getApplication();
        server = BackendServer.start(Uri.parse(app.getString(R.string.api_endpoint)).getPort());
    }

    @After
    public void stopBackend() {
        server.stop();
    }

    /** Runs the main looper until the condition holds (requests answer on other threads). */
    protected static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        if (!condition.getAsBoolean()) {
            throw new AssertionError("condition not met in time");
        }
    }

    /** Runs every service of this app that was started, as Android would, until the condition holds (S3 transfers included). */
    protected void runStartedServices(BooleanSupplier until) {
        waitFor(() -> {
            Intent intent;
            while ((intent = shadowOf(app).getNextStartedService()) != null) {
                if (intent.getComponent() != null && intent.getComponent().getPackageName().equals(app.getPackageName())) {
                    try {
                        Class<? extends Service> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
                        Robolectric.buildService(type, intent).create().startCommand(0, 1);
                    } catch (ClassNotFoundException e) {
                        throw new AssertionError(e);
                    }
                }
            }
            return until.getAsBoolean();
        });
    }

    /**
     * The user leaves the app: every started activity stops, as Android does before the app is
     * opened again from the launcher (the SDKs see their session end).
     */
    protected static void leaveApp() {
        android.app.Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        for (android.app.Activity activity : ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED)) {
            instrumentation.callActivityOnPause(activity);
        }
        for (android.app.Activity activity : ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.PAUSED)) {
            instrumentation.callActivityOnStop(activity);
        }
        shadowOf(android.os.Looper.getMainLooper()).idle();
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // screens asked for while the app was open are not opened after it is left
        }
    }

    /** Launches the app; the user answers a permission it asks for at launch with "deny" (tests grant before). */
    protected Activity launch() throws Exception {
        Activity activity = AppHost.launch(app);
        ShadowActivity.PermissionsRequest asked = Shadows.shadowOf(activity).getLastRequestedPermission();
        if (asked != null) {
            int[] denied = new int[asked.requestedPermissions.length];
            Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
            activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, denied);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }

    /** The row of the given job in the jobs tab, scrolled into view. */
    protected static View jobRow(MainActivity main, String jobId) {
        RecyclerView list = main.findViewById(R.id.list_jobs);
        waitFor(() -> positionOf(list, jobId) >= 0);
        int position = positionOf(list, jobId);
        ((LinearLayoutManager) list.getLayoutManager()).scrollToPositionWithOffset(position, 0);
        waitFor(() -> list.getLayoutManager().findViewByPosition(position) != null);
        return list.getLayoutManager().findViewByPosition(position);
    }

    private static int positionOf(RecyclerView list, String jobId) {
        JobListAdapter adapter = (JobListAdapter) list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
            if (adapter.getItemViewType(i) == JobListAdapter.TYPE_JOB && jobId.equals(adapter.getRole(i).getId())) {
                return i;
            }
        }
        return -1;
    }

    /** Signs the seed user in through the app's own login and current-user requests. */
    protected void signIn(final LorvoniaActivity activity) {
        final AtomicReference<User> user = new AtomicReference<>();
        String body = new Login.Builder().setGrantType("password").setEmail(SEED_EMAIL).setPassword(SEED_PASSWORD).build().toJsonString();
        RequestManager.getInstance().addRequest(RequestGenerator.postLogin(activity, activity.getSession(), body,
                token -> {
                    activity.saveSession(token);
                    RequestManager.getInstance().addRequest(RequestGenerator.getUserCurrent(activity,
                            activity.getSession(), token, user::set, error -> { }));
                }, error -> { }));
        waitFor(() -> user.get() != null);
        activity.saveSession(user.get());
    }
}
