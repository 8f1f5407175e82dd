package com.vallenor.library.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;

/**
 * Turns drawables, vector ones included, into bitmaps for places that only take bitmaps, such as
 * map markers.
 */
public class VectorBitmapUtil {

    private VectorBitmapUtil() {
    }

    /**
     * The drawable drawn at its intrinsic size (1 x 1 when it has none).
     */
    private static Bitmap getBitmap(Context context, @DrawableRes int drawableId) {
        final Drawable drawable = ContextCompat.getDrawable(context, drawableId);
        if (drawable == null) {
            throw new IllegalArgumentException("No drawable for resource " + drawableId);
        }
        final int width = Math.max(drawable.getIntrinsicWidth(), 1);
        final int height = Math.max(drawable.getIntrinsicHeight(), 1);
        final Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * A map marker icon from a drawable resource.
     */
    public static BitmapDescriptor getBitmapDescriptor(Context context, @DrawableRes int drawableId) {
        return BitmapDescriptorFactory.fromBitmap(getBitmap(context, drawableId));
    }
}
