/*
 * Collects two uploaded car photos for an order: front in slot 0 and back in slot 1. Tapping an
 * image records its slot and opens a picker. onActivityResult decodes the photo, shows it and
 * uploads it with the slot as the request code. onDataLoaded uses that code to store the returned
 * path in paths and in the disk cache. onCreate refills both slots from the cache, and the done
 * button calls the subclass hook only once both paths are set.
 */
package com.dalribex.template.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.disklrucache.DiskLruCache;
import com.dalribex.template.R;
import com.dalribex.template.adapter.PhotoPickerAdapter;
import com.dalribex.template.base.BaseActivity;
import com.dalribex.template.bean.UploaderImageBean;
import com.dalribex.template.model.UploadImageModel;
import com.dalribex.template.utils.NetworkUtils;
import com.dalribex.template.utils.PhotoCache;
import com.zalleria.library.utils.ImageFileUtil;
import com.zalleria.library.view.dialogplus.DialogPlus;
import com.zalleria.library.view.dialogplus.OnItemClickListener;

import commonlibrary.callback.DataCallback;
import commonlibrary.listener.ApiConfig;
import commonlibrary.util.CameraPathUtil;
import commonlibrary.volley.UpLoaderParam;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Photos of the order's car, front and back: each taken with the camera or picked from the album
 * and uploaded; the uploaded paths are kept in the order's photo cache (a new order clears it), so
 * a photo already sent shows when the screen opens again. When both are sent, the screen goes on
 * as its subclass says.
 */
public abstract class CarPhotoActivity extends BaseActivity implements DataCallback {

    /**
     * onActivityResult tells album and camera results apart by these codes, so they have to match
     * the codes the pick calls start with.
     */
    private static final int REQUEST_ALBUM = 1;
    private static final int REQUEST_CAMERA = 2;
    /** The cache keys of the front and the back photo. */
    private static final String[] KEYS = {"zhengmian", "fanmian"};

    protected String orderId;
    private DiskLruCache cache;
    /**
     * Holds the relative server path for each slot; it stays null until that slot is uploaded or
     * read from the cache.
     */
    private final String[] paths = new String[2];
    private final ImageView[] photoViews = new ImageView[2];
    private int slot;

    protected abstract String cacheName();

    protected abstract String title();

    /**
     * Called only from the done button, and only when both paths are non-null.
     */
    protected abstract void onPhotosUploaded();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_photo);
        setContentLayoutId(View.GONE);
        ((TextView) findViewById(R.id.tv_title_top)).setText(title());
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        orderId = getIntent().getStringExtra("orderId");
        // The cache has to be open before the loop below reads both keys from it.
        cache = PhotoCache.openCache(this, cacheName());
        photoViews[0] = (ImageView) findViewById(R.id.iv_photo_front);
        photoViews[1] = (ImageView) findViewById(R.id.iv_photo_back);
        for (int i = 0; i < 2; i++) {
            final int index = i;
            photoViews[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    pickPhoto(index);
                }
            });
            // A cached path means the photo was already uploaded, so it is loaded as the image
            // base URL plus that path.
            paths[i] = readCache(KEYS[i]);
            if (paths[i] != null) {
                Glide.with(this).load(ApiConfig.imageBaseUrl + paths[i]).into(photoViews[i]);
            }
        }
        findViewById(R.id.btn_photo_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (paths[0] == null || paths[1] == null) {
                    showToast("请拍摄并上传车辆正面和背面照片");
                } else {
                    onPhotosUploaded();
                }
            }
        });
    }

    private void pickPhoto(int index) {
        // The slot is remembered before the sheet opens, because the result arrives later in
        // onActivityResult.
        slot = index;
        DialogPlus.newDialog(this)
                .setAdapter(new PhotoPickerAdapter(this))
                .setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(DialogPlus dialog, Object item, View view, int position) {
                        // The sheet's rows: 0 the album, 1 the camera, 2 cancel.
                        if (position == 0) {
                            NetworkUtils.openAlbum(CarPhotoActivity.this);
                        } else if (position == 1) {
                            NetworkUtils.openCamera(CarPhotoActivity.this);
                        }
                        // The sheet is dismissed for every row, including cancel, which opens
                        // nothing.
                        dialog.dismiss();
                    }
                })
                .setExpanded(false)
                .create()
                .show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        Bitmap photo = null;
        if (requestCode == REQUEST_CAMERA) {
            // The camera photo is read from the file at CameraPathUtil's path; the returned intent
            // is not used.
            String path = CameraPathUtil.getCameraPath();
            photo = ImageFileUtil.decodeFile(path);
            // A non-zero angle, for example 90, rotates the bitmap by that many degrees before it
            // is shown and uploaded.
            int angle = ImageFileUtil.readPictureDegree(path);
            if (photo != null && angle != 0) {
                photo = ImageFileUtil.rotateBitmap(photo, angle);
            }
        } else if (requestCode == REQUEST_ALBUM && data != null && data.getData() != null) {
            try {
                InputStream in = getContentResolver().openInputStream(data.getData());
                photo = BitmapFactory.decodeStream(in);
                in.close();
            } catch (IOException e) {
                photo = null;
            }
        }
        // This catches a failed decode or open, and any request code other than the two above.
        if (photo == null) {
            showToast("获取照片失败，请重新尝试");
            return;
        }
        // The image is shown from the local bitmap before the upload ends; if the upload fails,
        // the image stays but the path does not change.
        photoViews[slot].setImageBitmap(photo);
        UpLoaderParam params = new UpLoaderParam();
        params.setIsAes(false);
        // The decoded bitmap is written to a new file, so a rotated camera photo is uploaded as it
        // is shown.
        params.put("Filedata", ImageFileUtil.saveBitmapToFile(photo));
        showProgressDialog(this, false, "正在上传照片...");
        // The slot goes out as the request code and comes back as requestType, which indexes paths
        // and KEYS, so it must be 0 or 1.
        new UploadImageModel(this, params, slot);
    }

    @Override
    public void onDataLoaded(Object data, int requestType) {
        dismissDialogs();
        UploaderImageBean bean = (UploaderImageBean) data;
        // Only code "10000" with data present counts as success; any other result shows the
        // server's message and keeps the old path.
        if (!"10000".equals(bean.getCode()) || bean.getData() == null) {
            showToast(bean.getMessage());
            return;
        }
        // The path is kept in memory and in the cache, so the next onCreate restores this slot.
        paths[requestType] = bean.getData().getRelativePath();
        writeCache(KEYS[requestType], paths[requestType]);
        showToast("照片已上传");
    }

    /**
     * Returns null for a key never written; an I/O failure throws instead of counting as absent.
     */
    private String readCache(String key) {
        try {
            DiskLruCache.Value value = cache.get(key);
            return value == null ? null : value.getString(0);
        } catch (IOException e) {
            throw new IllegalStateException("cannot read photo " + key, e);
        }
    }

    private void writeCache(String key, String path) {
        try {
            DiskLruCache.Editor editor = cache.edit(key);
            // Value index 0 is the one readCache reads back with getString(0).
            editor.set(0, path);
            editor.commit();
        } catch (IOException e) {
            throw new IllegalStateException("cannot keep photo " + key, e);
        }
    }
}
