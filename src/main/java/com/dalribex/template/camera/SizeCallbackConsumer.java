package com.dalribex.template.camera;

import android.hardware.Camera;

import io.reactivex.functions.Consumer;

/**
 * Hands a size that passed every filter to the callback; the first one ends the search.
 */
final class SizeCallbackConsumer implements Consumer<Camera.Size> {
    private final CameraHelper.SizeCallback callback;

    private SizeCallbackConsumer(CameraHelper.SizeCallback callback) {
        this.callback = callback;
    }

    public static SizeCallbackConsumer create(CameraHelper.SizeCallback callback) {
        return new SizeCallbackConsumer(callback);
    }

    @Override
    public void accept(Camera.Size size) {
        // Passes the size on unchanged. Any limit to the first size comes from the stream that
        // feeds this consumer.
        callback.selectSize(size);
    }
}
