package com.vallenor.library.settings;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;
import androidx.room.TypeConverters;

import com.vallenor.library.settings.db.StringSetConverter;

import java.util.Set;

/**
 * Push notification choices of a multicampus church, one row per master campus id: the ids of the
 * member campuses whose notifications are enabled (stored comma-separated, see
 * StringSetConverter) and a use counter kept with them.
 */
@SuppressWarnings("unused")
@Entity
@TypeConverters(StringSetConverter.class)
public class EnabledNotificationChurch {
    @PrimaryKey
    @NonNull
    @ColumnInfo(name = "master_church_id")
    public String masterChurchId;

    @ColumnInfo(name = "used_counter")
    public int usedCounter;

    @NonNull
    @ColumnInfo(name = "enabled_churches")
    public Set<String> enabledChurches;

    public EnabledNotificationChurch(@NonNull String masterChurchId, int usedCounter, @NonNull Set<String> enabledChurches) {
        this.masterChurchId = masterChurchId;
        this.usedCounter = usedCounter;
        this.enabledChurches = enabledChurches;
    }

    @NonNull
    public String getMasterChurchId() {
        return masterChurchId;
    }

    public int getUsedCounter() {
        return usedCounter;
    }

    public void setUsedCounter(int usedCounter) {
        this.usedCounter = usedCounter;
    }

    @NonNull
    public Set<String> getEnabledChurches() {
        return enabledChurches;
    }

    public void setEnabledChurches(@NonNull Set<String> enabledChurches) {
        this.enabledChurches = enabledChurches;
    }
}
