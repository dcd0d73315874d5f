/*
 * RecyclerView adapter that shows each ItemRecord's name and formatted rate in rows inflated from
 * the items_products layout. The list and the listener are public fields set from outside. While
 * items is null the adapter reports zero rows and binds nothing. Each view holder attaches an
 * ItemRowClickListener, which reads the adapter's listener when the row is tapped.
 */
package app.items;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import shared.common.support.base.helper.util.Utils;

import mitetro.mitetro.R;

import java.util.List;

public class ItemAdapter extends RecyclerView.Adapter {
    /**
     * Read on every row tap, so it may be set after holders exist; while it is null, taps do
     * nothing.
     */
    public ItemListener listener;
    /**
     * Callers replace this reference and then call notifyDataSetChanged, as AddItemListener does.
     */
    public List<ItemRecord> items;
    public final LayoutInflater inflater;

    public ItemAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.items_products, parent, false);

        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (items != null) {
            ItemViewHolder v = (ItemViewHolder) holder;

            ItemRecord item = items.get(position);

            String name = item.name;
            double rate = item.rate;

            v.nameView.setText(name);
            String rateStr = Utils.format(rate);
            v.rateView.setText(rateStr);
        }
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        public final TextView nameView, rateView;

        ItemViewHolder(View view) {
            super(view);
            nameView = view.findViewById(R.id.nameView);
            rateView = view.findViewById(R.id.rateView);
            // Attached once per holder, not on each bind; the position is looked up at click time,
            // so a recycled holder acts on its current row.
            view.setOnClickListener(new ItemRowClickListener(this, ItemAdapter.this));

        }
    }
}
