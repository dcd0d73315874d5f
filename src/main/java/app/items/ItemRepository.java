package app.items;

import android.app.Application;
import android.content.Context;

import androidx.lifecycle.LiveData;

import mitetro.mitetro.ItemRoomDatabase;
import mitetro.mitetro.ItemRoomDatabase_Impl;

import java.util.List;

/**
 * Thin wrapper that forwards each call to the shared item DAO; the calls run on whatever thread
 * invokes them.
 */
public class ItemRepository {
    public ItemDaoBase dao;

    public ItemRepository(Application application) {
        Class<ItemRoomDatabase> databaseClass = ItemRoomDatabase.class;
        // Double-checked creation so only one database instance is built even when several
        // repositories are constructed at once.
        if (ItemRoomDatabase.instance == null) {
            synchronized (databaseClass) {
                if (ItemRoomDatabase.instance == null) {
                    Context applicationContext = application.getApplicationContext();
                    d.x.i.a builder = new d.x.i.a<>(applicationContext, ItemRoomDatabase.class, "item.db");
                    // The journal mode is set to TRUNCATE before the builder creates the database.
                    builder.g = d.x.i.c_2.TRUNCATE;
                    ItemRoomDatabase.instance = (ItemRoomDatabase) builder.a();
                }
            }
        }
        ItemRoomDatabase_Impl database = (ItemRoomDatabase_Impl) ItemRoomDatabase.instance;
        ItemDaoBase itemDao;
        // The DAO is created lazily and cached on the database, guarded by the database lock, so
        // every repository shares one instance.
        if (database.itemDao != null) {
            itemDao = database.itemDao;
        } else {
            synchronized (database) {
                if (database.itemDao == null) {
                    database.itemDao = new ItemDaoImpl(database);
                }
                itemDao = database.itemDao;
            }
        }
        dao = itemDao;
    }

    public Integer updateItem (final ItemRecord item) {return ((ItemDaoImpl) dao).updateItem(item);}

    public LiveData getItemsLive() {return ((ItemDaoImpl) dao).getAllItems();}

    public List getAllItems() {return ((ItemDaoImpl) dao).getDistinctNames();}

    public Double getRateByName(String name) {return ((ItemDaoImpl) dao).getRateByName(name);}

    public Integer getItemCount() {return ((ItemDaoImpl) dao).countItems();}

    public Long insertItem (final ItemRecord item) {return ((ItemDaoImpl) dao).insertItem(item);}

    public Integer deleteItems(final ItemRecord[] items) {return ((ItemDaoImpl) dao).deleteItems(items);}
}
