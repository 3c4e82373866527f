package com.dalribex.template.camera;

import com.dalribex.template.MyApplication;

import java.io.File;
import java.io.IOException;

/**
 * Files that CameraActivity writes its pictures to.
 */
public class CameraFileHelper {

    /**
     * A new empty JPEG file named after the prefix in the app's external cache folder (the
     * internal cache when there is no external storage); null if it cannot be made.
     */
    public static File createTempFile(String prefix) {
        File dir = MyApplication.instance.getExternalCacheDir();
        if (dir == null) {
            dir = MyApplication.instance.getCacheDir();
        }
        try {
            // File.createTempFile puts a random part between the prefix and ".jpg", so repeated
            // calls with one prefix never reuse a file. A prefix shorter than three characters
            // throws IllegalArgumentException, which this catch does not take.
            return File.createTempFile(prefix, ".jpg", dir);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
