/*
 * Builds list rows from a set of delegates that each know one kind of item. Delegates must be
 * added before rows are shown, since a row's view type is the index of its delegate in
 * registration order. onBindViewHolder works out that index again to pick the delegate that fills
 * the row. Each holder gets its click handler when it is created; the handler reads the current
 * listener and list at tap time.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter whose rows come from the first delegate that claims each item; the view type is
 * the delegate's index. A tap on a row goes to the OnItemClickListener with the list view as
 * parent.
 */
public class MultiItemTypeAdapter<T> extends RecyclerView.Adapter<CommonViewHolder> {
    protected Context mContext;
    protected List<T> mDatas;
    private final List<ItemViewDelegate<T>> delegates = new ArrayList<>();
    private OnItemClickListener onItemClickListener;

    public MultiItemTypeAdapter(Context context, List<T> datas) {
        this.mContext = context;
        // A null list becomes an empty one, so getItemCount returns 0 instead of throwing; a given
        // list is kept by reference, not copied.
        this.mDatas = datas == null ? new ArrayList<>() : datas;
    }

    /**
     * Order matters: the first delegate that claims an item wins, and its position here becomes
     * the view type. Returns the adapter so calls can be chained.
     */
    public MultiItemTypeAdapter<T> addItemViewDelegate(ItemViewDelegate<T> delegate) {
        delegates.add(delegate);
        return this;
    }

    public void setData(List<T> datas) {
        this.mDatas = datas == null ? new ArrayList<>() : datas;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        T item = mDatas.get(position);
        for (int i = 0; i < delegates.size(); i++) {
            if (delegates.get(i).isForViewType(item, position)) {
                return i;
            }
        }
        // Every item must be claimed by some delegate, or both layout and binding fail here.
        throw new IllegalArgumentException("No ItemViewDelegate for the item at " + position);
    }

    @Override
    public CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(delegates.get(viewType).getItemViewLayoutId(), parent, false);
        CommonViewHolder holder = new CommonViewHolder(itemView);
        // getAdapterPosition is read at tap time because a holder is reused for other rows; it is
        // NO_POSITION while the row is being removed, and then the tap is dropped.
        itemView.setOnClickListener(v -> {
            int position = holder.getAdapterPosition();
            if (onItemClickListener != null && position != RecyclerView.NO_POSITION) {
                onItemClickListener.onItemClick(parent, v, holder, position, mDatas.get(position));
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(CommonViewHolder holder, int position) {
        T item = mDatas.get(position);
        // The delegate is looked up again by getItemViewType, so isForViewType must give the same
        // answer for an item at creation and at binding.
        delegates.get(getItemViewType(position)).convert(holder, item, position);
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }
}
