package com.vallenor.library.settings.db;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

@SuppressWarnings("unused")
@Dao
public interface ChurchInfoDao {
    @Query("SELECT * FROM ChurchInfo")
    List<ChurchInfo> getAll();

    /**
     * Returns null when nothing is stored for this church.
     */
    @Query("SELECT * FROM ChurchInfo WHERE church_id = :churchId")
    ChurchInfo loadById(String churchId);

    /**
     * REPLACE overwrites the row already stored for the same church, so this also updates.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(ChurchInfo... churchInfos);

    @Query("DELETE FROM ChurchInfo")
    void deleteAll();
}
