package com.vallenor.library.downloadManager.db;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

@SuppressWarnings("unused")
@Dao
public interface DownloadItemDao {
    @Query("SELECT * FROM DownloadItem")
    List<DownloadItem> getAll();

    /**
     * Returns null when no item is stored for this URL.
     */
    @Query("SELECT * FROM DownloadItem WHERE url = :url")
    DownloadItem loadByUrl(String url);

    /**
     * Follows one item of a church; the value is null while no such item is stored.
     */
    @Query("SELECT * FROM DownloadItem WHERE church_id = :churchId AND url = :url")
    LiveData<DownloadItem> getDownloadItem(String churchId, String url);

    /**
     * Follows every item of a church, the most recently added first.
     */
    @Query("SELECT * FROM DownloadItem WHERE church_id = :churchId ORDER BY added_date DESC")
    LiveData<List<DownloadItem>> getAllByChurch(String churchId);

    @Query("SELECT * FROM DownloadItem WHERE church_id = :churchId AND area_id = :areaId")
    List<DownloadItem> getAllByArea(String churchId, String areaId);

    /**
     * Items of a church whose playback has started (progress above 0).
     */
    @Query("SELECT * FROM DownloadItem WHERE church_id = :churchId AND play_progress > 0")
    List<DownloadItem> getPlayedItems(String churchId);

    /**
     * Follows the items of a church that are playing or were played on this device, the most
     * recently played first. Every item that is not playing has a last play update.
     */
    @Query("SELECT * FROM DownloadItem WHERE church_id = :churchId AND (is_playing = 1 OR last_play_update IS NOT NULL) ORDER BY last_play_update DESC")
    LiveData<List<DownloadItem>> getLastPlayedItems(String churchId);

    /**
     * Follows the item marked as playing, in any church; null while none is.
     */
    @Query("SELECT * FROM DownloadItem WHERE is_playing = 1 LIMIT 1")
    LiveData<DownloadItem> getPlayingItem();

    /**
     * Marks every item as not playing, e.g. before another one starts.
     */
    @Query("UPDATE DownloadItem SET is_playing = 0 WHERE is_playing = 1")
    void clearPlaying();

    /**
     * REPLACE overwrites the item already stored for the same URL.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(DownloadItem... downloadItems);

    @Update
    void update(DownloadItem... downloadItems);

    @Delete
    void delete(DownloadItem... downloadItems);

    @Query("DELETE FROM DownloadItem WHERE church_id = :churchId AND area_id = :areaId")
    void deleteByArea(String churchId, String areaId);

    @Query("DELETE FROM DownloadItem")
    void deleteAll();
}
