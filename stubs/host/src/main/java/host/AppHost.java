/*
 * Host runner (stand-in for an Android device): starts the backend replacement, connects the SDKs'
 * outside services to it (HostNetwork), launches the activity that the manifest's MAIN/LAUNCHER
 * intent names under Robolectric, follows the activities it starts as Android would, and prints
 * what the first screen shows.
 * Run: mvn -B test -Dtest=AppHost
 */
package host;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvonia.lorvonia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class AppHost {

    @Test
    public void run() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        BackendServer server = BackendServer.start(Uri.parse(app.getString(R.string.api_endpoint)).getPort());
        try {
            Activity screen = launch(app);
            System.out.println("First screen: " + screen.getClass().getSimpleName());
            print(screen.getWindow().getDecorView(), "  ");
            ShadowActivity.PermissionsRequest asked = Shadows.shadowOf(screen).getLastRequestedPermission();
            if (asked != null) {
                System.out.println("Waits for the user's answer to: " + String.join(", ", asked.requestedPermissions));
            }
        } finally {
            server.stop();
        }
    }

    /** Launches the MAIN/LAUNCHER activity and follows the activities started until one stays. */
    public static Activity launch(android.app.Application app) throws Exception {
        return launch(app, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName()));
    }

    /**
     * Starts the app's activity that the intent resolves to (the launcher's MAIN, a tapped link's
     * VIEW) and follows the activities started until one stays.
     */
    public static Activity launch(android.app.Application app, Intent start) throws Exception {
        HostNetwork.connect(app);
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(start, 0);
        Intent intent = new Intent(start).setClassName(app, found.get(0).activityInfo.name);
        Activity activity = null;
        while (intent != null) {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            activity = controller.get();
            for (int i = 0; i < 100 && Shadows.shadowOf(app).peekNextStartedActivity() == null && !activity.isFinishing(); i++) {
                Thread.sleep(100);
                Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            }
            intent = activity.isFinishing() ? Shadows.shadowOf(app).getNextStartedActivity() : null;
            if (activity.isFinishing()) {
                // As Android does, a finished activity is paused, stopped and destroyed.
                controller.pause().stop().destroy();
            }
        }
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
