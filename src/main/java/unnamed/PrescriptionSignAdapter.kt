/*
 * Binds recommended-prescription cards with the doctor's avatar and name, the recommendation time,
 * a status label and colour, an optional apply button, and a nested drug list shown through
 * `PrescriptionDrugAdapter2`. The detail link and the apply button both call `openDetail`. That
 * method picks either the prescription id or a code depending on `type`, then starts
 * `PrescriptionDetailActivity`, passing `couponSn` through unchanged.
 */
package unnamed

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.ralvonia.handhelddoctorMini.R
import com.ralvonia.handhelddoctorMini.model.health.MiRecommendedMedicineUsedList
import com.ralvonia.handhelddoctorMini.ui.activity.PrescriptionDetailActivity
import kotlinx.android.synthetic.main.main_prescription_sign_list_item.view.*

class PrescriptionSignAdapter(val context: Context,val type: Int? = 0, val couponSn:String? = "") :
    BaseListAdapter<MiRecommendedMedicineUsedList.ListInfo>(
        R.layout.main_prescription_sign_list_item,
        ArrayList<MiRecommendedMedicineUsedList.ListInfo>()
    ) {
    override fun bindItemView(
        itemView: View,
        data: MiRecommendedMedicineUsedList.ListInfo,
        position: Int
    ) {
        itemView.let {
            itemView.doctorImageIV.loadUrl(
                context,
                data.headImg,
                R.mipmap.main_ask_reg_hospital,
                R.mipmap.main_ask_reg_hospital
            )
            itemView.doctorNameTV.text = data.doctorName
            // A `sendTime` of zero or less, or any exception while formatting, leaves only the
            // label with no time.
            try{
                if(data.sendTime > 0){
                    itemView.doctorTimeTV.text = "推荐时间："+DateUtils.formatTime(data.sendTime.toString())
                }else{
                    itemView.doctorTimeTV.text = "推荐时间："
                }
            }catch (ex:Exception){
                itemView.doctorTimeTV.text = "推荐时间："
            }
            // 按处方类型、标记和处方状态决定是否显示申请按钮
            if ("2" != data.prescriptionClass && data.smiFlag != 1 && !TextUtils.equals("0",data.rxDrug)){
                // With the other conditions met, status "2" shows the apply button. Statuses "0",
                // "1", "11" and null hide it.
                if(data.prescriptionStatus != null){
                    when(data.prescriptionStatus){
                        "0","1","11"->itemView.applyTV.visibility = View.GONE
                        else->itemView.applyTV.visibility = View.VISIBLE
                    }
                }else{
                    itemView.applyTV.visibility = View.GONE
                }
            }else{
                itemView.applyTV.visibility = View.GONE
            }

            // An empty label, returned for null or unmapped statuses, hides the status view
            // entirely.
            var statusText = getStatusText(data.prescriptionStatus)
            when (statusText) {
                "" -> {
                    itemView.statusTV.text = ""
                    itemView.statusTV.visibility = View.GONE
                }
                else -> {
                    itemView.statusTV.text = statusText
                    itemView.statusTV.visibility = View.VISIBLE
                }
            }
            // Only status "1" gets the highlight colour; every other status, including null, is
            // grey.
            itemView.statusTV.setTextColor(getStatusColor(data.prescriptionStatus))

            itemView.toDetailTV.setOnClickListener {
                openDetail(data)
            }
            itemView.applyTV.setOnClickListener {
                openDetail(data)
            }

            // A new inner adapter is built on every bind. When the list is null or empty, the
            // adapter is set to null, so a recycled card can't keep showing the drugs of its
            // previous item.
            itemView.drugListRV.layoutManager = LinearLayoutManager(context)
            itemView.drugListRV.setHasFixedSize(true)
            itemView.drugListRV.isNestedScrollingEnabled = false
            var drugList = data.drugList
            if (drugList != null && drugList.size != 0) {
                val adapter = PrescriptionDrugAdapter2()
                adapter.replaceItems(drugList)
                itemView.drugListRV.adapter = adapter
            } else {
                itemView.drugListRV.adapter = null
            }
        }
    }

    // When `type` is 1, the id is blanked and a code is sent instead: `newPrescriptionCode` when
    // status is "1", otherwise `sourceCode`. For any other `type`, including null, the id is sent
    // with an empty code.
    private fun openDetail(info: MiRecommendedMedicineUsedList.ListInfo) {
        val prescriptionId = if (TextUtils.isEmpty(info.id)) "" else info.id
        var prescriptionCode = ""
        var prescriptionId2 = prescriptionId
        if(type == 1){
            prescriptionId2 = ""
            prescriptionCode = if (TextUtils.equals("1",info.status)) info.newPrescriptionCode else info.sourceCode
        }
        startDetailActivity(prescriptionId2,prescriptionCode,info.prescriptionStatus)
    }

    /**
     * 推荐详情
     * @param id String
     */
    private fun startDetailActivity(id: String, code: String,status: String?){
        PrescriptionDetailActivity.start(context, id,couponSn , code,status)
    }

    // Several codes share a label: "0" and "1", "3" and "31", "4" and "41". Any unlisted code or
    // null returns "".
    private fun getStatusText(status: String?): String {
        var statusText = ""
        when (status) {
            "0" -> statusText = "待支付"
            "1" -> statusText = "待支付"
            "2" -> statusText = "已支付"
            "3" -> statusText = "已签收"
            "31" -> statusText = "已签收"
            "4" -> statusText = "已退款"
            "41" -> statusText = "已退款"
            "5" -> statusText = "已过期"
            "11" -> statusText = "已使用"
        }
        return statusText
    }

    // Status "1" uses a colour resource looked up through `ResourceUtils`. Everything else uses
    // the fixed grey "#d5d5d5".
    private fun getStatusColor(status: String?): Int {
        var statusColor: Int
        when (status) {
            "1" -> statusColor = ResourceUtils.getColor(context, R.color.main_color_e56767)
            else -> statusColor = Color.parseColor("#d5d5d5")
        }
        return statusColor
    }

}
