package com.cyvaro.creditcardscanner;

import android.graphics.Point;

import java.util.List;

/**
 * The camera with its text recogniser, as CreditCardScannerActivity uses it: once started it
 * reports, frame after frame, the lines of text it reads inside the card window, each with its
 * four corners in the window's coordinates (top-left, top-right, bottom-right, bottom-left).
 */
public interface CardTextSource {

    /**
     * One line of text read in a frame.
     */
    class TextLine {
        public final String text;
        public final Point[] corners;

        public TextLine(String text, Point[] corners) {
            this.text = text;
            this.corners = corners;
        }
    }

    interface Listener {
        /**
         * Called on the main thread with every frame's lines; an empty list when a frame holds no
         * text.
         */
        void onFrame(List<TextLine> lines);

        /**
         * Called on the main thread when the source can not run, e.g. there is no camera.
         */
        void onUnavailable(String reason);
    }

    void start(Listener listener);

    void stop();
}
