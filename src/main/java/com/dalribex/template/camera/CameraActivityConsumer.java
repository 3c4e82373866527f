/*
 * Stateless singleton that adapts CameraActivity.checkCamera into an RxJava ObservableOnSubscribe
 * producing Boolean values.
 */
package com.dalribex.template.camera;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

/**
 * Lambda implementation for {@link CameraActivity }
 */
final class CameraActivityConsumer implements ObservableOnSubscribe<Boolean> {
    /**
     * One shared instance is enough because the class has no fields.
     */
    private static final CameraActivityConsumer INSTANCE = new CameraActivityConsumer();

    private CameraActivityConsumer() { }

    public static ObservableOnSubscribe<Boolean> getInstance() {
        return INSTANCE;
    }

    @Override
    public void subscribe(ObservableEmitter<Boolean> aBoolean) throws Exception {
        CameraActivity.checkCamera(aBoolean);
    }

}
