/*
 * Binds drug rows for a medication suggestion: name, packing, usage and remark texts, price and
 * quantity.
 */
package unnamed

import android.view.View
import android.widget.TextView
import com.ralvonia.handhelddoctorMini.R
import com.ralvonia.handhelddoctorMini.model.suggestion.MedicinalSuggestDetailInfo
import com.ralvonia.handhelddoctorMini.view.MainExpandableTextView

/**
 * 用药建议 - 处方药信息
 */
@Suppress("DEPRECATION")
class MedicinalSuggestDrugAdapter: BaseListAdapter<MedicinalSuggestDetailInfo.DrugListBean>(R.layout.main_recycle_item_prescription_drugs, mutableListOf()) {

    override fun bindItemView(itemView: View, data: MedicinalSuggestDetailInfo.DrugListBean, position: Int) {
        itemView.findViewById<TextView>(R.id.medicinalNameTV).text = data.productName
        itemView.findViewById<TextView>(R.id.packingTV).text = data.packing
        itemView.findViewById<MainExpandableTextView>(R.id.useETV).text = data.desInfo
        itemView.findViewById<MainExpandableTextView>(R.id.remarkRTV).text = data.remark
        itemView.findViewById<TextView>(R.id.priceTV).text = data.ourPrice.formatShippingFee()
        // With no amount the quantity is blank. Otherwise it is x followed by amount and unit,
        // with a null value written as empty. For example, amount 2 and unit 盒 give x2盒.
        if (data.amount.isNullOrEmpty()) {
            itemView.findViewById<TextView>(R.id.numTV).text = ""
        } else {
            itemView.findViewById<TextView>(R.id.numTV).text = "x${StringUtils.emptyIfNull(data.amount)}${StringUtils.emptyIfNull(data.unit)}"
        }
    }

}
