// Stand-in for the Baidu map SDK's BitmapDescriptorFactory: wraps a drawable resource or a bitmap
// as a marker image.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

public final class BitmapDescriptorFactory {

    /**
     * getBitmap() gives null for this descriptor, whereas the SDK decodes the resource into a
     * bitmap.
     */
    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId, null);
    }

    public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
        return new BitmapDescriptor(0, bitmap);
    }
}
