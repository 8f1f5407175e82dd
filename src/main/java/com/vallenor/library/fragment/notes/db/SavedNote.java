package com.vallenor.library.fragment.notes.db;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * The filled-in content of one sermon note page, keyed by the page URL. The content is the JSON
 * text that the note page hands over when it is saved.
 */
@SuppressWarnings("unused")
@Entity(tableName = "Note")
public class SavedNote {
    @PrimaryKey
    @NonNull
    @ColumnInfo(name = "url")
    public String url;

    @NonNull
    @ColumnInfo(name = "note")
    public String note;

    public SavedNote(@NonNull String url, @NonNull String note) {
        this.url = url;
        this.note = note;
    }

    @NonNull
    public String getUrl() {
        return url;
    }

    @NonNull
    public String getNote() {
        return note;
    }
}
