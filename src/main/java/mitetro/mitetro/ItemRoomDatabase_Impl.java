/*
 * Supplies the open helper and invalidation tracker that Room needs for the item database. It
 * empties the item table on request, and static helpers expose the inherited callback list and
 * database fields to code outside the subclass.
 */
package mitetro.mitetro;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.items.ItemDao;
import app.items.ItemDatabaseOpenHelper;

import java.util.HashMap;
import java.util.List;

public final class ItemRoomDatabase_Impl extends ItemRoomDatabase {
  public volatile ItemDao _itemDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Wraps ItemDatabaseOpenHelper, built with this database and 1, in RoomOpenHelper, passing the
    // same string for both identity hash arguments.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration,
        new ItemDatabaseOpenHelper(this, 1), "83d12f407b1b7e7c92bd50dee32ddb39", "83d12f407b1b7e7c92bd50dee32ddb39");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory from the configuration creates the actual helper under the configured database
    // name.
    return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Watches only the item table, with no shadow tables or views.
    return new InvalidationTracker(this, new HashMap<String, String>(0), new HashMap<String, java.util.Set<String>>(0), "item");
  }

  @Override
  public void clearAllTables() {
    // This must run off the main thread. endTransaction in finally commits the delete only if
    // setTransactionSuccessful was reached, and rolls it back otherwise.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `item`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
    }
  }

  // static accessors to the inherited callback list and database fields
  public static List getCallbacks(ItemRoomDatabase_Impl database) {
    // Both getters return the same inherited mCallbacks list.
    return database.mCallbacks;
  }

  public static List getCallbackList(ItemRoomDatabase_Impl database) {
    return database.mCallbacks;
  }

  public static SupportSQLiteDatabase setDatabase(ItemRoomDatabase_Impl database, SupportSQLiteDatabase sqliteDatabase) {
    // Replaces the inherited mDatabase and returns the argument unchanged so the call can be
    // chained.
    database.mDatabase = sqliteDatabase;
    return sqliteDatabase;
  }

  public static void initInvalidationTracker(ItemRoomDatabase_Impl database, SupportSQLiteDatabase sqliteDatabase) {
    database.internalInitInvalidationTracker(sqliteDatabase);
  }
}
