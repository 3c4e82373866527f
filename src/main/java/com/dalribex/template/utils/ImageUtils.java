package com.dalribex.template.utils;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * Images picked from the album.
 */
public class ImageUtils {

    /**
     * The Uri of the image an album pick returned, in a form that can be queried for
     * MediaStore.Images.Media.DATA: a document of the media provider (Android 4.4 on) is turned
     * into its MediaStore image Uri; any other Uri is returned as it came.
     */
    public static Uri getImageUri(Intent data, Context context) {
        // A result without data gives null, which is returned as it is.
        Uri uri = data.getData();
        // DocumentsContract exists from API 19, so the version check must come before
        // isDocumentUri.
        if (uri != null && Build.VERSION.SDK_INT >= 19 && DocumentsContract.isDocumentUri(context, uri)
                && "com.android.providers.media.documents".equals(uri.getAuthority())) {
            // A media provider document id has the form "image:123"; the part after the colon is
            // the MediaStore row id.
            String id = DocumentsContract.getDocumentId(uri).split(":")[1];
            return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, Long.parseLong(id));
        }
        return uri;
    }
}
