package com.lorvonia.lorvonia.profile;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.content.Intent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The device's media provider as far as the camera job meets it: Android scans the file:// output
 * of a capture intent from an app targeting below R into a content URI, which the camera app
 * writes the picture to.
 */
public class DeviceMediaStore extends ContentProvider {
    private final List<File> files = new ArrayList<>();

    @Override
    public Bundle call(String method, String path, Bundle extras) {
        files.add(new File(path));
        Bundle out = new Bundle();
        out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/" + (files.size() - 1)));
        return out;
    }

    /** The scanned file behind a content URI, where the camera app writes. */
    File fileOf(Uri uri) {
        return files.get(Integer.parseInt(uri.getLastPathSegment()));
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return "image/jpeg";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
