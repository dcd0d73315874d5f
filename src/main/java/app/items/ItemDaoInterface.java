package app.items;

import androidx.lifecycle.LiveData;

import java.util.List;

/**
 * The queries and changes on the item table; ItemDao carries them out.
 */
public interface ItemDaoInterface {
    long insertItem(ItemRecord item);

    int updateItems(ItemRecord... items);

    int deleteItem(ItemRecord item);

    LiveData<List<ItemRecord>> getAllItems();

    int countItems();

    List<String> getDistinctNames();

    double getRateByName(String itemName);
}
