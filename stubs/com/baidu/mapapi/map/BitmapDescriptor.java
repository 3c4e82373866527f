// Stand-in for the Baidu map SDK's BitmapDescriptor: the image of a marker, either a drawable
// resource or a bitmap.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

public final class BitmapDescriptor {

    private final int resourceId;
    private final Bitmap bitmap;

    BitmapDescriptor(int resourceId, Bitmap bitmap) {
        this.resourceId = resourceId;
        this.bitmap = bitmap;
    }

    /** The drawable resource id, or 0 for a descriptor made from a bitmap. */
    public int getResourceId() {
        return resourceId;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * Markers made from this descriptor share it, so the bitmap is left to the garbage collector
     * rather than recycled here.
     */
    public void recycle() {
    }
}
