package com.dalribex.template.camera;

import io.reactivex.d_2;
import io.reactivex.e_2;

/**
 * Lambda implementation for {@link CameraActivity }
 */
final class CameraActivityConsumer implements e_2 {
    private static final CameraActivityConsumer INSTANCE = new CameraActivityConsumer();

    private CameraActivityConsumer() { }

    public static e_2 getInstance() {
        return INSTANCE;
    }

    @Override
    public void a(d_2 aBoolean) throws Exception {
        CameraActivity.access$3400(aBoolean);
    }

}
