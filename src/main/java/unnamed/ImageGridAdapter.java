/*
 * A grid adapter for picking images. Each path becomes a SelectableItem, each thumbnail loads
 * through Picasso from the file path, and each click toggles selection within maxSelectCount.
 * Selected paths live in an insertion-ordered set seeded from the caller's earlier selection, and
 * getSelectedPaths returns them as a new list. When the limit is one, every accepted click also
 * calls the FinishCallback.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ralvonia.sdk.imagepicker.R;
import com.ralvonia.ui.compat.annotation.Nullable;
import com.squareup.picasso.Callback;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;

public class ImageGridAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

    private ArrayList<SelectableItem> items;
    private FinishCallback finishCallback;
    private Context context;

    /**
     * Declared as a HashSet but always built as a LinkedHashSet, so iteration follows the order in
     * which paths were added.
     */
    private HashSet<String> selectedPaths;

    private int selectedCount;
    private int maxSelectCount;

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    public ImageGridAdapter(Context context, int maxSelectCount, @Nullable ArrayList<String> selectedPaths, ArrayList<String> paths, FinishCallback callback) {
        this.context = context;
        this.maxSelectCount = maxSelectCount;
        this.finishCallback = callback;
        if(selectedPaths == null){
            this.selectedPaths = new LinkedHashSet<>();
        }else{
            // Copying into a new set leaves the caller's list unchanged and drops any duplicate
            // paths.
            this.selectedPaths = new LinkedHashSet<>(selectedPaths);
        }

        selectedCount = this.selectedPaths.size();

        items = new ArrayList<>();
        for (String path : paths) {
            // An item starts selected only if its exact path string is in the earlier selection.
            // Earlier paths that are absent from paths stay in the set and are still returned by
            // getSelectedPaths.
            items.add(new SelectableItem(path, this.selectedPaths.contains(path)));
        }
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    public SelectableItem getItemAt(int position) {
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final SelectableItem item = getItemAt(position);
        final GridViewHolder viewHolder;
        // View recycling: a new row is inflated once and its holder cached in the view tag, and
        // recycled rows reuse that holder.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.ip_item_grid_view, null);
            viewHolder = new GridViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (GridViewHolder) convertView.getTag();
        }
        // Loads the local file resized to 250 dp square, bypassing Picasso's memory cache for both
        // reading and writing.
        Picasso.with(context).load("file://"+new File(item.getPath()).getPath())
                .error(R.mipmap.main_icon_product_defoult)
                .resize(DensityUtils.Companion.dpToPx(context, 250.0f), DensityUtils.Companion.dpToPx(context, 250.0f))
                .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                .into(viewHolder.thumbView, new Callback() {
                    @Override
                    public void onSuccess() {}

                    @Override
                    public void onError() {
                        // On failure, retries through ImageFiles.getUri so the path can resolve as
                        // a content, file or remote Uri. The retry uses Picasso's default memory
                        // policy and no resize.
                        Picasso.with(context)
                                .load(ImageFiles.getUri(context,item.getPath()))
                                .error(R.mipmap.main_icon_product_defoult)
                                .into(viewHolder.thumbView);
                    }
                });
        // The overlay and check mark are reset from the item's state on every bind, because a
        // recycled view may still show another item's state.
        updateItemView(item.isSelected(), viewHolder);
        return convertView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        final SelectableItem item = getItemAt(position);
        // The limit is measured by the set's size, so earlier selections outside this grid count
        // toward it. A selected item can still be deselected when the limit is reached.
        if (selectedPaths.size() == maxSelectCount && !item.isSelected()) {
            ToastUtils.show(context, String.format(context.getString(R.string.choose_st_image_at_more), maxSelectCount));
            return;
        }

        // The holder comes from the clicked view's tag, which getView set.
        final GridViewHolder viewHolder = (GridViewHolder) view.getTag();
        item.toggle();
        updateItemView(item.isSelected(), viewHolder);
        if (item.isSelected()) {
            selectedPaths.add(item.getPath());
        } else {
            selectedPaths.remove(item.getPath());
        }

        // With a limit of one, the callback fires after the toggle whether the item became
        // selected or deselected.
        if (maxSelectCount == 1 && finishCallback != null) {
            finishCallback.finish();
        }
    }

    private void updateItemView(boolean selected, GridViewHolder viewHolder) {
        if (selected) {
            // Selected thumbnails are dimmed with a translucent black colour filter.
            viewHolder.thumbView.setColorFilter(Color.parseColor("#77000000"));
            viewHolder.checkView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.thumbView.setColorFilter(null);
            viewHolder.checkView.setVisibility(View.GONE);
        }
    }

    public ArrayList<String> getSelectedPaths() {
        // Adds the path of every item whose flag is set. This matters only for items selected
        // through setSelected directly. Nothing is removed here.
        for(SelectableItem item : items){
            if(item.isSelected()){
                selectedPaths.add(item.getPath());
            }
        }
        // Returns a new list, so the caller can change it without affecting the adapter's set.
        return new ArrayList<>(selectedPaths);
    }

    static class GridViewHolder {
        ImageView thumbView;
        ImageView checkView;

        GridViewHolder(View view) {
            thumbView = (ImageView) view.findViewById(R.id.id_item_image);
            checkView = (ImageView) view.findViewById(R.id.id_item_select);
        }
    }

    /**
     * Called by onItemClick when the selection limit is one.
     */
    public interface FinishCallback {
        void finish();
    }
}
