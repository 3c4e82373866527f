package com.dalribex.template.ui.activity;

import android.content.Context;
import android.content.Intent;

/**
 * The return-car photos asked for before paying; once both are uploaded the order's payment opens.
 */
public class ReturnCarPhotoActivity extends CarPhotoActivity {

    /**
     * The "orderId" extra carries the order whose return photos are taken.
     */
    public static void launch(Context context, String orderId) {
        Intent intent = new Intent(context, ReturnCarPhotoActivity.class);
        intent.putExtra("orderId", orderId);
        context.startActivity(intent);
    }

    @Override
    protected String cacheName() {
        return "returncarphoto";
    }

    @Override
    protected String title() {
        return "还车拍照";
    }

    @Override
    protected void onPhotosUploaded() {
        // Payment opens for the same order, and this screen finishes so that Back from payment
        // skips the photos.
        OrderPayActivity.launch(this, orderId);
        finish();
    }
}
