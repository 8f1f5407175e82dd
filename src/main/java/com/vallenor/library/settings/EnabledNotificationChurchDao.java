package com.vallenor.library.settings;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

@SuppressWarnings("unused")
@Dao
public interface EnabledNotificationChurchDao {
    @Query("SELECT * FROM EnabledNotificationChurch")
    List<EnabledNotificationChurch> getAll();

    /**
     * Returns null when nothing is stored for this master campus.
     */
    @Query("SELECT * FROM EnabledNotificationChurch WHERE master_church_id = :masterChurchId")
    EnabledNotificationChurch loadById(String masterChurchId);

    /**
     * REPLACE overwrites the row already stored for the same master campus, so this also updates.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(EnabledNotificationChurch... enabledNotificationChurches);

    @Query("DELETE FROM EnabledNotificationChurch")
    void deleteAll();
}
