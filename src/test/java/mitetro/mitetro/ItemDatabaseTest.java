/*
 * Exercises item storage through ItemViewModel and its repository: inserting, refusing a
 * re-insert, updating, deleting, listing names, counting rows and looking up rates. It also checks
 * that a row is still there after the shared ItemRoomDatabase instance is closed and opened again.
 * Repository calls go through onDatabaseThread, so the test thread waits for each result.
 */
package mitetro.mitetro;

import static org.junit.Assert.assertEquals;

import app.items.ItemRecord;
import app.items.ItemRepository;
import app.items.ItemViewModel;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.Callable;

public class ItemDatabaseTest extends AppRun {

    /**
     * Submits work to ItemRoomDatabase.executor and blocks on get(), so the call runs on that
     * executor, not the test thread; an exception thrown inside work comes back wrapped in
     * ExecutionException and fails the test.
     */
    private static <T> T onDatabaseThread(Callable<T> work) throws Exception {
        return ItemRoomDatabase.executor.submit(work).get();
    }

    @Test
    public void insertUpdateDeleteAndQueries() throws Exception {
        ItemViewModel model = new ItemViewModel(RuntimeEnvironment.getApplication());
        ItemRepository repository = model.repository;
        ItemRecord pen = new ItemRecord("pen", 2.5, 0);
        // The id that insert returns is kept on pen, so the later update and delete address that
        // same row.
        pen.id = (int) model.insertItem(pen);
        model.insertItem(new ItemRecord("Apple", 1.25, 0));
        model.insertItem(new ItemRecord("banana", 3, 0));
        // The expected order compares names without regard to case: Apple, banana, pen.
        assertEquals(List.of("Apple", "banana", "pen"), model.getItemNames());
        assertEquals(3, (int) onDatabaseThread(repository::getItemCount));
        assertEquals(1.25, onDatabaseThread(() -> repository.getRateByName("Apple")), 0);
        // An unknown name gives a rate of 0 rather than an error.
        assertEquals(0, onDatabaseThread(() -> repository.getRateByName("none")), 0);

        // a row that already has an id is refused by insert and changed by update
        pen.rate = 4;
        assertEquals(-1, model.insertItem(pen));
        assertEquals(1, model.updateItem(pen));
        assertEquals(4, onDatabaseThread(() -> repository.getRateByName("pen")), 0);

        // deleteItem reports the rows removed: 1 the first time and 0 once the row is gone. An
        // update of the removed row then touches 0 rows.
        assertEquals(1, (int) onDatabaseThread(() -> repository.deleteItem(pen)));
        assertEquals(0, (int) onDatabaseThread(() -> repository.deleteItem(pen)));
        assertEquals(0, model.updateItem(pen));
        assertEquals(List.of("Apple", "banana"), model.getItemNames());
    }

    @Test
    public void savedItemsSurviveReopeningTheDatabase() throws Exception {
        new ItemViewModel(RuntimeEnvironment.getApplication()).insertItem(new ItemRecord("Pen", 2.5, 0));
        // The shared instance is closed and the field cleared, so the view model built next has to
        // obtain a database again; the assertions then show the earlier row was kept.
        ItemRoomDatabase.instance.close();
        ItemRoomDatabase.instance = null;
        ItemViewModel reopened = new ItemViewModel(RuntimeEnvironment.getApplication());
        assertEquals(List.of("Pen"), reopened.getItemNames());
        assertEquals(1, (int) onDatabaseThread(reopened.repository::getItemCount));
    }
}
