/*
 * Binds the drugs of one prescription, each row showing a numbered summary line and an expandable
 * instructions text. Expand and collapse callbacks store each row's expandState in expandStates,
 * keyed by the position kept in the view's tag. bindItemView passes that state back, so a rebound
 * row keeps it. The measured width of the instructions view is cached in expandWidth after its
 * first layout.
 */
package unnamed

import android.text.TextUtils
import android.util.SparseArray
import android.view.View
import android.widget.TextView
import com.ralvonia.handhelddoctorMini.R
import com.ralvonia.handhelddoctorMini.model.electronic.ElectronicMedicalPrescriptionDrugInfo
import com.ralvonia.handhelddoctorMini.view.MainExpandableTextView

@Suppress("DEPRECATION")
class PrescriptionDrugAdapter: BaseListAdapter<ElectronicMedicalPrescriptionDrugInfo.ListBean.DrugListBean>(R.layout.main_recycle_item_electronic_medical_record_detail_drug_list, mutableListOf()),
  MainExpandableTextView.ExpandListener {

    private var expandWidth: Int = 0
    private val expandStates = SparseArray<Int>()

    override fun bindItemView(itemView: View, data: ElectronicMedicalPrescriptionDrugInfo.ListBean.DrugListBean, position: Int) {
      itemView.findViewById<TextView>(R.id.drugNameTV).text = "${position + 1}、${formatDrugInfo(data)}"

      // Until the posted measurement runs, binds pass a width of 0 to setExpandableText.
      if (expandWidth == 0) {
        itemView.findViewById<MainExpandableTextView>(R.id.instructionsForUseTV).post {
          expandWidth = itemView.findViewById<MainExpandableTextView>(R.id.instructionsForUseTV).width
        }
      }

      itemView.findViewById<MainExpandableTextView>(R.id.instructionsForUseTV).apply {
        tag = position
        setExpandListener(this@PrescriptionDrugAdapter)
        // Positions with no stored state use 0.
        setExpandableText(data.desInfo, expandWidth, expandStates[position] ?: 0)
      }

      // This runs after setExpandableText, so the text shown is desInfo, or dosage when desInfo is
      // null or empty.
      if (!data.desInfo.isNullOrEmpty()) itemView.findViewById<MainExpandableTextView>(R.id.instructionsForUseTV).text = data.desInfo  else  itemView.findViewById<MainExpandableTextView>(R.id.instructionsForUseTV).text = data.dosage
    }

    override fun onExpandStateChanged(textView: MainExpandableTextView?) {
      val position = textView?.tag
      if (position is Int) {
        expandStates.put(position, textView?.expandState)
      }
    }

    override fun onCollapseStateChanged(textView: MainExpandableTextView?) {
      val position = textView?.tag
      if (position is Int) {
        expandStates.put(position, textView?.expandState)
      }
    }

    /**
     * Joins the non-empty productName and packing with amount and unit, each followed by a
     * full-width comma, then drops the last comma. For example, name A, packing B, amount 2 and
     * unit g give A，B，2g.
     */
    private fun formatDrugInfo(data: ElectronicMedicalPrescriptionDrugInfo.ListBean.DrugListBean): String {
      val text = StringBuilder().apply {
        if (data.productName.isNullOrEmpty().not()) {
          append(data.productName).append("，")
        }
        if (data.packing.isNullOrEmpty().not()) {
          append(data.packing).append("，")
        }
        append("${data.amount}${data.unit}").append("，")
      }.toString()
      if (TextUtils.isEmpty(text)) {
        return ""
      }
      // drop the trailing separator
      return text.substring(0, text.length - 1)

    }

}
