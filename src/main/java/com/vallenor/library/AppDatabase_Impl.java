/*
 * Implements the app's Room database by building the SQLite open helper that creates, drops and
 * validates seven tables at schema version 7, by watching those same tables for changes, and by
 * handing out one lazily built DAO per table family. The seven table names must agree across
 * createAllTables, dropAllTables, clearAllTables, createInvalidationTracker and onValidateSchema,
 * so changing one entity means editing each of those places together. RoomOpenHelper drives the
 * delegate built in createOpenHelper, calling its hooks when the file is first created, migrated
 * or opened. Each DAO is constructed with this instance and is created at most once, so every
 * caller of a getter shares the same DAO object.
 */
package com.vallenor.library;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.vallenor.library.downloadManager.db.DownloadItemDao;
import com.vallenor.library.downloadManager.db.DownloadItemDao_Impl;
import com.vallenor.library.fragment.alerts.db.ReadAlertDao;
import com.vallenor.library.fragment.alerts.db.ReadAlertDao_Impl;
import com.vallenor.library.fragment.notes.db.SavedNoteDao;
import com.vallenor.library.fragment.notes.db.SavedNoteDao_Impl;
import com.vallenor.library.fragment.prayerwall.db.CommittedPrayerWallPostDao;
import com.vallenor.library.fragment.prayerwall.db.CommittedPrayerWallPostDao_Impl;
import com.vallenor.library.multicampus.db.InitializedMulticampusDao;
import com.vallenor.library.multicampus.db.InitializedMulticampusDao_Impl;
import com.vallenor.library.settings.EnabledNotificationChurchDao;
import com.vallenor.library.settings.EnabledNotificationChurchDao_Impl;
import com.vallenor.library.settings.db.ChurchInfoDao;
import com.vallenor.library.settings.db.ChurchInfoDao_Impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  // Each DAO field starts null and is filled once by its getter; volatile lets the unlocked first
  // read in the getter see a fully constructed instance published inside the synchronized block,
  // which is why all seven fields carry it.
  private volatile ChurchInfoDao _churchInfoDao;

  private volatile CommittedPrayerWallPostDao _committedPrayerWallPostDao;

  private volatile DownloadItemDao _downloadItemDao;

  private volatile EnabledNotificationChurchDao _enabledNotificationChurchDao;

  private volatile InitializedMulticampusDao _initializedMulticampusDao;

  private volatile ReadAlertDao _readAlertDao;

  private volatile SavedNoteDao _savedNoteDao;

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Both maps are empty because no table here is an FTS shadow table or the source of a view, so
    // the tracker watches only the seven named tables directly.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // A write to any listed table marks it invalid so Room re-runs observed queries over it; a
    // table left out of this list would never notify its observers.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "ReadAlert",
        "CommittedPrayerWallPost", "ChurchInfo", "EnabledNotificationChurch",
        "InitializedMulticampus", "DownloadItem", "Note");
  }

  // Uses double-checked locking: the first unsynchronized check avoids the lock once the DAO
  // exists, and the second check under the lock stops two threads that both saw null from each
  // building a DAO. For example, threads A and B both see null, A takes the lock and creates the
  // DAO, then B takes the lock, finds it set and returns A's instance.
  @Override
  public ChurchInfoDao churchInfoDao() {
    if (_churchInfoDao != null) {
      return _churchInfoDao;
    } else {
      synchronized(this) {
        if(_churchInfoDao == null) {
          _churchInfoDao = new ChurchInfoDao_Impl(this);
        }
        return _churchInfoDao;
      }
    }
  }

  // Empties all seven tables in one transaction, then checkpoints the log and compacts the file.
  @Override
  public void clearAllTables() {
    // Deleting every row can be slow, so Room's assertion throws if this runs on the main thread,
    // unless main-thread queries were allowed on the builder.
    super.assertNotMainThread();
    // The writable database is opened before the try, so a failure to open propagates without
    // running the finally block.
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All seven deletes commit or roll back together; the tables declare no foreign keys, so the
      // order of the deletes does not matter.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `ReadAlert`");
      _db.execSQL("DELETE FROM `CommittedPrayerWallPost`");
      _db.execSQL("DELETE FROM `ChurchInfo`");
      _db.execSQL("DELETE FROM `EnabledNotificationChurch`");
      _db.execSQL("DELETE FROM `InitializedMulticampus`");
      _db.execSQL("DELETE FROM `DownloadItem`");
      _db.execSQL("DELETE FROM `Note`");
      // Without this mark, endTransaction would roll the deletes back.
      super.setTransactionSuccessful();
    } finally {
      // The finally block runs even if a delete threw, so the transaction is always closed and the
      // checkpoint and vacuum still run on whatever state remains.
      super.endTransaction();
      // A FULL checkpoint copies write-ahead log content into the main database file; the returned
      // cursor is closed at once because only the side effect matters.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite rejects VACUUM inside a transaction; if the caller had an outer transaction open,
      // endTransaction here closed only the nested level, so the vacuum is skipped.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public CommittedPrayerWallPostDao committedPrayerWallPostDao() {
    if (_committedPrayerWallPostDao != null) {
      return _committedPrayerWallPostDao;
    } else {
      synchronized(this) {
        if(_committedPrayerWallPostDao == null) {
          _committedPrayerWallPostDao = new CommittedPrayerWallPostDao_Impl(this);
        }
        return _committedPrayerWallPostDao;
      }
    }
  }

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Delegate(7) sets the schema version RoomOpenHelper compares with the file's stored version
    // to decide between creating and migrating. The two strings after the delegate are the
    // identity hash and the legacy hash checked against room_master_table; a stored hash that
    // matches neither makes the open throw.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(7) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ReadAlert` (`church_id` TEXT NOT NULL, `alert_id` TEXT NOT NULL, `is_read` INTEGER NOT NULL, `is_archived` INTEGER NOT NULL, PRIMARY KEY(`church_id`, `alert_id`))");
        // Index names and column order here must match the Index entries in onValidateSchema
        // exactly, or validation reports a mismatch.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_ReadAlert_church_id_alert_id_is_read` ON `ReadAlert` (`church_id`, `alert_id`, `is_read`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_ReadAlert_church_id_alert_id_is_archived` ON `ReadAlert` (`church_id`, `alert_id`, `is_archived`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `CommittedPrayerWallPost` (`church_id` TEXT NOT NULL, `prayerwall_post_id` TEXT NOT NULL, `commitedCache` INTEGER NOT NULL, PRIMARY KEY(`church_id`, `prayerwall_post_id`))");
        // last_notification and last_photo_update lack NOT NULL, matching notNull false for them
        // in onValidateSchema; every other ChurchInfo column must hold a value.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ChurchInfo` (`church_id` TEXT NOT NULL, `last_notification` INTEGER, `enabled_groups` TEXT NOT NULL, `last_photo_update` INTEGER, PRIMARY KEY(`church_id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `EnabledNotificationChurch` (`master_church_id` TEXT NOT NULL, `used_counter` INTEGER NOT NULL, `enabled_churches` TEXT NOT NULL, PRIMARY KEY(`master_church_id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `InitializedMulticampus` (`master_church_id` TEXT NOT NULL, PRIMARY KEY(`master_church_id`))");
        // last_play_update is the only DownloadItem column that may be null; an insert leaving any
        // of the other fifteen null is rejected by SQLite.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `DownloadItem` (`url` TEXT NOT NULL, `church_id` TEXT NOT NULL, `area_id` TEXT NOT NULL, `item_id` TEXT NOT NULL, `title` TEXT NOT NULL, `added_date` INTEGER NOT NULL, `download_manager_id` INTEGER NOT NULL, `download_status` INTEGER NOT NULL, `size` INTEGER NOT NULL, `downloaded_bytes` INTEGER NOT NULL, `last_update` INTEGER NOT NULL, `errorCode` INTEGER NOT NULL, `is_playing` INTEGER NOT NULL, `play_duration` INTEGER NOT NULL, `play_progress` INTEGER NOT NULL, `last_play_update` INTEGER, PRIMARY KEY(`url`))");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_DownloadItem_church_id_area_id` ON `DownloadItem` (`church_id`, `area_id`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_DownloadItem_church_id_area_id_item_id` ON `DownloadItem` (`church_id`, `area_id`, `item_id`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Note` (`url` TEXT NOT NULL, `note` TEXT NOT NULL, PRIMARY KEY(`url`))");
        // room_master_table stores the identity hash so a later open can tell whether the file's
        // schema matches this code.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The fixed id keeps exactly one row, because INSERT OR REPLACE on the same primary key
        // overwrites instead of adding; the hash written must equal the first hash passed to
        // RoomOpenHelper.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'a0e049584e4d90c2d9c6ea7494f81981')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `ReadAlert`");
        _db.execSQL("DROP TABLE IF EXISTS `CommittedPrayerWallPost`");
        _db.execSQL("DROP TABLE IF EXISTS `ChurchInfo`");
        _db.execSQL("DROP TABLE IF EXISTS `EnabledNotificationChurch`");
        _db.execSQL("DROP TABLE IF EXISTS `InitializedMulticampus`");
        _db.execSQL("DROP TABLE IF EXISTS `DownloadItem`");
        _db.execSQL("DROP TABLE IF EXISTS `Note`");
        // mCallbacks stays null when no callback was added on the builder, so the null check
        // avoids iterating a missing list.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            // Each registered callback learns that data was discarded, in the order the callbacks
            // were added.
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The database is stored and internalInitInvalidationTracker runs before the user callbacks. A callback
        // that queries through a DAO therefore finds the invalidation tracker already set up.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase db) {
        // Drops FTS synchronization triggers before migrations run, so statements in a migration
        // are not caught by triggers left over from an older schema.
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsReadAlert = new HashMap<String, TableInfo.Column>(4);
        // Column arguments are name, SQL type, notNull, primary-key position, default value and
        // origin. church_id has position 1 and alert_id position 2, matching PRIMARY
        // KEY(church_id, alert_id); position 0 marks a column outside the key, so swapping 1 and 2
        // would fail validation.
        _columnsReadAlert.put("church_id", new TableInfo.Column("church_id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReadAlert.put("alert_id", new TableInfo.Column("alert_id", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReadAlert.put("is_read", new TableInfo.Column("is_read", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReadAlert.put("is_archived", new TableInfo.Column("is_archived", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysReadAlert = new HashSet<TableInfo.ForeignKey>(0);
        // Both indexes are expected by exact name, non-unique, and with their columns in the same
        // order as the CREATE INDEX statements.
        final HashSet<TableInfo.Index> _indicesReadAlert = new HashSet<TableInfo.Index>(2);
        _indicesReadAlert.add(new TableInfo.Index("index_ReadAlert_church_id_alert_id_is_read", false, Arrays.asList("church_id", "alert_id", "is_read")));
        _indicesReadAlert.add(new TableInfo.Index("index_ReadAlert_church_id_alert_id_is_archived", false, Arrays.asList("church_id", "alert_id", "is_archived")));
        final TableInfo _infoReadAlert = new TableInfo("ReadAlert", _columnsReadAlert, _foreignKeysReadAlert, _indicesReadAlert);
        // Reads the table's actual columns, keys and indexes from the database being opened, which
        // may be a file created or migrated by earlier code.
        final TableInfo _existingReadAlert = TableInfo.read(_db, "ReadAlert");
        if (! _infoReadAlert.equals(_existingReadAlert)) {
          return new RoomOpenHelper.ValidationResult(false, "ReadAlert(com.vallenor.library.fragment.alerts.db.ReadAlert).\n"
                  + " Expected:\n" + _infoReadAlert + "\n"
                  + " Found:\n" + _existingReadAlert);
        }
        final HashMap<String, TableInfo.Column> _columnsCommittedPrayerWallPost = new HashMap<String, TableInfo.Column>(3);
        _columnsCommittedPrayerWallPost.put("church_id", new TableInfo.Column("church_id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCommittedPrayerWallPost.put("prayerwall_post_id", new TableInfo.Column("prayerwall_post_id", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        // commitedCache is spelled as in the CREATE TABLE statement; the names must match exactly
        // for the column maps to compare equal.
        _columnsCommittedPrayerWallPost.put("commitedCache", new TableInfo.Column("commitedCache", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCommittedPrayerWallPost = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCommittedPrayerWallPost = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCommittedPrayerWallPost = new TableInfo("CommittedPrayerWallPost", _columnsCommittedPrayerWallPost, _foreignKeysCommittedPrayerWallPost, _indicesCommittedPrayerWallPost);
        final TableInfo _existingCommittedPrayerWallPost = TableInfo.read(_db, "CommittedPrayerWallPost");
        if (! _infoCommittedPrayerWallPost.equals(_existingCommittedPrayerWallPost)) {
          return new RoomOpenHelper.ValidationResult(false, "CommittedPrayerWallPost(com.vallenor.library.fragment.prayerwall.db.CommittedPrayerWallPost).\n"
                  + " Expected:\n" + _infoCommittedPrayerWallPost + "\n"
                  + " Found:\n" + _existingCommittedPrayerWallPost);
        }
        final HashMap<String, TableInfo.Column> _columnsChurchInfo = new HashMap<String, TableInfo.Column>(4);
        _columnsChurchInfo.put("church_id", new TableInfo.Column("church_id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        // notNull false for last_notification and last_photo_update mirrors their missing NOT NULL
        // in the table definition.
        _columnsChurchInfo.put("last_notification", new TableInfo.Column("last_notification", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChurchInfo.put("enabled_groups", new TableInfo.Column("enabled_groups", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChurchInfo.put("last_photo_update", new TableInfo.Column("last_photo_update", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysChurchInfo = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesChurchInfo = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoChurchInfo = new TableInfo("ChurchInfo", _columnsChurchInfo, _foreignKeysChurchInfo, _indicesChurchInfo);
        final TableInfo _existingChurchInfo = TableInfo.read(_db, "ChurchInfo");
        if (! _infoChurchInfo.equals(_existingChurchInfo)) {
          return new RoomOpenHelper.ValidationResult(false, "ChurchInfo(com.vallenor.library.settings.db.ChurchInfo).\n"
                  + " Expected:\n" + _infoChurchInfo + "\n"
                  + " Found:\n" + _existingChurchInfo);
        }
        final HashMap<String, TableInfo.Column> _columnsEnabledNotificationChurch = new HashMap<String, TableInfo.Column>(3);
        _columnsEnabledNotificationChurch.put("master_church_id", new TableInfo.Column("master_church_id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEnabledNotificationChurch.put("used_counter", new TableInfo.Column("used_counter", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // enabled_churches is TEXT NOT NULL, so an existing column that allows null would fail
        // this check.
        _columnsEnabledNotificationChurch.put("enabled_churches", new TableInfo.Column("enabled_churches", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysEnabledNotificationChurch = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesEnabledNotificationChurch = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoEnabledNotificationChurch = new TableInfo("EnabledNotificationChurch", _columnsEnabledNotificationChurch, _foreignKeysEnabledNotificationChurch, _indicesEnabledNotificationChurch);
        final TableInfo _existingEnabledNotificationChurch = TableInfo.read(_db, "EnabledNotificationChurch");
        if (! _infoEnabledNotificationChurch.equals(_existingEnabledNotificationChurch)) {
          return new RoomOpenHelper.ValidationResult(false, "EnabledNotificationChurch(com.vallenor.library.settings.EnabledNotificationChurch).\n"
                  + " Expected:\n" + _infoEnabledNotificationChurch + "\n"
                  + " Found:\n" + _existingEnabledNotificationChurch);
        }
        final HashMap<String, TableInfo.Column> _columnsInitializedMulticampus = new HashMap<String, TableInfo.Column>(1);
        // InitializedMulticampus has just one column, the primary key, so a row exists or not and
        // carries no other data.
        _columnsInitializedMulticampus.put("master_church_id", new TableInfo.Column("master_church_id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysInitializedMulticampus = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesInitializedMulticampus = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoInitializedMulticampus = new TableInfo("InitializedMulticampus", _columnsInitializedMulticampus, _foreignKeysInitializedMulticampus, _indicesInitializedMulticampus);
        final TableInfo _existingInitializedMulticampus = TableInfo.read(_db, "InitializedMulticampus");
        if (! _infoInitializedMulticampus.equals(_existingInitializedMulticampus)) {
          return new RoomOpenHelper.ValidationResult(false, "InitializedMulticampus(com.vallenor.library.multicampus.db.InitializedMulticampus).\n"
                  + " Expected:\n" + _infoInitializedMulticampus + "\n"
                  + " Found:\n" + _existingInitializedMulticampus);
        }
        // The map is sized for sixteen columns; url alone has primary-key position 1, and every
        // other column has 0.
        final HashMap<String, TableInfo.Column> _columnsDownloadItem = new HashMap<String, TableInfo.Column>(16);
        _columnsDownloadItem.put("url", new TableInfo.Column("url", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadItem.put("church_id", new TableInfo.Column("church_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadItem.put("area_id", new TableInfo.Column("area_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadItem.put("item_id", new TableInfo.Column("item_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadItem.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadItem.put("added_date", new TableInfo.Column("added_date", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadItem.put("download_manager_id", new TableInfo.Column("download_manager_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadItem.put("download_status", new TableInfo.Column("download_status", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadItem.put("size", new TableInfo.Column("size", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadItem.put("downloaded_bytes", new TableInfo.Column("downloaded_bytes", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadItem.put("last_update", new TableInfo.Column("last_update", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadItem.put("errorCode", new TableInfo.Column("errorCode", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadItem.put("is_playing", new TableInfo.Column("is_playing", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadItem.put("play_duration", new TableInfo.Column("play_duration", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadItem.put("play_progress", new TableInfo.Column("play_progress", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // last_play_update is the only column here expected to allow null.
        _columnsDownloadItem.put("last_play_update", new TableInfo.Column("last_play_update", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDownloadItem = new HashSet<TableInfo.ForeignKey>(0);
        // Expected indexes are the pair created on (church_id, area_id) and (church_id, area_id,
        // item_id).
        final HashSet<TableInfo.Index> _indicesDownloadItem = new HashSet<TableInfo.Index>(2);
        _indicesDownloadItem.add(new TableInfo.Index("index_DownloadItem_church_id_area_id", false, Arrays.asList("church_id", "area_id")));
        _indicesDownloadItem.add(new TableInfo.Index("index_DownloadItem_church_id_area_id_item_id", false, Arrays.asList("church_id", "area_id", "item_id")));
        final TableInfo _infoDownloadItem = new TableInfo("DownloadItem", _columnsDownloadItem, _foreignKeysDownloadItem, _indicesDownloadItem);
        final TableInfo _existingDownloadItem = TableInfo.read(_db, "DownloadItem");
        if (! _infoDownloadItem.equals(_existingDownloadItem)) {
          return new RoomOpenHelper.ValidationResult(false, "DownloadItem(com.vallenor.library.downloadManager.db.DownloadItem).\n"
                  + " Expected:\n" + _infoDownloadItem + "\n"
                  + " Found:\n" + _existingDownloadItem);
        }
        final HashMap<String, TableInfo.Column> _columnsNote = new HashMap<String, TableInfo.Column>(2);
        _columnsNote.put("url", new TableInfo.Column("url", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNote.put("note", new TableInfo.Column("note", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysNote = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesNote = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoNote = new TableInfo("Note", _columnsNote, _foreignKeysNote, _indicesNote);
        final TableInfo _existingNote = TableInfo.read(_db, "Note");
        if (! _infoNote.equals(_existingNote)) {
          // The message names SavedNote as the entity for the Note table, since that is the class
          // whose table this is.
          return new RoomOpenHelper.ValidationResult(false, "Note(com.vallenor.library.fragment.notes.db.SavedNote).\n"
                  + " Expected:\n" + _infoNote + "\n"
                  + " Found:\n" + _existingNote);
        }
        // Reached only after all seven tables matched their expected descriptions.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "a0e049584e4d90c2d9c6ea7494f81981", "e4c2ddc5d6d4e981cf3bd66df80abed3");
    // Passes the application context, the database file name and the callback; the factory
    // supplied by the builder creates the helper, and the delegate's hooks run when the helper
    // first opens the database, not here.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  // Same double-checked pattern as churchInfoDao; the method name differs from the DAO type
  // because it overrides the abstract method declared with that name.
  @Override
  public DownloadItemDao downloadableItemDao() {
    if (_downloadItemDao != null) {
      return _downloadItemDao;
    } else {
      synchronized(this) {
        if(_downloadItemDao == null) {
          _downloadItemDao = new DownloadItemDao_Impl(this);
        }
        return _downloadItemDao;
      }
    }
  }

  // Lazily builds the single EnabledNotificationChurchDao for this database with the same locked
  // second check.
  @Override
  public EnabledNotificationChurchDao enabledNotificationChurchDao() {
    if (_enabledNotificationChurchDao != null) {
      return _enabledNotificationChurchDao;
    } else {
      synchronized(this) {
        if(_enabledNotificationChurchDao == null) {
          _enabledNotificationChurchDao = new EnabledNotificationChurchDao_Impl(this);
        }
        return _enabledNotificationChurchDao;
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(ReadAlertDao.class, ReadAlertDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(CommittedPrayerWallPostDao.class, CommittedPrayerWallPostDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ChurchInfoDao.class, ChurchInfoDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(EnabledNotificationChurchDao.class, EnabledNotificationChurchDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(InitializedMulticampusDao.class, InitializedMulticampusDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(DownloadItemDao.class, DownloadItemDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(SavedNoteDao.class, SavedNoteDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  // Lazily builds the single InitializedMulticampusDao for this database with the same locked
  // second check.
  @Override
  public InitializedMulticampusDao initializedMulticampusDao() {
    if (_initializedMulticampusDao != null) {
      return _initializedMulticampusDao;
    } else {
      synchronized(this) {
        if(_initializedMulticampusDao == null) {
          _initializedMulticampusDao = new InitializedMulticampusDao_Impl(this);
        }
        return _initializedMulticampusDao;
      }
    }
  }

  // Lazily builds the single ReadAlertDao for this database with the same locked second check.
  @Override
  public ReadAlertDao readAlertDao() {
    if (_readAlertDao != null) {
      return _readAlertDao;
    } else {
      synchronized(this) {
        if(_readAlertDao == null) {
          _readAlertDao = new ReadAlertDao_Impl(this);
        }
        return _readAlertDao;
      }
    }
  }

  // Lazily builds the single SavedNoteDao, which works on the Note table, with the same locked
  // second check.
  @Override
  public SavedNoteDao savedNoteDao() {
    if (_savedNoteDao != null) {
      return _savedNoteDao;
    } else {
      synchronized(this) {
        if(_savedNoteDao == null) {
          _savedNoteDao = new SavedNoteDao_Impl(this);
        }
        return _savedNoteDao;
      }
    }
  }
}
