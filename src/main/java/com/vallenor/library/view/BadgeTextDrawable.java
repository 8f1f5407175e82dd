/*
 * Draws a rounded, pill-shaped badge that holds a number and sizes itself to the rendered text.
 * setNumber rebuilds the text, width, height and corner radii, then invalidates. draw fills the
 * rounded rectangle and then lets TextDrawable draw the centered text on top. setMaxCharacterCount
 * derives the largest number shown in full and re-runs setNumber, so the size follows the new cap.
 */
package com.vallenor.library.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;

import androidx.annotation.NonNull;

import com.vallenor.library.util.ThemeHelper;

import java.text.NumberFormat;

public class BadgeTextDrawable extends TextDrawable {
    private static final String TAG = BadgeTextDrawable.class.getSimpleName();
    private static final boolean DEBUG = false;

    private static int textColor = Color.WHITE;
    private static int badgeColor = Color.argb(255, 244, 67, 54);

    private int number;
    private int max;
    private float cornerSize;
    private float padding;
    private int maxCharacterCount;
    private int maxBadgeNumber;
    private float[] corners;

    public BadgeTextDrawable(float textSize) {
        super("", textSize, 0, Typeface.SANS_SERIF, textColor);
        // Padding must be set before setMaxCharacterCount, because that call runs setNumber, which
        // adds the padding into the size.
        this.padding = ThemeHelper.dipToPixels(6);
        this.setMaxCharacterCount(4);
        this.setNumber(0); // also sets the text and uses the padding

    }

    /**
     * Numbers up to maxBadgeNumber are formatted with the default locale's grouping. Larger
     * numbers become the cap followed by "+": with a count of 4 the cap is 999, so 1500 shows as
     * "999+".
     */
    @NonNull
    private String getBadgeText() {
        if (this.getNumber() <= this.maxBadgeNumber) {
            return NumberFormat.getInstance().format(this.getNumber());
        }

        return this.maxBadgeNumber + "+";
    }

    private void updateMaxBadgeNumber() {
        // For a count of 4 this is 10^3 - 1 = 999, which leaves one of the characters for the "+".
        this.maxBadgeNumber = (int) Math.pow(10, this.getMaxCharacterCount() - 1) - 1;
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        var badgePaint = new Paint();
        badgePaint.setColor(badgeColor);
        badgePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        badgePaint.setAntiAlias(true);

        var badgeRect = new RectF(0, 0, this.width, this.height);
        var path = new Path();
        path.addRoundRect(badgeRect, this.corners, Path.Direction.CW);
        canvas.drawPath(path, badgePaint);
        super.draw(canvas);
    }

    public int getMaxCharacterCount() {
        return maxCharacterCount;
    }

    public int getNumber() {
        return this.number;
    }

    public void setMaxCharacterCount(int maxCharacterCount) {
        this.maxCharacterCount = maxCharacterCount;
        this.updateMaxBadgeNumber();
        this.setNumber(this.number);
    }

    public void setNumber(int number) {
        this.number = number;
        // The text is measured with a fresh paint and no typeface, not with this drawable's own
        // sans-serif paint.
        var bounds = getTextBounds(null, this.text = this.getBadgeText(), this.textSize);

        this.height = (int) (bounds.height() + padding * 2);
        // The width is never less than the height, so a single digit gives a circle rather than a
        // narrow oval.
        this.width = Math.max((int) (bounds.width() + padding * 2), height);
        // A radius of half the height makes both ends fully round. This is integer division, so a
        // height of 31 gives 15.
        this.cornerSize = height / 2;

        this.corners = new float[]{
                cornerSize, cornerSize,
                cornerSize, cornerSize,
                cornerSize, cornerSize,
                cornerSize, cornerSize
        };

        this.invalidateSelf();
    }
}
