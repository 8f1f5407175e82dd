package com.vallenor.library.settings;

import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import androidx.sqlite.db.SupportSQLiteDatabase;

import com.vallenor.library.AppDatabase;
import com.vallenor.library.ChurchActivity;
import com.vallenor.library.LibApplication;
import com.vallenor.library.area.AbstractArea;
import com.vallenor.library.area.NotificationsGroupsDialogArea;
import com.vallenor.library.model.Church;
import com.vallenor.library.model.NotificationGroup;
import com.vallenor.library.settings.db.ChurchInfo;
import com.vallenor.library.settings.db.ChurchInfoDao;
import com.vallenor.library.settings.db.StringSetConverter;

import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Push notification settings: the app-wide switch (preferences), the notification groups enabled
 * per church (table ChurchInfo) and the campuses enabled per multicampus family (table
 * EnabledNotificationChurch). Changes made from the screens update the church model at once and
 * are written to the database on a background thread; the getters query the database after the
 * writes queued before them, and wait for it, so they must not be called on the main thread.
 */
public class SettingsUtils {
    private static final String TAG = SettingsUtils.class.getSimpleName();
    private static final boolean DEBUG = false;

    private static final String PREFS_PUSH_NOTIFICATIONS_ENABLED = "PREFS_PUSH_NOTIFICATIONS_ENABLED";
    /**
     * Legacy per-church preferences (string sets) moved to the database by migrateSettingToDb:
     * the enabled group ids of a church, and the enabled campus ids of a master campus.
     */
    private static final String PREFS_LEGACY_GROUP_NOTIFICATIONS_PREFIX = "PREFS_GROUP_NOTIFICATIONS_";
    private static final String PREFS_LEGACY_MEMBER_NOTIFICATIONS_PREFIX = "PREFS_MEMBER_NOTIFICATIONS_";

    private final LibApplication mApplication;
    private final ExecutorService dbExecutor = Executors.newSingleThreadExecutor();

    public SettingsUtils(LibApplication application) {
        mApplication = application;
    }

    private AppDatabase getDatabase() {
        return mApplication.getDatabase();
    }

    /**
     * Runs the query on the database thread, after the writes queued before it, and waits for it.
     */
    private <T> T afterPendingWrites(Callable<T> query) {
        try {
            return dbExecutor.submit(query).get();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IllegalStateException(e);
        } catch (ExecutionException e) {
            throw new IllegalStateException(e.getCause());
        }
    }

    /* App-wide switch */

    /**
     * On unless the user turned it off.
     */
    public boolean isPushNotificationsEnabled() {
        return mApplication.getSettings().getBoolean(PREFS_PUSH_NOTIFICATIONS_ENABLED, true);
    }

    public void setPushNotificationsEnabled(boolean enabled) {
        SharedPreferences.Editor editor = mApplication.getSettings().edit();
        restorePushNotificationsEnabled(editor, enabled);
        editor.apply();
    }

    /**
     * Only writes into the editor; the caller must apply or commit it.
     */
    public void restorePushNotificationsEnabled(SharedPreferences.Editor editor, boolean enabled) {
        editor.putBoolean(PREFS_PUSH_NOTIFICATIONS_ENABLED, enabled);
    }

    /* Notification groups */

    /**
     * The ids of the enabled groups of a church; null when the user never chose.
     */
    private Set<String> loadChurchGroupNotifications(String churchId) {
        ChurchInfo info = getDatabase().churchInfoDao().loadById(churchId);
        return info != null ? info.getEnabledGroups() : null;
    }

    /**
     * The ids of the groups enabled in this church; empty when none is stored.
     */
    public Set<String> getChurchGroupNotifications(String churchId) {
        Set<String> groups = afterPendingWrites(() -> loadChurchGroupNotifications(churchId));
        return groups != null ? groups : new LinkedHashSet<>();
    }

    /**
     * Church id to the ids of its enabled groups, for every church with stored choices.
     */
    public Map<String, Set<String>> getAllGroupNotifications() {
        Map<String, Set<String>> result = new HashMap<>();
        for (ChurchInfo info : afterPendingWrites(() -> getDatabase().churchInfoDao().getAll())) {
            result.put(info.getChurchId(), info.getEnabledGroups());
        }
        return result;
    }

    /**
     * Sets the groups' switches of a freshly loaded church from the stored choices. The first
     * time a church with groups is loaded every group is enabled, and that choice is stored, so
     * the servers are told the same as the screens show. Called by the loader, off the main
     * thread.
     */
    public void applyGroupNotifications(Church church) {
        Set<String> enabled = loadChurchGroupNotifications(church.getId());
        if (enabled == null) {
            enabled = new LinkedHashSet<>();
            for (NotificationGroup group : church.getNotificationGroups()) enabled.add(group.getId());
            if (!enabled.isEmpty())
                getDatabase().churchInfoDao().insertAll(new ChurchInfo(church.getId(), null, enabled, null));
        }
        church.setGroupsEnabledNotifications(enabled);
    }

    public void setGroupPushNotificationsEnabled(Church church, String groupId, boolean enabled) {
        Map<String, Boolean> groups = new HashMap<>();
        groups.put(groupId, enabled);
        updateGroups(church, groups);
    }

    /**
     * Saves the choices of the groups dialog and tells the servers about them.
     */
    public void setGroupPushNotificationsEnabled(Church church, Map<String, Boolean> groupsEnabled) {
        updateGroups(church, groupsEnabled);
        mApplication.reportHomeOrFavoritesChanges();
    }

    private void updateGroups(Church church, Map<String, Boolean> groupsEnabled) {
        final Set<String> enabled = new LinkedHashSet<>();
        for (NotificationGroup group : church.getNotificationGroups()) {
            Boolean value = groupsEnabled.get(group.getId());
            if (value != null) group.setEnabledNotifications(value);
            if (group.isEnabledNotifications()) enabled.add(group.getId());
        }
        final String churchId = church.getId();
        dbExecutor.execute(() -> {
            ChurchInfoDao dao = getDatabase().churchInfoDao();
            ChurchInfo info = dao.loadById(churchId);
            if (info == null) info = new ChurchInfo(churchId, null, enabled, null);
            else info.setEnabledGroups(enabled);
            dao.insertAll(info);
        });
    }

    /**
     * Replaces the stored groups of a church (restore from a backup). Runs on the database
     * thread, after the writes queued before it, and waits for it.
     */
    public void restoreGroupPushNotificationsEnabled(String churchId, Set<String> groups) {
        afterPendingWrites(() -> {
            ChurchInfoDao dao = getDatabase().churchInfoDao();
            ChurchInfo info = dao.loadById(churchId);
            if (info == null) info = new ChurchInfo(churchId, null, new LinkedHashSet<>(groups), null);
            else info.setEnabledGroups(new LinkedHashSet<>(groups));
            dao.insertAll(info);
            return null;
        });
    }

    /**
     * Forgets the group choices of every church (their other info is kept).
     */
    public void deleteAllGroupNotifications() {
        afterPendingWrites(() -> {
            ChurchInfoDao dao = getDatabase().churchInfoDao();
            List<ChurchInfo> all = dao.getAll();
            for (ChurchInfo info : all) info.setEnabledGroups(new LinkedHashSet<>());
            dao.insertAll(all.toArray(new ChurchInfo[0]));
            return null;
        });
    }

    /**
     * Shows the groups dialog once each time the church's groups were updated since the user last
     * saw them, unless the church was opened for a given area. The check runs in the background
     * and the dialog is shown on the main thread.
     */
    public void checkNotificationGroupsUpdated(final ChurchActivity activity, Intent intent) {
        final Church church = activity.getChurch();
        if (church == null || church.getNotificationGroups().isEmpty()) return;
        if (intent != null && intent.hasExtra(LibApplication.XTRA_AREA_ID)) return;
        final Date groupsUpdated = church.getNotificationGroupsUpdated();
        if (groupsUpdated == null) return;
        dbExecutor.execute(() -> {
            ChurchInfoDao dao = getDatabase().churchInfoDao();
            ChurchInfo info = dao.loadById(church.getId());
            if (info != null && info.getLastNotification() != null && !info.getLastNotification().before(groupsUpdated))
                return;
            Set<String> enabled = new LinkedHashSet<>();
            for (NotificationGroup group : church.getNotificationGroups())
                if (group.isEnabledNotifications()) enabled.add(group.getId());
            if (info == null) info = new ChurchInfo(church.getId(), new Date(), enabled, null);
            else info.setLastNotification(new Date());
            dao.insertAll(info);
            activity.runOnUiThread(() -> {
                AbstractArea area = church.getAreaById(NotificationsGroupsDialogArea.AREA_SHOW_NOTIFICATIONS_GROUPS_DIALOG_TYPE);
                if (area != null && !activity.isFinishing()) area.activate(activity, null);
            });
        });
    }

    /* Campuses of a multicampus family */

    /**
     * The ids of the enabled campuses of this family; empty when none is stored.
     */
    public Set<String> getAllMembersPushNotificationsStatus(String masterChurchId) {
        EnabledNotificationChurch row = afterPendingWrites(() -> getDatabase().enabledNotificationChurchDao().loadById(masterChurchId));
        return row != null ? row.getEnabledChurches() : new LinkedHashSet<>();
    }

    /**
     * The ids of the enabled campuses of every family.
     */
    public Collection<String> getAllMembersPushNotificationsEnabled() {
        Set<String> result = new LinkedHashSet<>();
        for (EnabledNotificationChurch row : afterPendingWrites(() -> getDatabase().enabledNotificationChurchDao().getAll()))
            result.addAll(row.getEnabledChurches());
        return result;
    }

    /**
     * Sets the campuses' switches of a freshly loaded church from the stored choices. The first
     * time a campus of a family is loaded only that campus is enabled, and that choice is stored.
     * Called by the loader, off the main thread.
     */
    public void applyMembersNotifications(Church church) {
        if (church.getMembers().isEmpty()) return;
        EnabledNotificationChurchDao dao = getDatabase().enabledNotificationChurchDao();
        EnabledNotificationChurch row = dao.loadById(church.getMasterCampusId());
        Set<String> enabled = new LinkedHashSet<>();
        if (row != null) {
            enabled.addAll(row.getEnabledChurches());
        } else {
            enabled.add(church.getId());
            dao.insertAll(new EnabledNotificationChurch(church.getMasterCampusId(), 1, enabled));
        }
        church.setMembersEnabledNotifications(enabled);
    }

    public void setMemberPushNotificationsEnabled(final String masterChurchId, final String childChurchId, final boolean enabled) {
        dbExecutor.execute(() -> {
            EnabledNotificationChurchDao dao = getDatabase().enabledNotificationChurchDao();
            EnabledNotificationChurch row = dao.loadById(masterChurchId);
            if (row == null) {
                // Before any choice only the campus being shown counts as enabled.
                Set<String> initial = new LinkedHashSet<>();
                Church current = mApplication.getCurrentChurch();
                if (current != null && masterChurchId.equals(current.getMasterCampusId()))
                    initial.add(current.getId());
                row = new EnabledNotificationChurch(masterChurchId, 0, initial);
            }
            Set<String> churches = new LinkedHashSet<>(row.getEnabledChurches());
            if (enabled) churches.add(childChurchId);
            else churches.remove(childChurchId);
            row.setEnabledChurches(churches);
            row.setUsedCounter(row.getUsedCounter() + 1);
            dao.insertAll(row);
        });
    }

    /**
     * Replaces the stored campuses of a family (restore from a backup). Runs on the database
     * thread, after the writes queued before it, and waits for it.
     */
    public void restoreMemberPushNotificationsEnabled(String masterChurchId, Set<String> churches) {
        afterPendingWrites(() -> {
            EnabledNotificationChurchDao dao = getDatabase().enabledNotificationChurchDao();
            EnabledNotificationChurch row = dao.loadById(masterChurchId);
            int counter = row != null ? row.getUsedCounter() + 1 : 1;
            dao.insertAll(new EnabledNotificationChurch(masterChurchId, counter, new LinkedHashSet<>(churches)));
            return null;
        });
    }

    public void deleteAllMembersPushNotificationsStatus() {
        afterPendingWrites(() -> {
            getDatabase().enabledNotificationChurchDao().deleteAll();
            return null;
        });
    }

    /* Migration */

    /**
     * Moves the legacy per-church preferences into the tables. Runs inside Room's creation
     * callback, so it writes through the given database; the caller applies the editor.
     */
    public void migrateSettingToDb(SupportSQLiteDatabase db, SharedPreferences sharedPreferences, SharedPreferences.Editor editor) {
        Map<String, ?> prefs = sharedPreferences.getAll();
        for (Map.Entry<String, ?> pref : prefs.entrySet()) {
            String key = pref.getKey();
            if (!(pref.getValue() instanceof Set)) continue;
            @SuppressWarnings("unchecked")
            Set<String> values = (Set<String>) pref.getValue();
            if (key.startsWith(PREFS_LEGACY_GROUP_NOTIFICATIONS_PREFIX)) {
                ContentValues cv = new ContentValues();
                cv.put("church_id", key.substring(PREFS_LEGACY_GROUP_NOTIFICATIONS_PREFIX.length()));
                cv.put("enabled_groups", StringSetConverter.fromStringSet(values));
                db.insert("ChurchInfo", SQLiteDatabase.CONFLICT_REPLACE, cv);
                editor.remove(key);
            } else if (key.startsWith(PREFS_LEGACY_MEMBER_NOTIFICATIONS_PREFIX)) {
                ContentValues cv = new ContentValues();
                cv.put("master_church_id", key.substring(PREFS_LEGACY_MEMBER_NOTIFICATIONS_PREFIX.length()));
                cv.put("used_counter", 1);
                cv.put("enabled_churches", StringSetConverter.fromStringSet(values));
                db.insert("EnabledNotificationChurch", SQLiteDatabase.CONFLICT_REPLACE, cv);
                editor.remove(key);
            }
        }
        if (DEBUG) Log.v(TAG, "migrateSettingToDb() done");
    }
}
