/*
 * Sends analytics events to Flurry and crash context to Firebase Crashlytics through static
 * methods, while a Stats instance registered as activity lifecycle callbacks opens and closes
 * Flurry sessions. The constructor stores the application that init later passes to the Flurry
 * builder, so it has to run before init. init turns Flurry reporting on or off by key. When
 * reporting is off, logArea and logItem still update the Crashlytics custom keys but send no
 * Flurry events. logArea reports each area id at most once per key, tracked in a static set.
 */
package com.vallenor.library.analytics;

import android.app.Activity;
import android.app.Application;
import android.net.Uri;
import android.os.Bundle;
import android.text.format.DateUtils;

import androidx.annotation.NonNull;

import com.vallenor.library.LibApplication;
import com.vallenor.library.area.AbstractArea;
import com.vallenor.library.model.Church;
import com.vallenor.library.model.Entry;
import com.vallenor.library.util.StringUtils;
import com.flurry.android.FlurryAgent;
import com.flurry.android.FlurryPerformance;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Stats implements Application.ActivityLifecycleCallbacks {

    /**
     * Characters that Uri.encode leaves as they are; ':' is kept, while '|' is not in the list, so
     * it is escaped inside values and the joining '|' stays unambiguous.
     */
    private static final String ALLOWED_URI_CHARS = "@#&=*+-_.,:!?()/~'%";

    private static final boolean DEBUG = false;
    private static final String TAG = Stats.class.getSimpleName();
    private static LibApplication mApplication;
    private static String API_KEY = null;
    private static boolean enabled = false;
    /**
     * Area ids already sent to Flurry under the current key; init clears the set when reporting is
     * disabled or the key changes.
     */
    private static final Set<String> reportedAreas = new HashSet<>();

    private static String encode(String str) {
        return Uri.encode(str, ALLOWED_URI_CHARS);
    }

    /**
     * Turns a parameter map into one string. Blank values are dropped, each remaining pair becomes
     * an encoded key:value, and the pairs are joined with '|'. For example, {id=42, title=A B}
     * gives id:42|title:A%20B, in the map's iteration order.
     */
    private static String encodeParams(Map<String, String> params) {
        List<String> array = new ArrayList<>();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            final String value = entry.getValue();
            if (StringUtils.isNotBlank(value)) {
                array.add(encode(entry.getKey() + ":" + value));
            }
        }
        return joinId(array.toArray(new String[0]));
    }

    private static String joinId(String... items) {
        return StringUtils.join(items, "|");
    }

    public static void logAction(String category, String action, String label) {
    }

    public static void logArea(Church church, AbstractArea area) {
        if (area == null) {
            return;
        }
        // The Crashlytics keys are set before the enabled check, so crash reports carry the
        // current area even when Flurry is off.
        setCrashalyticsParameters(church, area, null);
        if (!enabled) {
            return;
        }
        String areaId = area.getId();
        // Each area id produces one event, named area:type|id, until init clears the set.
        if (!reportedAreas.contains(areaId)) {
            FlurryAgent.logEvent("area:" + joinId(area.getType(), areaId));
            reportedAreas.add(areaId);
        }
    }

    public static void logError(final String message, final String stacktrace, final Exception e) {
        FirebaseCrashlytics.getInstance().recordException(e);
    }

    public static void logHomeChurch(Church church) {
        setCrashalyticsParameters(church, null, null);
    }

    public static void logItem(Church church, AbstractArea area, Entry item) {
        // Both an area and an item are required; without them neither Crashlytics nor Flurry is
        // updated.
        if (area == null || item == null) {
            return;
        }
        setCrashalyticsParameters(church, area, item);
        if (!enabled) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        // All of the item's parameters are packed into the single areapost value rather than sent
        // as separate Flurry parameters.
        params.put("areapost", encodeParams(item.getStatLogParamters()));
        FlurryAgent.logEvent("areapost:" + joinId(area.getType(), area.getId()), params);
    }

    /**
     * Sets the church, area and item keys in that order. A level is written only when every level
     * above it is present, and all lower levels are set to null, so values from an earlier screen
     * are not left behind. An area passed without a church is therefore recorded as null.
     */
    private static void setCrashalyticsParameters(Church church, AbstractArea area, Entry item) {
        FirebaseCrashlytics.getInstance().setCustomKey("applicationId", LibApplication.getInstance().getPackageName());
        FirebaseCrashlytics.getInstance().setCustomKey("isLogedIn", LibApplication.getInstance().getTHubUtils().isLoggedIn());
        if (church != null) {
            FirebaseCrashlytics.getInstance().setCustomKey("churchId", church.getId());
            if (area != null) {
                FirebaseCrashlytics.getInstance().setCustomKey("areaId", area.getId());
                FirebaseCrashlytics.getInstance().setCustomKey("areaType", area.getType());
                FirebaseCrashlytics.getInstance().setCustomKey("areaClass", area.getClass().getSimpleName());
                if (item != null) {
                    FirebaseCrashlytics.getInstance().setCustomKey("itemId", item.getId());
                    FirebaseCrashlytics.getInstance().setCustomKey("itemClass", item.getClass().getSimpleName());
                } else {
                    FirebaseCrashlytics.getInstance().setCustomKey("itemId", null);
                    FirebaseCrashlytics.getInstance().setCustomKey("itemClass", null);
                }
            } else {
                FirebaseCrashlytics.getInstance().setCustomKey("areaId", null);
                FirebaseCrashlytics.getInstance().setCustomKey("areaType", null);
                FirebaseCrashlytics.getInstance().setCustomKey("areaClass", null);
                FirebaseCrashlytics.getInstance().setCustomKey("itemId", null);
                FirebaseCrashlytics.getInstance().setCustomKey("itemClass", null);
            }
        } else {
            FirebaseCrashlytics.getInstance().setCustomKey("churchId", null);
            FirebaseCrashlytics.getInstance().setCustomKey("areaId", null);
            FirebaseCrashlytics.getInstance().setCustomKey("areaType", null);
            FirebaseCrashlytics.getInstance().setCustomKey("areaClass", null);
            FirebaseCrashlytics.getInstance().setCustomKey("itemId", null);
            FirebaseCrashlytics.getInstance().setCustomKey("itemClass", null);
        }

    }

    /**
     * Constructor.
     *
     * @param app app
     */
    public Stats(LibApplication app) {
        // Stored statically for init, which passes it to the Flurry builder.
        mApplication = app; // NOSONAR
    }

    public void init(String api_key) {
        // When the key does not count as non-blank, enabled is false, and the short-circuits in
        // the next two tests keep api_key.equals from being called.
        enabled = StringUtils.isNotBlank(api_key);

        if (!enabled || !api_key.equals(API_KEY)) {
            // reset areas log
            reportedAreas.clear();
        }

        // Flurry is built only for a new key; calling init again with the same key keeps the
        // current agent and the reported-area set.
        if (enabled && !api_key.equals(API_KEY)) {
            // Sessions continue if the app returns within 10 * 1000 = 10000 ms, Flurry does not
            // capture uncaught exceptions, and performance metrics are off.
            FlurryAgent.Builder fbuilder = new FlurryAgent.Builder()
                    .withDataSaleOptOut(false) // do not opt-out from data collection
                    .withCaptureUncaughtExceptions(false) // do not auto capture uncaught exceptions
                    .withContinueSessionMillis(10 * DateUtils.SECOND_IN_MILLIS)
                    .withIncludeBackgroundSessionsInMetrics(true)
                    .withPerformanceMetrics(FlurryPerformance.NONE);
            API_KEY = api_key;
            fbuilder.build(mApplication, api_key);
        }
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, Bundle bundle) {
        // Skip
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        // Skip

    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
        // Skip

    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        // Skip
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle bundle) {
        // Skip
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        // Session starts and ends follow each activity's start and stop, and both are skipped
        // while reporting is disabled.
        if (enabled) {
            FlurryAgent.onStartSession(activity);
        }
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
        if (enabled) {
            FlurryAgent.onEndSession(activity);
        }
    }

}
