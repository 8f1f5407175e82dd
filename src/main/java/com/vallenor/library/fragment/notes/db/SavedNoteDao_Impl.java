/*
 * Carries out the four operations of the note DAO on the Room database for the Note table, which
 * holds a url and the note text. Writes run inside a database transaction that is committed only
 * if the statement finishes. Reads run a one-off query, turn each cursor row into a SavedNote
 * through one helper, and always close the cursor and free the query. The insert and delete-all
 * statements are built once in the constructor and reused.
 */
package com.vallenor.library.fragment.notes.db;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class SavedNoteDao_Impl implements SavedNoteDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<SavedNote> __insertionAdapterOfSavedNote;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public SavedNoteDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSavedNote = new EntityInsertionAdapter<SavedNote>(__db) {
      @Override
      public String createQuery() {
        // Because url is the primary key, OR REPLACE makes a note for a URL that is already stored
        // overwrite the old row instead of failing.
        return "INSERT OR REPLACE INTO `Note` (`url`,`note`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SavedNote value) {
        // Each SavedNote field is bound to its 1-based column slot, with NULL for a null field.
        if (value.url == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.url);
        }
        if (value.note == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.note);
        }
      }
    };
    // One delete statement is shared across calls; acquire hands it out and release gives it back.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM Note";
        return _query;
      }
    };
  }

  @Override
  public void insertAll(final SavedNote... savedNotes) {
    // Room's guard that fails when this blocking call runs inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    // All notes are written in one transaction; if one fails, none is stored.
    try {
      __insertionAdapterOfSavedNote.insert(savedNotes);
      __db.setTransactionSuccessful();
    } finally {
      // endTransaction commits only if setTransactionSuccessful was reached; otherwise it rolls
      // back.
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // The shared statement goes back only after the transaction ends, even when the delete
      // throws.
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public List<SavedNote> getAll() {
    final String _sql = "SELECT * FROM Note";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up once by name and reused for every row; a missing column
      // throws.
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      final int _cursorIndexOfNote = CursorUtil.getColumnIndexOrThrow(_cursor, "note");
      // The list is presized to the row count. An empty table gives an empty list, never null.
      final List<SavedNote> _result = new ArrayList<SavedNote>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final SavedNote _item;
        _item = __savedNoteFromCursor(_cursor, _cursorIndexOfUrl, _cursorIndexOfNote);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public SavedNote loadById(final String url) {
    final String _sql = "SELECT * FROM Note WHERE url = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null URL binds NULL, and "url = NULL" matches no row, so the result is null.
    if (url == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, url);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      final int _cursorIndexOfNote = CursorUtil.getColumnIndexOrThrow(_cursor, "note");
      final SavedNote _result;
      // url is the primary key, so at most one row matches; no match returns null.
      if(_cursor.moveToFirst()) {
        _result = __savedNoteFromCursor(_cursor, _cursorIndexOfUrl, _cursorIndexOfNote);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Null columns become null strings, which are passed into SavedNote as they are.
  private static SavedNote __savedNoteFromCursor(final Cursor _cursor, final int _cursorIndexOfUrl,
      final int _cursorIndexOfNote) {
    final String _tmpUrl;
    if (_cursor.isNull(_cursorIndexOfUrl)) {
      _tmpUrl = null;
    } else {
      _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
    }
    final String _tmpNote;
    if (_cursor.isNull(_cursorIndexOfNote)) {
      _tmpNote = null;
    } else {
      _tmpNote = _cursor.getString(_cursorIndexOfNote);
    }
    return new SavedNote(_tmpUrl, _tmpNote);
  }

  // No type converters are needed, since both columns are plain strings.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
