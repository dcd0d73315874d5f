/*
 * Room open-helper delegate for the item database. It creates the single item table plus Room's
 * bookkeeping table, checks on open that the live table matches the expected schema, and drops the
 * table on a destructive migration. Room calls these hooks. onOpen first hands the open SQLite
 * handle to the database object and starts its invalidation tracker, then forwards to the
 * registered callbacks, so observers work only after that step. Every forwarding hook goes through
 * callbacks(), which turns a null list into an empty one.
 */
package app.items;

import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;

import mitetro.mitetro.ItemRoomDatabase_Impl;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class ItemDatabaseOpenHelper extends RoomOpenHelper.Delegate {

    public final ItemRoomDatabase_Impl database;

    public ItemDatabaseOpenHelper(ItemRoomDatabase_Impl database, int version) {
        super(version);
        this.database = database;
    }

    @Override
    public void createAllTables(SupportSQLiteDatabase db) {
        // Column types and nullability here must match onValidateSchema exactly, or every open
        // fails validation; name is the only nullable column.
        db.execSQL("CREATE TABLE IF NOT EXISTS `item` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT, `rate` REAL NOT NULL, `balance` REAL NOT NULL)");
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The row with the fixed id 42 holds the schema hash that Room compares on open to detect
        // a changed schema.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '83d12f407b1b7e7c92bd50dee32ddb39')");
    }

    @Override
    public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
        HashMap<String, TableInfo.Column> columns = new HashMap<>(4);
        // The fourth argument is the primary-key position: 1 marks id as the key, and 0 means a
        // column is not part of it.
        columns.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        columns.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, 1));
        columns.put("rate", new TableInfo.Column("rate", "REAL", true, 0, null, 1));
        columns.put("balance", new TableInfo.Column("balance", "REAL", true, 0, null, 1));
        HashSet<TableInfo.ForeignKey> foreignKeys = new HashSet<>(0);
        HashSet<TableInfo.Index> indices = new HashSet<>(0);
        final TableInfo expected = new TableInfo("item", columns, foreignKeys, indices);
        // read the columns, foreign keys and indices of the existing table
        final TableInfo found = TableInfo.read(db, "item");
        if (!expected.equals(found)) {
            return new RoomOpenHelper.ValidationResult(false, "item(mitetro.mitetro.Item).\n Expected:\n" + expected + "\n Found:\n" + found);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
    }

    @Override
    public void dropAllTables(SupportSQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS `item`");
        for (RoomDatabase.Callback callback : callbacks()) {
            callback.onDestructiveMigration(db);
        }
    }

    @Override
    public void onCreate(SupportSQLiteDatabase db) {
        for (RoomDatabase.Callback callback : callbacks()) {
            callback.onCreate(db);
        }
    }

    @Override
    public void onOpen(SupportSQLiteDatabase db) {
        ItemRoomDatabase_Impl.setDatabase(database, db);
        ItemRoomDatabase_Impl.initInvalidationTracker(database, db);
        for (RoomDatabase.Callback callback : callbacks()) {
            callback.onOpen(db);
        }
    }

    private List<RoomDatabase.Callback> callbacks() {
        List<RoomDatabase.Callback> callbacks = ItemRoomDatabase_Impl.getCallbacks(database);
        return callbacks != null ? callbacks : Collections.emptyList();
    }
}
