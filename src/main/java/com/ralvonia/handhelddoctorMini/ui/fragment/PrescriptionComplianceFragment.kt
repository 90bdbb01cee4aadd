/*
 * Shows one prescription inside PrescriptionDetailActivity: the patient, diagnosis, doctors, drug
 * list and a status stamp, all read from a PrescriptionBean and an optional OrderStatusBean passed
 * as fragment arguments. initData reads the arguments and calls updateViews, which fills every
 * view. A patient picked in PatientRecordListActivity comes back through onActivityResult and is
 * written into the same bean. It also sets isPatientChanged, so the next buy press from loadData
 * goes through updatePrescription and the presenter, and onPrescriptionUpdated later clears the
 * flag and asks the activity to refresh. Drug amount changes reach refresh, which recomputes the
 * total price in updatePrice and hands the bean back to the activity.
 */
package com.ralvonia.handhelddoctorMini.ui.fragment

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ralvonia.handhelddoctorMini.R
import com.ralvonia.handhelddoctorMini.model.CalculateCouponBean
import com.ralvonia.handhelddoctorMini.model.health.PrescriptionBean
import com.ralvonia.handhelddoctorMini.model.ordersubmit.OrderStatusBean
import com.ralvonia.handhelddoctorMini.model.suggestion.PatientRecord
import com.ralvonia.handhelddoctorMini.ui.activity.PatientRecordListActivity
import com.ralvonia.handhelddoctorMini.ui.activity.PrescriptionDetailActivity
import com.ralvonia.handhelddoctorMini.view.MainPrescriptionTextLineView
import com.ralvonia.handhelddoctorMini.view.dialog.ConfirmDialog
import java.math.BigDecimal
import unnamed.BaseListFragment
import unnamed.ClickListenerBinder
import unnamed.DateFormatUtils
import unnamed.loadUrl
import unnamed.PrescriptionDetailAdapter
import unnamed.PrescriptionContract
import unnamed.Logger
import unnamed.PrescriptionDetailContract
import unnamed.PrescriptionView
import unnamed.UpdatePrescriptionContract
import unnamed.UpdatePrescriptionPresenter

class PrescriptionComplianceFragment : BaseListFragment<PrescriptionContract.Presenter>(), View.OnClickListener, PrescriptionContract.PrescriptionUpdateView, PrescriptionView.FragmentView, PrescriptionDetailContract.PrescriptionView, UpdatePrescriptionContract.UpdatePrescriptionView {

    /**
     * The presenter is built with this fragment as its view, and updatePrescription below sends
     * its patient updates through it.
     */
    override fun createPresenter(): PrescriptionContract.Presenter? {
        return UpdatePrescriptionPresenter(this)
    }

    override val layoutId: Int
        get() = R.layout.main_fragment_prescription_compliance

    /**
     * This bean is shared with the activity and edited in place: onActivityResult overwrites its
     * patient fields, and updatePrice sets its price before passing it back.
     */
    private var prescription: PrescriptionBean? = null
    /**
     * Optional; it is read only to choose the state stamp in updateViews.
     */
    private var orderStatus: OrderStatusBean? = null
    /**
     * Set when a patient record comes back, and cleared only in onPrescriptionUpdated. While it
     * and patientRecord are both set, a buy press goes through updatePrescription instead of a
     * plain refresh.
     */
    private var isPatientChanged = false
    private var patientRecord: PatientRecord? = null
    private var isPressUpdate = false
    /**
     * Holds the last name given to setPatientInfo, or an empty string when that name was null.
     */
    private var realName = ""
    /**
     * Without arguments nothing is shown. updateViews runs only while attached, because it casts
     * the host activity.
     */
    override fun initData(savedInstanceState: Bundle?) {
        val args = arguments
        if (args != null) {
            prescription = args.getParcelable<PrescriptionBean>(Companion.PRESCRIPTION_DETAIL_KEY)
            orderStatus = args.getParcelable<OrderStatusBean>(Companion.EXTRA_ORDERS_BEAN_KEY)
            if (activity != null) {
                updateViews()
            }
        }
    }

    override fun initViews() {
        // view!! means this must run after the fragment's view exists; only the tips row gets this
        // fragment as its click listener.
        ClickListenerBinder.bindClickListeners(arrayOf<View>(view!!.findViewById<LinearLayout>(R.id.precriptionTipsLL)), this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
        }
    }

    private fun updateViews() {
        // The field is copied to a local so the null check smart-casts for the rest of the method.
        val prescription = prescription
        if (prescription == null) {
            return
        }
        // Underlines the select-patient label; the next step turns on anti-aliasing for the same
        // paint.
        requireView()!!.findViewById<TextView>(R.id.selectPatientTV)
            .getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG)
        requireView()!!.findViewById<TextView>(R.id.selectPatientTV)
            .getPaint().setAntiAlias(true) // 抗锯齿
        // The cast is unchecked, so the fragment must be hosted by PrescriptionDetailActivity or
        // this throws.
        val activity = getActivity() as PrescriptionDetailActivity
        val buttonValue = activity.getButtonValue()
        // Patient info counts as incomplete when the name is empty, when sex is neither 1 nor 2,
        // or when sex is 1 or 2 but ageStr is empty. For example, name "Li" with sex 0 is
        // incomplete. updateVerifyView repeats the same rule.
        var isAgeError = TextUtils.isEmpty(prescription.getCustomerName())
        if (!isAgeError) {
            if (prescription.getSex() == 1 || prescription.getSex() == 2) {
                isAgeError = TextUtils.isEmpty(prescription.getAgeStr())
            } else {
                isAgeError = true
            }
        }

        // The tips row shows only when the button reads buy now, buy again or reserve pickup and
        // the patient info is incomplete; any other label hides it.
        if (TextUtils.equals("立即购买", buttonValue) || TextUtils.equals(
                "再次购买",
                buttonValue
            ) || TextUtils.equals("预约取药", buttonValue)
        ) {
            if (isAgeError) {
                requireView()!!.findViewById<LinearLayout>(R.id.precriptionTipsLL)
                    .setVisibility(View.VISIBLE)
            } else {
                requireView()!!.findViewById<LinearLayout>(R.id.precriptionTipsLL)
                    .setVisibility(View.GONE)
            }
        } else {
            requireView()!!.findViewById<LinearLayout>(R.id.precriptionTipsLL)
                .setVisibility(View.GONE)
        }

        // With an empty title the row is hidden and its text cleared, so no earlier title is left
        // behind.
        if (TextUtils.isEmpty(prescription.getShowTitle())) {
            requireView()!!.findViewById<LinearLayout>(R.id.titleNameLL).setVisibility(View.GONE)
            val tv = requireView()!!.findViewById<TextView>(R.id.titleNameTv)
            tv.setText("")
        } else {
            requireView()!!.findViewById<LinearLayout>(R.id.titleNameLL)
                .setVisibility(View.VISIBLE)
            val tv = requireView()!!.findViewById<TextView>(R.id.titleNameTv)
            tv.setText(prescription.getShowTitle())
        }
        // Id and send time are set only when present; otherwise the layout's own text stays.
        if (!TextUtils.isEmpty(prescription.getId())) {
            requireView()!!.findViewById<TextView>(R.id.prescriptionIdTV)
                .setText("处方ID：" + prescription.getId())
        }
        if (!TextUtils.isEmpty(prescription.getSendTime())) {
            // A send time that DateFormatUtils cannot format leaves the date blank.
            try {
                val time = DateFormatUtils.format(prescription.getSendTime(), "yyyy-MM-dd")
                requireView()!!.findViewById<TextView>(R.id.prescriptionTimeTV).setText(time)
            } catch (e: Exception) {
                requireView()!!.findViewById<TextView>(R.id.prescriptionTimeTV).setText("")
            }
        }
        // setPatientInfo also fills the department column from this prescription.
        setPatientInfo(
            prescription.getCustomerName(),
            prescription.getSex(),
            prescription.getAgeStr()
        )
        var diagnosis: String? = null
        // Type 2 takes its diagnosis from the list only when it has exactly one entry. A null
        // list, an empty one or one with several entries leaves the clinic text null.
        if (prescription.getPrescriptionType() == 2) {
            val list = prescription.getDiagnosisList()
            if (list != null && list.size == 1) {
                diagnosis = list.get(0)
            } else {
                diagnosis = null
            }
        } else {
            diagnosis = prescription.getDiagnosis()
        }
        (requireView()!!.findViewById<TextView>(R.id.clinicTv) as TextView).setText(diagnosis)
        requireView()!!.findViewById<MainPrescriptionTextLineView>(R.id.PTLVDoctorMoney).setContent(prescription.getDoctorName(), "")
        // Depends on the patient fields just shown; the auditor line is hidden while they are
        // incomplete.
        updateVerifyView()
        val list = prescription.getDrugList()
        // The adapter is created only for a non-empty drug list; a null or empty list leaves the
        // RecyclerView without one.
        if (list != null) {
            if (!list.isEmpty()) {
                requireView()!!.findViewById<RecyclerView>(R.id.prescribeRV)
                    .setLayoutManager(LinearLayoutManager(requireActivity()))
                requireView()!!.findViewById<RecyclerView>(R.id.prescribeRV).setHasFixedSize(true)
                requireView()!!.findViewById<RecyclerView>(R.id.prescribeRV).setNestedScrollingEnabled(false)
                val adapter = PrescriptionDetailAdapter(false, this)
                if (list != null && !list.isEmpty()) {
                    adapter.replaceItems(list)
                }
                requireView()!!.findViewById<RecyclerView>(R.id.prescribeRV).setAdapter(adapter)
            }
        }
        // Order status 0 or 8 sets the used stamp. The prescription status checks below run
        // afterwards and replace it for 2, 3, 4, 31, 41, 5 or 6, while status 0 keeps whatever is
        // already set.
        if (orderStatus != null) {
            if (orderStatus!!.getStatus() == 0) {
                requireView()!!.findViewById<ImageView>(R.id.stateIV)
                    .setImageResource(R.mipmap.main_img_state_used)
            } else if (orderStatus!!.getStatus() == 8) {
                requireView()!!.findViewById<ImageView>(R.id.stateIV)
                    .setImageResource(R.mipmap.main_img_state_used)
            }
        }
        if (prescription.getPrescriptionStatus() == 0) {
        } else if (prescription.getPrescriptionStatus() == 2 || prescription.getPrescriptionStatus() == 3 || prescription.getPrescriptionStatus() == 4) {
            requireView()!!.findViewById<ImageView>(R.id.stateIV)
                .setImageResource(R.mipmap.main_img_rx_state_pay)
        } else if (prescription.getPrescriptionStatus() == 41 || prescription.getPrescriptionStatus() == 31) {
            requireView()!!.findViewById<ImageView>(R.id.stateIV)
                .setImageResource(R.mipmap.main_img_rx_state_pay)
        } else if (prescription.getPrescriptionStatus() == 5) {
            requireView()!!.findViewById<ImageView>(R.id.stateIV)
                .setImageResource(R.mipmap.main_img_state_expired)
        } else if (prescription.getPrescriptionStatus() == 6) {
            requireView()!!.findViewById<ImageView>(R.id.stateIV)
                .setImageResource(R.mipmap.main_img_paystatus_used)
        }
        // The hospital stamp image is loaded from the prescription's stamp URL.
        requireView()!!.findViewById<ImageView>(R.id.hospitalIV).loadUrl(requireActivity(), prescription.getStampUrl())
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 100 matches the one used in selectPatient; the record arrives under the
        // PATIENT_INFO extra.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                try {
                    patientRecord =
                        data.getParcelableExtra<PatientRecord>("PATIENT_INFO")
                    if (patientRecord != null) {
                        isPatientChanged = true
                        // An empty sex becomes 0, which setPatientInfo shows with no sex label and
                        // which the completeness rule treats as incomplete; a non-numeric value
                        // throws and lands in the catch below.
                        val sex = if (TextUtils.isEmpty(patientRecord!!.getSex()))
                            0
                        else
                            Integer.valueOf(patientRecord!!.getSex())
                        val age = patientRecord!!.getAgeView()
                        setPatientInfo(patientRecord!!.getName(), sex, age)
                        // Copying the record into the bean, including archiveId, is what
                        // updatePrescription later sends to the presenter.
                        if (prescription != null) {
                            prescription!!.setCustomerName(patientRecord!!.getName())
                            prescription!!.setSex(sex)
                            prescription!!.setAgeStr(age)
                            prescription!!.setArchiveId(patientRecord!!.getId())
                            updateVerifyView()
                        }
                    }
                } catch (e: NumberFormatException) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Can be called from onActivityResult, so it returns early when the bean or the view is
     * missing.
     */
    private fun updateVerifyView() {
        if (prescription == null) {
            return
        }
        if ((view?.findViewById<MainPrescriptionTextLineView>(R.id.PTLVVerifySend) == null)) {
            return
        }
        var isAgeError = TextUtils.isEmpty(prescription!!.getCustomerName())
        if (!isAgeError) {
            if (prescription!!.getSex() == 1 || prescription!!.getSex() == 2) {
                isAgeError = TextUtils.isEmpty(prescription!!.getAgeStr())
            } else {
                isAgeError = true
            }
        }
        // The auditing doctor line is visible only when that name is present and the patient info
        // is complete under the same rule as updateViews.
        if (!TextUtils.isEmpty(prescription!!.getAuditedDoctorName()) && !isAgeError) {
            requireView()!!.findViewById<MainPrescriptionTextLineView>(R.id.PTLVVerifySend)
                .setVisibility(View.VISIBLE)
            requireView()!!.findViewById<MainPrescriptionTextLineView>(R.id.PTLVVerifySend).setContent(
                prescription!!.getAuditedDoctorName(),
                ""
            )
        } else {
            requireView()!!.findViewById<MainPrescriptionTextLineView>(R.id.PTLVVerifySend)
                .setVisibility(View.GONE)
        }
    }

    /**
     * Sex 1 shows 男 and 2 shows 女; any other value, including null, shows nothing. The department
     * comes from the prescription, or is empty without one.
     */
    private fun setPatientInfo(name: String?, sex: Int?, age: String?) {
        var sexStr = ""
        if (sex !=null && sex == 1) {
            sexStr = "男"
        } else if (sex !=null && sex == 2) {
            sexStr = "女"
        }
        if (name != null) {
            realName = name
        } else {
            realName = ""
        }
        // onActivityResult can call this before the view is recreated.
        view?.findViewById<MainPrescriptionTextLineView>(R.id.PTLVNameSex)?.setContent(name, sexStr)
        val room = if ((prescription != null)) prescription!!.getDeptName() else ""
        view?.findViewById<MainPrescriptionTextLineView>(R.id.PTLVAgeRoom)?.setContent(age, room)
    }

    /**
     * When called from loadData, pressType carries the prescription id, so that value is what the
     * presenter receives or what showHint displays.
     */
    override fun updatePrescription(pressType: String?, isPressUpdate: Boolean) {
        if (prescription == null) {
            return
        }
        if (isPatientChanged && patientRecord != null) {
            // With editable drug amounts the update waits for the confirm dialog. Cancelling sends
            // nothing and leaves isPatientChanged set, so the next buy press asks again.
            if (prescription!!.drugAmountEditable()) {
                val copyTitle = requireActivity().resources
                    .getString(R.string.main_update_prescription)
                val cancel = requireActivity().resources
                    .getString(R.string.main_update_prescription_cancel)
                val ok = requireActivity().resources.getString(R.string.main_update_prescription_ok)
                object : ConfirmDialog(requireActivity(), copyTitle, cancel, ok) {
                    public override fun onConfirm(dialog: Dialog) {
                        dialog.dismiss()
                        if (presenter != null) {
                            presenter!!.updatePrescription(prescription, patientRecord, pressType)
                        }
                    }
                }.show()
            } else {
                if (presenter != null) {
                    presenter!!.updatePrescription(prescription, patientRecord, pressType)
                }
            }
        } else {
            showHint(pressType)
        }
    }

    /**
     * Sums unit price times amount with BigDecimal. For example, "12.50" x 2 plus "3.00" x 1 gives
     * 25.00 + 3.00 = 28.00. Any exception, such as an unparsable price, ends the loop, and the sum
     * reached so far is stored.
     */
    override fun updatePrice() {
        if (prescription == null) {
            return
        }
        var bg = BigDecimal("0.00")
        try {
            for (t in prescription!!.getDrugList()) {
                val s = getDrugPrice(t)
                val bnPrice = BigDecimal(s)
                val n = t.getAmount()
                val bgNum = BigDecimal(n)
                val sub = bnPrice.multiply(bgNum)
                bg = bg.add(sub)
            }
        } catch (e: Exception) {
            Logger.e(e.toString())
        }
        prescription!!.setPrice(bg.toString())
        // The updated bean goes back to the activity only when it is PrescriptionDetailActivity.
        if (getActivity() != null && getActivity() is PrescriptionDetailActivity) {
            val activity = getActivity() as PrescriptionDetailActivity
            activity.setPrescription(prescription)
        }
    }

    /**
     * A tiered price applies only when the flag is "1" and the tier list is non-empty. The first
     * tier in list order whose minAmount is at most the amount wins. Tiers [10 -> "8.00", 1 ->
     * "9.00"] with amount 5 give "9.00", but with amount 12 they give "8.00". No match, an empty
     * sale price or a non-integer minAmount falls back to getOurPrice.
     */
    override fun getDrugPrice(listBean: PrescriptionBean.DrugListBean): String? {
        if (listBean.getTieredPriceFlag() == "1") {
            val priceList: List<PrescriptionBean.DrugListBean.TieredPriceListBean>? =
                listBean.getTieredPriceList()
            if (priceList != null && priceList.size > 0) {
                try {
                    var price = ""
                    for (i in priceList.indices) {
                        val amount = listBean.getAmount()
                        val minAmount = priceList.get(i).getMinAmount().toInt()
                        if (amount >= minAmount) {
                            price = priceList.get(i).getSalePrice()
                            break
                        }
                    }
                    if (!TextUtils.isEmpty(price)) {
                        return price
                    }
                    return listBean.getOurPrice()
                } catch (e: Exception) {
                    return listBean.getOurPrice()
                }
            }
        }
        return listBean.getOurPrice()
    }

    /**
     * Hints are shown by the host activity; with any other host the message is dropped.
     */
    override fun showHint(message: String?) {
        if (getActivity() != null && getActivity() is PrescriptionDetailActivity) {
            val activity = getActivity() as PrescriptionDetailActivity
            activity.showHint(message)
        }
    }

    /**
     * 提示选择就诊人弹窗
     */
    private fun showPatientDialog() {
        val copyTitle = "为了保障您的用药安全，请选择就诊人信息"
        val cancel = "取消"
        val ok = "去选择"
        val title = "提示"
        // Confirming opens the patient list before the dialog is dismissed; the result returns
        // through onActivityResult.
        object : ConfirmDialog(requireActivity(), copyTitle, cancel, ok, title) {
            public override fun onConfirm(dialog: Dialog?) {
                selectPatient()
                dialog?.dismiss()
            }
        }.show()
    }

    /**
     * Request code 100 must stay in step with the check in onActivityResult.
     */
    fun selectPatient() {
        startActivityForResult(
            Intent(getActivity(), PatientRecordListActivity::class.java),
            100
        )
    }

    private fun canSelectPatient(): Boolean {
        // Returns false whenever the host is not PrescriptionDetailActivity.
        if (getActivity() != null && getActivity() is PrescriptionDetailActivity) {
            val activity = getActivity() as PrescriptionDetailActivity
            return (activity.isPatientSelectable() && !activity.isOrderLocked()) || prescription == null || prescription!!
                .getPrescriptionStatus() != 0 || prescription == null || prescription!!
                .getPrescriptionStatus() != 2 || prescription == null || prescription!!
                .getPrescriptionStatus() != 5 || prescription == null || prescription!!
                .getPrescriptionStatus() != 11
        }
        return false
    }

    override fun getViewContext(): Context {
        // requireActivity throws if the fragment is detached.
        return requireActivity()
    }

    override fun onPrescriptionLoaded(result: CalculateCouponBean?) {}

    /**
     * The detail screen's buy button: a newly chosen patient is stored first (see
     * onPrescriptionUpdated), otherwise the purchase goes on.
     */
    override fun loadData(prescriptionId: String?, showBuy: Boolean) {
        if (isPatientChanged && patientRecord != null) {
            updatePrescription(prescriptionId, showBuy)
        } else {
            (activity as? PrescriptionDetailActivity)?.refreshPrescription(true)
        }
    }

    override fun updateCoupon(bean: CalculateCouponBean) {
        onPrescriptionLoaded(bean)
    }

    /** An amount changed in the drug list. */
    override fun refresh() {
        // The whole total is recomputed from every drug, not only the one that changed.
        updatePrice()
    }

    override fun onPrescriptionUpdated(id: String?) {
        // Clearing the flag makes the next buy press skip the update; patientRecord itself is
        // kept.
        isPatientChanged = false
        (activity as? PrescriptionDetailActivity)?.refreshPrescription(true)
    }
    override fun onCouponCalculated(prescriptionBean: PrescriptionBean?, statusBean: OrderStatusBean?) {}
    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * initData reads its arguments under these keys, so the code that builds this fragment
         * must use the same ones.
         */
        const val EXTRA_ORDERS_BEAN_KEY = "extra_orders_bean"
        const val PRESCRIPTION_DETAIL_KEY = "prescription_detail"
    }
}
