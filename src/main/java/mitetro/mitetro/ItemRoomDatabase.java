/*
 * Shares one single-thread executor for database work and a volatile slot for the database
 * instance.
 */
package mitetro.mitetro;

import androidx.room.RoomDatabase;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class ItemRoomDatabase extends RoomDatabase {
    public static final ExecutorService executor =
            Executors.newSingleThreadExecutor();
    public static volatile ItemRoomDatabase instance;
}
