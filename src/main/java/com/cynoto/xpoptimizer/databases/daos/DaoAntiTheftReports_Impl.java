/*
 * Stores and reads anti-theft report rows in the Room table anti_theft_reports, where
 * timeEventInMillis is the column each delete and update matches on. The constructor builds one
 * reusable statement for each kind of write: insert, delete by time, update by time and delete
 * all. Each write method runs its statement inside a Room transaction that commits only if no
 * exception escapes before setTransactionSuccessful. The read methods run a query through
 * DBUtil.query, map cursor rows to EntityAntiTheftReports, then close the cursor and release the
 * query. The boolean flag is stored as a 0/1 integer and a null launchedApps as SQL NULL.
 */
package com.cynoto.xpoptimizer.databases.daos;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.cynoto.xpoptimizer.databases.entities.EntityAntiTheftReports;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings("unchecked")
public final class DaoAntiTheftReports_Impl implements DaoAntiTheftReports {
  /**
   * Database that runs every statement and query here; it also provides the begin/end transaction
   * calls each write method uses.
   */
  private final RoomDatabase __db;

  /**
   * With OR ABORT, a constraint violation stops the statement and throws, so insert never reaches
   * setTransactionSuccessful and the transaction rolls back.
   */
  private final EntityInsertionAdapter<EntityAntiTheftReports> __insertionAdapterOfEntityAntiTheftReports;

  /**
   * Matches rows by timeEventInMillis alone, so the item's flag and launchedApps play no part in
   * choosing which row is deleted.
   */
  private final EntityDeletionOrUpdateAdapter<EntityAntiTheftReports> __deletionAdapterOfEntityAntiTheftReports;

  private final EntityDeletionOrUpdateAdapter<EntityAntiTheftReports> __updateAdapterOfEntityAntiTheftReports;

  /**
   * One DELETE statement kept for reuse; deleteAll acquires it and must release it on every path.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public DaoAntiTheftReports_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfEntityAntiTheftReports = new EntityInsertionAdapter<EntityAntiTheftReports>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `anti_theft_reports` (`timeEventInMillis`,`isSuccessUnblocking`,`launchedApps`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, EntityAntiTheftReports value) {
        // Bind order follows the column list: 1 time, 2 flag, 3 launchedApps.
        stmt.bindLong(1, value.getTimeEventInMillis());
        final int _tmp;
        // true is stored as 1 and false as 0; the readers turn any nonzero value back into true.
        _tmp = value.isSuccessUnblocking() ? 1 : 0;
        stmt.bindLong(2, _tmp);
        // A null launchedApps is bound explicitly as SQL NULL instead of being passed to
        // bindString.
        if (value.getLaunchedApps() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getLaunchedApps());
        }
      }
    };
    this.__deletionAdapterOfEntityAntiTheftReports = new EntityDeletionOrUpdateAdapter<EntityAntiTheftReports>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `anti_theft_reports` WHERE `timeEventInMillis` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, EntityAntiTheftReports value) {
        // Only the key is bound, so a report with the same time but a different flag or app list
        // is still deleted.
        stmt.bindLong(1, value.getTimeEventInMillis());
      }
    };
    this.__updateAdapterOfEntityAntiTheftReports = new EntityDeletionOrUpdateAdapter<EntityAntiTheftReports>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `anti_theft_reports` SET `timeEventInMillis` = ?,`isSuccessUnblocking` = ?,`launchedApps` = ? WHERE `timeEventInMillis` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, EntityAntiTheftReports value) {
        stmt.bindLong(1, value.getTimeEventInMillis());
        final int _tmp;
        _tmp = value.isSuccessUnblocking() ? 1 : 0;
        stmt.bindLong(2, _tmp);
        if (value.getLaunchedApps() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getLaunchedApps());
        }
        // Parameter 4 is the WHERE key and repeats the item's own time. Parameter 1 writes back
        // that same value, so this update can never move a report to a new time.
        stmt.bindLong(4, value.getTimeEventInMillis());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // No WHERE clause, so every report row is removed.
        final String _query = "DELETE FROM anti_theft_reports";
        return _query;
      }
    };
  }

  @Override
  public void insert(final EntityAntiTheftReports item) {
    // Throws if called inside a suspending transaction, before a blocking transaction is opened.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfEntityAntiTheftReports.insert(item);
      // Reached only when the insert did not throw; endTransaction in finally then commits, and
      // otherwise it rolls back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final EntityAntiTheftReports item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The affected-row count from handle is discarded, so deleting a report that is not stored
      // has no effect and raises no error.
      __deletionAdapterOfEntityAntiTheftReports.handle(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final EntityAntiTheftReports item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfEntityAntiTheftReports.handle(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction opens and released in finally, after
    // endTransaction, so it goes back for reuse even on failure.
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
  public List<EntityAntiTheftReports> getAll() {
    // Newest report first; the list is empty when the table has no rows.
    final String _sql = "SELECT * FROM anti_theft_reports ORDER BY timeEventInMillis DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are looked up by name once, before the loop, so the column order of SELECT
      // * does not matter; a missing column throws.
      final int _cursorIndexOfTimeEventInMillis = CursorUtil.getColumnIndexOrThrow(_cursor, "timeEventInMillis");
      final int _cursorIndexOfIsSuccessUnblocking = CursorUtil.getColumnIndexOrThrow(_cursor, "isSuccessUnblocking");
      final int _cursorIndexOfLaunchedApps = CursorUtil.getColumnIndexOrThrow(_cursor, "launchedApps");
      final List<EntityAntiTheftReports> _result = new ArrayList<EntityAntiTheftReports>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final EntityAntiTheftReports _item;
        final long _tmpTimeEventInMillis;
        _tmpTimeEventInMillis = _cursor.getLong(_cursorIndexOfTimeEventInMillis);
        final boolean _tmpIsSuccessUnblocking;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsSuccessUnblocking);
        _tmpIsSuccessUnblocking = _tmp != 0;
        // The constructor takes only the time and the flag, so launchedApps is filled in
        // afterwards through its setter.
        _item = new EntityAntiTheftReports(_tmpTimeEventInMillis,_tmpIsSuccessUnblocking);
        final String _tmpLaunchedApps;
        if (_cursor.isNull(_cursorIndexOfLaunchedApps)) {
          _tmpLaunchedApps = null;
        } else {
          _tmpLaunchedApps = _cursor.getString(_cursorIndexOfLaunchedApps);
        }
        _item.setLaunchedApps(_tmpLaunchedApps);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // Releasing returns the query object to Room for reuse, so it must not be touched after
      // this.
      _statement.release();
    }
  }

  @Override
  public EntityAntiTheftReports findByTimeEventInMillis(final long timeInMillis) {
    // The time is bound as a long; only the first row in the result is mapped and any further rows
    // are ignored.
    final String _sql = "SELECT * FROM anti_theft_reports WHERE timeEventInMillis LIKE (?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, timeInMillis);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfTimeEventInMillis = CursorUtil.getColumnIndexOrThrow(_cursor, "timeEventInMillis");
      final int _cursorIndexOfIsSuccessUnblocking = CursorUtil.getColumnIndexOrThrow(_cursor, "isSuccessUnblocking");
      final int _cursorIndexOfLaunchedApps = CursorUtil.getColumnIndexOrThrow(_cursor, "launchedApps");
      final EntityAntiTheftReports _result;
      // An empty result makes moveToFirst false, and the method returns null instead of throwing.
      if(_cursor.moveToFirst()) {
        final long _tmpTimeEventInMillis;
        _tmpTimeEventInMillis = _cursor.getLong(_cursorIndexOfTimeEventInMillis);
        final boolean _tmpIsSuccessUnblocking;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsSuccessUnblocking);
        _tmpIsSuccessUnblocking = _tmp != 0;
        _result = new EntityAntiTheftReports(_tmpTimeEventInMillis,_tmpIsSuccessUnblocking);
        final String _tmpLaunchedApps;
        if (_cursor.isNull(_cursorIndexOfLaunchedApps)) {
          _tmpLaunchedApps = null;
        } else {
          _tmpLaunchedApps = _cursor.getString(_cursorIndexOfLaunchedApps);
        }
        _result.setLaunchedApps(_tmpLaunchedApps);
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
   * Empty because every column maps straight to a long, an int or a String.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
