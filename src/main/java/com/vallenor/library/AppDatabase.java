/*
 * A Room database that stores read alerts, committed prayer wall posts, church info, notification
 * churches, multicampus setup, download items and saved notes, and hands out DAOs for each. get
 * builds one shared instance on first use. It registers a creation callback that copies values
 * from SharedPreferences into the new tables. It also registers a chain of migrations, and Room
 * applies them in order when it opens a file at an older schema version, for example 3→4→5→6→7 for
 * a version 3 file.
 */
package com.vallenor.library;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.vallenor.library.downloadManager.db.DownloadItem;
import com.vallenor.library.downloadManager.db.DownloadItemDao;
import com.vallenor.library.fragment.alerts.db.ReadAlert;
import com.vallenor.library.fragment.alerts.db.ReadAlertDao;
import com.vallenor.library.fragment.notes.db.SavedNote;
import com.vallenor.library.fragment.notes.db.SavedNoteDao;
import com.vallenor.library.fragment.prayerwall.db.CommittedPrayerWallPost;
import com.vallenor.library.fragment.prayerwall.db.CommittedPrayerWallPostDao;
import com.vallenor.library.multicampus.db.InitializedMulticampus;
import com.vallenor.library.multicampus.db.InitializedMulticampusDao;
import com.vallenor.library.settings.EnabledNotificationChurch;
import com.vallenor.library.settings.EnabledNotificationChurchDao;
import com.vallenor.library.settings.db.ChurchInfo;
import com.vallenor.library.settings.db.ChurchInfoDao;

/**
 * The version must equal the end of the last migration passed to the builder. A schema change
 * needs both a higher version and a new Migration added in get, or Room cannot find an upgrade
 * path when it opens an older file.
 */
@Database(entities = {ReadAlert.class, CommittedPrayerWallPost.class,  ChurchInfo.class, EnabledNotificationChurch.class, InitializedMulticampus.class, DownloadItem.class, SavedNote.class}, version = 7)
public abstract class AppDatabase extends RoomDatabase
{
	private static final boolean DEBUG = false;
	private static final String TAG = "AppDatabase";

	// Room generates the implementations of these abstract DAO getters when it builds the
	// database.
	public abstract ReadAlertDao readAlertDao();
	public abstract CommittedPrayerWallPostDao committedPrayerWallPostDao();
	public abstract EnabledNotificationChurchDao enabledNotificationChurchDao();
	public abstract InitializedMulticampusDao initializedMulticampusDao();
	public abstract ChurchInfoDao churchInfoDao();
	public abstract DownloadItemDao downloadableItemDao();
	public abstract SavedNoteDao savedNoteDao();

	// Room uses this as the database file name. Changing it makes Room open a different file, so
	// stored rows would no longer be found.
	private static final String DATABASE_NAME = "database-name";
	// This is set once by get and then reused. It is only read and written inside the synchronized
	// get.
	private static AppDatabase sInstance;

	// Because the method is synchronized, concurrent first calls cannot build two instances. Only
	// the context from the call that builds the database is used, and later calls ignore their
	// argument.
	public static synchronized AppDatabase get(Context context)
	{
		if (sInstance == null)
		{
			sInstance = Room.databaseBuilder(context, AppDatabase.class, DATABASE_NAME)
					.addCallback(SETTINGS_TO_DB_MIGRATION_CALLBACK)
					.addMigrations(MIGRATION_1_2, MIGRATION_2_3, MIGRATION_3_4, MIGRATION_4_5, MIGRATION_5_6, MIGRATION_6_7)
					.build();
		}

		return sInstance;
	}

	// Room calls onCreate only when it creates the database file. Files upgraded through the
	// migrations below skip it, so the settings are copied only on a fresh creation.
	public static final Callback SETTINGS_TO_DB_MIGRATION_CALLBACK = new Callback()
	{
		@Override
		public void onCreate(@NonNull SupportSQLiteDatabase db)
		{
			// The superclass call comes before the copy so the default behaviour still runs. The
			// tables already exist at this point, so the helpers can write into db.
			super.onCreate(db);

			LibApplication instance = LibApplication.getInstance();
			SharedPreferences sharedPrefs = instance.getSettings();
			SharedPreferences.Editor sharedPrefsEditor = sharedPrefs.edit();

			// All three helpers share one editor, so each can queue its preference edits alongside
			// the rows it writes.
			instance.getAlertsNotificationUtils().migrateSettingToDb(db, sharedPrefs, sharedPrefsEditor);
			instance.getPrayerWallUtils().migrateSettingToDb(db, sharedPrefs, sharedPrefsEditor);
			instance.getSettingsUtils().migrateSettingToDb(db, sharedPrefs, sharedPrefsEditor);

			// The editor is committed once, after all three helpers have run. apply writes the
			// queued edits asynchronously, and nothing queued is saved before this call.
			sharedPrefsEditor.apply();
		}
	};

	private static final Migration MIGRATION_1_2 = new Migration(1, 2)
	{
		@Override
		public void migrate(@NonNull SupportSQLiteDatabase database)
		{
			// This creates the version 2 download table and its two indices, with url as the
			// primary key so each URL has at most one row.
			database.execSQL("CREATE TABLE IF NOT EXISTS `DownloadItem` (`url` TEXT NOT NULL, `church_id` TEXT NOT NULL, `area_id` TEXT NOT NULL, `area_title` TEXT NOT NULL, `item_id` TEXT NOT NULL, `title` TEXT NOT NULL, `added_date` INTEGER NOT NULL, `download_manager_id` INTEGER NOT NULL, `status` INTEGER NOT NULL, `size` INTEGER NOT NULL, `downloaded_bytes` INTEGER NOT NULL, `last_update` INTEGER NOT NULL, `pausedCode` INTEGER NOT NULL, `errorCode` INTEGER NOT NULL, PRIMARY KEY(`url`))");
			database.execSQL("CREATE INDEX IF NOT EXISTS `index_DownloadItem_church_id_area_id` ON `DownloadItem` (`church_id`, `area_id`)");
			database.execSQL("CREATE INDEX IF NOT EXISTS `index_DownloadItem_church_id_area_id_item_id` ON `DownloadItem` (`church_id`, `area_id`, `item_id`)");
		}
	};

	private static final Migration MIGRATION_2_3 = new Migration(2, 3)
	{
		@Override
		public void migrate(@NonNull SupportSQLiteDatabase database)
		{
			// Any version 2 download rows are discarded here. The table is recreated with status
			// renamed to download_status and four playback columns added.
			database.execSQL("DROP TABLE IF EXISTS `DownloadItem`");
			database.execSQL("CREATE TABLE IF NOT EXISTS `DownloadItem` (`url` TEXT NOT NULL, `church_id` TEXT NOT NULL, `area_id` TEXT NOT NULL, `area_title` TEXT NOT NULL, `item_id` TEXT NOT NULL, `title` TEXT NOT NULL, `added_date` INTEGER NOT NULL, `download_manager_id` INTEGER NOT NULL, `download_status` INTEGER NOT NULL, `size` INTEGER NOT NULL, `downloaded_bytes` INTEGER NOT NULL, `last_update` INTEGER NOT NULL, `pausedCode` INTEGER NOT NULL, `errorCode` INTEGER NOT NULL, `is_playing` INTEGER NOT NULL, `play_duration` INTEGER NOT NULL, `play_progress` INTEGER NOT NULL, `last_play_update` INTEGER NOT NULL, PRIMARY KEY(`url`))");
			database.execSQL("CREATE INDEX IF NOT EXISTS `index_DownloadItem_church_id_area_id` ON `DownloadItem` (`church_id`, `area_id`)");
			database.execSQL("CREATE INDEX IF NOT EXISTS `index_DownloadItem_church_id_area_id_item_id` ON `DownloadItem` (`church_id`, `area_id`, `item_id`)");
		}
	};

	private static final Migration MIGRATION_3_4 = new Migration(3, 4)
	{
		@Override
		public void migrate(@NonNull SupportSQLiteDatabase database)
		{
			// Rebuild the table without area_title and pausedCode, with last_play_update nullable
			database.execSQL("CREATE TABLE IF NOT EXISTS `DownloadItem_TEMP` (`url` TEXT NOT NULL, `church_id` TEXT NOT NULL, `area_id` TEXT NOT NULL, `item_id` TEXT NOT NULL, `title` TEXT NOT NULL, `added_date` INTEGER NOT NULL, `download_manager_id` INTEGER NOT NULL, `download_status` INTEGER NOT NULL, `size` INTEGER NOT NULL, `downloaded_bytes` INTEGER NOT NULL, `last_update` INTEGER NOT NULL, `errorCode` INTEGER NOT NULL, `is_playing` INTEGER NOT NULL, `play_duration` INTEGER NOT NULL, `play_progress` INTEGER NOT NULL, `last_play_update` INTEGER, PRIMARY KEY(`url`))");
			// Only the columns that remain are copied. area_title and pausedCode are left out, so
			// their values are lost.
			database.execSQL("INSERT INTO `DownloadItem_TEMP` (`url`, `church_id`, `area_id`, `item_id`, `title`, `added_date`, `download_manager_id`, `download_status`, `size`, `downloaded_bytes`, `last_update`, `errorCode`, `is_playing`, `play_duration`, `play_progress`, `last_play_update`) SELECT `url`, `church_id`, `area_id`, `item_id`, `title`, `added_date`, `download_manager_id`, `download_status`, `size`, `downloaded_bytes`, `last_update`, `errorCode`, `is_playing`, `play_duration`, `play_progress`, `last_play_update` FROM `DownloadItem`");
			// SQLite's ALTER TABLE cannot change a column's nullability, so the old table is
			// dropped and the copy takes its name.
			database.execSQL("DROP TABLE IF EXISTS `DownloadItem`");
			database.execSQL("ALTER TABLE `DownloadItem_TEMP` RENAME TO `DownloadItem`");
			// Dropping the old table also removed its indices, so they are created again on the
			// renamed table.
			database.execSQL("CREATE INDEX IF NOT EXISTS `index_DownloadItem_church_id_area_id` ON `DownloadItem` (`church_id`, `area_id`)");
			database.execSQL("CREATE INDEX IF NOT EXISTS `index_DownloadItem_church_id_area_id_item_id` ON `DownloadItem` (`church_id`, `area_id`, `item_id`)");
		}
	};

	private static final Migration MIGRATION_4_5 = new Migration(4, 5)
	{
		@Override
		public void migrate(@NonNull SupportSQLiteDatabase database)
		{
			// Migrate by marking all existing alerts as read
			database.execSQL("CREATE TABLE IF NOT EXISTS `ReadAlert_TEMP` (`church_id` TEXT NOT NULL, `alert_id` TEXT NOT NULL, `is_read` INTEGER NOT NULL, `is_archived` INTEGER NOT NULL, PRIMARY KEY(`church_id`, `alert_id`))");
			// Each old row keeps its church_id and alert_id and gets the constants is_read 1 and
			// is_archived 0. For example, a row (c1, a9) becomes (c1, a9, 1, 0).
			database.execSQL("INSERT INTO `ReadAlert_TEMP` (`church_id`, `alert_id`, `is_read`, `is_archived`) SELECT `church_id`, `alert_id`, 1, 0 FROM `ReadAlert`");
			database.execSQL("DROP TABLE IF EXISTS `ReadAlert`");
			database.execSQL("ALTER TABLE `ReadAlert_TEMP` RENAME TO `ReadAlert`");
			database.execSQL("CREATE INDEX IF NOT EXISTS `index_ReadAlert_church_id_alert_id_is_read` ON `ReadAlert` (`church_id`, `alert_id`, `is_read`)");
			database.execSQL("CREATE INDEX IF NOT EXISTS `index_ReadAlert_church_id_alert_id_is_archived` ON `ReadAlert` (`church_id`, `alert_id`, `is_archived`)");
		}
	};

	private static final Migration MIGRATION_5_6 = new Migration(5, 6)
	{
		@Override
		public void migrate(@NonNull SupportSQLiteDatabase database)
		{
			// This creates the table for saved notes, keyed by url, which allows at most one note
			// text per URL. Existing tables are untouched.
			database.execSQL("CREATE TABLE IF NOT EXISTS `Note` (`url` TEXT NOT NULL, `note` TEXT NOT NULL, PRIMARY KEY(`url`))");
		}
	};

	private static final Migration MIGRATION_6_7 = new Migration(6, 7)
	{
		@Override
		public void migrate(@NonNull SupportSQLiteDatabase database)
		{
			// No schema changes
		}
	};
}
