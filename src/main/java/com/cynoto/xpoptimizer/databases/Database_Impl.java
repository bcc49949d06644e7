/*
 * Declares a two-table schema, apps keyed by package name and anti_theft_reports keyed by event
 * time, and gives Room the callbacks that create, drop and check it. createOpenHelper wraps a
 * version-2 delegate in a RoomOpenHelper; the delegate stamps an identity hash when it creates the
 * tables and compares each live table with the expected columns when Room validates the schema.
 * The same two table names also feed the invalidation tracker and clearAllTables, so a new table
 * has to appear in each of these places. Each DAO getter builds its implementation lazily, once
 * per database instance.
 */
package com.cynoto.xpoptimizer.databases;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.cynoto.xpoptimizer.databases.daos.DaoAntiTheftReports;
import com.cynoto.xpoptimizer.databases.daos.DaoAntiTheftReports_Impl;
import com.cynoto.xpoptimizer.databases.daos.DaoApps;
import com.cynoto.xpoptimizer.databases.daos.DaoApps_Impl;

import java.util.HashMap;
import java.util.HashSet;

/**
 * The Room database behind Database, in the form Room's code generator gives it: the schema is the
 * one the DAO implementations read and write. Room.databaseBuilder finds it by its name.
 */
@SuppressWarnings("unchecked")
public final class Database_Impl extends Database {
  /**
   * Must agree column for column with the apps TableInfo in onValidateSchema; any difference in
   * name, type, nullability or key makes validation fail.
   */
  private static final String CREATE_APPS = "CREATE TABLE IF NOT EXISTS `apps` (`packageName` TEXT NOT NULL, `isAppInWhiteList` INTEGER NOT NULL, `isAppNotificationsEnabled` INTEGER NOT NULL, `isAppVPNEnabled` INTEGER NOT NULL, `isAppLocked` INTEGER NOT NULL, PRIMARY KEY(`packageName`))";

  /**
   * launchedApps is the only nullable column; since the key is the event time in milliseconds, two
   * reports from the same millisecond share one key.
   */
  private static final String CREATE_ANTI_THEFT_REPORTS = "CREATE TABLE IF NOT EXISTS `anti_theft_reports` (`timeEventInMillis` INTEGER NOT NULL, `isSuccessUnblocking` INTEGER NOT NULL, `launchedApps` TEXT, PRIMARY KEY(`timeEventInMillis`))";

  /**
   * Written into room_master_table on creation and passed to RoomOpenHelper as both expected
   * hashes, so a file stamped with another hash is rejected when opened.
   */
  private static final String IDENTITY_HASH = "database-2-apps-anti_theft_reports";

  /**
   * volatile so the unlocked first read in daoApps sees an instance that another thread has
   * finished constructing; the field below works the same way for daoAntiTheftReports.
   */
  private volatile DaoApps _daoApps;

  private volatile DaoAntiTheftReports _daoAntiTheftReports;

  @Override
  @NonNull
  protected SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration config) {
    // Delegate(2) declares schema version 2; RoomOpenHelper compares it with the file's version to
    // choose between creating the tables and migrating them.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
        db.execSQL(CREATE_APPS);
        db.execSQL(CREATE_ANTI_THEFT_REPORTS);
        // IF NOT EXISTS and INSERT OR REPLACE on the fixed id keep exactly one row holding the
        // current hash, even if these statements run again.
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '" + IDENTITY_HASH + "')");
      }

      @Override
      public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
        // room_master_table is left in place; only the two entity tables are dropped.
        db.execSQL("DROP TABLE IF EXISTS `apps`");
        db.execSQL("DROP TABLE IF EXISTS `anti_theft_reports`");
      }

      @Override
      public void onCreate(@NonNull final SupportSQLiteDatabase db) {
      }

      @Override
      public void onOpen(@NonNull final SupportSQLiteDatabase db) {
        // Keep the opened database for RoomDatabase, then attach change tracking for the tables
        // named in createInvalidationTracker.
        mDatabase = db;
        internalInitInvalidationTracker(db);
      }

      @Override
      @NonNull
      public RoomOpenHelper.ValidationResult onValidateSchema(@NonNull final SupportSQLiteDatabase db) {
        // Expected columns: notNull is true everywhere except launchedApps, and the primary-key
        // position is 1 for the key column and 0 for the rest.
        final HashMap<String, TableInfo.Column> _columnsApps = new HashMap<String, TableInfo.Column>(5);
        _columnsApps.put("packageName", new TableInfo.Column("packageName", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsApps.put("isAppInWhiteList", new TableInfo.Column("isAppInWhiteList", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsApps.put("isAppNotificationsEnabled", new TableInfo.Column("isAppNotificationsEnabled", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsApps.put("isAppVPNEnabled", new TableInfo.Column("isAppVPNEnabled", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsApps.put("isAppLocked", new TableInfo.Column("isAppLocked", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final TableInfo _infoApps = new TableInfo("apps", _columnsApps, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
        final TableInfo _existingApps = TableInfo.read(db, "apps");
        // A mismatch returns an invalid result carrying the expected and found tables, and Room
        // then refuses to open the database.
        if (!_infoApps.equals(_existingApps)) {
          return new RoomOpenHelper.ValidationResult(false, "apps(EntityApps).\n Expected:\n" + _infoApps + "\n Found:\n" + _existingApps);
        }
        final HashMap<String, TableInfo.Column> _columnsReports = new HashMap<String, TableInfo.Column>(3);
        _columnsReports.put("timeEventInMillis", new TableInfo.Column("timeEventInMillis", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReports.put("isSuccessUnblocking", new TableInfo.Column("isSuccessUnblocking", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReports.put("launchedApps", new TableInfo.Column("launchedApps", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final TableInfo _infoReports = new TableInfo("anti_theft_reports", _columnsReports, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
        final TableInfo _existingReports = TableInfo.read(db, "anti_theft_reports");
        if (!_infoReports.equals(_existingReports)) {
          return new RoomOpenHelper.ValidationResult(false, "anti_theft_reports(EntityAntiTheftReports).\n Expected:\n" + _infoReports + "\n Found:\n" + _existingReports);
        }
        // Both tables matched; because apps is checked first, a file that is wrong in both tables
        // reports only apps.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, IDENTITY_HASH, IDENTITY_HASH);
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    // The factory from the builder configuration makes the helper, using the configured file name
    // and the callback above.
    return config.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    // Both maps are empty because there are no FTS shadow tables and no views to map onto base
    // tables.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, java.util.Set<String>> _viewTables = new HashMap<String, java.util.Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "apps", "anti_theft_reports");
  }

  @Override
  public void clearAllTables() {
    // Throws on the main thread unless the database builder allowed main-thread queries.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Both deletes share one transaction, so a failure leaves both tables as they were.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `apps`");
      _db.execSQL("DELETE FROM `anti_theft_reports`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Runs in finally after the transaction ends: the checkpoint folds the write-ahead log into
      // the file, and VACUUM, which cannot run inside a transaction, is skipped while an outer one
      // is still open.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public DaoApps daoApps() {
    if (_daoApps != null) {
      return _daoApps;
    }
    synchronized (this) {
      // Checked again under the lock so that two threads racing past the first check still create
      // only one instance.
      if (_daoApps == null) {
        _daoApps = new DaoApps_Impl(this);
      }
      return _daoApps;
    }
  }

  @Override
  public DaoAntiTheftReports daoAntiTheftReports() {
    if (_daoAntiTheftReports != null) {
      return _daoAntiTheftReports;
    }
    synchronized (this) {
      if (_daoAntiTheftReports == null) {
        _daoAntiTheftReports = new DaoAntiTheftReports_Impl(this);
      }
      return _daoAntiTheftReports;
    }
  }
}
