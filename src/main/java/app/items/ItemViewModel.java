package app.items;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import mitetro.mitetro.ItemRoomDatabase;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;

/**
 * The screens' access to the saved items. Database work runs on ItemRoomDatabase.executor and the
 * caller waits for its answer.
 */
public class ItemViewModel extends AndroidViewModel {
    public final ItemRepository repository;

    public ItemViewModel(Application application) {
        super(application);
        repository = new ItemRepository(application);
    }

    public LiveData getItems() {
        return repository.getItemsLive();
    }

    public List<String> getItemNames() {
        return (List<String>) run(repository::getItemNames);
    }

    /**
     * @return the new row's id, or -1 when the insert failed
     */
    public long insertItem(ItemRecord item) {
        Long id = run(() -> repository.insertItem(item));
        return id != null ? id : -1;
    }

    public int updateItem(ItemRecord item) {
        Integer count = run(() -> repository.updateItem(item));
        return count != null ? count : 0;
    }

    private static <T> T run(Callable<T> work) {
        try {
            return ItemRoomDatabase.executor.submit(work).get();
        } catch (InterruptedException | ExecutionException e) {
            e.printStackTrace();
            return null;
        }
    }
}
