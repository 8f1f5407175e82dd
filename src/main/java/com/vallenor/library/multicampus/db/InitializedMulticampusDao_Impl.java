/*
 * Carries out the InitializedMulticampusDao queries on a RoomDatabase. The insert and delete
 * statements are built once in the constructor as adapters, and each write runs in its own
 * transaction. Each read acquires a pooled query and walks a cursor, then closes the cursor and
 * releases the query in a finally block.
 */
package com.vallenor.library.multicampus.db;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class InitializedMulticampusDao_Impl implements InitializedMulticampusDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<InitializedMulticampus> __insertionAdapterOfInitializedMulticampus;

  private final EntityDeletionOrUpdateAdapter<InitializedMulticampus> __deletionAdapterOfInitializedMulticampus;

  public InitializedMulticampusDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // INSERT OR REPLACE overwrites a row with the same id instead of failing on the primary key.
    this.__insertionAdapterOfInitializedMulticampus = new EntityInsertionAdapter<InitializedMulticampus>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `InitializedMulticampus` (`master_church_id`) VALUES (?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, InitializedMulticampus value) {
        if (value.masterChurchId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.masterChurchId);
        }
      }
    };
    // Deletes by exact equality on the id, unlike the count query, which uses LIKE.
    this.__deletionAdapterOfInitializedMulticampus = new EntityDeletionOrUpdateAdapter<InitializedMulticampus>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `InitializedMulticampus` WHERE `master_church_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, InitializedMulticampus value) {
        if (value.masterChurchId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.masterChurchId);
        }
      }
    };
  }

  @Override
  public void insertAll(InitializedMulticampus... initializedMulticampus) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All given rows go in one transaction. If any insert throws, setTransactionSuccessful is
      // skipped and endTransaction rolls every row back.
      __insertionAdapterOfInitializedMulticampus.insert(initializedMulticampus);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(InitializedMulticampus initializedMulticampus) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Removes the row whose id equals the entity's. An id that is not stored matches nothing, so
      // no row is deleted.
      __deletionAdapterOfInitializedMulticampus.handle(initializedMulticampus);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<InitializedMulticampus> getAll() {
    final String _sql = "SELECT `InitializedMulticampus`.`master_church_id` AS `master_church_id` FROM InitializedMulticampus";
    // Takes no bound arguments, and release in the finally block returns the query to the pool.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfMasterChurchId = CursorUtil.getColumnIndexOrThrow(_cursor, "master_church_id");
      // Sized from the cursor's row count, with one entity per row in cursor order.
      final List<InitializedMulticampus> _result = new ArrayList<InitializedMulticampus>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final InitializedMulticampus _item;
        final String _tmpMasterChurchId;
        if (_cursor.isNull(_cursorIndexOfMasterChurchId)) {
          // A NULL column becomes a null id passed into the entity.
          _tmpMasterChurchId = null;
        } else {
          _tmpMasterChurchId = _cursor.getString(_cursorIndexOfMasterChurchId);
        }
        _item = new InitializedMulticampus(_tmpMasterChurchId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Integer getInitializedMulticampusCount(String masterChurchId) {
    final String _sql = "SELECT COUNT(*) FROM InitializedMulticampus WHERE master_church_id LIKE ? OR master_church_id LIKE '*'";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // Bind indices start at 1, and the single ? is the id compared with LIKE.
    int _argIndex = 1;
    if (masterChurchId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, masterChurchId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final Integer _result;
      // COUNT(*) yields one row, so moveToFirst finds it; null is returned only if no row or a
      // NULL value is read.
      if(_cursor.moveToFirst()) {
        final Integer _tmp;
        if (_cursor.isNull(0)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(0);
        }
        _result = _tmp;
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // No type converters are needed, since the only column is a String.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
