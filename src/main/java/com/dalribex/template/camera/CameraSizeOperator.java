/*
 * A filter for camera preview sizes that RxJava can use as a Predicate; the single shared INSTANCE
 * holds no state, and each test defers to CameraHelper.isAspectRatioValid.
 */
package com.dalribex.template.camera;

import android.hardware.Camera;

import io.reactivex.functions.Predicate;

/**
 * Lets through the sizes whose aspect ratio CameraHelper accepts (about 16:9).
 */
final class CameraSizeOperator implements Predicate<Camera.Size> {
    private static final CameraSizeOperator INSTANCE = new CameraSizeOperator();

    /**
     * Private, so getInstance hands out the only instance.
     */
    private CameraSizeOperator() {
    }

    public static CameraSizeOperator getInstance() {
        return INSTANCE;
    }

    @Override
    public boolean test(Camera.Size size) {
        return CameraHelper.isAspectRatioValid(size);
    }
}
