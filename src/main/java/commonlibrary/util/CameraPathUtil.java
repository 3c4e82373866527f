package commonlibrary.util;

import android.os.Environment;

import java.io.File;

import commonlibrary.application.BaseApplication;

/**
 * Where the camera writes the photo it takes for the app: one file in the app's pictures folder,
 * overwritten by each new photo.
 */
public class CameraPathUtil {

    private static final String PHOTO_NAME = "camera_photo.jpg";

    public static String getCameraPath() {
        // Needs BaseApplication.onCreate to have run. The folder is the app's own and goes away
        // with the app.
        File dir = BaseApplication.getInstance().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        return new File(dir, PHOTO_NAME).getAbsolutePath();
    }
}
