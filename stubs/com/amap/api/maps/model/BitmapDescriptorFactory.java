// Stand-in for the AMap SDK's com.amap.api.maps.model.BitmapDescriptorFactory: wraps a bitmap or a
// drawable resource id as a marker icon (the stand-in map draws nothing, so ids stay ids).
package com.amap.api.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptorFactory {
    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(null, resourceId);
    }

    public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        return new BitmapDescriptor(bitmap, 0);
    }
}
