/*
 * Shows each prescription as a row labelled with its one-based number, with a nested list of that
 * prescription's drugs rendered by a new PrescriptionDrugAdapter.
 */
package unnamed

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ralvonia.handhelddoctorMini.R
import com.ralvonia.handhelddoctorMini.model.electronic.ElectronicMedicalPrescriptionDrugInfo

@Suppress("DEPRECATION")
class ElectronicPrescriptionAdapter(var context: Context)
  : BaseListAdapter<ElectronicMedicalPrescriptionDrugInfo.ListBean>(R.layout.main_recycle_item_electronic_record_prescription, mutableListOf()) {

  override fun bindItemView(itemView: View, data: ElectronicMedicalPrescriptionDrugInfo.ListBean, position: Int) {
    // For position 0 the label is 处方 followed by ChineseNumbers.toChinese(1).
    itemView.findViewById<TextView>(R.id.drugTagTV).text = "处方${ChineseNumbers.toChinese(position + 1)}"

    // Vertical scrolling is turned off here, and nested scrolling below, so the inner list does
    // not scroll on its own inside the outer row.
    itemView.findViewById<RecyclerView>(R.id.drugRV).layoutManager = object : LinearLayoutManager(context) {
      override fun canScrollVertically(): Boolean {
        return false
      }
    }
    itemView.findViewById<RecyclerView>(R.id.drugRV).isNestedScrollingEnabled = false
    itemView.findViewById<RecyclerView>(R.id.drugRV).setHasFixedSize(true)
    itemView.findViewById<RecyclerView>(R.id.drugRV).isFocusable = false
    // A new inner adapter is created on every bind, so the expand states kept by
    // PrescriptionDrugAdapter do not carry over between binds.
    itemView.findViewById<RecyclerView>(R.id.drugRV).adapter = PrescriptionDrugAdapter().apply {
      this.replaceItems(data.drugList)
    }


  }

}
