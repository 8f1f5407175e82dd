/*
 * Application singleton that builds the app-wide helpers and view models in onCreate, then starts
 * a background thread that opens the database, prepares downloads, loads settings and clears badge
 * counts on the server, announcing the outcome through a local broadcast. It keeps the home church
 * id in shared preferences, the current church and the church search results in fields, and
 * per-church badge counts in an in-memory map. Church creation goes to ChurchAreaBuilder and
 * church loading to IOUtils at one of several load levels. Callers reach it through the static
 * getInstance, which only returns a value after onCreate has run.
 */
package com.vallenor.library;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import androidx.lifecycle.Observer;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bumptech.glide.Glide;
import com.vallenor.library.analytics.Stats;
import com.vallenor.library.area.AbstractArea;
import com.vallenor.library.area.AbstractBasicFeedArea;
import com.vallenor.library.area.MultiCampusArea;
import com.vallenor.library.chats.PusherClient;
import com.vallenor.library.downloadManager.DownloadManager;
import com.vallenor.library.fragment.alerts.AlertsNotificationUtils;
import com.vallenor.library.fragment.prayerwall.PrayerWallUtils;
import com.vallenor.library.model.BasicClickTarget;
import com.vallenor.library.model.Church;
import com.vallenor.library.model.Entry;
import com.vallenor.library.model.FavChurch;
import com.vallenor.library.model.User;
import com.vallenor.library.multicampus.MulticampusUtils;
import com.vallenor.library.notifications.AppsDeviceRepository;
import com.vallenor.library.notifications.BaseAppsDevicesRepository;
import com.vallenor.library.notifications.FCMSession;
import com.vallenor.library.peoplegroups.pendingrequest.PendingRequestUtils;
import com.vallenor.library.settings.SettingsUtils;
import com.vallenor.library.thub.AppDataRepository;
import com.vallenor.library.thub.PeopleProfileRepository;
import com.vallenor.library.thub.THubUtils;
import com.vallenor.library.util.DeviceUtil;
import com.vallenor.library.util.DeviceUuidFactory;
import com.vallenor.library.util.IOUtils;
import com.vallenor.library.util.NotificationUtils;
import com.vallenor.library.util.StringUtils;
import com.vallenor.library.viewmodel.ChurchViewModel;
import com.vallenor.library.viewmodel.PlayingPodcastViewModel;
import com.vallenor.library.viewmodel.UnreadAlertsViewModel;
import com.vallenor.library.viewmodel.UserViewModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LibApplication extends Application {
    /**
     * Extra keys for intents and broadcasts; getEntryFromIntent reads the area and entry id extras
     * to find one entry inside one area of a church.
     */
    public static final String XTRA_AREA_ID = "com.vallenor.XTRA_AREA_ID";
    public static final String XTRA_ENTRY_ID = "com.vallenor.XTRA_ENTRY_ID";
    /**
     * Carried by BROADCAST_INITIALIZED_ACTION with true or false, depending on whether the
     * background initialization finished without an exception.
     */
    public static final String XTRA_INITIALIZED = "com.vallenor.library.XTRA_INITIALIZED";
    public static final String BROADCAST_INITIALIZED_ACTION = "com.vallenor.library.BROADCAST_INITIALIZED_ACTION";
    /**
     * Set by newBadgeCountBroadcastMessage on every BROADCAST_NEW_BADGET_ACTION broadcast, holding
     * the church id and the count passed in.
     */
    public static final String XTRA_NEW_BADGET_CHURCH_ID = "com.vallenor.XTRA_NEW_BADGET_CHURCH_ID";
    public static final String XTRA_NEW_BADGET_COUNT = "com.vallenor.XTRA_NEW_BADGET_COUNT";
    public static final String BROADCAST_NEW_BADGET_ACTION = "com.vallenor.BROADCAST_NEW_BADGET_ACTION";
    public static final String XTRA_ENTRY_INDEX = "com.vallenor.XTRA_ENTRY_INDEX";
    public static final String XTRA_CHURCH_ID = "com.vallenor.XTRA_CHURCH_ID";
    public static final String XTRA_CHURCH_LAST_UPDATED = "com.vallenor.XTRA_CHURCH_LAST_UPDATED";
    public static final String PREFS_USER_PROFILE_IMAGE_URL = "PREFS_USER_PROFILE_IMAGE_URL";
    /**
     * Templates take one argument through the %1$s placeholder; formatting the first with "42"
     * gives the key PREFS_PRAYERWALL_NAME_42.
     */
    public static final String PREFS_PRAYERWALL_NAME_TEMPLATE = "PREFS_PRAYERWALL_NAME_%1$s";
    public static final String PREFS_SERMON_NOTES_EMAIL_TEMPLATE = "PREFS_SERMON_NOTES_EMAIL_%1$s";
    public static final String PREFS_PROFILE_USER_NAME_TEMPALTE = "PREFS_PROFILE_USER_NAME_%1$s";
    public static final String PREFS_PREFFERED_SERVICE_TEMPLATE = "PREFS_PREFFERED_SERVICE_%1$s";
    public static final String PREFS_ASK_FOR_LOGIN_COUNTER = "PREFS_ASK_FOR_LOGIN_COUNTER";
    public static final String PREFS_ASK_FOR_LOGIN_LAST_DATE = "PREFS_ASK_FOR_LOGIN_LAST_DATE";

    /**
     * Home church id key in the ValleNorPrefs file; when it is absent, getHomeChurchId falls back
     * to the config_churchId string resource.
     */
    private static final String PREFS_HOME_ID = "HOME_CHURCH_ID";
    private static final String PREFS_NAME = "ValleNorPrefs";

    private static final String TAG = LibApplication.class.getSimpleName();
    private static final boolean DEBUG = false;

    /**
     * Assigned at the start of onCreate, so getInstance returns null before the application has
     * been created.
     */
    private static LibApplication instance;

    /**
     * Per-church badge counts: only positive counts are stored and a missing key reads as zero
     * through getBadgetCount.
     */
    private final Map<String, Integer> badgets = new HashMap<>();
    private AlertsNotificationUtils alertsNotificationUtils;
    private BaseAppsDevicesRepository gcmServerUtilities;
    private AudioPlayerActivityCallback mAudioPlayerActivityCallback;
    private UserSessionActivityCallback mUserSessionActivityCallback;
    private Config mConfig;
    private IOUtils mLoader;
    private PrayerWallUtils prayerWallUtils;
    private PendingRequestUtils pendingRequestUtils;
    private PlayingPodcastViewModel playingPodcastViewModel;
    private SettingsUtils settingsUtils;
    private Stats stats;
    private DownloadManager downloadManager;
    private MulticampusUtils multicampusUtils;
    private THubUtils tHubUtils;
    private UnreadAlertsViewModel unreadAlertsViewModel;
    protected ChurchViewModel churchViewModel;
    private UserViewModel userViewModel;
    /**
     * Three states: null while the background initialization is still running, then true or false
     * once broadcastInitializationResult has run.
     */
    private Boolean asyncInitializedSucessfully = null;
    private String mDeviceId;
    private String mDeviceIdHash;

    protected ChurchAreaBuilder churchAreaBuilder;
    protected SharedPreferences sharedPreferences;
    protected Church currentChurch;
    /**
     * Holds the list reference passed to setSearchResults.
     */
    private List<Church> searchResults; // church search results

    /**
     * The steps run in order on one new thread, and an exception in any of them other than the
     * badge clearing stops the rest and reports false. It uses downloadManager, tHubUtils,
     * mLoader, mConfig and gcmServerUtilities, so onCreate must assign all of them before calling
     * this.
     */
    private void asyncInitialization() {
        new Thread(() -> {
            try {
                getDatabase();
                downloadManager.init(getHomeChurchId());
                tHubUtils.setup();
                // Access mode is 0 when the device is online and -1 otherwise, and it is passed to
                // loadSettings, which returns the Config that replaces mConfig.
                int accessMode = DeviceUtil.isOnline(getApplicationContext()) ? 0 : -1;
                mConfig = mLoader.loadSettings(mConfig, accessMode);
                // Nested try, so a failure to get the push token or clear badges is only logged
                // and initialization still counts as successful.
                try {
                    final String token = FCMSession.getRegistrationToken(this);
                    if (StringUtils.isNotBlank(token))
                        gcmServerUtilities.clearBadgetCount(token);
                } catch (Exception ignored) {
                    Log.w(TAG, "Exception clearing badgets", ignored);
                }
                broadcastInitializationResult(true);
            } catch (Exception e) {
                Log.w(TAG, "Exception initializing", e);
                broadcastInitializationResult(false);
            }
        }).start();
    }

    /**
     * Runs on the background thread; the field is set before sending, so a receiver that calls
     * isAsyncInitializedSucessfully sees the same result as the extra.
     */
    private void broadcastInitializationResult(boolean isInitialized) {
        asyncInitializedSucessfully = isInitialized;
        Intent intent = new Intent(BROADCAST_INITIALIZED_ACTION);
        intent.putExtra(XTRA_INITIALIZED, isInitialized);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    public static LibApplication getInstance() {
        return instance;
    }

    /**
     * Base for tasks that load a church logo off the main thread; subclasses handle the result. It
     * returns null unless exactly one church id is given, and it also returns null when loading
     * throws.
     */
    public static abstract class ChurchLogoLoadingTask extends AsyncTask<String, Void, Bitmap> {
        @Override
        protected Bitmap doInBackground(String[] params) {
            try {
                if (params.length == 1)
                    return LibApplication.getInstance().loadChurchLogoBitmap(params[0]);
            } catch (Exception e) {
            }
            return null;
        }
    }

    /**
     * Acts only when a positive count is stored. The server call runs on its own thread with the
     * device token, not the church id, while the local count is cleared and broadcast as 0 right
     * away without waiting for it.
     */
    public void clearBadgetCount(final String churchId) {
        if (getBadgetCount(churchId) > 0) {

            new Thread(() -> {
                try {
                    final String token = FCMSession.getRegistrationToken(this);
                    if (StringUtils.isNotBlank(token))
                        gcmServerUtilities.clearBadgetCount(token);
                } catch (Exception ignored) {
                    Log.w(TAG, "ClearBadgetsCount() Exception clearing badgets!!", ignored);
                }
            }).start();
            newBadgeCountBroadcastMessage(churchId, 0);
        }
    }

    public void clearChurchCache() {
        churchAreaBuilder.clearChurchCache();
    }

    public Church createChurch(String churchId) {
        return churchAreaBuilder.createChurch(churchId);
    }

    /**
     * Overridable factory, so a subclass can supply its own builder; onCreate calls it after the
     * other helpers exist.
     */
    protected ChurchAreaBuilder createChurchAreaBuilder() {
        return new ChurchAreaBuilder(this);
    }

    @SuppressWarnings({"RedundantSuppression", "SameReturnValue"})
    protected BaseAppsDevicesRepository createAppsDevicesRepository() {
        return AppsDeviceRepository.INSTANCE;
    }

    public int getActivityCount() {
        return mUserSessionActivityCallback.getActivityCount();
    }

    /**
     * Creates the current church from the home id on first use and fully loads it with access mode
     * -1 if needed. It returns {church name, message}, or {"", message} when loadMainChurch gives
     * null.
     */
    public String[] getAlertMessageParts(String message) {
        if (currentChurch == null) {
            currentChurch = churchAreaBuilder.createChurch(getHomeChurchId());
            if (!currentChurch.isLoaded())
                currentChurch = loadMainChurch(currentChurch, -1);
        }
        if (currentChurch != null)
            return new String[]{currentChurch.getName(), message};
        return new String[]{"", message};
    }

    public AlertsNotificationUtils getAlertsNotificationUtils() {
        return alertsNotificationUtils;
    }

    /**
     * Prefers the church's own download link, else the Play Store URL built from this package
     * name.
     */
    public String getAppDownloadLink(Church church) {
        if (StringUtils.isNotBlank(church.getAppDownloadLink()))
            return church.getAppDownloadLink();
        else
            return DeviceUtil.getPlayStoreAppUrl(getPackageName());
    }

    /**
     * Same choice of link as getAppDownloadLink, inserted into the share text resource.
     */
    public String getAppShareText(Church church) {
        if (StringUtils.isNotBlank(church.getAppDownloadLink()))
            return getString(R.string.text_share_us_custom_app, church.getAppDownloadLink());
        else
            return getString(R.string.text_share_us_custom_app, DeviceUtil.getPlayStoreAppUrl(getPackageName()));
    }

    public int getBadgetCount(final String churchId) {
        Integer n = badgets.get(churchId);
        return n != null ? n : 0;
    }

    public ChurchAreaBuilder getChurchAreaBuilder() {
        return churchAreaBuilder;
    }

    public ChurchViewModel getChurchViewModel() {
        return churchViewModel;
    }

    public Config getConfig() {
        return mConfig;
    }

    public LibAbstractActivity getCurrentActivity() {
        return mUserSessionActivityCallback.getCurrentActivity();
    }

    public Church getCurrentChurch() {
        return currentChurch;
    }

    public AppDatabase getDatabase() {
        return AppDatabase.get(this);
    }

    public String getDeviceUuid() {
        return mDeviceId;
    }

    public String getDeviceIdHash() {
        return mDeviceIdHash;
    }

    public DownloadManager getDownloadManager() {
        return downloadManager;
    }

    /**
     * Adds no drawer items here; returns null.
     */
    public List<BasicClickTarget> getDrawerBottomListItems(final ChurchActivity activity) {
        return null;
    }

    /**
     * Returns null unless the church is non-null, the bundle has a non-blank area id, that area
     * exists and is an AbstractBasicFeedArea. If the area isn't loaded yet, the asynchronous load
     * is started and the entry lookup runs right after without waiting for it. Any exception is
     * logged and gives null.
     */
    @SuppressWarnings("unchecked")
    public <T extends Entry> T getEntryFromIntent(final Church church, final Bundle data) {
        if (church == null) return null;
        T entry = null;
        if (data != null) try {
            final String areaId = data.getString(XTRA_AREA_ID);
            if (StringUtils.isNotBlank(areaId)) {
                final AbstractArea area = church.getAreaById(areaId);
                if (area != null) {
                    final String entryId = data.getString(XTRA_ENTRY_ID);
                    if (area instanceof AbstractBasicFeedArea) {
                        AbstractBasicFeedArea basicFeedArea = (AbstractBasicFeedArea) area;
                        if (!basicFeedArea.isLoaded())
                            basicFeedArea.loadInitialAsync();
                        entry = (T) basicFeedArea.getEntryById(entryId);
                    }
                }
            }
        } catch (Exception e) {
            Log.w(TAG, e);
        }
        return entry;
    }

    /**
     * Builds a new list on each call holding only the home church.
     */
    public List<FavChurch> getFavorites() {
        List<FavChurch> favs = new ArrayList<>();
        favs.add(new FavChurch(getHomeChurchId()));
        return favs;
    }

    public BaseAppsDevicesRepository getGcmServerUtilities() {
        return gcmServerUtilities;
    }

    public String getHomeChurchId() {
        // The fallback resource value makes the result non-null even before any home church has
        // been saved.
        return sharedPreferences.getString(PREFS_HOME_ID, getString(R.string.config_churchId));
    }

    public IOUtils getLoader() {
        return mLoader;
    }

    /**
     * Falls back to the configured church id when no current church is set.
     */
    public String getMasterChurchId() {
        if (currentChurch != null)
            return currentChurch.getMasterCampusId();
        return getString(R.string.config_churchId);
    }

    public MulticampusUtils getMulticampusUtils() {
        return multicampusUtils;
    }

    public PendingRequestUtils getPendingRequestUtils() {
        return pendingRequestUtils;
    }

    public PlayingPodcastViewModel getPlayingPodcastViewModel() {
        return playingPodcastViewModel;
    }

    public PrayerWallUtils getPrayerWallUtils() {
        return prayerWallUtils;
    }

    public List<Church> getSearchResults() {
        return searchResults;
    }

    public SharedPreferences getSettings() {
        return sharedPreferences;
    }

    public SettingsUtils getSettingsUtils() {
        return settingsUtils;
    }

    public Stats getStats() {
        return stats;
    }

    public THubUtils getTHubUtils() {
        return tHubUtils;
    }

    public UnreadAlertsViewModel getUnreadAlertsViewModel() {
        return unreadAlertsViewModel;
    }

    public UserViewModel getUserViewModel() {
        return userViewModel;
    }

    protected UserSessionActivityCallback createUserSessionActivityCallback() {
        return new UserSessionActivityCallback(this);
    }

    public Boolean isAsyncInitializedSucessfully() {
        return asyncInitializedSucessfully;
    }

    public boolean isExited() {
        return mUserSessionActivityCallback.isExited();
    }

    /**
     * Compares only against the home id; a null churchId gives false.
     */
    public boolean isHomeOrFavorite(String churchId) {
        return getHomeChurchId().equals(churchId);
    }

    /**
     * True when churchId is the home id or no home id exists. Otherwise it is true only if the
     * home church has a multicampus area and lists churchId among its members; for home "A" and
     * churchId "B", it is true only when A's members include B.
     */
    public boolean isValidHomeChurch(final String churchId) {
        if (DEBUG) Log.v(TAG, "isValidHomeChurch() churchId: " + churchId);
        final String currentChurchId = getHomeChurchId();
        if (currentChurchId != null && !currentChurchId.equals(churchId)) {
            // make sure churchId is a member of the home church's multi-campus family
            Church church = createChurch(currentChurchId);
            MultiCampusArea multiCampusArea = (MultiCampusArea) church.getAreaByType("multicampus");
            if (multiCampusArea != null) for (Church.MultiCampusMember m : church.getMembers())
                if (m.getChurchId().equals(churchId))
                    return true;
            return false;
        }
        return true;
    }

    /**
     * Loads only a church in the NOT_LOADED state, and only to ONLY_INFO; a church already at any
     * load level is returned unchanged.
     */
    public Church loadBasicChurch(Church church, int accessMode) {
        if (church.getLoadLevel() == Church.LOAD_LEVEL.NOT_LOADED)
            church = mLoader.loadChurch(church, accessMode, Church.LOAD_LEVEL.ONLY_INFO);
        return church;
    }

    /**
     * churchId must be non-null because equals is called on it. The current church is reused when
     * its id matches; otherwise a new church is created and loaded at the basic level with access
     * mode -1.
     */
    public Bitmap loadChurchLogoBitmap(String churchId) {
        Church church = null;
        if (churchId.equals(currentChurch != null ? currentChurch.getId() : null))
            church = currentChurch;
        else
            church = loadBasicChurch(churchAreaBuilder.createChurch(churchId), -1);
        if (church != null && StringUtils.isNotBlank(church.getLogoURL()))
            try {
                // Glide's submit().get() blocks the calling thread until the image arrives, which
                // is why ChurchLogoLoadingTask calls this from doInBackground.
                return Glide.with(this).asBitmap().load(church.getLogoURL()).submit().get();
            } catch (Exception e) {
                // fall back to the default icon
            }
        // Reached when the church has no logo URL or fetching it failed.
        return BitmapFactory.decodeResource(getResources(), R.drawable.ic_notification_icon);
    }

    /**
     * Ignores churchId and decodes the same drawable for every church.
     */
    public Bitmap loadChurchNotificationIconBitmap(String churchId) {
        return BitmapFactory.decodeResource(getResources(), R.drawable.ic_notification_icon);
    }

    /**
     * Loads to FULL_LOADED; on success it enables notifications on the church and starts Stats
     * with the church's analytics key before logging the home church. A null result skips all of
     * that and is returned as is.
     */
    public Church loadMainChurch(Church church, int accessMode) {
        Church loadedChurch = mLoader.loadChurch(church, accessMode, Church.LOAD_LEVEL.FULL_LOADED);
        if (loadedChurch != null) {
            loadedChurch.setEnabledNotifications(true);
            getStats().init(loadedChurch.getFlurryAPIKey());
            Stats.logHomeChurch(church);
        }
        return loadedChurch;
    }

    public Church loadSimpleChurch(Church church, int accessMode) {
        return mLoader.loadChurch(church, accessMode, Church.LOAD_LEVEL.ONLY_INFO);
    }

    /**
     * A count of zero or less removes the entry. getBadgetCount never returns a negative value, so
     * the broadcast goes out on every call, carrying badgetsCount exactly as passed, even a
     * negative one.
     */
    public void newBadgeCountBroadcastMessage(final String churchId, final int badgetsCount) {
        final Map<String, Integer> badgets = this.badgets;
        if (badgetsCount > 0)
            badgets.put(churchId, badgetsCount);
        else
            badgets.remove(churchId);
        if (getBadgetCount(churchId) >= 0) {
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(BROADCAST_NEW_BADGET_ACTION).putExtra(XTRA_NEW_BADGET_CHURCH_ID, churchId).putExtra(XTRA_NEW_BADGET_COUNT, badgetsCount));
        }
    }

    @Override
    public void onCreate() {
        // The order below matters: preferences exist before anything reads the home church id, and
        // every helper the background thread uses exists before asyncInitialization starts.
        super.onCreate();
        instance = this;
        DeviceUuidFactory deviceUuidFactory = new DeviceUuidFactory(this);
        // The device UUID and its HMAC-SHA256 hash are computed once here and returned by
        // getDeviceUuid and getDeviceIdHash.
        mDeviceId = deviceUuidFactory.getDeviceUuid().toString();
        mDeviceIdHash = deviceUuidFactory.getDeviceUuidHashWithHmac256();
        mLoader = new IOUtils(this);
        mConfig = new Config(this);
        sharedPreferences = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        settingsUtils = new SettingsUtils(this);
        churchViewModel = new ChurchViewModel(this);
        // The observer stays registered for the life of the process. On each church change it
        // points the tHub helper and profile repository at that church and reconnects the chat
        // client with the user the user view model currently holds.
        churchViewModel.getChurch().observeForever(new Observer<Church>() {
            @Override
            public void onChanged(Church church) {
                tHubUtils.setOrganization(church);
                PeopleProfileRepository.INSTANCE.setOrganization(church);
                PusherClient.INSTANCE.connectWithUser(userViewModel.getUser().getValue(), church);
            }
        });
        userViewModel = new UserViewModel(this);
        // On each user change it restores that user's stored profile and reconnects the chat
        // client with the church the church view model currently holds.
        userViewModel.getUser().observeForever(new Observer<User>() {
            @Override
            public void onChanged(User user) {
                PeopleProfileRepository.INSTANCE.restoreUserProfileFromLocal(user);
                PusherClient.INSTANCE.connectWithUser(user, churchViewModel.getChurch().getValue());
            }
        });
        playingPodcastViewModel = new PlayingPodcastViewModel(this);
        unreadAlertsViewModel = new UnreadAlertsViewModel(this);
        gcmServerUtilities = createAppsDevicesRepository();

        NotificationUtils.INSTANCE.initChannels(this);

        alertsNotificationUtils = new AlertsNotificationUtils(this);

        pendingRequestUtils = new PendingRequestUtils(this);

        prayerWallUtils = new PrayerWallUtils(this);

        multicampusUtils = new MulticampusUtils(this);

        downloadManager = new DownloadManager(this);

        tHubUtils = new THubUtils(this);
        churchAreaBuilder = createChurchAreaBuilder();

        asyncInitialization();

        stats = new Stats(this);
        // Stats, the session callback and the audio player callback all receive activity lifecycle
        // events from here on.
        registerActivityLifecycleCallbacks(stats);

        mUserSessionActivityCallback = createUserSessionActivityCallback();
        registerActivityLifecycleCallbacks(mUserSessionActivityCallback);

        mAudioPlayerActivityCallback = new AudioPlayerActivityCallback(this);
        registerActivityLifecycleCallbacks(mAudioPlayerActivityCallback);
    }

    /**
     * On a new thread, it pings the device repository with the push token when one exists, then
     * saves app data; no exception is caught here.
     */
    public void reportHomeOrFavoritesChanges() {
        new Thread(() -> {
            final String token = FCMSession.getRegistrationToken(this);
            if (StringUtils.isNotBlank(token))
                gcmServerUtilities.ping(token);
            AppDataRepository.INSTANCE.saveAppDataAsync();
        }).start();
    }

    /**
     * Only writes the id into the given editor; the caller must apply or commit it.
     */
    public void saveHomeChurch(SharedPreferences.Editor editor, Church church) {
        editor.putString(PREFS_HOME_ID, church.getId());
    }

    /**
     * apply() writes the preferences asynchronously, and the download manager is then switched to
     * the new church id.
     */
    public void saveHomeChurch(Church church) {
        final SharedPreferences.Editor editor = sharedPreferences.edit();
        saveHomeChurch(editor, church);
        editor.apply();
        downloadManager.setCurrentChurch(church.getId());
    }

    /**
     * The home id is read before the field changes, and saveHomeChurch runs only when the new
     * church's id differs from it. A null church clears the current church and leaves the saved
     * home id as it was.
     */
    public void setCurrentChurch(final Church church) {
        String id = getHomeChurchId();
        this.currentChurch = church;
        if (church != null && !church.getId().equals(id))
            saveHomeChurch(church); // church switching
    }

    public void setExited() {
        mUserSessionActivityCallback.setExited();
    }

    public void setFavorite(List<FavChurch> favs) {
    }

    public void setSearchResults(List<Church> searchResults) {
        this.searchResults = searchResults;
    }

    /**
     * Opens the offline screen and finishes the calling activity, so back navigation does not
     * return to it.
     */
    public void showChurchOfflineDialog(LibAbstractActivity activity) {
        activity.startActivity(new Intent(this, OfflineChurchActivity.class));
        activity.finish();
    }

    /**
     * Replays the resume callback for the given activity so the audio player callback can bring
     * that activity up to date.
     */
    public void syncAudioPlayer(final LibAbstractActivity activity) {
        mAudioPlayerActivityCallback.onActivityResumed(activity);
    }
}
