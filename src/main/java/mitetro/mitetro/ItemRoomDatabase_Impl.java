package mitetro.mitetro;

import app.items.ItemDao;

import java.util.List;

public final class ItemRoomDatabase_Impl extends ItemRoomDatabase {
  public volatile ItemDao _itemDao;

  // static accessors to the inherited callback list and database fields
  public static List getCallbacks(ItemRoomDatabase_Impl database) {
    return database.h;
  }

  public static List getCallbackList(ItemRoomDatabase_Impl database) {
    return database.h;
  }

  /**
   * Stores the open database in the inherited field and returns it, so the call can be chained.
   */
  public static d.z.a.b setDatabase(ItemRoomDatabase_Impl database, d.z.a.b sqliteDatabase) {
    database.a_4 = sqliteDatabase;
    return sqliteDatabase;
  }
}
