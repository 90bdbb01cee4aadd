/*
 * Lists diagnosis strings, one per row, and reports the tapped string to the DiagnosisListener
 * passed in. The click handler sits on the text view and is set again on each bind.
 */
package unnamed

import android.view.View
import android.widget.TextView
import com.ralvonia.handhelddoctorMini.R

class DiagnosisAdapter(var listener: DiagnosisListener)
  : BaseListAdapter<String>(R.layout.main_item_diagnosis, mutableListOf()) {

  interface DiagnosisListener {
    fun onSelected(diagnosis: String)
  }

  override fun bindItemView(itemView: View, data: String, position: Int) {
    itemView.findViewById<TextView>(R.id.diagnosisTV).text = data
    itemView.findViewById<TextView>(R.id.diagnosisTV).setOnClickListener {
      listener.onSelected(data)
    }
  }
}
