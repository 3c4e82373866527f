package com.dalribex.template.bean;

import android.graphics.Bitmap;

/**
 * One photo of the photo grid: the uploaded image's path and the bitmap shown for it; a bean
 * without a path is the grid's add-photo cell.
 */
public class CarBitmapBean {

    /**
     * Leave this null for the add-photo cell; FeedbackImageAdapter checks this field, not the
     * bitmap.
     */
    private String imgUrl;
    private Bitmap imgBit;

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public Bitmap getImgBit() {
        return imgBit;
    }

    public void setImgBit(Bitmap imgBit) {
        this.imgBit = imgBit;
    }
}
