// Stand-in for Google Play services maps (com.google.android.gms.maps.model.BitmapDescriptor): the
// image of a marker, a drawable resource or a bitmap, resolved when the map draws it.
package com.google.android.gms.maps.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public final class BitmapDescriptor {

    private final int mResourceId;
    private final Bitmap mBitmap;

    BitmapDescriptor(int resourceId, Bitmap bitmap) {
        mResourceId = resourceId;
        mBitmap = bitmap;
    }

    /** The drawable to paint, or null when the resource can't be loaded. */
    public Drawable getDrawable(Context context) {
        if (mBitmap != null) {
            return new BitmapDrawable(context.getResources(), mBitmap);
        }
        try {
            return context.getDrawable(mResourceId);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
