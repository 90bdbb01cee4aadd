/*
 * Binds one product row inside an order-list item: name, price, packing and quantity. The divider
 * is hidden under the last row.
 */
package unnamed

import android.view.View
import com.ralvonia.handhelddoctorMini.R
import com.ralvonia.handhelddoctorMini.model.order.MallOrderProduct
import kotlinx.android.synthetic.main.main_item_order_product_list.view.*

class OrderProductAdapter : BaseListAdapter<MallOrderProduct>(R.layout.main_item_order_product_list, ArrayList()) {

    override fun bindItemView(itemView: View, data: MallOrderProduct, position: Int) {
        itemView.productNameTV.text = data.productName
        val price = data.actualPrice
        // actualPrice is divided by 100, e.g. "2500" becomes 25.0, and no "¥" is added here. A
        // null or unconvertible value leaves the text empty.
        itemView.productPriceTV.text = if (price != null) {
            try {
                PriceFormatUtils.formatMoney((price!!).toDouble() / 100)
            } catch (e: Exception) {
                ""
            }
        } else ""
        itemView.productSizeTV.text = data.packing
        itemView.productNumTV.text = if (data.amount != null) "x" + data.amount else ""
        // Only the row at the last index of the inherited mDatas hides its divider; with 3 items
        // that is position 2.
        if (position == mDatas.size - 1) {
            itemView.viewDivider.visibility = View.GONE
        } else {
            itemView.viewDivider.visibility = View.VISIBLE
        }
    }

}
