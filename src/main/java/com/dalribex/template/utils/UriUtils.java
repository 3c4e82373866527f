package com.dalribex.template.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * The picture an album or file picker hands back.
 */
public class UriUtils {

    /**
     * The picked picture's Uri: a file:// Uri of an image the media store knows becomes its
     * content:// Uri, any other Uri is returned as it came; null when nothing was picked.
     */
    public static Uri getPickedUri(Intent data, Context context) {
        if (data == null || data.getData() == null) {
            return null;
        }
        Uri uri = data.getData();
        if (!ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri;
        }
        // Finds the image row whose DATA column equals the file's path.
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.ImageColumns.DATA + "=?",
                new String[]{uri.getPath()}, null);
        if (cursor == null) {
            return uri;
        }
        try {
            if (cursor.moveToFirst()) {
                // Column 0 is _ID, so id 42 gives EXTERNAL_CONTENT_URI/42.
                return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor.getString(0));
            }
            return uri;
        } finally {
            cursor.close();
        }
    }
}
