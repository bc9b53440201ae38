package com.lorvonia.lorvonia.videos;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lorvonia.lorvonia.AppTestCase;
import com.lorvonia.lorvonia.R;
import com.lorvonia.lorvonia.activities.ApplicationDetailsActivity;
import com.lorvonia.lorvonia.activities.JobDetailsActivity;
import com.lorvonia.lorvonia.activities.MainActivity;
import com.lorvonia.lorvonia.activities.NewCameraActivity;
import com.lorvonia.lorvonia.activities.ProfileActivity;
import com.lorvonia.lorvonia.activities.VideoSelectionActivity;
import com.lorvonia.lorvonia.models.api.user.Video;
import com.lorvonia.lorvonia.utils.JsonUtil;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Arrays;

import static org.robolectric.Shadows.shadowOf;

/** Steps the video tests share: the screens that lead to the video library, the device's camera and files. */
abstract class VideosTestCase extends AppTestCase {

    /** The host's recorder writes nothing; on stop this one writes the take as a device's encoder would. */
    @Implements(MediaRecorder.class)
    public static class EncodingMediaRecorder extends ShadowMediaRecorder {
        @Implementation
        @Override
        protected void stop() {
            super.stop();
            try {
                Files.write(Paths.get(getOutputPath()), new byte[4096]);
            } catch (IOException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The host's player reports no picture size; this one reports the size a device's decoder would. */
    @Implements(MediaPlayer.class)
    public static class DecodingMediaPlayer extends ShadowMediaPlayer {
        @Implementation
        protected int getVideoWidth() {
            return 480;
        }

        @Implementation
        protected int getVideoHeight() {
            return 480;
        }
    }

    /** Launches the app and signs the seed user in; the main screen then refreshes as after a sign-in. */
    protected MainActivity signedInMain() throws Exception {
        MainActivity main = (MainActivity) launch();
        signIn(main);
        main.refreshAll();
        return main;
    }

    /** The profile, opened from the main screen's profile icon. */
    protected ProfileActivity openProfile() throws Exception {
        MainActivity main = signedInMain();
        main.findViewById(R.id.profile_icon).performClick();
        return started(ProfileActivity.class);
    }

    /** The profile's "my videos" button: the video library, started for a result. */
    protected VideoSelectionActivity openMyVideos(Activity profile) {
        profile.findViewById(R.id.btn_my_videos).performClick();
        return startedForResult(profile, VideoSelectionActivity.class);
    }

    protected VideoSelectionActivity openMyVideos() throws Exception {
        return openMyVideos(openProfile());
    }

    /** Opens a job from the jobs tab and taps Apply: the application form. */
    protected ApplicationDetailsActivity openForm(String jobId) throws Exception {
        return openFormController(jobId).get();
    }

    /** The application form as {@link #openForm} opens it, with its lifecycle at hand. */
    protected ActivityController<ApplicationDetailsActivity> openFormController(String jobId) throws Exception {
        MainActivity main = signedInMain();
        jobRow(main, jobId).performClick();
        JobDetailsActivity details = started(JobDetailsActivity.class);
        waitFor(() -> details.findViewById(R.id.btn_apply).isShown());
        details.findViewById(R.id.btn_apply).performClick();
        return Robolectric.buildActivity(ApplicationDetailsActivity.class, shadowOf(app).getNextStartedActivity()).setup();
    }


    @SuppressWarnings("unchecked")
    protected static <T extends Fragment> T fragment(Activity activity, Class<T> type) {
        for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return (T) fragment;
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Builds the activity the app started last, as Android would. */
    protected <T extends Activity> T started(Class<T> type) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Builds the activity the caller started for a result, knowing its caller as Android's would. */
    protected <T extends Activity> T startedForResult(Activity caller, Class<T> type) {
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        shadowOf(app).getNextStartedActivity();
        ActivityController<T> controller = Robolectric.buildActivity(type, started.intent);
        shadowOf(controller.get()).setCallingActivity(caller.getComponentName());
        return controller.setup().get();
    }

    /** Whether the app asked the S3 transfer service to cancel a transfer, among the services started since the last look. */
    protected boolean transferCancelAsked() {
        boolean asked = false;
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            asked |= "cancel_transfer".equals(started.getAction());
        }
        return asked;
    }

    /** Hands a finished activity's result back to the caller that started it, as Android would. */
    protected static void returnResult(Activity caller, Activity finished) {
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The video a finished library handed back to its caller. */
    protected static Video returnedVideo(Activity library) {
        return JsonUtil.fromJson(shadowOf(library).getResultIntent().getStringExtra(VideoSelectionActivity.BUNDLE_VIDEO), Video.class);
    }

    /** A video file already on this device, in the app's videos folder. */
    protected File deviceVideo(String name) throws IOException {
        File dir = new File(app.getFilesDir(), "videos");
        dir.mkdirs();
        File file = new File(dir, name);
        Files.write(file.toPath(), new byte[2048]);
        return file;
    }

    /** An object as the backend replacement's S3 side holds it. */
    protected byte[] s3Object(String bucket, String key) throws IOException {
        try (InputStream in = new URL(server.url() + "/" + bucket + "/" + key).openStream()) {
            return in.readAllBytes();
        }
    }


    /** The grid tile at an adapter position (0 is the "add" tile), laid out on screen. */
    protected static View tile(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.getLayoutManager().findViewByPosition(position);
    }

    /** The footer a video tile shows ("Upload", "Download", "Default"), or "" when hidden. */
    protected static String footer(RecyclerView list, int position) {
        TextView footer = tile(list, position).findViewById(R.id.txt_footer);
        return footer.getVisibility() == View.VISIBLE ? footer.getText().toString() : "";
    }

    /** Taps a video tile and returns its options dialog. */
    protected static Dialog options(RecyclerView list, int position) {
        tile(list, position).findViewById(R.id.img_thumbnail).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    /** The device's cameras: a back one (0) and a front one (1) that records at high quality. */
    protected static void installCameras() {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        front.orientation = 270;
        ShadowCamera.addCameraInfo(0, back);
        ShadowCamera.addCameraInfo(1, front);
        ShadowCamcorderProfile.addProfile(1, CamcorderProfile.QUALITY_HIGH,
                ShadowCamcorderProfile.createProfile(30, 1, 2, 2, 30, 3000000, 640, 480, 3, 96000, 44100, 1));
    }

    /** The user grants the permissions the activity asked for last. */
    protected void grantAskedPermissions(Activity activity) {
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        shadowOf(app).grantPermissions(asked.requestedPermissions);
        int[] results = new int[asked.requestedPermissions.length];
        Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
    }

    /** The recording screen opened from the library's "add" tile, with the camera permissions granted. */
    protected NewCameraActivity openRecorder(VideoSelectionActivity library) {
        RecyclerView list = library.findViewById(R.id.list_videos);
        tile(list, 0).performClick();
        NewCameraActivity camera = startedForResult(library, NewCameraActivity.class);
        grantAskedPermissions(camera);
        return camera;
    }

    /** Records a take of a few seconds, keeps it and hands its name back to the library. */
    protected void recordAndKeep(VideoSelectionActivity library) {
        NewCameraActivity camera = openRecorder(library);
        camera.findViewById(R.id.btn_action).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        camera.findViewById(R.id.btn_action).performClick();
        shadowOf(camera).clickMenuItem(R.id.action_submit);
        returnResult(library, camera);
    }
}
