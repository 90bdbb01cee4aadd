/*
 * Shows the name and content pairs of a record detail, one pair per row. It adds no click handling
 * of its own, so only the base-class item listeners apply if they are set.
 */
package unnamed

import android.view.View
import android.widget.TextView
import com.ralvonia.handhelddoctorMini.R
import com.ralvonia.handhelddoctorMini.model.electronic.ElectronicMedicalRecordDetails

class ElectronicRecordDetailAdapter: BaseListAdapter<ElectronicMedicalRecordDetails>(R.layout.main_recycle_item_electronic_medical_record_detail, mutableListOf()) {
  override fun bindItemView(itemView: View, data: ElectronicMedicalRecordDetails, position: Int) {
    itemView.findViewById<TextView>(R.id.nameTV).text = data.name
    itemView.findViewById<TextView>(R.id.contentTV).text = data.content
  }

}
