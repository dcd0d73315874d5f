/*
 * Opens the item popup menu, anchored at the tapped row. It reads the adapter's listener at tap
 * time and takes the holder's current position. It passes both the ItemActivity.ItemClickHandler
 * and that position to an ItemMenuListener. Nothing happens while the listener is null.
 */
package app.items;

import android.view.View;
import android.widget.PopupMenu;

import androidx.recyclerview.widget.RecyclerView;

import mitetro.mitetro.ItemActivity;
import mitetro.mitetro.R;

public class ItemRowClickListener implements View.OnClickListener {
    public final ItemAdapter.ItemViewHolder holder;
    private final ItemAdapter adapter;

    public ItemRowClickListener(ItemAdapter.ItemViewHolder holder, ItemAdapter adapter) {
        this.holder = holder;
        this.adapter = adapter;
    }


    @Override
    public void onClick(View view) {
        ItemAdapter.ItemViewHolder h = holder;
        ItemListener listener = adapter.listener;
        if (listener != null) {
            // NO_POSITION (-1) while the list is being updated; such a tap is ignored.
            int position = h.getAbsoluteAdapterPosition();
            if (position == RecyclerView.NO_POSITION) return;

            // The cast requires the adapter's listener to be an ItemActivity.ItemClickHandler; any
            // other ItemListener throws ClassCastException.
            ItemActivity.ItemClickHandler host = (ItemActivity.ItemClickHandler) listener;
            ItemActivity c = host.activity;
            PopupMenu popupMenu = new PopupMenu(c, view);
            popupMenu.getMenuInflater().inflate(R.menu.item_menu, popupMenu.getMenu());

            // The position is fixed here, so later menu actions use the row index from the moment
            // of the tap.
            popupMenu.setOnMenuItemClickListener(new ItemMenuListener(host, position));
            popupMenu.show();

        }
    }
}
