/*
 * Declares the Room queries on the table of initialized multicampus ids: list all, count the
 * matches for one id, insert with replace, and delete one row.
 */
package com.vallenor.library.multicampus.db;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

@SuppressWarnings("unused")
@Dao
public interface InitializedMulticampusDao {
    @Query("SELECT * FROM InitializedMulticampus")
    List<InitializedMulticampus> getAll();

    /**
     * LIKE treats % and _ in the argument as wildcards, and a stored "*" row matches any argument.
     */
    @Query("SELECT COUNT(*) FROM InitializedMulticampus WHERE master_church_id LIKE :masterChurchId OR master_church_id LIKE '*'")
    Integer getInitializedMulticampusCount(String masterChurchId);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(InitializedMulticampus... initializedMulticampus);

    @Delete
    void delete(InitializedMulticampus initializedMulticampus);
}
