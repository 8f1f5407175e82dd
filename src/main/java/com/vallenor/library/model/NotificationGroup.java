/*
 * Notification group decoded from JSON, ordered by its sort number and identified by its id alone.
 * The enabledNotifications flag is not part of the JSON and starts false until set.
 */
package com.vallenor.library.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONObject;

public class NotificationGroup implements Comparable<NotificationGroup> {

    // DEBUG
    private static final boolean DEBUG = false;
    private static final String TAG = NotificationGroup.class.getSimpleName();

    private String id;
    private String name;
    private int sort;
    private String description;
    private boolean enabledNotifications;

    /**
     * Returns null if id, name or sort is missing or of the wrong type; description is optional
     * and becomes "" when absent.
     */
    public static NotificationGroup decodeGroup(JSONObject jsonObject) {
        NotificationGroup group = null;
        try {
            group = new NotificationGroup();
            group.id = jsonObject.getString("id");
            group.name = jsonObject.getString("name");
            group.sort = jsonObject.getInt("sort");
            group.description = jsonObject.optString("description");
        } catch (Exception e) {
            e.printStackTrace();
            group = null;
        }
        return group;
    }

    @Override
    public int compareTo(@NonNull NotificationGroup o) {
        // Ascending by sort: sort 1 against 3 gives -2, so 1 comes first.
        return sort - o.sort;
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if (obj == null)
            return false;
        // instanceof also accepts subclasses; only the id is compared, consistent with hashCode.
        if (!(obj instanceof NotificationGroup))
            return false;
        return this.id.equals(((NotificationGroup) obj).id);
    }

    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : 0;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isEnabledNotifications() {
        return enabledNotifications;
    }

    public void setEnabledNotifications(boolean enabledNotifications) {
        this.enabledNotifications = enabledNotifications;
    }

}
