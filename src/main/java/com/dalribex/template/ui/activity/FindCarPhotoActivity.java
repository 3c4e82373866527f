package com.dalribex.template.ui.activity;

/**
 * The find-car photos taken before unlocking (the unlock screen opens it for a result with the
 * order's "orderId"); it answers RESULT_OK once both are uploaded.
 */
public class FindCarPhotoActivity extends CarPhotoActivity {

    @Override
    protected String cacheName() {
        // This differs from ReturnCarPhotoActivity's "returncarphoto", so the two screens use
        // different cache names.
        return "findcarphoto";
    }

    @Override
    protected String title() {
        return "取车拍照";
    }

    @Override
    protected void onPhotosUploaded() {
        // The result is set before finish() so that the unlock screen receives RESULT_OK.
        setResult(RESULT_OK);
        finish();
    }
}
