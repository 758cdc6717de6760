/*
 * Stand-in for Baidu's map SDK class BitmapDescriptor (not served here): a marker's image, either
 * a bitmap or a drawable resource.
 */
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

public class BitmapDescriptor {
    final Bitmap bitmap;
    final int resourceId;

    BitmapDescriptor(Bitmap bitmap, int resourceId) {
        this.bitmap = bitmap;
        this.resourceId = resourceId;
    }
}
