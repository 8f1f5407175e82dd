/*
 * Implements ChurchInfoDao on a Room database by running SQL directly and mapping each row by
 * hand. Writes go through an insertion adapter whose INSERT OR REPLACE statement takes one
 * parameter per ChurchInfo field. Reads turn each cursor row back into a ChurchInfo through
 * __churchInfoFromCursor, using the reverse conversions: epoch milliseconds to Date, and text to a
 * group set through StringSetConverter. Every method first checks that it is not inside a
 * suspending transaction. The read and delete methods hand back their cursor or statement in a
 * finally block, so an exception does not keep them.
 */
package com.vallenor.library.settings.db;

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
import java.util.Date;
import java.util.List;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ChurchInfoDao_Impl implements ChurchInfoDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<ChurchInfo> __insertionAdapterOfChurchInfo;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public ChurchInfoDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // The adapter builds its insert once and reuses it; bind fills parameters 1 to 4 in the column
    // order of the query, so a change to the column list needs the same change to the binds.
    this.__insertionAdapterOfChurchInfo = new EntityInsertionAdapter<ChurchInfo>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `ChurchInfo` (`church_id`,`last_notification`,`enabled_groups`,`last_photo_update`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ChurchInfo value) {
        if (value.churchId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.churchId);
        }
        // Dates are stored as milliseconds since the epoch; a null date stays NULL.
        final Long _tmp;
        _tmp = value.lastNotification == null ? null : value.lastNotification.getTime();
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, _tmp);
        }
        final String _tmp_1;
        // For example, a set {"12", "40"} binds "12,40", and an empty set binds "" rather than
        // NULL.
        _tmp_1 = StringSetConverter.fromStringSet(value.enabledGroups);
        if (_tmp_1 == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, _tmp_1);
        }
        final Long _tmp_2;
        _tmp_2 = value.lastPhotoUpdate == null ? null : value.lastPhotoUpdate.getTime();
        if (_tmp_2 == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, _tmp_2);
        }
      }
    };
    // A shared statement is compiled once and handed out by acquire; deleteAll must release it
    // afterwards so that the next call can reuse it.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM ChurchInfo";
        return _query;
      }
    };
  }

  @Override
  public void insertAll(final ChurchInfo... churchInfos) {
    // Fails at once when called inside a suspending transaction, where a blocking call like this
    // one is not allowed.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    // One transaction for all rows; a failing row leaves none of them stored.
    try {
      // With REPLACE, a row whose church_id is already stored is replaced, so passing the same
      // church twice keeps the last one.
      __insertionAdapterOfChurchInfo.insert(churchInfos);
      __db.setTransactionSuccessful();
    } finally {
      // Runs on both paths: it commits when setTransactionSuccessful was reached and rolls back
      // otherwise, and it must run so the transaction is closed.
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction begins and released in the finally block
    // after it ends, so it goes back even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // The count of deleted rows is discarded; an empty table is not an error.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public List<ChurchInfo> getAll() {
    final String _sql = "SELECT * FROM ChurchInfo";
    // Takes a pooled query sized for zero bound arguments; the release in the finally block hands
    // it back to the pool.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are looked up once by name, so the loop does not depend on the column order
      // of SELECT *; a missing column throws instead of reading a wrong index.
      final int _cursorIndexOfChurchId = CursorUtil.getColumnIndexOrThrow(_cursor, "church_id");
      final int _cursorIndexOfLastNotification = CursorUtil.getColumnIndexOrThrow(_cursor, "last_notification");
      final int _cursorIndexOfEnabledGroups = CursorUtil.getColumnIndexOrThrow(_cursor, "enabled_groups");
      final int _cursorIndexOfLastPhotoUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "last_photo_update");
      // An empty table yields an empty list, never null.
      final List<ChurchInfo> _result = new ArrayList<ChurchInfo>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ChurchInfo _item;
        _item = __churchInfoFromCursor(_cursor, _cursorIndexOfChurchId, _cursorIndexOfLastNotification, _cursorIndexOfEnabledGroups, _cursorIndexOfLastPhotoUpdate);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public ChurchInfo loadById(final String churchId) {
    final String _sql = "SELECT * FROM ChurchInfo WHERE church_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null id is bound as NULL, and church_id = NULL is never true in SQL, so such a call finds
    // no row and returns null.
    if (churchId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, churchId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfChurchId = CursorUtil.getColumnIndexOrThrow(_cursor, "church_id");
      final int _cursorIndexOfLastNotification = CursorUtil.getColumnIndexOrThrow(_cursor, "last_notification");
      final int _cursorIndexOfEnabledGroups = CursorUtil.getColumnIndexOrThrow(_cursor, "enabled_groups");
      final int _cursorIndexOfLastPhotoUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "last_photo_update");
      final ChurchInfo _result;
      // Only the first row is read; church_id is the primary key, so at most one row matches.
      if(_cursor.moveToFirst()) {
        _result = __churchInfoFromCursor(_cursor, _cursorIndexOfChurchId, _cursorIndexOfLastNotification, _cursorIndexOfEnabledGroups, _cursorIndexOfLastPhotoUpdate);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Builds one ChurchInfo from the cursor's current row, using the indexes the caller resolved
  // once. A NULL date column stays null, and a stored 86400000 becomes the Date one day after the
  // epoch.
  private static ChurchInfo __churchInfoFromCursor(final Cursor _cursor, final int _cursorIndexOfChurchId,
      final int _cursorIndexOfLastNotification, final int _cursorIndexOfEnabledGroups,
      final int _cursorIndexOfLastPhotoUpdate) {
    final String _tmpChurchId;
    if (_cursor.isNull(_cursorIndexOfChurchId)) {
      _tmpChurchId = null;
    } else {
      _tmpChurchId = _cursor.getString(_cursorIndexOfChurchId);
    }
    final Date _tmpLastNotification;
    if (_cursor.isNull(_cursorIndexOfLastNotification)) {
      _tmpLastNotification = null;
    } else {
      _tmpLastNotification = new Date(_cursor.getLong(_cursorIndexOfLastNotification));
    }
    final Set<String> _tmpEnabledGroups;
    final String _tmp;
    if (_cursor.isNull(_cursorIndexOfEnabledGroups)) {
      _tmp = null;
    } else {
      _tmp = _cursor.getString(_cursorIndexOfEnabledGroups);
    }
    // A NULL column reaches toStringSet as null and yields an empty set, so enabledGroups is never
    // null; "12,,40" reads back as {"12", "40"} in that order.
    _tmpEnabledGroups = StringSetConverter.toStringSet(_tmp);
    final Date _tmpLastPhotoUpdate;
    if (_cursor.isNull(_cursorIndexOfLastPhotoUpdate)) {
      _tmpLastPhotoUpdate = null;
    } else {
      _tmpLastPhotoUpdate = new Date(_cursor.getLong(_cursorIndexOfLastPhotoUpdate));
    }
    return new ChurchInfo(_tmpChurchId, _tmpLastNotification, _tmpEnabledGroups, _tmpLastPhotoUpdate);
  }

  // Lists no converter instances for the database to supply; StringSetConverter is called here
  // through its static methods.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
