/*
 * Room-style data access for the `item` table, with columns id, name, rate and balance. Insert,
 * update and delete use statement adapters built once in the constructor. Each of these runs in
 * its own transaction, which is marked successful only if the adapter call returns without
 * throwing. Queries acquire a pooled RoomSQLiteQuery, read a cursor and release the statement.
 * getAllItems instead returns LiveData that reruns its query when the invalidation tracker reports
 * a change to `item`. Every method except getAllItems asserts it is not on the main thread, so
 * callers must use a background thread.
 */
package app.items;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Data access for the item table. Implements {@link ItemDaoInterface}.
 */
public final class ItemDao implements ItemDaoInterface {
  /**
   * All methods share this database's transactions, statements and invalidation tracker.
   */
  public final RoomDatabase database;

  public final EntityInsertionAdapter<ItemRecord> insertAdapter;

  public final EntityDeletionOrUpdateAdapter<ItemRecord> deleteAdapter;

  public final EntityDeletionOrUpdateAdapter<ItemRecord> updateAdapter;

  public ItemDao(RoomDatabase database) {
    this.database = database;
    this.insertAdapter = new EntityInsertionAdapter<ItemRecord>(database) {
      @Override
      public String createQuery() {
        // nullif(?, 0) binds NULL instead of 0, so an unsaved record with id 0 lets the database
        // choose its id. OR ABORT makes a constraint violation throw and undo the statement.
        return "INSERT OR ABORT INTO `item` (`id`,`name`,`rate`,`balance`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ItemRecord value) {
        stmt.bindLong(1, value.id);
        if (value.name == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.name);
        }
        stmt.bindDouble(3, value.rate);
        stmt.bindDouble(4, value.balance);
      }
    };
    this.deleteAdapter = new EntityDeletionOrUpdateAdapter<ItemRecord>(database) {
      @Override
      public String createQuery() {
        // Rows are matched on id alone, so the record's other fields do not affect the delete.
        return "DELETE FROM `item` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ItemRecord value) {
        stmt.bindLong(1, value.id);
      }
    };
    this.updateAdapter = new EntityDeletionOrUpdateAdapter<ItemRecord>(database) {
      @Override
      public String createQuery() {
        // Rewrites all four columns of the row whose id matches. The id is bound twice, at
        // positions 1 and 5, so a row never changes its id.
        return "UPDATE OR ABORT `item` SET `id` = ?,`name` = ?,`rate` = ?,`balance` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ItemRecord value) {
        stmt.bindLong(1, value.id);
        if (value.name == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.name);
        }
        stmt.bindDouble(3, value.rate);
        stmt.bindDouble(4, value.balance);
        stmt.bindLong(5, value.id);
      }
    };
  }

  @Override
  public long insertItem(ItemRecord item) {
    database.assertNotMainThread();
    database.beginTransaction();
    try {
      long _result;
      // The adapter acquires the shared statement, binds the item, inserts and frees the statement
      // for the next use; on failure the error is rethrown and the finally block still ends the
      // transaction without marking it successful.
      _result = insertAdapter.insertAndReturnId(item);
      database.setTransactionSuccessful();
      return _result;
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public int updateItems(ItemRecord... items) {
    database.assertNotMainThread();
    database.beginTransaction();
    try {
      int _total = 0;
      // Sums the rows affected over all given records. A record whose id has no row adds 0, and an
      // empty argument list returns 0.
      int _count = updateAdapter.handleMultiple(items);
      _total +=_count;
      database.setTransactionSuccessful();
      return _total;
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public int deleteItem(final ItemRecord item) {
    database.assertNotMainThread();
    database.beginTransaction();
    try {
      int _total = 0;
      // The number of rows deleted; 0 when no row has the item's id.
      int _count = deleteAdapter.handle(item);
      _total +=_count;
      database.setTransactionSuccessful();
      return _total;
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public LiveData<List<ItemRecord>> getAllItems() {
    // Names sort case-insensitively, e.g. "apple", "Banana", "cherry".
    final String _sql = "SELECT * FROM item  ORDER BY name COLLATE NOCASE  ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final InvalidationTracker _tracker = database.getInvalidationTracker();
    final String[] _tableNames = {"item"};
    final Callable<List<ItemRecord>> _computeFunction = new Callable<List<ItemRecord>>() {
      @Override
      public List<ItemRecord> call() throws Exception {

        // Runs while the LiveData is active and again after each invalidation of `item`, not on
        // the thread that called getAllItems.
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfRate = CursorUtil.getColumnIndexOrThrow(_cursor, "rate");
          final int _cursorIndexOfBalance = CursorUtil.getColumnIndexOrThrow(_cursor, "balance");
          final java.util.List<ItemRecord> _result = new ArrayList<ItemRecord>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            double _tmpRate;
            _tmpRate = _cursor.getDouble(_cursorIndexOfRate);
            double _tmpBalance;
            _tmpBalance = _cursor.getDouble(_cursorIndexOfBalance);
            final ItemRecord _item;
            _item = new ItemRecord(_tmpName,_tmpRate,_tmpBalance);
            // The id is not a constructor argument, so it is assigned after construction.
            _item.id=_cursor.getInt(_cursorIndexOfId);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      public void finalize() {
        // The pooled statement is released only when this callable is finalized, because the query
        // can rerun many times.
        _statement.release();
      }
    };
    // Every observed table must be known to the invalidation tracker; an unknown one fails here at
    // once, not later when the data is observed.
    return _tracker.createLiveData(_tableNames, false, _computeFunction);
  }

  @Override
  public int countItems() {
    // COUNT(name) skips rows whose name is NULL, so it can be lower than the total row count.
    final String _sql = "SELECT COUNT(name) FROM item";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    database.assertNotMainThread();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _result;
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<String> getDistinctNames() {
    // DISTINCT drops only exact duplicates, so "Apple" and "apple" both appear; NOCASE ordering
    // places them next to each other.
    final String _sql = "SELECT DISTINCT name FROM item ORDER BY name COLLATE NOCASE ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    database.assertNotMainThread();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final java.util.List<String> _result = new ArrayList<String>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final String _item;
        _item = _cursor.getString(0);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public double getRateByName(String itemName) {
    // name=? is an exact, case-sensitive match. If several rows match, the first one returned is
    // used. No match yields 0, and so does a null name, because `name = NULL` never matches.
    final String _sql = "SELECT  rate FROM item   WHERE name=? ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (itemName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, itemName);
    }
    database.assertNotMainThread();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final double _result;
      if(_cursor.moveToFirst()) {
        _result = _cursor.getDouble(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
