/*
 * Stand-in for com.jsramraj:flags (country flag images by ISO country code), which no registry here
 * serves: the flag is the regional-indicator emoji of the code, drawn by the platform's emoji font
 * into a drawable, with the two calls the app makes.
 */
package com.jsramraj.flags;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import java.util.Locale;

public final class Flags {

    private static float density = 1f;

    private Flags() {
    }

    /**
     * Reads the display density the flags are sized with; call before {@link #forCountry}.
     */
    public static void init(Context context) {
        density = context.getResources().getDisplayMetrics().density;
    }

    /**
     * The flag of a two-letter ISO 3166 country code ("US", "de"), 32x24 dp.
     *
     * @throws IllegalArgumentException if the code is not two letters A-Z
     */
    public static Drawable forCountry(String countryCode) {
        if (countryCode == null || countryCode.length() != 2) {
            throw new IllegalArgumentException("Not a country code: " + countryCode);
        }
        final String cc = countryCode.toUpperCase(Locale.ROOT);
        final StringBuilder emoji = new StringBuilder();
        for (int i = 0; i < 2; i++) {
            final char c = cc.charAt(i);
            if (c < 'A' || c > 'Z') {
                throw new IllegalArgumentException("Not a country code: " + countryCode);
            }
            // REGIONAL INDICATOR SYMBOL LETTER A is U+1F1E6.
            emoji.appendCodePoint(0x1F1E6 + (c - 'A'));
        }
        return new FlagDrawable(emoji.toString(), Math.round(32 * density), Math.round(24 * density));
    }

    private static final class FlagDrawable extends Drawable {
        private final String text;
        private final int width;
        private final int height;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        FlagDrawable(String text, int width, int height) {
            this.text = text;
            this.width = width;
            this.height = height;
            paint.setTextAlign(Paint.Align.CENTER);
        }

        @Override
        public void draw(Canvas canvas) {
            final Rect bounds = getBounds();
            paint.setTextSize(bounds.height() * 0.9f);
            final Paint.FontMetrics fm = paint.getFontMetrics();
            final float baseline = bounds.exactCenterY() - (fm.ascent + fm.descent) / 2f;
            canvas.drawText(text, bounds.exactCenterX(), baseline, paint);
        }

        @Override
        public int getIntrinsicWidth() {
            return width;
        }

        @Override
        public int getIntrinsicHeight() {
            return height;
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
            invalidateSelf();
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
            invalidateSelf();
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
