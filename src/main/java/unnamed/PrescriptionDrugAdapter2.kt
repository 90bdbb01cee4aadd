/*
 * Binds read-only drug rows that `PrescriptionSignAdapter` nests inside each recommendation card.
 * Each row shows a 1-based index with the product name, and the packing spec after a fixed label.
 * A null or empty name or packing shows as blank text after its prefix.
 */
package unnamed

import android.text.TextUtils
import android.view.View
import com.ralvonia.handhelddoctorMini.R
import com.ralvonia.handhelddoctorMini.model.health.MiRecommendedMedicineUsedList
import kotlinx.android.synthetic.main.main_prescription_content_item.view.*

class PrescriptionDrugAdapter2 : BaseListAdapter<MiRecommendedMedicineUsedList.Drug>(
    R.layout.main_prescription_content_item,
    ArrayList()
) {
    override fun bindItemView(itemView: View, data: MiRecommendedMedicineUsedList.Drug, position: Int) {
        itemView.let {
            // Position 0 with product name "A" is shown as "1.A".
            it.tv_prescription_drug_name.text = "${position + 1}.${if (TextUtils.isEmpty(data.productName)) "" else data.productName}"
            it.tv_prescription_drug_pack.text = "规格：${if (TextUtils.isEmpty(data.packing)) "" else data.packing}"
        }
    }
}
