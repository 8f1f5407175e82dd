/*
 * Tracks the app's foreground state from activity lifecycle events and reports each finished user
 * session to the push server. Pauses and resumes of the library's own activities go to a
 * UserSessionHelper, which calls back with the session's start and end times. A session longer
 * than one second triggers a background report, and only when a registration token is present.
 * Start and stop keep a count of visible library activities that keep history, resume records the
 * current activity, and setExited and onActivityCreated toggle the flag read by isExited.
 */
package com.vallenor.library;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vallenor.library.notifications.FCMSession;
import com.vallenor.library.util.DeviceUtil;
import com.vallenor.library.util.StringUtils;
import com.vallenor.library.util.UserSessionHelper;

public class UserSessionActivityCallback implements Application.ActivityLifecycleCallbacks {

    private static final boolean DEBUG = false;
    /**
     * Sessions must last strictly longer than this, 1 * 1000 = 1000 ms, to be reported, so a
     * session of exactly one second is not.
     */
    private static final int USER_SESSION_THRESHOLD_MILLIS = 1 * 1000;
    private static final String TAG = UserSessionActivityCallback.class.getSimpleName();

    private LibAbstractActivity currentActivity;
    @NonNull
    private final LibApplication libApplication;
    private boolean exited = false;

    /**
     * Receives the start and end times from sessionHelper; with start 5000 and end 7500 the
     * duration is 2500 ms, which is above the threshold, so the end is reported.
     */
    private final UserSessionHelper.OnUserSessionEnd mUserSessionEnded = (sessionStart, sessionEnd) -> {
        long usedSessionDuration = sessionEnd - sessionStart;
        if (usedSessionDuration > USER_SESSION_THRESHOLD_MILLIS) {
            try {
                // No report is sent without a non-blank token, because the server call takes it as
                // an argument.
                String token = FCMSession.getRegistrationToken(UserSessionActivityCallback.this.libApplication);
                if (StringUtils.isNotBlank(token)) {
                    // The server call runs on a new thread so that this callback returns without
                    // waiting for it.
                    new Thread(() -> UserSessionActivityCallback.this.libApplication.getGcmServerUtilities()
                            .sessionEnds(UserSessionActivityCallback.this.libApplication, token, sessionStart, sessionEnd)).start();
                }
            } catch (Exception ex) {
                // Only failures from the token lookup or from starting the thread reach this
                // block; anything thrown inside the new thread is not caught here.
                Log.w(TAG, "Exception clearing badgets!!", ex);
            }
        }
    };

    /**
     * Number of library activities that keep history and have started but not yet stopped; it
     * never goes below zero, and setExited forces it back to zero.
     */
    private int activityCount = 0;
    private final UserSessionHelper sessionHelper;

    public UserSessionActivityCallback(@NonNull LibApplication application) {
        this.libApplication = application;
        sessionHelper = new UserSessionHelper(mUserSessionEnded);
    }

    public int getActivityCount() {
        return activityCount;
    }

    @Nullable
    public LibAbstractActivity getCurrentActivity() {
        return currentActivity;
    }

    public boolean isExited() {
        return exited;
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, Bundle bundle) {
        // Any newly created activity clears the exit flag set by setExited, whether or not it is a
        // library activity.
        exited = false;
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        // skip
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
        if (activity instanceof LibAbstractActivity) {
            LibAbstractActivity libActivity = (LibAbstractActivity) activity;
            libActivity.setActivityResumed(false);
            // Only library activities reach the session helper; pauses of other activities are
            // ignored.
            sessionHelper.onActivityPaused();
        }
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        if (activity instanceof LibAbstractActivity) {
            LibAbstractActivity libActivity = (LibAbstractActivity) activity;
            libActivity.setActivityResumed(true);
            // The reference stays set after a pause, and only the next resumed library activity
            // replaces it.
            this.currentActivity = libActivity;
            sessionHelper.onActivityResumed();
            if (activity instanceof ChurchActivity) {
                ChurchActivity churchActivity = (ChurchActivity) activity;
                // Runs after currentActivity and the helper have been updated, so the checks see
                // this activity as the current one.
                churchActivity.afterInitializationChecks();
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle bundle) {
        // skip
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        if ((activity instanceof LibAbstractActivity)) {
            // No-history activities are left out of the count, and the same test in
            // onActivityStopped keeps the increments and decrements matched.
            if (!DeviceUtil.isActivityNoHistory(libApplication, activity)) {
                activityCount++;
            }
        }
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
        if (activity instanceof LibAbstractActivity) {
            if (!DeviceUtil.isActivityNoHistory(libApplication, activity)) {
                // The guard keeps the count at zero when a stop arrives after setExited has
                // already reset it.
                if (activityCount > 0) {
                    activityCount--;
                }
            }
        }
    }

    public void setExited() {
        exited = true;
        activityCount = 0;
    }

}
