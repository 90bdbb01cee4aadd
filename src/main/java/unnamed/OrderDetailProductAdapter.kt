/*
 * Binds one product row of an order's detail list: picture, name, features, quantity and price.
 * Each field falls back to the default icon or empty text when it is blank. The price string is
 * divided by 100 before formatting.
 */
package unnamed

import android.view.View
import com.ralvonia.handhelddoctorMini.R
import com.ralvonia.handhelddoctorMini.model.orderdetail.OrderDetail
import kotlinx.android.synthetic.main.main_item_order_details_list.view.*

/**
 * 订单详情商品列表
 */
class OrderDetailProductAdapter : BaseListAdapter<OrderDetail.ProductListBean>(R.layout.main_item_order_details_list, ArrayList()) {
    override fun bindItemView(itemView: View, mProduct: OrderDetail.ProductListBean, position: Int) {
        // The default product icon serves as both the placeholder and the error image while
        // loading, and is set directly when the URL is blank.
        if (PriceFormatUtils.isNotBlank(mProduct.imgUrl)) {
            mProduct.run {
                loadUrl(itemView.productPicIV, itemView.context, imgUrl,
                        R.mipmap.main_icon_product_defoult, R.mipmap.main_icon_product_defoult)
            }
        } else itemView.productPicIV.setImageResource(R.mipmap.main_icon_product_defoult)
        if (PriceFormatUtils.isNotBlank(mProduct.productName))
            itemView.productNameTV.text = mProduct.productName
        else itemView.productNameTV.text = ""
        if (PriceFormatUtils.isNotBlank(mProduct.features))
            itemView.productSizeTV.text = mProduct?.features
        else itemView.productSizeTV.text = ""
        if (PriceFormatUtils.isNotBlank(mProduct.account))
            // The quantity is prefixed with "x", e.g. an account of "3" shows as "x3".
            itemView.productNumTV.text = "x" + mProduct?.account
        else itemView.productNumTV.text = ""
        val price = mProduct?.price
        // Only strings accepted by isDigitsOnly are converted: "1999" becomes 19.99 before
        // PayParamUtils.formatMoney, and the result is prefixed with "¥". Any exception in
        // conversion or formatting leaves the text empty.
        if (PriceFormatUtils.isDigitsOnly(price))
            itemView.productPriceTV.text = try {
                "¥" + PayParamUtils.formatMoney(price!!.toDouble() / 100)
            } catch (e: Exception) {
                ""
            }
        else itemView.productPriceTV.text = ""
    }
}
