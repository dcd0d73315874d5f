package app.items;

import android.database.Cursor;

import d.x.q.c_2;
import d.z.a.b;
import d.z.a.f.a;

import mitetro.mitetro.ItemRoomDatabase_Impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class ItemDatabaseOpenHelper extends d.x.j.a {

    public final ItemRoomDatabase_Impl database;

    public ItemDatabaseOpenHelper(ItemRoomDatabase_Impl itemRoomDatabase_Impl, int n) {
        super(n);
        this.database = itemRoomDatabase_Impl;
    }

    @Override
    public void a(b db) {
        a sqlDatabase = (a) db;
        sqlDatabase.b.execSQL("CREATE TABLE IF NOT EXISTS `item` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT, `rate` REAL NOT NULL, `balance` REAL NOT NULL)");
        sqlDatabase.b.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The stored identity hash has to match the schema built above, or the database is
        // rejected when it is next opened.
        sqlDatabase.b.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '83d12f407b1b7e7c92bd50dee32ddb39')");
    }

    @Override
    public d.x.j.b b(b db) {
        HashMap<String, c_2.a> hashMap = new HashMap<>(4);
        // The expected columns: id is the only primary key column at position 1, name may be null,
        // and rate and balance are NOT NULL.
        hashMap.put("id", new c_2.a("id", "INTEGER", true, 1, null, 1));
        hashMap.put("name", new c_2.a("name", "TEXT", false, 0, null, 1));
        hashMap.put("rate", new c_2.a("rate", "REAL", true, 0, null, 1));
        hashMap.put("balance", new c_2.a("balance", "REAL", true, 0, null, 1));
        HashSet<c_2.b> hashSet = new HashSet<>(0);
        HashSet<c_2.d_2> hashSet2 = new HashSet<>(0);
        final c_2 expected = new c_2("item", hashMap, hashSet, hashSet2);
        a sqlDatabase = (a) db;

        // read the columns of the existing table
        Cursor columnCursor = sqlDatabase.b(new d.z.a.a("PRAGMA table_info(`item`)"));
        HashMap<String, c_2.a> columns = new HashMap<>();
        try {
            // A cursor with no columns leaves the map empty, so the comparison then fails.
            if (columnCursor.getColumnCount() > 0) {
                int nameColumn = columnCursor.getColumnIndex("name");
                int typeColumn = columnCursor.getColumnIndex("type");
                int notNullColumn = columnCursor.getColumnIndex("notnull");
                int pkColumn = columnCursor.getColumnIndex("pk");
                int defaultColumn = columnCursor.getColumnIndex("dflt_value");
                while (columnCursor.moveToNext()) {
                    String name = columnCursor.getString(nameColumn);
                    String type = columnCursor.getString(typeColumn);
                    boolean notNull = columnCursor.getInt(notNullColumn) != 0;
                    int primaryKeyPosition = columnCursor.getInt(pkColumn);
                    String defaultValue = columnCursor.getString(defaultColumn);
                    columns.put(name, new c_2.a(name, type, notNull, primaryKeyPosition, defaultValue, 2));
                }
            }
        } finally {
            columnCursor.close();
        }

        // read the foreign keys of the existing table
        HashSet<c_2.b> foreignKeys = new HashSet<>();
        Cursor foreignKeyCursor = sqlDatabase.b(new d.z.a.a("PRAGMA foreign_key_list(`item`)"));
        try {
            int idColumn = foreignKeyCursor.getColumnIndex("id");
            int seqColumn = foreignKeyCursor.getColumnIndex("seq");
            int tableColumn = foreignKeyCursor.getColumnIndex("table");
            int onDeleteColumn = foreignKeyCursor.getColumnIndex("on_delete");
            int onUpdateColumn = foreignKeyCursor.getColumnIndex("on_update");
            List<c_2.c_3> mappings = c_2.a(foreignKeyCursor);
            int count = foreignKeyCursor.getCount();
            for (int i = 0; i < count; i++) {
                foreignKeyCursor.moveToPosition(i);
                // Only rows with seq 0 start a foreign key; all of its column pairs are gathered
                // below by matching on id.
                if (foreignKeyCursor.getInt(seqColumn) != 0) {
                    continue;
                }
                int id = foreignKeyCursor.getInt(idColumn);
                ArrayList<String> fromColumns = new ArrayList<>();
                ArrayList<String> toColumns = new ArrayList<>();
                for (c_2.c_3 mapping : (ArrayList<c_2.c_3>) mappings) {
                    if (mapping.b == id) {
                        fromColumns.add(mapping.d);
                        toColumns.add(mapping.e);
                    }
                }
                foreignKeys.add(new c_2.b(foreignKeyCursor.getString(tableColumn), foreignKeyCursor.getString(onDeleteColumn),
                        foreignKeyCursor.getString(onUpdateColumn), fromColumns, toColumns));
            }
        } finally {
            foreignKeyCursor.close();
        }

        // read the indices of the existing table; null if they can't be read
        Cursor indexCursor = sqlDatabase.b(new d.z.a.a("PRAGMA index_list(`item`)"));
        HashSet<c_2.d_2> indices = null;
        try {
            int nameColumn = indexCursor.getColumnIndex("name");
            int originColumn = indexCursor.getColumnIndex("origin");
            int uniqueColumn = indexCursor.getColumnIndex("unique");
            if (nameColumn != -1 && originColumn != -1 && uniqueColumn != -1) {
                indices = new HashSet<>();
                while (indexCursor.moveToNext()) {
                    // Only indices created with CREATE INDEX (origin "c") are compared, not
                    // automatic ones.
                    if (!"c".equals(indexCursor.getString(originColumn))) {
                        continue;
                    }
                    c_2.d_2 index = c_2.b(sqlDatabase, indexCursor.getString(nameColumn),
                            indexCursor.getInt(uniqueColumn) == 1);
                    // If any index can't be read, the whole index set becomes null, not a partial
                    // set.
                    if (index == null) {
                        indices = null;
                        break;
                    }
                    indices.add(index);
                }
            }
        } finally {
            indexCursor.close();
        }

        final c_2 found = new c_2("item", columns, foreignKeys, indices);
        // Any difference in columns, foreign keys or indices makes validation fail.
        if (!expected.equals(found)) {
            return new d.x.j.b(false, "item(mitetro.mitetro.Item).\n Expected:\n" + expected + "\n Found:\n" + found);
        }
        return new d.x.j.b(true, null);
    }
}
