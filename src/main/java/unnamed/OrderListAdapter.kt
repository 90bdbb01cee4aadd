/*
 * Binds one order row: creation time, status text and colour, total item count, total price and a
 * nested list of the order's products. A click on the row goes to the listener registered through
 * setOnItemClickListener. Each bind builds a fresh OrderProductAdapter for the nested list.
 * Touches on that list are forwarded to the row container through ProductListTouchListener.
 */
package unnamed

import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.ralvonia.handhelddoctorMini.R
import com.ralvonia.handhelddoctorMini.model.order.NewOrderList
import kotlinx.android.synthetic.main.main_item_order_list.view.*

class OrderListAdapter : BaseListAdapter<NewOrderList>(R.layout.main_item_order_list, ArrayList()) {
    // lateinit, so setOnItemClickListener must be called before any row is clicked, or reading the
    // field throws.
    private lateinit var mListener: OnItemClickListener

    override fun bindItemView(itemView: View, data: NewOrderList, position: Int) {
        itemView.timeTV.text = data?.createTime
        itemView.payStatusTV.text = data.orderStatusStr
        if (data.orderProducts != null && data.orderProducts.size > 0) {
            var num = 0
            // An unparseable amount ends the loop and keeps the sum so far. For example, amounts
            // "2", "x", "3" give 2. Blank amounts are skipped.
            try {
                for (mallOrderProduct in data.orderProducts)
                    if (!TextUtils.isEmpty(mallOrderProduct.amount))
                        num += Integer.parseInt(mallOrderProduct.amount)
            } catch (e: Exception) {
            }
            // A total of zero, such as all amounts blank, shows no count text rather than "共0件商品".
            if (num > 0)
                itemView.productNumTV.text = "共${num}件商品"
            else
                itemView.productNumTV.text = ""
        } else
            itemView.productNumTV.text = ""
        // totalPrice is divided by 100 before formatting, e.g. "4550" becomes 45.5. A null or
        // unconvertible value leaves the text empty.
        itemView.allPriceTV.text = if (data.totalPrice != null) {
            try {
                "¥" + PriceFormatUtils.formatMoney((data.totalPrice).toDouble() / 100)
            } catch (e: Exception) {
                ""
            }
        } else ""
        val products = data.orderProducts
        if (products != null && products.size > 0) {
            itemView.noneDataTV.visibility = View.GONE
            itemView.productRV.visibility = View.VISIBLE
            // A new adapter with clicks disabled is created on every bind and filled with this
            // order's products.
            val adapter = OrderProductAdapter()
            adapter.setClickEnabled(false)
            itemView.productRV.layoutManager = LinearLayoutManager(itemView.context)
            itemView.productRV.adapter = adapter
            itemView.productRV.setHasFixedSize(true)
            adapter.replaceItems(products)
        } else {
            itemView.noneDataTV.visibility = View.VISIBLE
            itemView.productRV.visibility = View.GONE
            itemView.noneDataTV.text = "暂无数据"
        }
        // Hands touches on the nested list to itemLL, so pressing the products acts on the whole
        // row.
        itemView.productRV.setOnTouchListener(ProductListTouchListener(itemView))
        itemView.itemLL.setOnClickListener {
            if (mListener != null) {
                mListener.onItemClick(it, data)
            }
        }
        // The status is turned into a string first, so a null status becomes "null" and falls to
        // the else branch. Status 0 and any unlisted value share main_color_e56767, 1 and 2 use
        // main_color_1e9bff, and 3 and 4 use main_color_99.
        when ("${data.orderStatus}") {
            "0" -> itemView.payStatusTV.setTextColor(ResourceUtils.getColor(itemView.context, R.color.main_color_e56767))
            "1", "2" -> itemView.payStatusTV.setTextColor(ResourceUtils.getColor(itemView.context, R.color.main_color_1e9bff))
            "3", "4" -> itemView.payStatusTV.setTextColor(ResourceUtils.getColor(itemView.context, R.color.main_color_99))
            else -> itemView.payStatusTV.setTextColor(ResourceUtils.getColor(itemView.context, R.color.main_color_e56767))
        }
    }

    // Gives every position its own view type, so no two rows count as the same type.
    override fun getItemViewType(position: Int): Int {
        return position
    }

    fun setOnItemClickListener(listener: OnItemClickListener){
        this.mListener = listener
    }

    interface OnItemClickListener{
        fun onItemClick(v: View, data: NewOrderList?)
    }

}
