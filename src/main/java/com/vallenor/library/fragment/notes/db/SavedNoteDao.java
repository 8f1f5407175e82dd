package com.vallenor.library.fragment.notes.db;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

@SuppressWarnings("unused")
@Dao
public interface SavedNoteDao {
    @Query("SELECT * FROM Note")
    List<SavedNote> getAll();

    /**
     * Returns null when no note is stored for this URL.
     */
    @Query("SELECT * FROM Note WHERE url = :url")
    SavedNote loadById(String url);

    /**
     * REPLACE overwrites the note already stored for the same URL.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(SavedNote... savedNotes);

    @Query("DELETE FROM Note")
    void deleteAll();
}
