package com.vallenor.library.settings.db;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;
import androidx.room.TypeConverters;

import java.util.Date;
import java.util.Set;

/**
 * Per-church settings: the notification groups the user enabled in the church, and the times of
 * its last notification and last photo update (null while there has been none). The group ids are
 * stored as a comma-separated list (see StringSetConverter).
 */
@SuppressWarnings("unused")
@Entity
@TypeConverters(StringSetConverter.class)
public class ChurchInfo {
    @PrimaryKey
    @NonNull
    @ColumnInfo(name = "church_id")
    public String churchId;

    @Nullable
    @ColumnInfo(name = "last_notification")
    public Date lastNotification;

    @NonNull
    @ColumnInfo(name = "enabled_groups")
    public Set<String> enabledGroups;

    @Nullable
    @ColumnInfo(name = "last_photo_update")
    public Date lastPhotoUpdate;

    public ChurchInfo(@NonNull String churchId, @Nullable Date lastNotification, @NonNull Set<String> enabledGroups, @Nullable Date lastPhotoUpdate) {
        this.churchId = churchId;
        this.lastNotification = lastNotification;
        this.enabledGroups = enabledGroups;
        this.lastPhotoUpdate = lastPhotoUpdate;
    }

    @NonNull
    public String getChurchId() {
        return churchId;
    }

    @Nullable
    public Date getLastNotification() {
        return lastNotification;
    }

    public void setLastNotification(@Nullable Date lastNotification) {
        this.lastNotification = lastNotification;
    }

    @NonNull
    public Set<String> getEnabledGroups() {
        return enabledGroups;
    }

    public void setEnabledGroups(@NonNull Set<String> enabledGroups) {
        this.enabledGroups = enabledGroups;
    }

    @Nullable
    public Date getLastPhotoUpdate() {
        return lastPhotoUpdate;
    }

    public void setLastPhotoUpdate(@Nullable Date lastPhotoUpdate) {
        this.lastPhotoUpdate = lastPhotoUpdate;
    }
}
