/*
 * Room table row that names one master church id whose multicampus is initialized;
 * MulticampusUtils uses "*" for all churches.
 */
package com.vallenor.library.multicampus.db;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@SuppressWarnings("unused")
@Entity
public class InitializedMulticampus {
    /**
     * Primary key, so each id is stored at most once.
     */
    @PrimaryKey
    @NonNull
    @ColumnInfo(name = "master_church_id")
    public String masterChurchId;

    public InitializedMulticampus(@NonNull String masterChurchId) {
        this.masterChurchId = masterChurchId;
    }

    @NonNull
    public String getMasterChurchId() {
        return masterChurchId;
    }
}
