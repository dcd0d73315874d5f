package mitetro.mitetro;

import d.x.i;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class ItemRoomDatabase extends i {
    /**
     * A single thread runs database work one task at a time, in order.
     */
    public static final ExecutorService executor =
            Executors.newSingleThreadExecutor();
    public static volatile ItemRoomDatabase instance;
}
