/*
 * Binds one drug row of a prescription detail list and lets the user change its quantity when the
 * adapter is editable. In edit mode the +/- controls change `data.amount` directly on the bean,
 * within the `minAmount`..`maxAmount` bounds read at bind time. After each tap the row's count
 * text is rewritten and `mView.refresh()` is called. When not editable, the row shows a fixed "x
 * amount unit" label instead, and taps on the controls only show the range warning.
 */
package unnamed

import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.View
import com.ralvonia.handhelddoctorMini.R
import com.ralvonia.handhelddoctorMini.model.health.PrescriptionBean
import kotlinx.android.synthetic.main.main_recycle_item_see_prescription_details.view.*

class PrescriptionDetailAdapter(editable: Boolean, mView: PrescriptionDetailContract.PrescriptionView) :
    BaseListAdapter<PrescriptionBean.DrugListBean>(
        R.layout.main_recycle_item_see_prescription_details, ArrayList<PrescriptionBean.DrugListBean>()
    ) {

    // Set from the constructor argument in `init`. The click listeners read this property when
    // tapped, not when bound, so changing it later affects rows that are already bound.
    var editable = false
    var mView: PrescriptionDetailContract.PrescriptionView = mView
    init {
        this.editable = editable
    }

    @SuppressLint("SetTextI18n")
    override fun bindItemView(itemView: View, data: PrescriptionBean.DrugListBean, position: Int) {
        itemView.let {
            it.productPositionTV.text = "${position+1}、"
            it.productNameTV.text = if(TextUtils.isEmpty(data.productName)) "" else data.productName
            if(editable){
                it.editNumLL.visibility = View.VISIBLE
                it.amountTV.visibility = View.GONE
            }else{
                it.amountTV.visibility = View.VISIBLE
                it.editNumLL.visibility = View.GONE
                if(!TextUtils.isEmpty(data.amount.toString())){
                    it.amountTV.text = "x${data.amount}${if(TextUtils.isEmpty(data.unit)) "" else data.unit}"
                }else{
                    it.amountTV.text = ""
                }
            }

            it.productCountTV.text = data.amount.toString()
            // If the value is null or can't be converted, the exception is swallowed and the bound
            // stays 0. For example, an unparsable `maxAmount` gives 0, so every add tap only shows
            // the warning.
            var minAmount = 0
            try {
                minAmount = data.minAmount!!.toInt()
            }catch (e:Exception){
            }
            var maxAmount = 0
            try {
                maxAmount = data.maxAmount!!.toInt()
            }catch (e:Exception){
            }
            // With `minAmount` 1 and amount 1, a tap leaves the amount at 1 and shows the warning.
            // The count text and `refresh()` run in both branches.
            it.minusIV.setOnClickListener {
                if (editable && data.amount > minAmount) {
                    data.amount --
                } else {
                    showAmountRangeWarning(minAmount, maxAmount)
                }
                itemView.productCountTV.text = data.amount.toString()
                mView.refresh()
            }
            it.addIV.setOnClickListener {
                if (editable && data.amount < maxAmount) {
                    data.amount++
                } else {
                    showAmountRangeWarning(minAmount, maxAmount)
                }
                itemView.productCountTV.text = data.amount.toString()
                mView.refresh()

            }
            // The spec label prefix is always shown, even when packing is empty. The usage and
            // remark rows are hidden when their text is empty.
            it.packingTV.text = if(TextUtils.isEmpty(data.packing)) "规格:" else "规格:"+data.packing
            it.usageTV.text = if(TextUtils.isEmpty(data.desInfo)) "用法:" else "用法:"+data.desInfo
            it.usageLL.visibility = if(TextUtils.isEmpty(data.desInfo)) View.GONE else View.VISIBLE

            it.markTV.text = if(TextUtils.isEmpty(data.remark)) "备注:" else "备注:"+data.remark
            it.markLL.visibility = if(TextUtils.isEmpty(data.remark)) View.GONE else View.VISIBLE
        }
    }
    // Shows a toast through `mView`'s context, stating the allowed range, for example "(1 - 5)".
    private fun showAmountRangeWarning(minAmount: Int, maxAmount: Int) {
        ToastUtils.show(
            mView.context,
            "为保证您的用药安全，请在医生允许的范围($minAmount - $maxAmount)内调整，如有问题请与医生联系。"
        )
    }
}
