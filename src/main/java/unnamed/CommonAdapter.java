/*
 * Adapts MultiItemTypeAdapter to a single row layout. The constructor registers one
 * ItemViewDelegate that accepts every item and position, returns layoutId, and forwards binding to
 * the subclass's convert. Subclasses only implement convert.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;

import java.util.ArrayList;
import java.util.List;

public abstract class CommonAdapter<T> extends MultiItemTypeAdapter<T> {
    protected Context context;
    protected int layoutId;
    protected List<T> data;
    protected LayoutInflater inflater;
    protected CommonAdapter(Context context, int layoutId, List<T> data) {
        super(context, data);
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.layoutId = layoutId;
        // A null list is replaced by an empty ArrayList, so this.data is never null here. The
        // superclass constructor still receives the original argument.
        if(data != null){
            this.data = data;
        }else{
            this.data = new ArrayList<>();
        }

        addItemViewDelegate(new ItemViewDelegate<T>() {
            @Override
            public int getItemViewLayoutId() {
                return layoutId;
            }

            @Override
            public boolean isForViewType(T item, int position) {
                // Matches every item at every position, so this delegate always claims the row.
                return true;
            }

            @Override
            public void convert(CommonViewHolder holder, T t, int position) {
                CommonAdapter.this.convert(holder, t, position);
            }
        });
    }

    protected abstract void convert(CommonViewHolder holder, T t, int position);
}
