package com.cyvaro.creditcardscanner;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/** The scanner's overlay: the card window, with the text read from the card drawn inside it. */
@RunWith(RobolectricTestRunner.class)
public class CardOverlayViewTest {

    @Test
    public void overlayBuiltInCodeLaysOutAndDrawsTheReadText() {
        CardOverlayView overlay = new CardOverlayView(RuntimeEnvironment.getApplication());
        overlay.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        overlay.layout(0, 0, 1080, 1920);
        Point[] corners = {new Point(100, 300), new Point(900, 300), new Point(900, 360), new Point(100, 360)};
        overlay.addText(Collections.singletonList(new CardOverlayView.RecognizedText("4111 1111 1111 1111", corners, CardOverlayView.TEXT_TYPE.CC_NUMBER)));
        overlay.draw(new Canvas(Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888)));
        // The text sits in the card-shaped window, centred across the width of the view.
        View text = overlay.getChildAt(0);
        assertEquals((int) overlay.getDrawRect().top, text.getTop());
        assertEquals((int) overlay.getDrawRect().bottom, text.getBottom());
        assertEquals(1080 - text.getRight(), text.getLeft());
    }
}
