/*
 * Static helpers for ARGB color ints and bitmaps. They adjust brightness in HSV space, test
 * luminance against fixed thresholds, replace the alpha channel, and draw a bitmap into a circular
 * copy.
 */
package com.vallenor.library.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import androidx.core.graphics.ColorUtils;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

public class ColorUtil {

    private static final String TAG = "ColorUtil";
    private static final boolean DEBUG = false;

    /**
     * Multiplies the HSV value by fraction, so 0.8 turns value 1.0 into 0.8. Alpha is not carried
     * through colorToHSV, so the returned color is opaque.
     */
    public static int darken(int color, float fraction) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hsv[2] *= fraction;
        return Color.HSVToColor(hsv);
    }

    public static int lighten(int color, float fraction) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        // The value grows by the fraction and is capped at 1. A value of 0.6 with fraction 0.5
        // gives 0.9, and with 0.8 gives 1.0 rather than 1.2.
        hsv[2] = Math.min(hsv[2] * (1 + fraction), 1.0F);
        return Color.HSVToColor(hsv);
    }

    public static Bitmap getRoundedBitmap(Context context, Bitmap bitmap, boolean recycle) {
        RoundedBitmapDrawable roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(context.getResources(), bitmap);
        roundedBitmapDrawable.setCircular(true);
        roundedBitmapDrawable.setAntiAlias(true);
        // The target has the source's size and config, and the drawable is bounded to that full
        // area so the circle is drawn into it.
        Bitmap roundedBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
        Canvas roundedBitmapCanvas = new Canvas(roundedBitmap);
        roundedBitmapDrawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        roundedBitmapDrawable.draw(roundedBitmapCanvas);
        // The source is recycled only when the caller asks, and only if it is not the object being
        // returned.
        if (recycle) {
            if (bitmap != roundedBitmap) {
                bitmap.recycle();
            }
        }
        return roundedBitmap;
    }

    public static boolean isDarkColor(int color) {
        return ColorUtils.calculateLuminance(color) < 0.5;
    }

    public static boolean isDarkerColor(int color) {
        // This is stricter than isDarkColor, so any color that passes here also passes the 0.5
        // test.
        return ColorUtils.calculateLuminance(color) < 0.25;
    }

    public static int setAlpha(int aARGB, float alpha)
    {
        int r = Color.red(aARGB);
        int g = Color.green(aARGB);
        int b = Color.blue(aARGB);

        // Scales 0..1 to 0..255 and truncates, so 0.5 gives 127 and 1.0 gives 255. The modulo
        // wraps larger results: 1.2 gives 306 % 256 = 50. The original alpha of aARGB is
        // discarded.
        int alphaInt = (int)(alpha*255.0f % 256);
        int result = (alphaInt << 24) | (r << 16) | (g << 8) | b;
        return result;
    }
}
