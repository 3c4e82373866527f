package com.zalleria.library.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import commonlibrary.application.BaseApplication;

/**
 * Photo files: decoding, the EXIF rotation, turning upright, and saving as JPEG for upload into
 * the app's cache folder.
 */
public class ImageFileUtil {

    private static final int JPEG_QUALITY = 90;

    /** The photo at the path, or null when it cannot be decoded. */
    public static Bitmap decodeFile(String path) {
        // The photo is decoded at full size, so a large photo takes its whole pixel count in
        // memory.
        return BitmapFactory.decodeFile(path);
    }

    /** The clockwise rotation (0, 90, 180 or 270) the photo's EXIF orientation asks for. */
    public static int readPictureDegree(String path) {
        try {
            // A missing orientation tag reads as NORMAL and gives 0. Flipped and transposed
            // orientations also give 0.
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            // An unreadable file is treated as upright.
            return 0;
        }
    }

    /** The bitmap turned clockwise by the degrees; null stays null. */
    public static Bitmap rotateBitmap(Bitmap bitmap, int degree) {
        if (bitmap == null) {
            return null;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        // This makes a new bitmap and leaves the original as it was. true smooths the pixels while
        // turning.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /** Saves the bitmap as a new JPEG file; null when it cannot be written. */
    public static File saveBitmapToFile(Bitmap bitmap) {
        // Two saves in the same millisecond get the same name, and the second replaces the first.
        return saveBitmap("IMG_" + System.currentTimeMillis() + ".jpg", bitmap);
    }

    /** Saves the bitmap as a JPEG file of that name, replacing it; null when it cannot be written. */
    public static File saveBitmap(String fileName, Bitmap bitmap) {
        // The system may delete cache files when storage runs low, so the file is only good for a
        // short while.
        File file = new File(BaseApplication.getInstance().getCacheDir(), fileName);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // Quality is 90 on the 0 to 100 scale.
            bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
            return file;
        } catch (IOException e) {
            return null;
        } finally {
            if (out != null) {
                try {
                    // A failure on close is ignored, and the file is still returned.
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
