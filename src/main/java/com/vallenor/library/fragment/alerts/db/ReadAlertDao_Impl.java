/*
 * Implements ReadAlertDao on a Room database. Writes go through an insertion adapter, a deletion
 * adapter and a shared delete-all statement, each run inside a transaction that rolls back if the
 * write throws. Reads acquire a pooled RoomSQLiteQuery, bind their parameters, walk the cursor and
 * release both in finally. Whole rows are mapped by __readAlertFromCursor, and the two id-list
 * queries share __queryIds.
 */
package com.vallenor.library.fragment.alerts.db;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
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
public final class ReadAlertDao_Impl implements ReadAlertDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<ReadAlert> __insertionAdapterOfReadAlert;

  private final EntityDeletionOrUpdateAdapter<ReadAlert> __deletionAdapterOfReadAlert;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  // The adapters and the shared statement are built once per DAO and reuse their compiled SQL
  // across calls.
  public ReadAlertDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfReadAlert = new EntityInsertionAdapter<ReadAlert>(__db) {
      @Override
      public String createQuery() {
        // The column order here fixes the bind indexes 1 to 4 used in bind() below.
        return "INSERT OR REPLACE INTO `ReadAlert` (`church_id`,`alert_id`,`is_read`,`is_archived`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ReadAlert value) {
        // A null key is bound as SQL NULL rather than throwing here.
        if (value.churchId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.churchId);
        }
        if (value.alertId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.alertId);
        }
        // Booleans are stored as 0/1 in the INTEGER columns.
        final int _tmp;
        _tmp = value.isRead ? 1 : 0;
        stmt.bindLong(3, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isArchived ? 1 : 0;
        stmt.bindLong(4, _tmp_1);
      }
    };
    this.__deletionAdapterOfReadAlert = new EntityDeletionOrUpdateAdapter<ReadAlert>(__db) {
      @Override
      public String createQuery() {
        // Rows are matched by the whole primary key only; the flags play no part.
        return "DELETE FROM `ReadAlert` WHERE `church_id` = ? AND `alert_id` = ?";
      }

      // The key is bound in the order of the WHERE placeholders, church id first.
      @Override
      public void bind(SupportSQLiteStatement stmt, ReadAlert value) {
        if (value.churchId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.churchId);
        }
        if (value.alertId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.alertId);
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM ReadAlert";
        return _query;
      }
    };
  }

  @Override
  public void insertAll(final ReadAlert... readAlerts) {
    // Throws when called inside a coroutine-based transaction, so these methods serve blocking
    // callers only.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    // All rows are written in one transaction, so a failing row leaves none of them stored.
    try {
      // Each element is bound and run in turn on the one statement; an empty array writes nothing
      // and still commits.
      __insertionAdapterOfReadAlert.insert(readAlerts);
      // Without this mark, endTransaction rolls back; an exception skips it, so the finally block
      // undoes every row.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final ReadAlert readAlert) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // A row that matches no stored key deletes nothing and is not an error.
      __deletionAdapterOfReadAlert.handle(readAlert);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction starts and released only after it ends.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // The shared statement goes back to its holder for the next call.
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public ReadAlert loadById(final String alertId, final String churchId) {
    // The ORDER BY term is 0 for the church's own row and 1 for a "*" row, so ascending order puts
    // the church row first: with ("c1","a9",unread) and ("*","a9",read) and churchId "c1", the
    // unread "c1" row is returned. A null churchId never equals a column, so only a "*" row can
    // match.
    final String _sql = "SELECT * FROM ReadAlert WHERE alert_id = ? AND (church_id = ? OR church_id = '*') ORDER BY church_id = '*' LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (alertId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, alertId);
    }
    _argIndex = 2;
    if (churchId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, churchId);
    }
    __db.assertNotSuspendingTransaction();
    // The cursor is read directly, with no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Each column is located by name once, and a missing column throws instead of reading the
      // wrong field.
      final int _cursorIndexOfChurchId = CursorUtil.getColumnIndexOrThrow(_cursor, "church_id");
      final int _cursorIndexOfAlertId = CursorUtil.getColumnIndexOrThrow(_cursor, "alert_id");
      final int _cursorIndexOfIsRead = CursorUtil.getColumnIndexOrThrow(_cursor, "is_read");
      final int _cursorIndexOfIsArchived = CursorUtil.getColumnIndexOrThrow(_cursor, "is_archived");
      final ReadAlert _result;
      // No row gives null, which callers take as "no stored status".
      if(_cursor.moveToFirst()) {
        _result = __readAlertFromCursor(_cursor, _cursorIndexOfChurchId, _cursorIndexOfAlertId, _cursorIndexOfIsRead, _cursorIndexOfIsArchived);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<ReadAlert> getAllByChurch(final String churchId) {
    final String _sql = "SELECT * FROM ReadAlert WHERE church_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (churchId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, churchId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfChurchId = CursorUtil.getColumnIndexOrThrow(_cursor, "church_id");
      final int _cursorIndexOfAlertId = CursorUtil.getColumnIndexOrThrow(_cursor, "alert_id");
      final int _cursorIndexOfIsRead = CursorUtil.getColumnIndexOrThrow(_cursor, "is_read");
      final int _cursorIndexOfIsArchived = CursorUtil.getColumnIndexOrThrow(_cursor, "is_archived");
      // No rows give an empty list, never null.
      final List<ReadAlert> _result = new ArrayList<ReadAlert>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ReadAlert _item;
        _item = __readAlertFromCursor(_cursor, _cursorIndexOfChurchId, _cursorIndexOfAlertId, _cursorIndexOfIsRead, _cursorIndexOfIsArchived);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<String> getReadAllIdsByChurch(final String churchId) {
    final String _sql = "SELECT alert_id FROM ReadAlert WHERE is_read = 1 AND (church_id = ? OR church_id = '*')";
    // Both flags share one helper; an alert flagged under the church and under "*" appears twice,
    // as ["a1","a1"].
    return __queryIds(_sql, churchId);
  }

  @Override
  public List<String> getAllArchivedIdsByChurch(final String churchId) {
    final String _sql = "SELECT alert_id FROM ReadAlert WHERE is_archived = 1 AND (church_id = ? OR church_id = '*')";
    return __queryIds(_sql, churchId);
  }

  /**
   * Runs a one-parameter query whose only column is an id, and returns the ids in row order.
   */
  private List<String> __queryIds(final String _sql, final String churchId) {
    // The query has one parameter, the church id, and selects only the id column, read at index 0
    // below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (churchId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, churchId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<String> _result = new ArrayList<String>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final String _item;
        if (_cursor.isNull(0)) {
          _item = null;
        } else {
          _item = _cursor.getString(0);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // The column indexes are passed in so a whole cursor is mapped without looking names up per row.
  private static ReadAlert __readAlertFromCursor(final Cursor _cursor, final int _cursorIndexOfChurchId,
      final int _cursorIndexOfAlertId, final int _cursorIndexOfIsRead, final int _cursorIndexOfIsArchived) {
    final String _tmpChurchId;
    if (_cursor.isNull(_cursorIndexOfChurchId)) {
      _tmpChurchId = null;
    } else {
      _tmpChurchId = _cursor.getString(_cursorIndexOfChurchId);
    }
    final String _tmpAlertId;
    if (_cursor.isNull(_cursorIndexOfAlertId)) {
      _tmpAlertId = null;
    } else {
      _tmpAlertId = _cursor.getString(_cursorIndexOfAlertId);
    }
    final boolean _tmpIsRead;
    final int _tmp;
    _tmp = _cursor.getInt(_cursorIndexOfIsRead);
    // Any nonzero stored value counts as true.
    _tmpIsRead = _tmp != 0;
    final boolean _tmpIsArchived;
    final int _tmp_1;
    _tmp_1 = _cursor.getInt(_cursorIndexOfIsArchived);
    _tmpIsArchived = _tmp_1 != 0;
    // The constructor takes the alert id first, the reverse of the column order.
    return new ReadAlert(_tmpAlertId, _tmpChurchId, _tmpIsRead, _tmpIsArchived);
  }

  // Every column is a string or boolean, so no type converters are needed.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
