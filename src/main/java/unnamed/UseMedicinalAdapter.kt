/*
 * Binds one diagnosis row of the medication suggestion list: a numbered diagnosis label, the
 * numbered drug names, and a buy button. The button reports back through the view passed to the
 * constructor.
 */
package unnamed

import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.View
import com.ralvonia.handhelddoctorMini.R
import com.ralvonia.handhelddoctorMini.model.suggestion.UseMedicinalListBean
import kotlinx.android.synthetic.main.main_recycle_item_use_medicinal.view.*

/**
 * 描述：用药建议适配器
 */
class UseMedicinalAdapter(private val iView: UseMedicinalContract.UseMedicinalView)
    : BaseListAdapter<UseMedicinalListBean.ListBean>(R.layout.main_recycle_item_use_medicinal, ArrayList()) {
    override fun bindItemView(itemView: View, data: UseMedicinalListBean.ListBean, position: Int) {
        // Rows are numbered from one, so position 0 shows "诊断1:" alone when there is no diagnosis.
        if (TextUtils.isEmpty(data.diagnosis)) {
            itemView.diagnoseTV.text = "诊断${position + 1}:"
        } else {
            val numStr = "诊断${position + 1}:"
            val spanStr = SpannableString("$numStr ${data.diagnosis}")
            val colorSpan = ForegroundColorSpan(Color.parseColor("#FF000000"))
            // The span starts at numStr.length. At position 0 the label "诊断1:" has 4 characters,
            // so characters 4 onward (the space and the diagnosis) get the fixed colour and the
            // label keeps its default.
            spanStr.setSpan(colorSpan, numStr.length, spanStr.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            itemView.diagnoseTV.text = spanStr
        }
        val drugs = data.drugList
        if (drugs != null && drugs.size > 0) {
            val suggestStr = StringBuilder("")
            // Drugs are numbered "1、", "2、" and so on, with a newline between lines but not after
            // the last. A blank name leaves only the number, e.g. drugs "A" and blank give
            // "1、A\n2、".
            for ((index, bean) in drugs.withIndex()) {
                suggestStr.append("${index + 1}、")
                        .append(if (TextUtils.isEmpty(bean.productName)) "" else bean.productName)
                if (index != drugs.size - 1)
                    suggestStr.append("\n")
            }
            itemView.suggestTV.text = suggestStr.toString()
        } else
            itemView.suggestTV.text = ""
        itemView.buyMedBtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // A blank id shows a toast instead of buying; otherwise the id and
                // prescriptionStatus go to iView.buyMedicine.
                if (TextUtils.isEmpty(data.id)) {
                    ToastUtils.show(iView.getViewContext(), "处方失效，请选择其他处方")
                } else
                    iView.buyMedicine(data?.id, data?.prescriptionStatus)
            }
        })
    }
}
