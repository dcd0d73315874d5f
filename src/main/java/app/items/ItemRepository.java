/*
 * Gives callers one ItemDao over a process-wide ItemRoomDatabase, building that database on first
 * use. Every query and write is passed to the DAO unchanged. The constructor lazily creates both
 * the shared database instance and its cached DAO, each with a check, a lock and a second check,
 * so concurrent constructions end up with the same objects.
 */
package app.items;

import android.app.Application;
import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import mitetro.mitetro.ItemRoomDatabase;
import mitetro.mitetro.ItemRoomDatabase_Impl;

import java.util.List;

public class ItemRepository {
    public ItemDao dao;

    public ItemRepository(Application application) {
        Class<ItemRoomDatabase> databaseClass = ItemRoomDatabase.class;
        if (ItemRoomDatabase.instance == null) {
            synchronized (databaseClass) {
                if (ItemRoomDatabase.instance == null) {
                    Context applicationContext = application.getApplicationContext();
                    // The application context is used so the shared database does not hold on to
                    // an activity; the database file is named item.db.
                    RoomDatabase.Builder<ItemRoomDatabase> builder = Room.databaseBuilder(applicationContext, ItemRoomDatabase.class, "item.db");
                    // TRUNCATE journal mode keeps writes in a rollback journal rather than a
                    // write-ahead log.
                    builder.setJournalMode(RoomDatabase.JournalMode.TRUNCATE);
                    ItemRoomDatabase.instance = builder.build();
                }
            }
        }
        ItemRoomDatabase_Impl database = (ItemRoomDatabase_Impl) ItemRoomDatabase.instance;
        ItemDao itemDao;
        if (database._itemDao != null) {
            itemDao = database._itemDao;
        } else {
            synchronized (database) {
                if (database._itemDao == null) {
                    database._itemDao = new ItemDao(database);
                }
                itemDao = database._itemDao;
            }
        }
        dao = itemDao;
    }

    public Integer updateItem (final ItemRecord item) {return dao.updateItems(item);}

    public LiveData getItemsLive() {return dao.getAllItems();}

    public List getItemNames() {return dao.getDistinctNames();}

    public Double getRateByName(String name) {return dao.getRateByName(name);}

    public Integer getItemCount() {return dao.countItems();}

    public Long insertItem (final ItemRecord item) {return dao.insertItem(item);}

    public Integer deleteItem(final ItemRecord item) {return dao.deleteItem(item);}
}
