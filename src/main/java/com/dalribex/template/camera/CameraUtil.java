package com.dalribex.template.camera;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.File;

/**
 * Decoding and preparing the photos CameraActivity takes of a document.
 */
public class CameraUtil {

    /**
     * Decodes the picture, halving its sides until it has at most maxPixels pixels
     * (width x height). Null when the file holds no picture.
     */
    public static Bitmap decodeScaledBitmap(File file, long maxPixels) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // First pass reads only the bounds into outWidth and outHeight, without allocating pixels,
        // so the sample size can be chosen before the real decode.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sampleSize = 1;
        // The long cast keeps the product from overflowing int. Example: 4000 x 3000 with
        // maxPixels 3,000,000 gives 12,000,000 at size 1 and 2000 x 1500 = 3,000,000 at size 2, so
        // decoding uses size 2. Doubling keeps the size a power of two, which is what inSampleSize
        // uses.
        while ((long) (options.outWidth / sampleSize) * (options.outHeight / sampleSize) > maxPixels) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
    }

    /**
     * The document is photographed with the phone held sideways: a picture that comes out
     * upright (taller than wide) is turned a quarter to the right so the card lies landscape.
     */
    public static Bitmap processBitmap(Bitmap bitmap) {
        if (bitmap.getHeight() <= bitmap.getWidth()) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        // Reached only for pictures taller than wide; the rotated bitmap has width and height
        // swapped.
        matrix.postRotate(90);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
