package com.vallenor.library.util;

import android.os.Handler;
import android.os.Looper;

/**
 * Tells when a use session of the app ends. A session starts at the first resumed screen and lasts
 * while screens follow each other; it ends when no screen has been resumed for
 * {@link #SESSION_END_DELAY_MILLIS} after the last pause. Its end time is that last pause, not the
 * moment the delay runs out. Moving between screens (a pause followed by a resume) keeps the
 * session going.
 * <p>
 * Must be called on the main thread, as activity lifecycle callbacks are.
 */
public class UserSessionHelper {

    /**
     * How long the app may stay without a resumed screen before the session counts as ended.
     */
    private static final long SESSION_END_DELAY_MILLIS = 10 * 1000;

    public interface OnUserSessionEnd {
        /**
         * @param sessionStart when the first screen of the session was resumed, in epoch millis
         * @param sessionEnd   when the last screen of the session was paused, in epoch millis
         */
        void onUserSessionEnd(long sessionStart, long sessionEnd);
    }

    private final OnUserSessionEnd listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long sessionStart = 0;
    private long lastPause = 0;
    private boolean inSession = false;

    private final Runnable endSession = new Runnable() {
        @Override
        public void run() {
            if (inSession) {
                inSession = false;
                listener.onUserSessionEnd(sessionStart, lastPause);
            }
        }
    };

    public UserSessionHelper(OnUserSessionEnd listener) {
        this.listener = listener;
    }

    public void onActivityResumed() {
        handler.removeCallbacks(endSession);
        if (!inSession) {
            inSession = true;
            sessionStart = System.currentTimeMillis();
        }
    }

    public void onActivityPaused() {
        if (!inSession) {
            return;
        }
        lastPause = System.currentTimeMillis();
        handler.removeCallbacks(endSession);
        handler.postDelayed(endSession, SESSION_END_DELAY_MILLIS);
    }
}
