package com.vallenor.library.fragment.alerts.db;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Index;

/**
 * Read and archived state of one alert in one church. A row with church id "*" is a legacy entry
 * kept from before alerts were stored per church; it applies to the alert in every church.
 */
@SuppressWarnings("unused")
@Entity(primaryKeys = {"church_id", "alert_id"},
        indices = {@Index({"church_id", "alert_id", "is_read"}), @Index({"church_id", "alert_id", "is_archived"})})
public class ReadAlert {
    @NonNull
    @ColumnInfo(name = "church_id")
    public String churchId;

    @NonNull
    @ColumnInfo(name = "alert_id")
    public String alertId;

    @ColumnInfo(name = "is_read")
    public boolean isRead;

    @ColumnInfo(name = "is_archived")
    public boolean isArchived;

    public ReadAlert(@NonNull String alertId, @NonNull String churchId, boolean isRead, boolean isArchived) {
        this.alertId = alertId;
        this.churchId = churchId;
        this.isRead = isRead;
        this.isArchived = isArchived;
    }

    @NonNull
    public String getAlertId() {
        return alertId;
    }

    @NonNull
    public String getChurchId() {
        return churchId;
    }

    public void setRead(boolean read) {
        isRead = read;
    }

    public void setArchived(boolean archived) {
        isArchived = archived;
    }
}
