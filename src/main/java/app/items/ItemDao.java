package app.items;

import android.database.Cursor;
import android.support.v4.media.session.MediaSessionCompat;

import androidx.lifecycle.LiveData;

import d.x.b;
import d.x.c_2;
import d.x.g_2;
import d.z.a.f.f_2;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

/**
 * Data access for the item table. Implements {@link ItemDaoInterface}.
 */
public final class ItemDao implements ItemDaoInterface {
  public final d.x.i database;

  public final c_2<ItemRecord> insertAdapter;

  public final b<ItemRecord> deleteAdapter;

  public final b<ItemRecord> updateAdapter;

  public ItemDao(d.x.i database) {
    this.database = database;
    this.insertAdapter = new c_2<ItemRecord>(database) {
      @Override
      public String b() {
        // nullif(?, 0) turns an id of 0 into NULL, so unsaved records get an id chosen by the
        // database.
        return "INSERT OR ABORT INTO `item` (`id`,`name`,`rate`,`balance`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      public void d(f_2 stmt, ItemRecord value) {
        stmt.b.bindLong(1, value.id);
        if (value.name == null) {
          stmt.b.bindNull(2);
        } else {
          stmt.b.bindString(2, value.name);
        }
        stmt.b.bindDouble(3, value.rate);
        stmt.b.bindDouble(4, value.balance);
      }
    };
    this.deleteAdapter = new b<ItemRecord>(database) {
      @Override
      public String b() {
        return "DELETE FROM `item` WHERE `id` = ?";
      }

      @Override
      public void d(f_2 stmt, ItemRecord value) {
        stmt.b.bindLong(1, value.id);
      }
    };
    this.updateAdapter = new b<ItemRecord>(database) {
      @Override
      public String b() {
        // The id is bound both as a new value and as the WHERE key, so an update never moves a row
        // to another id.
        return "UPDATE OR ABORT `item` SET `id` = ?,`name` = ?,`rate` = ?,`balance` = ? WHERE `id` = ?";
      }

      @Override
      public void d(f_2 stmt, ItemRecord value) {
        stmt.b.bindLong(1, value.id);
        if (value.name == null) {
          stmt.b.bindNull(2);
        } else {
          stmt.b.bindString(2, value.name);
        }
        stmt.b.bindDouble(3, value.rate);
        stmt.b.bindDouble(4, value.balance);
        // Matches by the record's id; rows whose id is not in the table count as 0.
        stmt.b.bindLong(5, value.id);
      }
    };
  }

  @Override
  public long insertItem(ItemRecord item) {
    // The first call is made before opening the transaction and before any statement runs.
    database.b();
    database.c();
    try {
      long _result;
      final f_2 _stmt = insertAdapter.a();
      try {
        insertAdapter.d(_stmt, item);
        _result = _stmt.c.executeInsert();
      } catch (Throwable _e) {
        // On failure the statement is released and the error is rethrown; the finally block still
        // ends the transaction without marking it successful.
        insertAdapter.c(_stmt);
        throw _e;
      }
      // Free the shared statement for the next use
      if (_stmt == insertAdapter.c) {
        insertAdapter.a.set(false);
      }
      // Marks success; without it, ending the transaction in finally would roll back the insert.
      database.i();
      return _result;
    } finally {
      database.e();
    }
  }

  @Override
  public int updateItems(ItemRecord... items) {
    database.b();
    database.c();
    try {
      int _total = 0;
      final f_2 _stmt = updateAdapter.a();
      int _count;
      try {
        _count = 0;
        for (ItemRecord _item : items) {
          updateAdapter.d(_stmt, _item);
          // Sums the affected-row counts over all items; an empty argument list returns 0.
          _count += _stmt.a();
        }
      } finally {
        updateAdapter.c(_stmt);
      }
      _total +=_count;
      database.i();
      return _total;
    } finally {
      database.e();
    }
  }

  @Override
  public int deleteItem(final ItemRecord item) {
    database.b();
    database.c();
    try {
      int _total = 0;
      final f_2 _stmt = deleteAdapter.a();
      int _count;
      try {
        deleteAdapter.d(_stmt, item);
        _count = _stmt.a();
      } catch (Throwable _e) {
        deleteAdapter.c(_stmt);
        throw _e;
      }
      // Free the shared statement for the next use
      if (_stmt == deleteAdapter.c) {
        deleteAdapter.a.set(false);
      }
      _total +=_count;
      database.i();
      return _total;
    } finally {
      database.e();
    }
  }

  @Override
  public LiveData<List<ItemRecord>> getAllItems() {
    // NOCASE puts "apple" and "Banana" in alphabetical order regardless of case.
    final String _sql = "SELECT * FROM item  ORDER BY name COLLATE NOCASE  ASC";
    final d.x.k _statement = d.x.k.c(_sql, 0);
    final g_2 _tracker = database.e_4;
    final String[] _tableNames = {"item"};
    final Callable<List<ItemRecord>> _computeFunction = new Callable<List<ItemRecord>>() {
      @Override
      public List<ItemRecord> call() throws Exception {

        final Cursor _cursor = d.x.q.b.a(database, _statement, false, null);
        try {
          final int _cursorIndexOfId2 = MediaSessionCompat.Q(_cursor, "id");
          final int _cursorIndexOfName2 = MediaSessionCompat.Q(_cursor, "name");
          final int _cursorIndexOfRate2 = MediaSessionCompat.Q(_cursor, "rate");
          final int _cursorIndexOfBalance2 = MediaSessionCompat.Q(_cursor, "balance");
          final java.util.List<ItemRecord> _result2 = new ArrayList<ItemRecord>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName2);
            double _tmpRate;
            _tmpRate = _cursor.getDouble(_cursorIndexOfRate2);
            double _tmpBalance;
            _tmpBalance = _cursor.getDouble(_cursorIndexOfBalance2);
            final ItemRecord _item;
            _item = new ItemRecord(_tmpName,_tmpRate,_tmpBalance);
            // The id is set after construction because the constructor takes only name, rate and
            // balance.
            _item.id=_cursor.getInt(_cursorIndexOfId2);
            _result2.add(_item);
          }
          return _result2;
        } finally {
          _cursor.close();
        }
      }

      @Override
      public void finalize() {
        // The query statement is released only when this callable object is finalized.
        _statement.f();
      }
    };
    final d.x.f_2 _container = _tracker.i;
    final String[] _resolvedNames = _tracker.d(_tableNames);
    // Every observed table must be known to the invalidation tracker
    for (String _name : _resolvedNames) {
      // A table name the tracker does not know fails here at once, not later when the data is
      // observed.
      if (!_tracker.a_4.containsKey(_name.toLowerCase(Locale.US))) {
        throw new IllegalArgumentException("There is no table with name " + _name);
      }
    }
    return new d.x.l<>(_container.b, _container, false, _computeFunction, _resolvedNames);
  }

  @Override
  public int countItems() {
    // COUNT(name) skips rows whose name is NULL.
    final String _sql = "SELECT COUNT(name) FROM item";
    final d.x.k _statement = d.x.k.c(_sql, 0);
    database.b();
    final Cursor _cursor = d.x.q.b.a(database, _statement, false, null);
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
      _statement.f();
    }
  }

  @Override
  public List<String> getDistinctNames() {
    // DISTINCT is exact, so names differing only in case both appear.
    final String _sql = "SELECT DISTINCT name FROM item ORDER BY name COLLATE NOCASE ASC";
    final d.x.k _statement = d.x.k.c(_sql, 0);
    database.b();
    final Cursor _cursor = d.x.q.b.a(database, _statement, false, null);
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
      _statement.f();
    }
  }

  @Override
  public double getRateByName(String itemName) {
    // If several rows share the name, the first row returned wins; when none match the result is
    // 0.
    final String _sql = "SELECT  rate FROM item   WHERE name=? ";
    final d.x.k _statement = d.x.k.c(_sql, 1);
    int _argIndex = 1;
    if (itemName == null) {
      _statement.d(_argIndex);
    } else {
      _statement.e(_argIndex, itemName);
    }
    database.b();
    final Cursor _cursor = d.x.q.b.a(database, _statement, false, null);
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
      _statement.f();
    }
  }
}
