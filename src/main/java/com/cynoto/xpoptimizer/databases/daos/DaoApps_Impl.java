/*
 * Stores and reads per-app settings in the Room table apps: one row per packageName with four
 * boolean flags, each held as a 0/1 integer. The constructor prepares an insert statement and an
 * update statement keyed by packageName. insert and update each run their statement inside a
 * transaction that commits only when no exception escapes. getAll and findByPackageName map cursor
 * rows back to EntityApps by column name. No delete statement is defined here, so rows can only be
 * added or rewritten.
 */
package com.cynoto.xpoptimizer.databases.daos;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.cynoto.xpoptimizer.databases.entities.EntityApps;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings("unchecked")
public final class DaoApps_Impl implements DaoApps {
  /**
   * Database that runs both statements and both queries; it also provides the transaction calls
   * used by insert and update.
   */
  private final RoomDatabase __db;

  /**
   * Prepared INSERT OR ABORT: inserting a package that breaks a table constraint throws, and the
   * transaction around it rolls back.
   */
  private final EntityInsertionAdapter<EntityApps> __insertionAdapterOfEntityApps;

  private final EntityDeletionOrUpdateAdapter<EntityApps> __updateAdapterOfEntityApps;

  public DaoApps_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfEntityApps = new EntityInsertionAdapter<EntityApps>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `apps` (`packageName`,`isAppInWhiteList`,`isAppNotificationsEnabled`,`isAppVPNEnabled`,`isAppLocked`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, EntityApps value) {
        // Bind order is packageName first, then the whiteList, notifications, VPN and locked flags
        // as parameters 2 to 5.
        if (value.getPackageName() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getPackageName());
        }
        final int _tmp;
        // Each flag becomes 1 for true and 0 for false; the readers map any nonzero value back to
        // true.
        _tmp = value.isAppInWhiteList() ? 1 : 0;
        stmt.bindLong(2, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isAppNotificationsEnabled() ? 1 : 0;
        stmt.bindLong(3, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.isAppVPNEnabled() ? 1 : 0;
        stmt.bindLong(4, _tmp_2);
        final int _tmp_3;
        _tmp_3 = value.isAppLocked() ? 1 : 0;
        stmt.bindLong(5, _tmp_3);
      }
    };
    // Rewrites every column of the row whose packageName equals the item's packageName.
    this.__updateAdapterOfEntityApps = new EntityDeletionOrUpdateAdapter<EntityApps>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `apps` SET `packageName` = ?,`isAppInWhiteList` = ?,`isAppNotificationsEnabled` = ?,`isAppVPNEnabled` = ?,`isAppLocked` = ? WHERE `packageName` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, EntityApps value) {
        if (value.getPackageName() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getPackageName());
        }
        final int _tmp;
        _tmp = value.isAppInWhiteList() ? 1 : 0;
        stmt.bindLong(2, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isAppNotificationsEnabled() ? 1 : 0;
        stmt.bindLong(3, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.isAppVPNEnabled() ? 1 : 0;
        stmt.bindLong(4, _tmp_2);
        final int _tmp_3;
        _tmp_3 = value.isAppLocked() ? 1 : 0;
        stmt.bindLong(5, _tmp_3);
        // Parameter 6 is the WHERE key. If packageName is null, SQL evaluates NULL = NULL as not
        // true, so no row matches and nothing changes.
        if (value.getPackageName() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getPackageName());
        }
      }
    };
  }

  @Override
  public void insert(final EntityApps item) {
    // Throws if called inside a suspending transaction, before the blocking one opens.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfEntityApps.insert(item);
      // Only reached if the insert did not throw; otherwise endTransaction in finally rolls the
      // insert back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final EntityApps item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The affected-row count is discarded. Updating a package that has no row changes nothing
      // and adds no row, so callers must insert it first.
      __updateAdapterOfEntityApps.handle(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<EntityApps> getAll() {
    // There is no ORDER BY, so rows come back in whatever order SQLite returns them.
    final String _sql = "SELECT * FROM apps";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // The five column indexes are resolved by name once, before the loop; a missing column
      // throws.
      final int _cursorIndexOfPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "packageName");
      final int _cursorIndexOfIsAppInWhiteList = CursorUtil.getColumnIndexOrThrow(_cursor, "isAppInWhiteList");
      final int _cursorIndexOfIsAppNotificationsEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "isAppNotificationsEnabled");
      final int _cursorIndexOfIsAppVPNEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "isAppVPNEnabled");
      final int _cursorIndexOfIsAppLocked = CursorUtil.getColumnIndexOrThrow(_cursor, "isAppLocked");
      // The list is presized to the row count and is empty, not null, when the table has no rows.
      final List<EntityApps> _result = new ArrayList<EntityApps>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final EntityApps _item;
        final String _tmpPackageName;
        if (_cursor.isNull(_cursorIndexOfPackageName)) {
          _tmpPackageName = null;
        } else {
          _tmpPackageName = _cursor.getString(_cursorIndexOfPackageName);
        }
        // The constructor takes only packageName; the four flags are set afterwards through their
        // setters.
        _item = new EntityApps(_tmpPackageName);
        final boolean _tmpIsAppInWhiteList;
        final int _tmp;
        // Stored integers become booleans through != 0; for example, 1 gives true and 0 gives
        // false.
        _tmp = _cursor.getInt(_cursorIndexOfIsAppInWhiteList);
        _tmpIsAppInWhiteList = _tmp != 0;
        _item.setAppInWhiteList(_tmpIsAppInWhiteList);
        final boolean _tmpIsAppNotificationsEnabled;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsAppNotificationsEnabled);
        _tmpIsAppNotificationsEnabled = _tmp_1 != 0;
        _item.setAppNotificationsEnabled(_tmpIsAppNotificationsEnabled);
        final boolean _tmpIsAppVPNEnabled;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsAppVPNEnabled);
        _tmpIsAppVPNEnabled = _tmp_2 != 0;
        _item.setAppVPNEnabled(_tmpIsAppVPNEnabled);
        final boolean _tmpIsAppLocked;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfIsAppLocked);
        _tmpIsAppLocked = _tmp_3 != 0;
        _item.setAppLocked(_tmpIsAppLocked);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // The cursor is closed and the query released in finally, so both happen even if mapping a
      // row throws.
      _statement.release();
    }
  }

  @Override
  public EntityApps findByPackageName(final String packageName) {
    // The equality match means a null argument binds NULL, which equals nothing, so the result is
    // null.
    final String _sql = "SELECT * FROM apps WHERE packageName = (?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (packageName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, packageName);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "packageName");
      final int _cursorIndexOfIsAppInWhiteList = CursorUtil.getColumnIndexOrThrow(_cursor, "isAppInWhiteList");
      final int _cursorIndexOfIsAppNotificationsEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "isAppNotificationsEnabled");
      final int _cursorIndexOfIsAppVPNEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "isAppVPNEnabled");
      final int _cursorIndexOfIsAppLocked = CursorUtil.getColumnIndexOrThrow(_cursor, "isAppLocked");
      final EntityApps _result;
      // Only the first matching row is mapped; an empty result gives null.
      if(_cursor.moveToFirst()) {
        final String _tmpPackageName;
        if (_cursor.isNull(_cursorIndexOfPackageName)) {
          _tmpPackageName = null;
        } else {
          _tmpPackageName = _cursor.getString(_cursorIndexOfPackageName);
        }
        _result = new EntityApps(_tmpPackageName);
        final boolean _tmpIsAppInWhiteList;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsAppInWhiteList);
        _tmpIsAppInWhiteList = _tmp != 0;
        _result.setAppInWhiteList(_tmpIsAppInWhiteList);
        final boolean _tmpIsAppNotificationsEnabled;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsAppNotificationsEnabled);
        _tmpIsAppNotificationsEnabled = _tmp_1 != 0;
        _result.setAppNotificationsEnabled(_tmpIsAppNotificationsEnabled);
        final boolean _tmpIsAppVPNEnabled;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsAppVPNEnabled);
        _tmpIsAppVPNEnabled = _tmp_2 != 0;
        _result.setAppVPNEnabled(_tmpIsAppVPNEnabled);
        final boolean _tmpIsAppLocked;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfIsAppLocked);
        _tmpIsAppLocked = _tmp_3 != 0;
        _result.setAppLocked(_tmpIsAppLocked);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Empty because each column is a String or an int that is read directly, so no type converters
   * are needed.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
