/*
 * Implements DownloadItemDao on a RoomDatabase: each write goes through a prebuilt entity adapter
 * or shared statement inside its own transaction, and each read binds its arguments into a pooled
 * RoomSQLiteQuery and maps the cursor to items. Rows are written by __bindDownloadItem and read
 * back through __columnIndexes and __readRow, so these, the INSERT and the UPDATE text must all
 * list the sixteen columns in one order. Plain reads run on the calling thread and release their
 * statement at once. LiveData reads keep their statement and rerun the query whenever the
 * DownloadItem table changes.
 */
package com.vallenor.library.downloadManager.db;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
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
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class DownloadItemDao_Impl implements DownloadItemDao {
  // The database every statement and cursor here runs on; its transactions wrap each write.
  private final RoomDatabase __db;

  // INSERT OR REPLACE matches the REPLACE strategy declared on insertAll: a stored row with the
  // same URL is replaced by the new one.
  private final EntityInsertionAdapter<DownloadItem> __insertionAdapterOfDownloadItem;

  // Deletes match on the URL alone, so the other fields of the passed item need not match the
  // stored row.
  private final EntityDeletionOrUpdateAdapter<DownloadItem> __deletionAdapterOfDownloadItem;

  private final EntityDeletionOrUpdateAdapter<DownloadItem> __updateAdapterOfDownloadItem;

  // Compiled once and reused: each call acquires the statement and releases it in finally.
  private final SharedSQLiteStatement __preparedStmtOfClearPlaying;

  private final SharedSQLiteStatement __preparedStmtOfDeleteByArea;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public DownloadItemDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDownloadItem = new EntityInsertionAdapter<DownloadItem>(__db) {
      @Override
      public String createQuery() {
        // The sixteen placeholders take indexes 1 to 16 in the column order __bindDownloadItem
        // binds.
        return "INSERT OR REPLACE INTO `DownloadItem` (`url`,`church_id`,`area_id`,`item_id`,`title`,`added_date`,`download_manager_id`,`download_status`,`size`,`downloaded_bytes`,`last_update`,`errorCode`,`is_playing`,`play_duration`,`play_progress`,`last_play_update`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DownloadItem value) {
        __bindDownloadItem(stmt, value);
      }
    };
    this.__deletionAdapterOfDownloadItem = new EntityDeletionOrUpdateAdapter<DownloadItem>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `DownloadItem` WHERE `url` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DownloadItem value) {
        // Only index 1 is bound; the URL is the primary key and the only thing matched.
        if (value.getUrl() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getUrl());
        }
      }
    };
    this.__updateAdapterOfDownloadItem = new EntityDeletionOrUpdateAdapter<DownloadItem>(__db) {
      @Override
      public String createQuery() {
        // An item whose URL is not stored is left out silently: the update changes no row.
        return "UPDATE OR ABORT `DownloadItem` SET `url` = ?,`church_id` = ?,`area_id` = ?,`item_id` = ?,`title` = ?,`added_date` = ?,`download_manager_id` = ?,`download_status` = ?,`size` = ?,`downloaded_bytes` = ?,`last_update` = ?,`errorCode` = ?,`is_playing` = ?,`play_duration` = ?,`play_progress` = ?,`last_play_update` = ? WHERE `url` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DownloadItem value) {
        // Indexes 1 to 16 fill the SET list; index 17, bound after them, is the WHERE URL.
        __bindDownloadItem(stmt, value);
        if (value.getUrl() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getUrl());
        }
      }
    };
    this.__preparedStmtOfClearPlaying = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE DownloadItem SET is_playing = 0 WHERE is_playing = 1";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteByArea = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The church id binds to index 1 and the area id to 2, as deleteByArea does.
        final String _query = "DELETE FROM DownloadItem WHERE church_id = ? AND area_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM DownloadItem";
        return _query;
      }
    };
  }

  /**
   * Binds the sixteen columns in table order. Dates are stored as milliseconds since the epoch;
   * booleans as 0/1.
   */
  private static void __bindDownloadItem(SupportSQLiteStatement stmt, DownloadItem value) {
    // This index order is the placeholder order of both the INSERT and the UPDATE, so adding a
    // column means changing all three together with __columnIndexes.
    if (value.getUrl() == null) {
      stmt.bindNull(1);
    } else {
      stmt.bindString(1, value.getUrl());
    }
    if (value.getChurchId() == null) {
      stmt.bindNull(2);
    } else {
      stmt.bindString(2, value.getChurchId());
    }
    if (value.getAreaId() == null) {
      stmt.bindNull(3);
    } else {
      stmt.bindString(3, value.getAreaId());
    }
    if (value.getItemId() == null) {
      stmt.bindNull(4);
    } else {
      stmt.bindString(4, value.getItemId());
    }
    if (value.getTitle() == null) {
      stmt.bindNull(5);
    } else {
      stmt.bindString(5, value.getTitle());
    }
    final Long _tmp;
    // A Date binds its getTime() milliseconds as a long; a null date binds NULL.
    _tmp = value.getAddedDate() == null ? null : value.getAddedDate().getTime();
    if (_tmp == null) {
      stmt.bindNull(6);
    } else {
      stmt.bindLong(6, _tmp);
    }
    // Primitive fields have no null case and bind as they are.
    stmt.bindLong(7, value.getDownloadManagerId());
    stmt.bindLong(8, value.getDownloadStatus());
    stmt.bindLong(9, value.getSize());
    stmt.bindLong(10, value.getDownloadedBytes());
    final Long _tmp_1;
    _tmp_1 = value.getLastUpdate() == null ? null : value.getLastUpdate().getTime();
    if (_tmp_1 == null) {
      stmt.bindNull(11);
    } else {
      stmt.bindLong(11, _tmp_1);
    }
    stmt.bindLong(12, value.getErrorCode());
    final int _tmp_2;
    // Stored as 1 or 0, which clearPlaying and getPlayingItem compare with 1.
    _tmp_2 = value.isPlaying() ? 1 : 0;
    stmt.bindLong(13, _tmp_2);
    stmt.bindLong(14, value.getPlayDuration());
    stmt.bindLong(15, value.getPlayProgress());
    final Long _tmp_3;
    // A null last play update binds NULL, which keeps an item that is not playing out of
    // getLastPlayedItems.
    _tmp_3 = value.getLastPlayUpdate() == null ? null : value.getLastPlayUpdate().getTime();
    if (_tmp_3 == null) {
      stmt.bindNull(16);
    } else {
      stmt.bindLong(16, _tmp_3);
    }
  }

  @Override
  public void insertAll(final DownloadItem... downloadItems) {
    // Checked before any transaction is begun, so the call fails without touching the database.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    // One transaction for all items; a failing item leaves none of them stored.
    try {
      __insertionAdapterOfDownloadItem.insert(downloadItems);
      // Marked successful only after every item is inserted; endTransaction then commits, and
      // rolls back otherwise.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final DownloadItem... downloadItems) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Each item runs the UPDATE bound with its own URL, all in this one transaction, so a
      // failure rolls every item back.
      __updateAdapterOfDownloadItem.handleMultiple(downloadItems);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final DownloadItem... downloadItems) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Likewise one DELETE per item; a URL that is not stored deletes nothing.
      __deletionAdapterOfDownloadItem.handleMultiple(downloadItems);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void clearPlaying() {
    __db.assertNotSuspendingTransaction();
    // Acquired before the transaction and released after endTransaction in finally, so the shared
    // statement returns to its pool even when execution throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearPlaying.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClearPlaying.release(_stmt);
    }
  }

  @Override
  public void deleteByArea(final String churchId, final String areaId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByArea.acquire();
    // A null id binds NULL, and `= NULL` matches no row, so nothing is deleted.
    int _argIndex = 1;
    if (churchId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, churchId);
    }
    _argIndex = 2;
    if (areaId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, areaId);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByArea.release(_stmt);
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
  public List<DownloadItem> getAll() {
    final String _sql = "SELECT * FROM DownloadItem";
    // The second argument is the number of placeholders to bind, 0 here.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __queryList(_statement);
  }

  @Override
  public DownloadItem loadByUrl(final String url) {
    final String _sql = "SELECT * FROM DownloadItem WHERE url = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    __bindStrings(_statement, url);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // The URL is the primary key, so at most one row comes back; none gives null.
      return __readFirst(_cursor);
    } finally {
      // The cursor closes before the statement returns to the pool; the statement must not be used
      // after release.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public LiveData<DownloadItem> getDownloadItem(final String churchId, final String url) {
    final String _sql = "SELECT * FROM DownloadItem WHERE church_id = ? AND url = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    __bindStrings(_statement, churchId, url);
    // Same lookup as loadByUrl plus the church id, but observed: a new value arrives each time the
    // table changes.
    return __liveItem(_statement);
  }

  @Override
  public LiveData<List<DownloadItem>> getAllByChurch(final String churchId) {
    // added_date holds milliseconds, so in this order a larger number, a later addition, comes
    // first.
    final String _sql = "SELECT * FROM DownloadItem WHERE church_id = ? ORDER BY added_date DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    __bindStrings(_statement, churchId);
    return __liveList(_statement);
  }

  @Override
  public List<DownloadItem> getAllByArea(final String churchId, final String areaId) {
    final String _sql = "SELECT * FROM DownloadItem WHERE church_id = ? AND area_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    __bindStrings(_statement, churchId, areaId);
    return __queryList(_statement);
  }

  @Override
  public List<DownloadItem> getPlayedItems(final String churchId) {
    final String _sql = "SELECT * FROM DownloadItem WHERE church_id = ? AND play_progress > 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    __bindStrings(_statement, churchId);
    return __queryList(_statement);
  }

  @Override
  public LiveData<List<DownloadItem>> getLastPlayedItems(final String churchId) {
    // SQLite sorts NULL below every value, so in this DESC order a playing item with no last play
    // update comes last.
    final String _sql = "SELECT * FROM DownloadItem WHERE church_id = ? AND (is_playing = 1 OR last_play_update IS NOT NULL) ORDER BY last_play_update DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    __bindStrings(_statement, churchId);
    return __liveList(_statement);
  }

  @Override
  public LiveData<DownloadItem> getPlayingItem() {
    // Any church; with more than one row marked playing, the query does not fix which one LIMIT 1
    // returns.
    final String _sql = "SELECT * FROM DownloadItem WHERE is_playing = 1 LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __liveItem(_statement);
  }

  /**
   * Binds the arguments in order from index 1; a null argument binds NULL, which matches no row.
   */
  private static void __bindStrings(final RoomSQLiteQuery _statement, final String... args) {
    // Example: ("c1", "u1") binds c1 at index 1 and u1 at 2, matching the order of the ? marks in
    // the SQL.
    for (int _i = 0; _i < args.length; _i++) {
      final int _argIndex = _i + 1;
      if (args[_i] == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, args[_i]);
      }
    }
  }

  // Shared by getAll, getAllByArea and getPlayedItems; the statement returns to the pool once the
  // rows are read.
  private List<DownloadItem> __queryList(final RoomSQLiteQuery _statement) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      return __readAll(_cursor);
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * The query runs again on a background thread each time the DownloadItem table changes while
   * the LiveData is observed. The statement is released only when the LiveData is collected.
   */
  private LiveData<List<DownloadItem>> __liveList(final RoomSQLiteQuery _statement) {
    // false: the query does not run inside a transaction. Every rerun uses the same bound
    // statement, so call closes only its cursor.
    return __db.getInvalidationTracker().createLiveData(new String[]{"DownloadItem"}, false, new Callable<List<DownloadItem>>() {
      @Override
      public List<DownloadItem> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          return __readAll(_cursor);
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Like __liveList, but emits the first row or null, so observers see null while no row matches.
  private LiveData<DownloadItem> __liveItem(final RoomSQLiteQuery _statement) {
    return __db.getInvalidationTracker().createLiveData(new String[]{"DownloadItem"}, false, new Callable<DownloadItem>() {
      @Override
      public DownloadItem call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          return __readFirst(_cursor);
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  private static List<DownloadItem> __readAll(final Cursor _cursor) {
    // Column positions are looked up once per cursor, not per row.
    final int[] _columns = __columnIndexes(_cursor);
    // getCount sizes the list up front to the number of rows.
    final List<DownloadItem> _result = new ArrayList<DownloadItem>(_cursor.getCount());
    while(_cursor.moveToNext()) {
      _result.add(__readRow(_cursor, _columns));
    }
    return _result;
  }

  /**
   * No row gives null.
   */
  private static DownloadItem __readFirst(final Cursor _cursor) {
    final int[] _columns = __columnIndexes(_cursor);
    if(_cursor.moveToFirst()) {
      return __readRow(_cursor, _columns);
    } else {
      return null;
    }
  }

  // The array order defines the slots __readRow reads, slot 0 url to slot 15 last_play_update; a
  // missing column throws.
  private static int[] __columnIndexes(final Cursor _cursor) {
    return new int[] {
        CursorUtil.getColumnIndexOrThrow(_cursor, "url"),
        CursorUtil.getColumnIndexOrThrow(_cursor, "church_id"),
        CursorUtil.getColumnIndexOrThrow(_cursor, "area_id"),
        CursorUtil.getColumnIndexOrThrow(_cursor, "item_id"),
        CursorUtil.getColumnIndexOrThrow(_cursor, "title"),
        CursorUtil.getColumnIndexOrThrow(_cursor, "added_date"),
        CursorUtil.getColumnIndexOrThrow(_cursor, "download_manager_id"),
        CursorUtil.getColumnIndexOrThrow(_cursor, "download_status"),
        CursorUtil.getColumnIndexOrThrow(_cursor, "size"),
        CursorUtil.getColumnIndexOrThrow(_cursor, "downloaded_bytes"),
        CursorUtil.getColumnIndexOrThrow(_cursor, "last_update"),
        CursorUtil.getColumnIndexOrThrow(_cursor, "errorCode"),
        CursorUtil.getColumnIndexOrThrow(_cursor, "is_playing"),
        CursorUtil.getColumnIndexOrThrow(_cursor, "play_duration"),
        CursorUtil.getColumnIndexOrThrow(_cursor, "play_progress"),
        CursorUtil.getColumnIndexOrThrow(_cursor, "last_play_update")
    };
  }

  private static DownloadItem __readRow(final Cursor _cursor, final int[] _columns) {
    final String _tmpUrl = _cursor.isNull(_columns[0]) ? null : _cursor.getString(_columns[0]);
    final String _tmpChurchId = _cursor.isNull(_columns[1]) ? null : _cursor.getString(_columns[1]);
    final String _tmpAreaId = _cursor.isNull(_columns[2]) ? null : _cursor.getString(_columns[2]);
    final String _tmpItemId = _cursor.isNull(_columns[3]) ? null : _cursor.getString(_columns[3]);
    final String _tmpTitle = _cursor.isNull(_columns[4]) ? null : _cursor.getString(_columns[4]);
    // The constructor sets status NONE and both dates to now; the setters below replace these with
    // the stored values, so they must run after it.
    final DownloadItem _item = new DownloadItem(_tmpUrl, _tmpChurchId, _tmpAreaId, _tmpItemId, _tmpTitle);
    _item.setAddedDate(_cursor.isNull(_columns[5]) ? null : new Date(_cursor.getLong(_columns[5])));
    _item.setDownloadManagerId(_cursor.getLong(_columns[6]));
    _item.setDownloadStatus(_cursor.getInt(_columns[7]));
    _item.setSize(_cursor.getLong(_columns[8]));
    _item.setDownloadedBytes(_cursor.getLong(_columns[9]));
    _item.setLastUpdate(_cursor.isNull(_columns[10]) ? null : new Date(_cursor.getLong(_columns[10])));
    _item.setErrorCode(_cursor.getInt(_columns[11]));
    // Any nonzero value reads as playing.
    _item.setPlaying(_cursor.getInt(_columns[12]) != 0);
    _item.setPlayDuration(_cursor.getLong(_columns[13]));
    _item.setPlayProgress(_cursor.getLong(_columns[14]));
    _item.setLastPlayUpdate(_cursor.isNull(_columns[15]) ? null : new Date(_cursor.getLong(_columns[15])));
    return _item;
  }

  // Dates are converted inline, so no type converters are needed.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
