/*
 * Lists electronic medical records and turns each row's actions into calls on
 * RecordActionListener. Text fields are copied straight from the record. Delete goes through a
 * confirmation dialog before onDelete is called, and sending asks for an address in
 * MiSendEmailDialog. Tapping the row reports the record's medicalHistoryCode and askId. This
 * adapter does not change mDatas itself; what happens after a delete or send is up to the
 * listener.
 */
package unnamed

import android.app.Dialog
import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.ralvonia.core.context.ContextManager
import com.ralvonia.handhelddoctorMini.R
import com.ralvonia.handhelddoctorMini.model.record.MiElectronicMedicalRecord
import com.ralvonia.handhelddoctorMini.view.dialog.MiConfirmDialog
import com.ralvonia.handhelddoctorMini.view.dialog.MiSendEmailDialog

@Suppress("DEPRECATION")
class ElectronicRecordAdapter(var context: Context,
  var listener: RecordActionListener)
  : BaseListAdapter<MiElectronicMedicalRecord>(R.layout.main_item_electronic_medical_record, mutableListOf()) {

  interface RecordActionListener {
    fun onDelete(record: MiElectronicMedicalRecord)
    fun onSendEmail(code: String, email: String)
    fun onRecordClick(code: String, askId: String)
  }

  override fun bindItemView(itemView: View, data: MiElectronicMedicalRecord, position: Int) {
    itemView.findViewById<TextView>(R.id.nameTV).text = data.doctorName
    itemView.findViewById<TextView>(R.id.hospitalTV).text = data.doctorHospitalName
    itemView.findViewById<TextView>(R.id.departmentTV).text = data.departmentName
    // The creation time is shown with DateFormatUtils.DATE_FORMAT_PATTERN.
    itemView.findViewById<TextView>(R.id.dateTV).text = DateFormatUtils.formatDate(data.createTime, DateFormatUtils.DATE_FORMAT_PATTERN)
    itemView.findViewById<TextView>(R.id.chiefComplaintTV).text = data.chiefComplaint
    itemView.findViewById<TextView>(R.id.diagnosisTV).text = data.diagnosis

    // 删除
    itemView.findViewById<TextView>(R.id.deleteTV).setOnClickListener {
      // The listener is called only on confirm; cancel just dismisses the dialog.
      object : MiConfirmDialog(context, "是否确认删除该病历？", "取消", "确认") {
        override fun onConfirm(dialog: Dialog) {
          dialog.dismiss()
          listener.onDelete(data)
        }

        override fun onCancel(dialog: Dialog) {
          dialog.dismiss()
        }

      }.show()
    }
    // 发送
    itemView.findViewById<TextView>(R.id.sendEmailTV).setOnClickListener {
      object : MiSendEmailDialog(context) {
        override fun onSend(email: String) {
          // An empty address keeps the dialog open and shows a toast instead of calling the
          // listener.
          if (!TextUtils.isEmpty(email)) {
            listener.onSendEmail(data.medicalHistoryCode, email)
            dismiss()
          } else {
            ToastUtils.showToast(ContextManager.getContext(), "邮箱地址不可为空")
          }
        }
      }.show()
    }

    // The click is on itemElectronicLL, not the whole item view, and passes the code and askId
    // rather than the record.
    itemView.findViewById<LinearLayout>(R.id.itemElectronicLL).setOnClickListener {
      listener.onRecordClick(data.medicalHistoryCode, data.askId)
    }
  }
}
