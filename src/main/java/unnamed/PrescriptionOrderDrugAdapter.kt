/*
 * Binds product rows for order submission. Picasso loads `img320` into the image view and uses the
 * default medicine icon both while loading and on failure. Packing and name are shown as given,
 * the price goes through `formatMoney()`, and the quantity is shown with its unit.
 */
package unnamed

import android.text.TextUtils
import android.view.View
import com.ralvonia.handhelddoctorMini.R
import com.ralvonia.handhelddoctorMini.model.ordersubmit.InitOrderBean
import com.squareup.picasso.Picasso
import kotlinx.android.synthetic.main.main_item_order_drugs.view.*

class PrescriptionOrderDrugAdapter : BaseListAdapter<InitOrderBean.ProductListBean>(R.layout.main_item_order_drugs, ArrayList()) {
    override fun bindItemView(itemView: View, data: InitOrderBean.ProductListBean, position: Int) {
        itemView.let {
            Picasso.with(it.context)
                .load(data.img320)
                .placeholder(R.mipmap.mall_icon_detail_medicine_default)
                .error(R.mipmap.mall_icon_detail_medicine_default)
                .into(it.imgIV)

            it.desTV.text = data.packing
            it.nameTV.text = data.productName
            it.priceTV.text = data.ourPrice.formatMoney()
            // Amount 2 with an empty unit gives "x2"; with unit "盒" it gives "x2盒".
            it.numTV.text = "x${data.amount}${if (TextUtils.isEmpty(data.unit)) "" else data.unit}"
        }
    }
}
