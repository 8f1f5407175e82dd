/*
 * Stand-in for com.google.firebase:firebase-crashlytics, whose served versions need a newer
 * firebase-common (with firebase-sessions and datastore) than the build's 20.0.0: crash reporting is
 * not rebuilt. It keeps the custom keys and the recorded exceptions in memory, in this process
 * only, and sends nothing; it has the calls the app makes.
 */
package com.google.firebase.crashlytics;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FirebaseCrashlytics {

    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    private final Map<String, String> customKeys = new HashMap<>();
    private final List<Throwable> recordedExceptions = new ArrayList<>();

    private FirebaseCrashlytics() {
    }

    @NonNull
    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    /**
     * A null throwable is ignored, as the real client does.
     */
    public void recordException(Throwable throwable) {
        if (throwable == null) {
            return;
        }
        synchronized (recordedExceptions) {
            recordedExceptions.add(throwable);
        }
    }

    /**
     * A null value is kept as "".
     */
    public void setCustomKey(@NonNull String key, String value) {
        synchronized (customKeys) {
            customKeys.put(key, value != null ? value : "");
        }
    }

    public void setCustomKey(@NonNull String key, boolean value) {
        setCustomKey(key, Boolean.toString(value));
    }
}
