/*
 * Implements the committed-post DAO on a RoomDatabase with positionally bound SQLite statements.
 * Every write runs in a transaction. Insert and delete go through entity adapters that bind the
 * church_id and prayerwall_post_id key, plus the cached count on insert. The cache clear and the
 * full delete reuse SharedSQLiteStatements that are acquired and released around each call. Reads
 * acquire a pooled RoomSQLiteQuery, bind the arguments, walk the cursor, and then close the cursor
 * and release the query in finally. Every DAO method first asserts it is not inside a suspending
 * transaction.
 */
package com.vallenor.library.fragment.prayerwall.db;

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
public final class CommittedPrayerWallPostDao_Impl implements CommittedPrayerWallPostDao {
  // Every statement runs against this database, and its begin and end transaction calls wrap each
  // write.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<CommittedPrayerWallPost> __insertionAdapterOfCommittedPrayerWallPost;

  private final EntityDeletionOrUpdateAdapter<CommittedPrayerWallPost> __deletionAdapterOfCommittedPrayerWallPost;

  private final SharedSQLiteStatement __preparedStmtOfClearCommittedCache;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public CommittedPrayerWallPostDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCommittedPrayerWallPost = new EntityInsertionAdapter<CommittedPrayerWallPost>(__db) {
      @Override
      public String createQuery() {
        // Because of OR REPLACE, inserting a row with an existing (church_id, prayerwall_post_id)
        // key overwrites it, which updates that commit's cached count. The column order here sets
        // bind indices 1 to 3.
        return "INSERT OR REPLACE INTO `CommittedPrayerWallPost` (`church_id`,`prayerwall_post_id`,`commitedCache`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CommittedPrayerWallPost value) {
        // A null field binds as SQL NULL here rather than failing, since @NonNull on the entity
        // fields is not enforced at runtime.
        if (value.churchId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.churchId);
        }
        if (value.postId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.postId);
        }
        // The int count is bound as a long, and 0 stands for no cached count.
        stmt.bindLong(3, value.commitedCache);
      }
    };
    this.__deletionAdapterOfCommittedPrayerWallPost = new EntityDeletionOrUpdateAdapter<CommittedPrayerWallPost>(__db) {
      @Override
      public String createQuery() {
        // Matched by the primary key alone, so the cached count given to delete() does not matter.
        return "DELETE FROM `CommittedPrayerWallPost` WHERE `church_id` = ? AND `prayerwall_post_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CommittedPrayerWallPost value) {
        if (value.churchId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.churchId);
        }
        if (value.postId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.postId);
        }
      }
    };
    // A SharedSQLiteStatement compiles its SQL once and hands out the same statement. Each acquire
    // must be matched by a release, as clearCommittedCache does.
    this.__preparedStmtOfClearCommittedCache = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE CommittedPrayerWallPost SET commitedCache = 0 WHERE church_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM CommittedPrayerWallPost";
        return _query;
      }
    };
  }

  @Override
  public void insertAll(final CommittedPrayerWallPost... committedPrayerWallPosts) {
    // This is Room's guard against running this blocking call within a suspending transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    // One transaction for all rows; a failing row leaves none of them stored.
    try {
      __insertionAdapterOfCommittedPrayerWallPost.insert(committedPrayerWallPosts);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final CommittedPrayerWallPost committedPrayerWallPost) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfCommittedPrayerWallPost.handle(committedPrayerWallPost);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void clearCommittedCache(final String churchId) {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before binding. Releasing it in finally returns it to the shared
    // slot even when the update throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearCommittedCache.acquire();
    int _argIndex = 1;
    // A null church id binds NULL, and in SQL church_id = NULL matches no row, so nothing is
    // cleared.
    if (churchId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, churchId);
    }
    __db.beginTransaction();
    try {
      // The count of updated rows that executeUpdateDelete returns is not used.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClearCommittedCache.release(_stmt);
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
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public List<String> getAllCommitedIdsByChurch(final String churchId) {
    final String _sql = "SELECT prayerwall_post_id FROM CommittedPrayerWallPost WHERE church_id = ? OR church_id = '*'";
    // Takes a pooled query sized for one argument. It is released in finally once the cursor is
    // read.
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
      // The list is sized to the row count. A post committed both in this church and as a legacy
      // '*' row appears twice.
      final List<String> _result = new ArrayList<String>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final String _item;
        // Column 0 is the only selected column, prayerwall_post_id.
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

  @Override
  public CommittedPrayerWallPost findById(final String postId, final String churchId) {
    // With commitedCache > 0 in the filter, a commit whose cache was reset to 0 returns null, as
    // if absent.
    final String _sql = "SELECT * FROM CommittedPrayerWallPost WHERE prayerwall_post_id = ? AND church_id = ? AND commitedCache > 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (postId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, postId);
    }
    _argIndex = 2;
    if (churchId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, churchId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Indices are looked up by name because SELECT * follows the table's column order. A missing
      // column throws.
      final int _cursorIndexOfChurchId = CursorUtil.getColumnIndexOrThrow(_cursor, "church_id");
      final int _cursorIndexOfPostId = CursorUtil.getColumnIndexOrThrow(_cursor, "prayerwall_post_id");
      final int _cursorIndexOfCommitedCache = CursorUtil.getColumnIndexOrThrow(_cursor, "commitedCache");
      final CommittedPrayerWallPost _result;
      // Only the first row is read. The primary key allows at most one row for one church and one
      // post.
      if(_cursor.moveToFirst()) {
        final String _tmpChurchId;
        if (_cursor.isNull(_cursorIndexOfChurchId)) {
          _tmpChurchId = null;
        } else {
          _tmpChurchId = _cursor.getString(_cursorIndexOfChurchId);
        }
        final String _tmpPostId;
        if (_cursor.isNull(_cursorIndexOfPostId)) {
          _tmpPostId = null;
        } else {
          _tmpPostId = _cursor.getString(_cursorIndexOfPostId);
        }
        final int _tmpCommitedCache;
        _tmpCommitedCache = _cursor.getInt(_cursorIndexOfCommitedCache);
        // The constructor takes postId before churchId, the reverse of the column order.
        _result = new CommittedPrayerWallPost(_tmpPostId, _tmpChurchId, _tmpCommitedCache);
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
  public Integer getCommittedPrayerWallPostCount(final String postId, final String churchId) {
    // The OR matches both the church row and the '*' row of a post, so the count can be 2 for one
    // post.
    final String _sql = "SELECT COUNT(*) FROM CommittedPrayerWallPost WHERE prayerwall_post_id = ? AND (church_id = ? OR church_id = '*')";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (postId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, postId);
    }
    _argIndex = 2;
    if (churchId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, churchId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final Integer _result;
      // COUNT(*) returns exactly one row, so the caller's unboxing is safe.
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

  // Returns an empty list, since every column maps to a String or an int and needs no type
  // converter.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
