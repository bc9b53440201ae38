/*
 * Drives NewS3Transfer, with the real TransferUtility, through three transfers: a video upload, a
 * download of that same video, and a profile image upload. Each transfer reports to a listener
 * made by recorder, which writes into one shared AtomicReference. runTransfer runs the services
 * the transfer started and then waits on that reference. The reference is set back to null before
 * each new transfer so the wait sees only the fresh result. After the image upload, the test
 * patches the signed-in user with the image name and fetches the returned URL to compare bytes.
 */
package com.lorvonia.lorvonia.controls.s3;

import android.content.Intent;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferService;
import com.lorvonia.lorvonia.AppTestCase;
import com.lorvonia.lorvonia.activities.LorvoniaActivity;
import com.lorvonia.lorvonia.managers.network.RequestGenerator;
import com.lorvonia.lorvonia.managers.network.RequestManager;
import com.lorvonia.lorvonia.models.api.user.ProfileImage;
import com.lorvonia.lorvonia.models.api.user.User;
import com.lorvonia.lorvonia.utils.NewFileUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Random;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

/** NewS3Transfer with the real TransferUtility against the backend replacement's S3. */
public class S3TransferBackendTest extends AppTestCase {

    /**
     * Records how a transfer ends: the file name on completion or the exception on error. Start
     * and progress calls are ignored, so any non-null value means the transfer is over, whichever
     * way it ended.
     */
    private static S3TransferListener recorder(final AtomicReference<Object> out) {
        return new S3TransferListener() {
            @Override
            public void onTransferStarted() {
            }

            @Override
            public void onTransferUpdated(long bytesTransferred, long bytesTotal) {
            }

            @Override
            public void onTransferCompleted(String name) {
                out.set(name);
            }

            @Override
            public void onError(Exception ex) {
                out.set(ex);
            }
        };
    }

    /** Runs the TransferService the TransferUtility started, as Android would, until the transfer ends. */
    private void runTransfer(AtomicReference<Object> out) {
        Intent intent;
        // Consumes each service start the app recorded. Only intents addressed to TransferService
        // are built and given a start command; the rest are dropped.
        while ((intent = Shadows.shadowOf(app).getNextStartedService()) != null) {
            // An intent with no component compares as null and is skipped, so it does not throw.
            if (TransferService.class.getName().equals(intent.getComponent() == null ? null : intent.getComponent().getClassName())) {
                // startCommand(0, 1) passes no flags and a start id of 1.
                Robolectric.buildService(TransferService.class, intent).create().startCommand(0, 1);
            }
        }
        // Waits until the listener has stored either a name or an exception.
        waitFor(() -> out.get() != null);
    }

    private static byte[] write(File file, int size) throws Exception {
        // Seeding Random with the size makes the content the same for a given size. The parent
        // directory is created first so the write has somewhere to go.
        byte[] data = new byte[size];
        new Random(size).nextBytes(data);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), data);
        return data;
    }

    @Test
    public void videoUploadDownloadAndProfileImage() throws Exception {
        LorvoniaActivity a = (LorvoniaActivity) launch();
        signIn(a);
        // The transfer is built after sign-in because it takes the activity's session.
        NewS3Transfer transfer = new NewS3Transfer(a, a.getSession());

        File video = NewFileUtil.generateNewVideoFile(a);
        byte[] videoData = write(video, 300000);
        AtomicReference<Object> out = new AtomicReference<>();
        transfer.uploadVideo(a, video.getName(), recorder(out));
        runTransfer(out);
        // On success the listener receives the key name, which equals the local file name.
        assertEquals(video.getName(), out.get());

        // The local copy is deleted before the download, so the byte comparison can only pass if
        // the file was written again from the bucket.
        video.delete();
        out.set(null);
        transfer.downloadVideo(a, video.getName(), recorder(out));
        runTransfer(out);
        assertEquals(video.getName(), out.get());
        assertArrayEquals(videoData, Files.readAllBytes(video.toPath()));

        // a profile photo: uploaded to the image bucket, then named in the user; its URL serves it
        File image = NewFileUtil.generateNewImageFile(a);
        byte[] imageData = write(image, 2000);
        out.set(null);
        transfer.uploadImage(a, image.getName(), recorder(out));
        runTransfer(out);
        assertEquals(image.getName(), out.get());
        // The patch carries only the profile image name. patchUser sends its JSON and hands the
        // updated user to patched. The error callback does nothing, so a failure shows up only
        // through the wait.
        User patch = new User();
        ProfileImage profileImage = new ProfileImage();
        profileImage.setName(image.getName());
        patch.setProfileImage(profileImage);
        AtomicReference<User> patched = new AtomicReference<>();
        RequestManager.getInstance().addRequest(RequestGenerator.patchUser(a, a.getSession(), patch.toJsonString(),
                patched::set, error -> { }));
        waitFor(() -> patched.get() != null);
        // The URL is read from the patched user, which proves the backend turns the stored name
        // into a link that serves the uploaded bytes.
        try (InputStream in = new URL(patched.get().getProfileImageUrl()).openStream()) {
            assertArrayEquals(imageData, in.readAllBytes());
        }
    }
}
