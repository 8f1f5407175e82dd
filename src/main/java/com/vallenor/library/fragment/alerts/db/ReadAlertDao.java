package com.vallenor.library.fragment.alerts.db;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

@SuppressWarnings("unused")
@Dao
public interface ReadAlertDao {
    /**
     * The row stored for this church wins over a legacy "*" row for the same alert; the legacy row
     * is returned only when the church has none of its own.
     */
    @Query("SELECT * FROM ReadAlert WHERE alert_id = :alertId AND (church_id = :churchId OR church_id = '*') ORDER BY church_id = '*' LIMIT 1")
    ReadAlert loadById(String alertId, String churchId);

    /**
     * Only the rows stored under this exact church id, without the legacy "*" rows.
     */
    @Query("SELECT * FROM ReadAlert WHERE church_id = :churchId")
    List<ReadAlert> getAllByChurch(String churchId);

    /**
     * Ids of the alerts read in this church, legacy "*" rows included.
     */
    @Query("SELECT alert_id FROM ReadAlert WHERE is_read = 1 AND (church_id = :churchId OR church_id = '*')")
    List<String> getReadAllIdsByChurch(String churchId);

    /**
     * Ids of the alerts archived in this church, legacy "*" rows included.
     */
    @Query("SELECT alert_id FROM ReadAlert WHERE is_archived = 1 AND (church_id = :churchId OR church_id = '*')")
    List<String> getAllArchivedIdsByChurch(String churchId);

    /**
     * REPLACE turns a duplicate (church, alert) pair into an overwrite, so this also updates.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(ReadAlert... readAlerts);

    @Delete
    void delete(ReadAlert readAlert);

    @Query("DELETE FROM ReadAlert")
    void deleteAll();
}
