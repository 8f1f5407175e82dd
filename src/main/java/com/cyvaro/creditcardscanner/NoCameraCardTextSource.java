package com.cyvaro.creditcardscanner;

import android.os.Handler;
import android.os.Looper;

/**
 * The stand-in for the camera and its text recogniser on a device that has neither (as on these
 * build machines): it reads nothing and reports at once that scanning is unavailable, so the
 * scanner shows its message and the card is typed in by hand.
 */
public class NoCameraCardTextSource implements CardTextSource {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Listener listener;

    @Override
    public void start(Listener listener) {
        this.listener = listener;
        handler.post(() -> {
            if (this.listener != null) {
                this.listener.onUnavailable("No camera is available on this device.");
            }
        });
    }

    @Override
    public void stop() {
        listener = null;
        handler.removeCallbacksAndMessages(null);
    }
}
