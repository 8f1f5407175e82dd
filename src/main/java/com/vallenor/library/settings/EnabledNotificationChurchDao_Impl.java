/*
 * Implements EnabledNotificationChurchDao against a RoomDatabase with its SQL spelled out. Inserts
 * go through an EntityInsertionAdapter that binds the entity's three columns, and deleteAll reuses
 * one SharedSQLiteStatement. Both reads run a pooled RoomSQLiteQuery and rebuild entities through
 * a single cursor-mapping helper. The campus set crosses the column boundary as one string,
 * through StringSetConverter in both directions. Every method first asserts that no suspending
 * transaction is active, then blocks the calling thread until the database work is done.
 */
package com.vallenor.library.settings;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.vallenor.library.settings.db.StringSetConverter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class EnabledNotificationChurchDao_Impl implements EnabledNotificationChurchDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<EnabledNotificationChurch> __insertionAdapterOfEnabledNotificationChurch;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public EnabledNotificationChurchDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfEnabledNotificationChurch = new EntityInsertionAdapter<EnabledNotificationChurch>(__db) {
      @Override
      public String createQuery() {
        // INSERT OR REPLACE matches the interface's REPLACE strategy: a stored row with the same
        // master_church_id is replaced, so insertAll also serves as an update.
        return "INSERT OR REPLACE INTO `EnabledNotificationChurch` (`master_church_id`,`used_counter`,`enabled_churches`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, EnabledNotificationChurch value) {
        // Bind positions are 1-based and follow the column list of the query: 1 is the master id,
        // 2 the counter, 3 the set.
        if (value.masterChurchId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.masterChurchId);
        }
        stmt.bindLong(2, value.usedCounter);
        final String _tmp;
        // The set is flattened to a single string for the column, and a null string is stored as
        // SQL NULL.
        _tmp = StringSetConverter.fromStringSet(value.enabledChurches);
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, _tmp);
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM EnabledNotificationChurch";
        return _query;
      }
    };
  }

  @Override
  public void insertAll(final EnabledNotificationChurch... enabledNotificationChurches) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    // One transaction for all rows; a failing row leaves none of them stored.
    try {
      __insertionAdapterOfEnabledNotificationChurch.insert(enabledNotificationChurches);
      // Marks the work to be kept by endTransaction. If insert throws, this line is skipped and
      // the finally block rolls the transaction back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // Takes the shared compiled statement. The release in the finally block returns it even when
    // the delete fails, so later calls can reuse it.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public List<EnabledNotificationChurch> getAll() {
    final String _sql = "SELECT * FROM EnabledNotificationChurch";
    // The second argument is the number of bind arguments, here none. The query object is pooled
    // and goes back through release in the finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // false asks for the cursor as it is rather than a copy, and null means no cancellation
    // signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are looked up by name once, before the loop, and each lookup throws if its
      // column is missing.
      final int _cursorIndexOfMasterChurchId = CursorUtil.getColumnIndexOrThrow(_cursor, "master_church_id");
      final int _cursorIndexOfUsedCounter = CursorUtil.getColumnIndexOrThrow(_cursor, "used_counter");
      final int _cursorIndexOfEnabledChurches = CursorUtil.getColumnIndexOrThrow(_cursor, "enabled_churches");
      // getCount sizes the list up front, and an empty table gives an empty list rather than null.
      final List<EnabledNotificationChurch> _result = new ArrayList<EnabledNotificationChurch>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final EnabledNotificationChurch _item;
        _item = __enabledNotificationChurchFromCursor(_cursor, _cursorIndexOfMasterChurchId, _cursorIndexOfUsedCounter, _cursorIndexOfEnabledChurches);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public EnabledNotificationChurch loadById(final String masterChurchId) {
    final String _sql = "SELECT * FROM EnabledNotificationChurch WHERE master_church_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null id binds SQL NULL, and "= NULL" matches no row, so the method returns null.
    if (masterChurchId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, masterChurchId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfMasterChurchId = CursorUtil.getColumnIndexOrThrow(_cursor, "master_church_id");
      final int _cursorIndexOfUsedCounter = CursorUtil.getColumnIndexOrThrow(_cursor, "used_counter");
      final int _cursorIndexOfEnabledChurches = CursorUtil.getColumnIndexOrThrow(_cursor, "enabled_churches");
      final EnabledNotificationChurch _result;
      // master_church_id is the primary key, so at most one row matches. No row gives null, as the
      // interface documents.
      if(_cursor.moveToFirst()) {
        _result = __enabledNotificationChurchFromCursor(_cursor, _cursorIndexOfMasterChurchId, _cursorIndexOfUsedCounter, _cursorIndexOfEnabledChurches);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Shared by getAll and loadById. It takes the column indexes already resolved by the caller, so
  // the name lookups are not repeated for each row.
  private static EnabledNotificationChurch __enabledNotificationChurchFromCursor(final Cursor _cursor,
      final int _cursorIndexOfMasterChurchId, final int _cursorIndexOfUsedCounter,
      final int _cursorIndexOfEnabledChurches) {
    final String _tmpMasterChurchId;
    if (_cursor.isNull(_cursorIndexOfMasterChurchId)) {
      _tmpMasterChurchId = null;
    } else {
      _tmpMasterChurchId = _cursor.getString(_cursorIndexOfMasterChurchId);
    }
    final int _tmpUsedCounter;
    _tmpUsedCounter = _cursor.getInt(_cursorIndexOfUsedCounter);
    final Set<String> _tmpEnabledChurches;
    final String _tmp;
    if (_cursor.isNull(_cursorIndexOfEnabledChurches)) {
      _tmp = null;
    } else {
      _tmp = _cursor.getString(_cursorIndexOfEnabledChurches);
    }
    // The stored string, or null for SQL NULL, is handed to StringSetConverter to rebuild the set.
    _tmpEnabledChurches = StringSetConverter.toStringSet(_tmp);
    return new EnabledNotificationChurch(_tmpMasterChurchId, _tmpUsedCounter, _tmpEnabledChurches);
  }

  // Empty, because StringSetConverter is called through static methods and needs no instance
  // supplied to the database.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
