/*
 * Tests the profile screen opened from the drawer header, and changes to the profile photo.
 * installCameraApp makes the capture intent resolvable and registers DeviceMediaStore under the
 * media authority. takePicture and pickFromGallery answer the camera or gallery intent with a
 * JPEG. cropAndUpload answers the crop intent, runs the transfer service the upload starts, waits
 * until the user's profile image names the cropped file, and checks that the image bucket serves
 * the same bytes. The helpers must run in the order the app starts its activities: option,
 * permission result if asked, capture or pick, then crop.
 */
package com.lorvonia.lorvonia.profile;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.RectF;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;
import android.widget.TextView;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferService;
import com.lorvonia.lorvonia.R;
import com.lorvonia.lorvonia.activities.LorvoniaActivity;
import com.lorvonia.lorvonia.activities.MainActivity;
import com.lorvonia.lorvonia.activities.ProfileActivity;
import com.lorvonia.lorvonia.activities.ProfileEditActivity;
import com.lorvonia.lorvonia.models.api.user.User;
import com.lorvonia.lorvonia.views.profile.cards.CertificationCardView;
import com.lorvonia.lorvonia.views.profile.cards.EducationCardView;
import com.lorvonia.lorvonia.views.profile.cards.WorkHistoryCardView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class ProfileActivityTest extends ProfileFlow {

    @Test
    public void drawerHeaderOpensProfileWithNameObjectiveAvatarAndCards() throws Exception {
        MainActivity main = (MainActivity) launch();
        signIn(main);
        ((NavigationView) main.findViewById(R.id.nav_view)).getHeaderView(0).performClick();
        // The header click only records the intent, and the profile activity is built from it.
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();

        assertEquals("Jane Doe", ((TextView) profile.findViewById(R.id.txt_user_name)).getText().toString());
        assertEquals("Friendly barista looking for morning shifts.",
                ((TextView) profile.findViewById(R.id.txt_user_objective)).getText().toString());
        assertEquals(Arrays.asList("Barista"), rows(card(profile, WorkHistoryCardView.class), R.id.txt_title));
        assertEquals(Arrays.asList("George Brown College"), rows(card(profile, EducationCardView.class), R.id.txt_title));
        assertEquals(Arrays.asList("Food Handler Certificate"), rows(card(profile, CertificationCardView.class), R.id.txt_certificate_name));
        FloatingActionButton avatar = profile.findViewById(R.id.btn_profile_thumbnail);
        // The avatar is checked only once its drawable has become a RoundedBitmapDrawable, after
        // the photo loads.
        waitFor(() -> avatar.getDrawable() instanceof RoundedBitmapDrawable);
        // The photo fills the round button.
        RectF drawn = new RectF(avatar.getDrawable().getBounds());
        // The drawable's bounds go through the image matrix to give its drawn size; the smaller
        // side must equal the button's width within one pixel, as with a 300×200 rectangle on a
        // 200-pixel button.
        avatar.getImageMatrix().mapRect(drawn);
        assertEquals(avatar.getWidth(), Math.min(drawn.width(), drawn.height()), 1);
    }

    @Test
    public void profilePhotoFromCameraThenGalleryIsCroppedScaledUploadedAndPatched() throws Exception {
        ProfileActivity profile = openProfile();
        DeviceMediaStore media = installCameraApp();

        // Option 0 starts the camera, 1 the gallery and 2 removes the photo, as the tests use
        // them.
        chooseProfilePhotoOption(profile, 0);
        // The app asks for the camera and storage; the user allows both.
        ShadowActivity.PermissionsRequest asked = shadowOf(profile).getLastRequestedPermission();
        shadowOf(app).grantPermissions(asked.requestedPermissions);
        // One grant result is given for each of the two permissions asked for.
        profile.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        takePicture(profile, media);
        // The camera's 1200×900 picture is cropped to 900 square, and the gallery's 640×480 to 480
        // square. Either way the file at the crop output ends SCALE_DIMENSION wide, so it is
        // rescaled before upload.
        assertEquals(ProfileActivity.SCALE_DIMENSION, ImageIO.read(cropAndUpload(profile, 900)).getWidth());

        chooseProfilePhotoOption(profile, 1);
        pickFromGallery(profile);
        assertEquals(ProfileActivity.SCALE_DIMENSION, ImageIO.read(cropAndUpload(profile, 480)).getWidth());
    }

    @Test
    public void contactEditorPhotoFromCameraThenGalleryIsCroppedUploadedAndPatched() throws Exception {
        ProfileActivity profile = openProfile();
        DeviceMediaStore media = installCameraApp();
        // The permissions are granted before any photo option, so this test has no permission
        // result to answer.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        profile.findViewById(R.id.action_edit).performClick();
        ProfileEditActivity editor = openEditor(profile);

        chooseProfilePhotoOption(editor, 0);
        takePicture(editor, media);
        cropAndUpload(editor, 900);

        chooseProfilePhotoOption(editor, 1);
        pickFromGallery(editor);
        cropAndUpload(editor, 480);

        // Up: the profile shows the new photo.
        finishEditor(profile, editor, () -> editor.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
        // Both activities share the same user data, so the profile's image name should match the
        // editor's after the editor closes.
        assertEquals(imageName(editor.getSession().getUser()), imageName(profile.getSession().getUser()));
    }

    @Test
    public void removePhoto() throws Exception {
        ProfileActivity profile = openProfile();
        chooseProfilePhotoOption(profile, 2);
        // The profile image must become null after removal.
        waitFor(() -> profile.getSession().getUser().getProfileImage() == null);
    }

    private static void chooseProfilePhotoOption(Activity screen, int option) {
        screen.findViewById(R.id.btn_profile_thumbnail).performClick();
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // The option index is passed as the row's position and also as its id.
        list.performItemClick(list.getChildAt(option), option, option);
    }

    /** A camera app on the device, and the media provider that scans its output file. */
    private DeviceMediaStore installCameraApp() {
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "com.example.camera.CaptureActivity";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        // Registered under MediaStore.AUTHORITY, so the app's media calls reach this provider; the
        // instance is returned so later steps can find the files it recorded.
        return Robolectric.setupContentProvider(DeviceMediaStore.class, MediaStore.AUTHORITY);
    }

    /** The camera app writes a picture where the app asked and returns OK. */
    private static void takePicture(Activity host, DeviceMediaStore media) throws Exception {
        ShadowActivity.IntentForResult camera = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The EXTRA_OUTPUT URI was issued by DeviceMediaStore, and fileOf maps its last segment
        // back to the recorded file, where a 1200×900 picture is written.
        writeJpeg(media.fileOf((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)), 1200, 900);
        shadowOf(host).receiveResult(camera.intent, Activity.RESULT_OK, null);
    }

    /** The gallery returns a picture the user chose. */
    private void pickFromGallery(Activity host) throws Exception {
        ShadowActivity.IntentForResult gallery = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
        File picked = new File(app.getCacheDir(), "gallery.jpg");
        writeJpeg(picked, 640, 480);
        shadowOf(host).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
    }

    /**
     * The crop screen writes the square crop where the app asked; the upload's transfer service
     * runs; the profile image is patched to the uploaded file, which the image bucket now holds.
     */
    private File cropAndUpload(LorvoniaActivity host, int side) throws Exception {
        ShadowActivity.IntentForResult crop = shadowOf(host).getNextStartedActivityForResult();
        Uri output = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // A square of the given side is written at the requested output path, and the same URI
        // comes back in the result's extras.
        writeJpeg(new File(output.getPath()), side, side);
        shadowOf(host).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, output));

        // Other started services are skipped until the TransferService one; if none is left,
        // getNextStartedService returns null and the loop throws NullPointerException.
        Intent transfer = shadowOf(app).getNextStartedService();
        while (!TransferService.class.getName().equals(transfer.getComponent() != null ? transfer.getComponent().getClassName() : null)) {
            transfer = shadowOf(app).getNextStartedService();
        }
        // startCommand with flags 0 and start id 1 runs the transfer that the upload queued.
        Robolectric.buildService(TransferService.class, transfer).create().startCommand(0, 1);
        File file = new File(output.getPath());
        // Once the profile patch has been applied, the user's image name equals the cropped file's
        // name.
        waitFor(() -> file.getName().equals(imageName(host.getSession().getUser())));
        URL stored = new URL(host.getString(R.string.s3_endpoint) + "/" + host.getString(R.string.s3_image_bucket) + "/" + file.getName());
        try (InputStream in = ((HttpURLConnection) stored.openConnection()).getInputStream()) {
            // The bucket's bytes must match the local file, which is the scaled crop.
            assertArrayEquals(Files.readAllBytes(file.toPath()), in.readAllBytes());
        }
        return file;
    }

    private static String imageName(User user) {
        // Returns null when the user has no profile image, so users without one compare equal.
        return user.getProfileImage() != null ? user.getProfileImage().getName() : null;
    }

    private static void writeJpeg(File file, int width, int height) throws Exception {
        // A new BufferedImage is all black, so only the size of the JPEG matters.
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", file);
    }
}
