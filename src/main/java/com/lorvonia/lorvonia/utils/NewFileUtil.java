/*
 * Manages the app's private files. Videos and images live in "videos" and "images" subfolders of
 * the internal files directory, and getVideoDir and getImageDir create those folders on first use.
 * If creation fails, they log the error, report it, and return null. The video and image helpers
 * build random UUID-based .mp4 and .jpg names in those folders, test whether files exist, and look
 * up or delete files by name; the Video overloads delegate through the video's name. copyFile and
 * deleteFile work on any path. No state is kept between calls, and every directory lookup checks
 * the disk again.
 */
package com.lorvonia.lorvonia.utils;

import android.content.Context;
import android.os.Environment;
import android.support.annotation.Nullable;

import com.lorvonia.lorvonia.managers.CrashManager;
import com.lorvonia.lorvonia.models.api.user.Video;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class NewFileUtil {
    private static final String TAG = LogUtil.makeLogTag(NewFileUtil.class);

    /**
     * Folder names are relative to the internal files directory. Changing them leaves files
     * already saved under the old names unreachable by these lookups.
     */
    private static final String DIRECTORY_VIDEOS = "videos";
    private static final String DIRECTORY_IMAGES = "images";

    private static String getBaseDir(Context context) {
        return context.getFilesDir().getAbsolutePath();
    }

    /**
     * Creates the folder if it is absent and returns its absolute path. Returns null only when the
     * folder is missing and mkdirs fails; that failure is logged and sent to CrashManager.
     */
    private static String getVideoDir(Context context) {
        File videoDir = new File(getBaseDir(context),DIRECTORY_VIDEOS);

        if (!videoDir.exists() && !videoDir.mkdirs()) {
            LogUtil.e(TAG,"Failed to create videos directory!");
            CrashManager.logException(new IOException("Unable to create the videos directory in internal storage!"));
        } else {
            return getBaseDir(context) + File.separator + DIRECTORY_VIDEOS;
        }


        return null;
    }

    /**
     * Same pattern as getVideoDir, for the images folder.
     */
    private static String getImageDir(Context context) {
        File imageDir = new File(getBaseDir(context),DIRECTORY_IMAGES);

        if (!imageDir.exists() && !imageDir.mkdirs()) {
            LogUtil.e(TAG,"Failed to create images directory!");
            CrashManager.logException(new IOException("Unable to create the images directory in internal storage!"));
        } else {
            return getBaseDir(context) + File.separator + DIRECTORY_IMAGES;
        }


        return null;
    }

    /**
     * Walks parentDir depth-first, descending into every subfolder, and collects files whose name
     * ends with the extension. The match is case-sensitive, so "clip.MP4" is not picked up for
     * ".mp4".
     */
    private static List<File> getListFiles(File parentDir, String extension) {
        ArrayList<File> inFiles = new ArrayList<File>();
        File[] files = parentDir.listFiles();
        for (File file : files) {
            if (file.isDirectory()) {
                inFiles.addAll(getListFiles(file, extension));
            } else {
                if(file.getName().endsWith(extension)){
                    inFiles.add(file);
                }
            }
        }
        return inFiles;
    }

    /**
     * Copies in 1 KB chunks, replacing any existing output file. Returns true only after every
     * chunk is written and both streams are closed; an I/O error is logged and gives false.
     */
    public static boolean copyFile(String inputAbsPath, String outputAbsPath) {
        InputStream in = null;
        OutputStream out = null;
        try {
            // Create the output file's directory if it doesn't exist
            File videoDir = new File(outputAbsPath).getParentFile();
            // Parent folders are created first so that FileOutputStream can open a path whose
            // folders do not exist yet.
            if(videoDir != null && !videoDir.exists()){
                videoDir.mkdirs();
            }

            in = new FileInputStream(inputAbsPath);
            out = new FileOutputStream(outputAbsPath);

            byte[] buffer = new byte[1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);

            }
            in.close();
            out.flush();
            out.close();

            return true;
        } catch (FileNotFoundException e) {
            LogUtil.e(TAG,e.getMessage());
            e.printStackTrace();
        } catch (IOException e) {
            LogUtil.e(TAG,e.getMessage());
            e.printStackTrace();
        } finally {
            // On success the streams were already closed above. These calls matter when an
            // exception is thrown mid-copy, so that neither stream is left open.
            closeQuietly(in);
            closeQuietly(out);
        }

        return false;
    }

    /**
     * Tolerates null and logs instead of throwing, so it can run in a finally block without
     * replacing the exception already in flight.
     */
    private static void closeQuietly(Closeable closeable) {
        if (closeable == null) return;
        try {
            closeable.close();
        } catch (IOException e) {
            LogUtil.e(TAG,e.getMessage());
        }
    }


    /**
     * Returns File.delete's result and logs the absolute path on both success and failure.
     */
    public static boolean deleteFile(File file) {
        boolean status = file.delete();
        if (status) LogUtil.d(TAG,"Successfully deleted file: " + file.getAbsolutePath());
        else LogUtil.e(TAG,"Failed to delete file: " + file.getAbsolutePath());
        return status;
    }

    //region Video Methods
    public static File generateNewVideoFile(Context context){
        // Only a path is built here; nothing is created on disk. The random UUID keeps collisions
        // with existing names unlikely.
        String uuid = UUID.randomUUID().toString();
        File emptyVideoFile = new File(getVideoDir(context) +  File.separator + uuid + ".mp4");
        return emptyVideoFile;
    }

    /**
     * Returns just the name, such as "<uuid>.mp4". Combine it with getVideoFilePath or
     * createEmptyVideoFileForS3 to get a location.
     */
    public static String generateNewVideoName(Context context){
        String uuid = UUID.randomUUID().toString();
        File emptyVideoFile = new File(getVideoDir(context) +  File.separator + uuid + ".mp4");
        return uuid + ".mp4";
    }

    /**
     * Builds the path without checking that the file exists.
     */
    public static String getVideoFilePath(Context context,String videoName){
        return getVideoDir(context) +  File.separator + videoName;
    }

    /**
     * Returns a handle inside the videos folder; no file is written until a caller writes one.
     */
    public static File createEmptyVideoFileForS3(Context context,String videoName){
        File emptyVideoFile = new File(getVideoDir(context),videoName);
        return emptyVideoFile;
    }

    /**
     * A name that contains separators resolves relative to the videos folder.
     */
    public static boolean doesVideoExist(Context context, String videoName){
        File videoFile = new File(getVideoDir(context),videoName);

        if (videoFile.exists()) {
            return true;
        }else{
            return false;
        }
    }

    public static boolean doesVideoExist(Context context, Video video){
        return doesVideoExist(context,video.getName());
    }

    /**
     * Returns null rather than a handle when the file is missing, so callers must check the
     * result.
     */
    @Nullable
    public static File getVideo(Context context, String videoName){
        if(doesVideoExist(context,videoName)){
            return new File(getVideoDir(context),videoName);
        }else{
            return null;
        }
    }

    public static File getVideo(Context context, Video video){
        return  getVideo(context,video.getName());
    }

    /**
     * Lists every .mp4 under the videos folder, including subfolders. Returns null when the folder
     * cannot be created.
     */
    public static List<File> getAllVideoFiles(Context context){
        if (getVideoDir(context) != null) {
            List<File> videoFiles = getListFiles(new File(getVideoDir(context)), ".mp4");
            return videoFiles;
        }

        return null;
    }

    /**
     * Goes through getVideo, so a missing file returns false with a warning and no deletion is
     * attempted.
     */
    public static boolean deleteVideo(Context context, String videoName){
        boolean deleted = false;
        File videoFile = getVideo(context,videoName);
        if(videoFile != null) {
            LogUtil.w(TAG,"Successfully deleted video " + videoFile.getName() );
            deleted = deleteFile(videoFile);
        }else{
            LogUtil.w(TAG,"Video " + videoName + " does not exist, cannot delete a null file!");
        }

        return deleted;
    }

    public static boolean deleteVideo(Context context, Video video) {
        return deleteVideo(context, video.getName());
    }
    //endregion

    //region Image Methods
    public static File generateNewImageFile(Context context){
        // Like generateNewVideoFile, this only builds a .jpg path in the images folder without
        // creating the file.
        String uuid = UUID.randomUUID().toString();
        File emptyImageFile = new File(getImageDir(context) +  File.separator + uuid + ".jpg");
        return emptyImageFile;
    }

    /**
     * Unlike the other helpers, this creates a real empty file, in the shared public Pictures
     * folder on external storage. createTempFile inserts random characters between prefix and
     * suffix, so the name is the UUID plus those characters plus ".jpg". On IOException the error
     * is reported and null is returned.
     */
    public static File generateNewTempImageFile(){
        String uuid = UUID.randomUUID().toString();
        File storageDir = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES);
        File image = null;
        try {
            image = File.createTempFile(
                    uuid,  /* prefix */
                    ".jpg",         /* suffix */
                    storageDir      /* directory */
            );
        } catch (IOException e) {
            CrashManager.logException(e);
        }


        return  image;
    }

    /**
     * Works like doesVideoExist, against the images folder.
     */
    public static boolean doesImageExist(Context context, String imageName){
        File imageFile = new File(getImageDir(context),imageName);

        if (imageFile.exists()) {
            return true;
        }else{
            return false;
        }
    }

    /**
     * Returns null when the image is missing.
     */
    @Nullable
    public static File getImage(Context context, String imageName){
        if(doesImageExist(context,imageName)){
            return new File(getImageDir(context),imageName);
        }else{
            return null;
        }
    }

    /**
     * Takes the text after the last "/". For example, "/data/videos/a.mp4" gives "a.mp4". A path
     * with no slash comes back whole, because lastIndexOf returns -1 and the index becomes 0.
     */
    public static String getFileNameFromPath(String path){
        int index = path.lastIndexOf("/")+1;
        String fileName = path.substring(index);
        return  fileName;
    }


}
