/*
 * Generic RecyclerView adapter base that inflates layoutId for every row and keeps the rows in
 * mDatas, which callers and subclasses both read. Subclasses supply bindItemView, and
 * onBindViewHolder calls it with the item at the row's position. Click and long-click listeners
 * are attached once per view holder and look up the item by the holder's current adapter position.
 * replaceItems and addItems change mDatas and then refresh the whole list.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

abstract class BaseListAdapter<T>(
        val layoutId: Int,
        var mDatas: MutableList<T>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var itemClickListener: ((View, T)->Unit)? = null
    var itemLongClickListener: ((View, T)->Boolean)? = null

    /**
     * Read only when a view holder is created, so changing it later affects only holders made
     * afterwards.
     */
    var clickEnabled: Boolean = true

    fun replaceItems(list: MutableList<T>?) {
        // A null or empty list clears the current list in place instead of storing the argument. A
        // non-empty list becomes mDatas itself, so later changes to that list show in the adapter.
        if (list != null && list.isNotEmpty()) {
            mDatas = list
        } else {
            mDatas.clear()
        }
        onDataChanged(mDatas)
        notifyDataSetChanged()
    }

    open fun onDataChanged(data: MutableList<T>) {
        // open to override
    }

    fun addItems(datas: MutableList<T>) {
        if (datas.isEmpty()) return
        mDatas.addAll(datas)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(layoutId, parent, false)) {
            init {
                if (clickEnabled) {
                    itemView.setOnClickListener {
                        val position = adapterPosition
                        if (position != RecyclerView.NO_POSITION) {
                            itemClickListener?.invoke(itemView, mDatas[position])
                        }
                    }
                    itemView.setOnLongClickListener {
                        val position = adapterPosition
                        if (position != RecyclerView.NO_POSITION) {
                            itemLongClickListener?.invoke(itemView, mDatas[position])
                        }
                        // Always returns true, so a long press is consumed even when no long-click
                        // listener is set.
                        true
                    }
                }
                onViewHolderCreated(this)
            }
        }
    }

    fun onViewHolderCreated(holder: RecyclerView.ViewHolder) {
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        try {
            // Reset first because a recycled view may still be hidden from an earlier failed bind.
            holder.itemView.visibility = View.VISIBLE
            bindItemView(holder.itemView, mDatas[position], position)
        } catch (e: Exception) {
            // The row is hidden so it does not show content left from another item.
            holder.itemView.visibility = View.INVISIBLE
            Logger.error("bindItemView failed at position $position", e)
        }
    }

    abstract fun bindItemView(itemView: View, data: T, position: Int)

    override fun getItemCount(): Int {
        return mDatas.size
    }
}
