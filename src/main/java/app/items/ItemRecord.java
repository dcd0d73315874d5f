/*
 * Room entity mapped to the item table. When id is left at 0, SQLite assigns it on insert, and the
 * constructor sets every other column.
 */
package app.items;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "item")
public class ItemRecord {

    @PrimaryKey(autoGenerate = true)
    public int id;

    @ColumnInfo(name = "name")
    public String name;

    @ColumnInfo(name = "rate")
    public double rate;

    @ColumnInfo(name = "balance")
    public double balance;

    public ItemRecord(String name, double rate, double balance) {
        this.name = name;
        this.rate = rate;
        this.balance = balance;
    }
}
