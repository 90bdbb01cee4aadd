/*
 * Base RecyclerView adapter in which subclasses supply the item layout, a ViewHolder factory and
 * the binding for one item. The base inflates rows, maps positions to items and refreshes the
 * whole list after every change.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public abstract class RecyclerAdapterBase<VH extends RecyclerView.ViewHolder, DATA> extends RecyclerView.Adapter<VH> {

    public List<DATA> items;

    protected Context context;

    public abstract VH createViewHolder(View view);

    protected abstract int getLayoutId();

    protected abstract void bindItem(VH viewHolder, DATA bean, int position);

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        // context is set only here, so it stays null until the first row is created.
        context = parent.getContext();
        return createViewHolder(
                LayoutInflater.from(context).inflate(getLayoutId(), parent, false));
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        bindItem(holder, items.get(position), position);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * Keeps the caller's list itself; a null list gives a count of zero.
     */
    public void setItems(List<DATA> beans) {
        this.items = beans;
        notifyDataSetChanged();
    }

    public void addItems(List<DATA> beans) {
        if (beans == null) {
            return;
        }
        if (items == null) {
            this.items = beans;
            notifyDataSetChanged();
        } else {
            // Appends to the held list in place, so that list must support addAll, and a list
            // passed in earlier grows with it.
            items.addAll(beans);
            notifyDataSetChanged();
        }
    }

    public List<DATA> getItems() {
        return items;
    }
}
