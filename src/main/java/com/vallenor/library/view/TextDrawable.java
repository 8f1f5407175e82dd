/*
 * Draws one line of text centered in a fixed width and height, optionally over a solid background
 * color. The text color comes from the paint, plus an SRC_IN color filter of the same color.
 * setTintList switches the drawable to state-list mode, after which onStateChange picks the color
 * for each state. getConstantState builds copies from the current text, size, typeface, color,
 * filter, alpha and tint.
 */
package com.vallenor.library.view;

import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class TextDrawable extends Drawable {
    private static final String TAG = TextDrawable.class.getSimpleName();
    private static final boolean DEBUG = false;

    protected final float textSize;
    protected final Paint paint;
    /**
     * width, height and text can be changed by subclasses; BadgeTextDrawable resizes on every
     * number change. The intrinsic size reports width and height directly.
     */
    protected int width;
    protected int height;
    protected String text;
    /**
     * This buffer is reused on every draw instead of allocating a new Rect.
     */
    private final Rect textBounds = new Rect();
    private int mColorMode;
    /**
     * A value of 0 means no background is drawn.
     */
    private final int bgColor;
    private ColorStateList tint = null;
    private static final int COLOR_MODE_UNKNOWN = -1;
    private static final int COLOR_MODE_COLOR = 1;
    private static final int COLOR_MODE_COLOR_STATE_LIST = 2;

    public TextDrawable(String text, float textSize, int dimension, Typeface typeface, int textColor) {
        // The single dimension is used for both width and height.
        this(text, textSize, dimension, typeface, textColor, 0);
    }

    public TextDrawable(String text, float textSize, int dimension, Typeface typeface, int textColor, int bgColor) {
        this(text, textSize, dimension, dimension, typeface, textColor, bgColor);
    }

    /**
     * Measures the text's tight pixel bounds with a fresh paint; a null typeface means the default
     * one. text must not be null.
     */
    public static Rect getTextBounds(Typeface typeface, String text, float textSize) {
        var bounds = new Rect();
        var paint = new Paint();

        paint.setTextSize(textSize);
        paint.setTypeface(typeface);
        paint.getTextBounds(text, 0, text.length(), bounds);

        return bounds;
    }

    public TextDrawable(String text, float textSize, int width, int height, Typeface typeface, int color, int bgColor) {
        this.bgColor = bgColor;

        this.text = text;
        this.textSize = textSize;
        this.width = width;
        this.height = height;
        mColorMode = COLOR_MODE_COLOR;

        this.paint = new Paint();
        this.paint.setColor(color);
        this.paint.setTextSize(textSize);
        paint.setTypeface(typeface);
        paint.setAntiAlias(true);
        this.paint.setStyle(Paint.Style.FILL);
        this.paint.setTextAlign(Paint.Align.LEFT);
        // An SRC_IN filter forces every drawn pixel to this color, so a later setColor alone does
        // not change what is shown. setColorFilter replaces this filter.
        paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        // The text is measured on each draw, so text changed by a subclass is picked up.
        this.paint.getTextBounds(this.text, 0, this.text.length(), textBounds);

        if (bgColor != 0) {
            // drawColor fills the whole canvas clip, not just this drawable's bounds.
            canvas.drawColor(bgColor);
        }

        // x = width/2 - ink center x; for width 40 and ink spanning 2..22 this gives 20 - 12 = 8.
        // For height 30 and ink top -14, bottom 0, y = 15 - (-7) = 22 on the baseline. Positions
        // are taken from the canvas origin, not from getBounds().
        canvas.drawText(text, width / 2f - textBounds.exactCenterX(), height / 2f - textBounds.exactCenterY(), this.paint);
    }

    @Nullable
    @Override
    public ConstantState getConstantState() {
        return new ConstantState() {
            @Override
            public int getChangingConfigurations() {
                return 0;
            }

            @NonNull
            @Override
            public Drawable newDrawable() {
                // The copy is always a plain TextDrawable, so a subclass's extra drawing, such as
                // the badge background, is not carried over.
                var copy = new TextDrawable(
                        TextDrawable.this.text,
                        TextDrawable.this.paint.getTextSize(),
                        TextDrawable.this.width,
                        TextDrawable.this.height,
                        TextDrawable.this.paint.getTypeface(),
                        TextDrawable.this.paint.getColor(), bgColor);
                // This overwrites the filter the constructor just set with this drawable's current
                // filter.
                copy.setColorFilter(TextDrawable.this.paint.getColorFilter());
                copy.setAlpha(paint.getAlpha());
                if (tint != null) {
                    copy.setTintList(tint);
                }
                return copy;
            }
        };
    }

    @Override
    public int getIntrinsicHeight() {
        return this.height;
    }

    @Override
    public int getIntrinsicWidth() {
        return this.width;
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public boolean isStateful() {
        // Returning true makes the framework call onStateChange.
        return true;
    }

    @Override
    protected boolean onStateChange(int[] state) {
        if (mColorMode == COLOR_MODE_COLOR_STATE_LIST) {
            // A null tint falls back to white.
            final int color = this.tint != null ? this.tint.getColorForState(state, this.tint.getDefaultColor()) : Color.WHITE;
            if (color != this.paint.getColor()) {
                this.paint.setColor(color);
                this.paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
                // Returning true tells the framework to redraw.
                return true;
            }
        }
        return false;
    }

    @Override
    public void setAlpha(int alpha) {
        this.paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(int color, @NonNull PorterDuff.Mode mode) {
        // The mode argument is ignored; SRC_IN is always used.
        this.paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        this.paint.setColorFilter(colorFilter);
    }

    @Override
    public void setTintList(@Nullable ColorStateList tint) {
        super.setTintList(tint);
        // From here on, the color follows the view state only, and nothing in this class switches
        // back to plain-color mode. The tint takes effect at the next state change.
        mColorMode = COLOR_MODE_COLOR_STATE_LIST;
        this.tint = tint;
    }
}
