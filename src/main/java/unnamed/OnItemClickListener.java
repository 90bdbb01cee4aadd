package unnamed;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A tap on a list row: the view that holds the row, the tapped view, the row's holder, its
 * position and its item.
 */
public interface OnItemClickListener {
    void onItemClick(View parent, View view, RecyclerView.ViewHolder holder, int position, Object data);
}
