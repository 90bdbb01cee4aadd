/*
 * Shows one prescription inside a host activity and collects the patient record and diagnosis the
 * user picks before it is submitted. initViews reads the arguments, builds the drug list and calls
 * showPrescription, which the presenter from createPresenter can call again later. A patient
 * choice arrives through onActivityResult or onPatientRecordChanged, and both write it into
 * patientRecord and the shared prescriptionBean. onSubmit (also reached through loadData) checks
 * those choices unless the health-product tip is showing, then asks the presenter to submit. The
 * type field (online or snapshot) and arrowHidden decide whether the patient row may be changed.
 */
package com.ralvonia.handhelddoctorMini.ui.fragment

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Html
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.PopupWindow
import androidx.recyclerview.widget.LinearLayoutManager
import com.ralvonia.core.account.entity.Sex
import com.ralvonia.core.context.ContextManager
import com.ralvonia.handhelddoctorMini.R
import com.ralvonia.handhelddoctorMini.model.CalculateCouponBean
import com.ralvonia.handhelddoctorMini.model.DrugInfoDeliver
import com.ralvonia.handhelddoctorMini.model.health.PrescriptionBean
import com.ralvonia.handhelddoctorMini.model.ordersubmit.OrderStatusBean
import com.ralvonia.handhelddoctorMini.model.suggestion.PatientRecord
import com.ralvonia.handhelddoctorMini.ui.activity.CreateOrEditPatientRecordActivity
import com.ralvonia.handhelddoctorMini.ui.activity.MiPatientRecordSelectorActivity
import com.ralvonia.handhelddoctorMini.ui.activity.MiStrictPatientRecordListActivity
import com.ralvonia.handhelddoctorMini.ui.activity.PrescriptionApplyActivity
import com.ralvonia.handhelddoctorMini.ui.activity.PrescriptionDetailActivity
import com.ralvonia.handhelddoctorMini.ui.dialog.MiReceiveSubsidyDialog
import com.ralvonia.handhelddoctorMini.view.dialog.ConfirmDialog
import com.ralvonia.handhelddoctorMini.view.dialog.ServiceBottomDialog
import kotlinx.android.synthetic.main.main_fragment_prescription_uncompliance.*
import unnamed.ClickListenerBinder
import unnamed.BaseListFragment
import unnamed.DiagnosisPopup
import unnamed.DensityUtils3
import unnamed.DrugAdapter
import unnamed.PatientRecordPresenter4
import unnamed.PrescriptionPriceUtil
import unnamed.ResourceUtils
import unnamed.SpacingItemDecoration2
import unnamed.ToastUtils
import unnamed.PrescriptionContract
import unnamed.PrescriptionContract3
import unnamed.PrescriptionView

/**
 * Serves as the click listener for four rows and as both the fragment view and the presenter view
 * for the prescription contracts.
 */
class PrescriptionUnComplianceFragment : BaseListFragment<PrescriptionContract3.PrescriptionPresenter>(), View.OnClickListener, PrescriptionView.FragmentView, PrescriptionContract.PrescriptionPresenterView {
    override val layoutId = R.layout.main_fragment_prescription_uncompliance
    /**
     * The presenter is bound to this fragment. Later calls cast `presenter` back to the contract
     * type and skip the call when it is null.
     */
    override fun createPresenter(): PrescriptionContract3.PrescriptionPresenter {
        return PatientRecordPresenter4(this)
    }

    /**
     * Backing list handed to DrugAdapter. showPrescription clears and refills it in place, so the
     * adapter keeps seeing the same list object.
     */
    private val drugList = ArrayList<PrescriptionBean.DrugListBean>()
    private var drugAdapter: DrugAdapter? = null
    /**
     * The prescription on screen. Patient and diagnosis choices are written into it directly, and
     * it is this object that submitPrescription receives.
     */
    private var prescriptionBean: PrescriptionBean? = null
    private var patientName: String = ""
    /**
     * The chosen patient. When it is built from the prescription, only its id is set. Any non-null
     * value lets onSubmit skip the patient prompt.
     */
    private var patientRecord: PatientRecord? = null
    /**
     * Either TYPE_ONLINE or TYPE_SNAPSHOT, read from the arguments, with online as the default.
     */
    private var type: Int = 0
    /**
     * When true in online mode, an expired countdown (lastSecond <= 0) neither hides the patient
     * arrow nor blocks the patient selector.
     */
    private var arrowHidden: Boolean = false
    //标记是否显示健康产品提示
    private var healthProductsShown: Boolean = false

    /**
     * Returns at once when there are no arguments, so no adapter is created and nothing is
     * rendered.
     */
    override fun initViews(savedInstanceState: Bundle?) {
        arguments?.let {
            // If no parcelable is stored, the bean stays null and the whole adapter setup below is
            // skipped.
            prescriptionBean = it.getParcelable(EXTRA_PRESCRIPTION_DETAIL)
            type = it.getInt(EXTRA_PRESCRIPTION_TYPE, TYPE_ONLINE)
        } ?: return
        activity?.let { activity ->
            patientInfoTitleTV.text = Html.fromHtml(resources.getString(R.string.main_patient_info))
            prescriptionBean?.let { bean ->
                canEditDrugs()
                bean.drugAmountEditable()
                // The editable flag is fixed when the adapter is built, so a later change in the
                // bean's editability does not reach the adapter.
                drugAdapter = DrugAdapter(
                    activity,
                    drugList,
                    bean.drugAmountEditable(),
                    this@PrescriptionUnComplianceFragment
                )
                val layoutManager = LinearLayoutManager(activity)
                drugRV.layoutManager = layoutManager
                // Adds a 1dp divider in color f5 between drug rows.
                drugRV.addItemDecoration(
                    SpacingItemDecoration2(
                        activity, 0,
                        DensityUtils3.dpToPx(ContextManager.getContext(), 1f),
                        ResourceUtils.getColor(ContextManager.getContext(), R.color.main_color_f5)
                    )
                )
                drugRV.adapter = drugAdapter
                hintTV.text = Html.fromHtml(resources.getString(R.string.main_mi_prescription_hint))
                drugRV.setHasFixedSize(true)
                // With nested scrolling off, the list moves with its parent scroll container
                // instead of scrolling on its own.
                drugRV.isNestedScrollingEnabled = false

                // The first render uses the bean from the arguments and has no order status.
                showPrescription(prescriptionBean, null)
            }
        }
    }

    override fun initData() {
        ClickListenerBinder.bindClickListeners(
            arrayOf<View>(securityRL, patientInfoContainer, getSubsidyRL, diagnoseLL),
            this
        )
    }

    /**
     * Each id maps to one action. The subsidy row builds its drug list from prescriptionBean with
     * !!, so it needs a loaded prescription.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.securityRL -> showServiceDialog()
            R.id.patientInfoContainer -> openPatientRecordSelector()
            R.id.diagnoseLL -> showDiagnosisPicker()
            R.id.getSubsidyRL -> MiReceiveSubsidyDialog(requireActivity(), buildDrugInfoList()).show()
        }
    }

    /**
     * The field is replaced first. A null prescription therefore clears it, while the views keep
     * their old content.
     */
    override fun showPrescription(prescription: PrescriptionBean?, orderStatus: OrderStatusBean?) {
        prescriptionBean = prescription
        prescriptionBean?.let { prescriptionBean ->
            if (type == TYPE_SNAPSHOT) {
                prescriptionBean.prescriptionType = 2
            }
            if (prescriptionBean.prescriptionType == 1 || prescriptionBean.isPatientInfoValid) {
                patientInfoTV.setTextColor(Color.BLACK)
                patientName = prescriptionBean.customerName

                // A sex value of 0 is shown as "男". Any other value is mapped through
                // Sex.setBjValue.
                patientInfoTV.text = formatPatientInfo(
                    prescriptionBean.customerName,
                    if (prescriptionBean.sex == 0) "男" else Sex.setBjValue(prescriptionBean.sex).stringValue,
                    prescriptionBean.ageStr
                )
                // Only the archive id is copied. This is still enough to make patientRecord
                // non-null for onSubmit and for the selector's starting value.
                val info = PatientRecord()
                info.id = prescriptionBean.archiveId
                patientRecord = info
            } else {
                if (type == TYPE_SNAPSHOT && prescriptionBean.isSnapShotPatientInfoValid) {
                    patientInfoTV.setTextColor(Color.BLACK)

                    patientInfoTV.text = formatPatientInfo(
                        prescriptionBean.patientName,
                        if (prescriptionBean.patientSex == 0) "男" else Sex.setBjValue(prescriptionBean.patientSex).stringValue,
                        prescriptionBean.patientAge
                    )
                    val info = PatientRecord()
                    info.id = prescriptionBean.archiveId
                    patientRecord = info
                } else {
                    // Neither source has usable patient data, so the presenter is asked to load
                    // the prescription. patientRecord keeps whatever it held before.
                    val presenter = presenter as PrescriptionContract3.PrescriptionPresenter?
                    presenter?.loadPrescription()
                }
            }

            val diagnoseList = prescriptionBean.diagnosisList
            // Example: type 2 with diagnosisList ["A"] shows "A". Type 2 with two entries shows
            // nothing until showDiagnosisPicker sets one. Every other type shows bean.diagnosis.
            val diagnose = when {
                prescriptionBean.prescriptionType == 2 && (diagnoseList != null && diagnoseList.size == 1) -> diagnoseList[0]
                prescriptionBean.prescriptionType == 2 -> null
                else -> prescriptionBean.diagnosis
            }

            // Type 1 always hides the arrow. The arrow is never made visible again here, so once
            // it is hidden it stays hidden across later calls.
            if (prescriptionBean.prescriptionType == 1) {
                patientInfoArrow.visibility = View.GONE
            }
            // These rules match the gate in openPatientRecordSelector. Online mode hides the arrow
            // when lastSecond <= 0, unless arrowHidden is set. Snapshot mode hides it unless
            // snapshotStatus is 1.
            if (type == TYPE_ONLINE) {
                if (!arrowHidden && prescriptionBean.lastSecond <= 0) {
                    patientInfoArrow.visibility = View.GONE
                }
            } else {
                if (prescriptionBean.snapshotStatus != 1) {
                    patientInfoArrow.visibility = View.GONE
                }
            }

            // A null diagnosis leaves the text empty.
            diagnoseTV.text = diagnose
            if (TextUtils.isEmpty(prescriptionBean.doctorAdvice)) {
                medicalAdviceTV.visibility = View.GONE
            } else {
                medicalAdviceTV.text =
                    String.format(getString(R.string.main_physician_order_st), prescriptionBean.doctorAdvice)
                medicalAdviceTV.visibility = View.VISIBLE
            }
            // The list is refilled from the new bean before the adapter is notified.
            drugList.clear()
            drugList.addAll(prescriptionBean.drugList)
            drugAdapter?.notifyDataSetChanged()

            doctorNameTV.text = buildDoctorName(prescriptionBean.doctorName)
            // Status 2 shows the used stamp and status 5 the expired stamp. Any other status
            // leaves statusIV as it was.
            when (prescriptionBean.prescriptionStatus) {
                2 -> {
                    statusIV.setImageResource(R.mipmap.main_img_paystatus_used)
                    statusIV.visibility = View.VISIBLE
                }
                5 -> {
                    statusIV.setImageResource(R.mipmap.main_img_paystatus_outdate)
                    statusIV.visibility = View.VISIBLE
                }
            }

            //健康产品
            if (!prescriptionBean.isDoctorRxStatus) {
                // The health-product layout applies only when the prescription is not a doctor's
                // Rx and the host is PrescriptionDetailActivity. The host's buy-button text picks
                // the branch. Setting healthProductsShown makes onSubmit skip its diagnosis and
                // patient checks.
                activity?.also {
                    if (it is PrescriptionDetailActivity) {
                        if (TextUtils.equals("立即购买", it.getBuyButtonText())) {
                            healthProductsTipsYV.visibility = View.VISIBLE
                            statusIV.visibility = View.GONE
                            diagnoseRL.visibility = View.GONE
                            patientInfoContainer.visibility = View.GONE
                            line.visibility = View.GONE
                            doctorInfoLL.visibility = View.GONE
                            healthProductsShown = true
                        } else {
                            healthProductsTipsYV.visibility = View.GONE
                            statusIV.visibility = View.VISIBLE
                            diagnoseRL.visibility = View.VISIBLE
                            patientInfoContainer.visibility = View.VISIBLE
                            line.visibility = View.VISIBLE
                            doctorInfoLL.visibility = View.VISIBLE
                            healthProductsShown = false
                        }

                    }
                }
            }

            //多个诊断时清除已选诊断，提示单独选择
            if (!prescriptionBean.isMultiplyDiagnosis) return
            // For a multi-diagnosis prescription, any diagnosis in the bean is cleared so the user
            // must pick one. Because the bean itself is changed, a later showPrescription call
            // wipes an earlier pick.
            prescriptionBean.diagnosis = null
            diagnoseTV.text = Html.fromHtml(resources.getString(R.string.main_doctor_choose))
            diagnoseTV.setTextColor(0xFF3F3F3F.toInt())
            selectDiagnosisIV.visibility = View.VISIBLE
        }
    }

    /**
     * The prefix "医生：" is three characters. Characters 0–3 get the grey color and the rest the
     * dark one; for a two-character name the length is 5, so the dark span covers 3–5.
     */
    private fun buildDoctorName(name: String): SpannableString {
        val color1 = ResourceUtils.getColor(requireActivity(), R.color.main_color_99)
        val color2 = ResourceUtils.getColor(requireActivity(), R.color.main_color_1a1a1a)
        val spanString = SpannableString("医生：${name}")
        val span1 = ForegroundColorSpan(color1)
        spanString.setSpan(span1, 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        val span2 = ForegroundColorSpan(color2)
        spanString.setSpan(span2, 3, spanString.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        return spanString
    }

    /**
     * Only the patient-selection request is handled. The chosen record comes back under the
     * "PATIENT_INFO" extra.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            REQUEST_CODE_PATIENT_RECORD -> {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    val info = data.getParcelableExtra<PatientRecord>("PATIENT_INFO")
                    patientRecord = info
                    if (info != null) {
                        patientInfoTV.setTextColor(Color.BLACK)

                        patientName = info.name
                        patientInfoTV.text = formatPatientInfo(info.name, info.sexEnum.stringValue, info.ageView)
                        this.prescriptionBean?.also {
                            it.customerName = info.name
                            it.archiveId = info.id
                            it.ageStr = info.ageView
                            // The record's sex is parsed to an Int. If parsing fails, the bean
                            // keeps its old sex and the stack trace is only printed.
                            try {
                                it.sex = info.sex.toInt()
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    } else {
                        // An OK result without a record is reported to a detail host as
                        // onPatientSelected(false). Both patientRecord and the bean stay as they
                        // were.
                        activity?.also {
                            if (it is PrescriptionDetailActivity) {
                                it.onPatientSelected(false)
                            }
                        }
                    }

                }
            }
            else -> {
            }
        }
    }

    /**
     * Forwarded only when the host is PrescriptionDetailActivity. noteTip chooses between
     * showNoteTip and showNote.
     */
    override fun onNoteChanged(note: String?, noteTip: Boolean) {
        (activity as? PrescriptionDetailActivity)?.also {
            if (noteTip) {
                it.showNoteTip(note)
            } else {
                it.showNote(note)
            }
        }
    }

    /**
     * The order is: require a prescription, then (unless the health-product tip is shown) require
     * a diagnosis for multi-diagnosis and a patient for non-type-1, then submit.
     */
    override fun onSubmit(remarkCode: String?, standby: Boolean) {
        val prescriptionValid = prescriptionBean ?: return
        //健康产品无信息
        if (!healthProductsShown) {
            if (prescriptionValid.isMultiplyDiagnosis) {
                if (TextUtils.isEmpty(prescriptionValid.diagnosis)) {
                    ToastUtils.showToast(ContextManager.getContext(), "请选择诊断信息")
                    return
                }
            }

            // Type 1 prescriptions skip the patient check. Otherwise, having either a chosen
            // record or valid patient info in the bean is enough.
            if (prescriptionValid.prescriptionType != 1) {
                if (patientRecord == null && !prescriptionValid.isPatientInfoValid) {
                    showSelectPatientConfirm()
                    return
                }
            }
        }

        // With editable amounts, submission waits for the confirm dialog. It passes
        // prescriptionBean as read at confirm time, not the local captured above.
        if (prescriptionValid.drugAmountEditable()) {
            object : ConfirmDialog(
                requireActivity(),
                requireActivity().resources.getString(R.string.main_update_prescription),
                requireActivity().resources.getString(R.string.main_update_prescription_cancel),
                requireActivity().resources.getString(R.string.main_update_prescription_ok)
            ) {
                override fun onConfirm(dialog: Dialog) {
                    dialog.dismiss()
                    val presenter = presenter as PrescriptionContract3.PrescriptionPresenter?
                    presenter?.submitPrescription(prescriptionBean, patientRecord, remarkCode)
                }
            }.show()
        } else {
            val presenter = presenter as PrescriptionContract3.PrescriptionPresenter?
            presenter?.submitPrescription(prescriptionBean, patientRecord, remarkCode)
        }
    }

    /**
     * After an update, a detail host reloads the prescription and an apply host recomputes its
     * price from the current bean. Other hosts do nothing.
     */
    override fun onPrescriptionUpdated() {
        val bean = prescriptionBean ?: return
        activity?.let {
            if (activity is PrescriptionDetailActivity) {
                (activity as PrescriptionDetailActivity).refreshPrescription(true)
            } else if (activity is PrescriptionApplyActivity) {
                (activity as PrescriptionApplyActivity).updatePrice(bean)
            }
        }
    }

    /**
     * For tiered items, tiers are checked in list order and the first with minAmount <= amount
     * wins. Example: tiers [min 10 → "8.00", min 1 → "9.00"]; amount 12 gives "8.00", amount 5
     * gives "9.00". No match, an empty salePrice, or a non-numeric minAmount falls back to
     * ourPrice.
     */
    override fun getDrugPrice(listBean: PrescriptionBean.DrugListBean): String? {
        if (listBean.tieredPriceFlag == "1") {
            val tieredPriceList = listBean.tieredPriceList
            return if (tieredPriceList != null && tieredPriceList.size > 0) {
                try {
                    var price = ""
                    for (tieredPrice in tieredPriceList) {
                        if (listBean.amount >= tieredPrice.minAmount.toInt()) {
                            price = tieredPrice.salePrice
                            break
                        }
                    }
                    if (!TextUtils.isEmpty(price)) {
                        price
                    } else listBean.ourPrice
                } catch (e: Exception) {
                    listBean.ourPrice
                }

            } else {
                listBean.ourPrice
            }
        }
        return listBean.ourPrice
    }

    /**
     * When the coupon entrance is on, the subsidy row shows only if some drug has amount > 0.
     * Without the entrance, the row's visibility is left untouched.
     */
    override fun onCouponLoaded(bean: CalculateCouponBean?) {
        if (bean!!.isCouponEntrance) {
            if (isAllDrugAmountZero()) {
                getSubsidyRL.visibility = View.GONE
            } else {
                getSubsidyRL.visibility = View.VISIBLE
            }
        }
    }

    override val defaultHeaderOffset: Float get() = 0f

    /** The detail screen's buy button: the choices made here are checked and stored first. */
    override fun loadData(prescriptionId: String?, showBuy: Boolean) {
        // The prescription id is passed through as the remark code that reaches
        // submitPrescription.
        onSubmit(prescriptionId, showBuy)
    }

    /**
     * Coupon updates from the host reuse the same visibility rule as presenter results.
     */
    override fun updateCoupon(bean: CalculateCouponBean) {
        onCouponLoaded(bean)
    }

    /**
     * A null record clears patientRecord but leaves the text and bean unchanged. Unlike
     * onActivityResult, sex is taken from sexEnum.bjSex without parsing.
     */
    override fun onPatientRecordChanged(record: PatientRecord?) {
        patientRecord = record
        record?.let {
            patientInfoTV.setTextColor(Color.BLACK)

            patientName = record.name
            patientInfoTV.text = formatPatientInfo(record.name, record.sexEnum.stringValue, record.ageView)
            this.prescriptionBean?.also {
                it.customerName = record.name
                it.sex = record.sexEnum.bjSex
                it.ageStr = record.ageView
                it.archiveId = record.id
            }
        }
    }

    /**
     * Joins the parts with single spaces, so an empty part leaves a double space.
     */
    private fun formatPatientInfo(name: String, sex: String, age: String): String {
        return "$name $sex $age"
    }

    /**
     * Returns null instead of an empty list when there are no drugs. Each entry carries productId
     * and amount as strings.
     */
    private fun buildDrugInfoList(): List<DrugInfoDeliver>? {
        var drugs: MutableList<DrugInfoDeliver>? = null
        for (drug in prescriptionBean!!.drugList) {
            if (drugs == null) drugs = ArrayList()
            drugs.add(DrugInfoDeliver(drug.productId.toString(), drug.amount.toString()))
        }
        return drugs
    }

    /**
     * A detail host returns false only when it is not in edit mode or is read-only, and the status
     * is 0 or 11; otherwise it returns true. Other hosts follow the bean's drugAmountEditable.
     */
    private fun canEditDrugs(): Boolean {
        val currentActivity = activity
        if (currentActivity is PrescriptionDetailActivity) {
            if (!currentActivity.isEditMode() || currentActivity.isReadOnly()) {
                if (prescriptionBean?.prescriptionStatus == 0 || prescriptionBean?.prescriptionStatus == 11) {
                    return false
                }
            }
            return true
        }
        return prescriptionBean?.drugAmountEditable()!!
    }

    /**
     * The view context is the host activity, so this must be called while the fragment is
     * attached.
     */
    override fun viewContext(): Context = requireActivity()

    fun showServiceDialog() {
        activity?.let {
            ServiceBottomDialog(it).show()
        }
    }

    /**
     * Uses the same gate as the arrow rules in showPrescription. Drugs that need a paper Rx open
     * the strict record list. Otherwise the selector opens with the current record, the MIDDLE
     * info level and the host's class name. Both return under REQUEST_CODE_PATIENT_RECORD.
     */
    fun openPatientRecordSelector() {
        if (type == TYPE_ONLINE) {
            if (!arrowHidden) {
                val bean = prescriptionBean ?: return
                if (bean.lastSecond <= 0) {
                    return
                }
            }
        } else {
            if (prescriptionBean!!.snapshotStatus != 1) {
                return
            }
        }
        prescriptionBean?.let {
            if (PrescriptionPriceUtil.needsPaperRx(it.drugList)) {
                MiStrictPatientRecordListActivity.startFromFragment(this, patientRecord, true, REQUEST_CODE_PATIENT_RECORD)
                return
            }
        }
        val intent = Intent(activity, MiPatientRecordSelectorActivity::class.java)
        intent.putExtra("PATIENT_INFO", patientRecord)
        intent.putExtra(
            "is_simple_mode",
            CreateOrEditPatientRecordActivity.InfoLevel.MIDDLE.value
        )
        val className = requireActivity().javaClass.simpleName
        intent.putExtra("is_from_type", className)
        startActivityForResult(intent, REQUEST_CODE_PATIENT_RECORD)
    }

    /**
     * Only non-type-1 prescriptions with two or more diagnoses open the picker. The pick is stored
     * in the bean and shown in the highlight color.
     */
    fun showDiagnosisPicker() {
        val prescription = prescriptionBean ?: return
        if (prescription.prescriptionType == 1) {
            return
        }
        val diagnosisList = prescription.diagnosisList
        if (diagnosisList == null || diagnosisList.size <= 1) {
            return
        }
        DiagnosisPopup(activity, prescription.diagnosisList, object : DiagnosisPopup.OnDiagnosisSelectListener {
            override fun onSelected(window: PopupWindow, selectedDiagnose: String) {
                diagnoseTV.setTextColor(ResourceUtils.getColor(requireActivity(), R.color.main_color_59baff))
                prescriptionBean!!.diagnosis = selectedDiagnose
                diagnoseTV.text = selectedDiagnose
                window.dismiss()
            }
        }).showAsDropDown(diagnoseLL)
    }

    /**
     * Confirming runs openPatientRecordSelector, whose gate can still return without opening
     * anything.
     */
    private fun showSelectPatientConfirm() {
        object : ConfirmDialog(
            requireActivity(), "为了保障您的用药安全，请选择就诊人信息",
            "取消", "去选择",
            "提示"
        ) {
            override fun onConfirm(dialog: Dialog?) {
                openPatientRecordSelector()
                dialog?.dismiss()
            }
        }.show()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * 判断处方内是否没有选购任何药品
     */
    fun isAllDrugAmountZero(): Boolean {
        // Returns true when there is no bean, the list is null or empty, or every amount is <= 0.
        // A single drug with amount > 0 makes it false.
        prescriptionBean?.let {
            val drugs = it.drugList
            return if (drugs != null && drugs.size > 0) {
                for (bean in drugs) {
                    if (bean.amount > 0) return@isAllDrugAmountZero false//但凡购买过一件，都显示领取补贴
                }
                true
            } else {
                true
            }
        } ?: kotlin.run {
            return true
        }
    }

    /**
     * Only stores the flag. The arrow changes on the next showPrescription call, while the
     * selector gate checks the flag immediately.
     */
    fun setArrowHidden(hidden: Boolean) {
        arrowHidden = hidden
    }

    /**
     * @return true if no mistakes, checkout it, otherwise not
     */
    fun isSubmitValid(): Boolean {
        // Runs the same diagnosis and patient checks as onSubmit but shows toasts instead of a
        // dialog. It ignores healthProductsShown and, for editable amounts, also requires at least
        // one drug with amount > 0.
        val prescription = prescriptionBean ?: return false
        if (prescription.isMultiplyDiagnosis) {
            if (TextUtils.isEmpty(prescription.diagnosis)) {
                ToastUtils.showToast(ContextManager.getContext(), "请选择诊断信息")
                return false
            }
        }
        if (prescription.prescriptionType != 1) {
            if (patientRecord == null && !prescription.isPatientInfoValid) {
                ToastUtils.showToast(ContextManager.getContext(), "请您完善就诊人信息")
                return false
            }
        }
        if (prescription.drugAmountEditable()) {
            val sum = isAllDrugAmountZero()
            if (sum) {
                ToastUtils.showToast(ContextManager.getContext(), "请选择药品")
                return false
            }
        }
        return true
    }

    fun getPatientRecord(): PatientRecord? {
        return patientRecord
    }

    /**
     * These hold the argument keys, request code 100 for patient selection, and the two values the
     * type field can hold.
     */
    companion object {
        const val EXTRA_PRESCRIPTION_DETAIL = "PRESCRIPTION_DETAIL"
        const val EXTRA_PRESCRIPTION_TYPE = "PRESCRIPTION_TYPE"
        const val REQUEST_CODE_PATIENT_RECORD = 100
        const val TYPE_ONLINE = 1
        const val TYPE_SNAPSHOT = 2
    }
}
