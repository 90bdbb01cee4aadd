/*
 * Shows one electronic medical record with its prescribed drugs, and lets the user email the
 * record. Callers open the screen through start(), passing bizCode, askId and a jump type.
 * initData reads these extras, sets up two lists that do not scroll on their own, and then asks
 * the presenter to load the record. The presenter answers through showDetails or
 * showDetailsRefresh, which fill the header fields and build ten titled rows. showPrescription
 * filters drugs by the stored record's prescription codes, so it only matches drugs once a record
 * has been stored in details.
 */
package com.ralvonia.handhelddoctorMini.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.ralvonia.core.context.ContextManager
import com.ralvonia.handhelddoctorMini.R
import com.ralvonia.handhelddoctorMini.activity.MvpActivity
import com.ralvonia.handhelddoctorMini.model.electronic.ElectronicMedicalDetails
import com.ralvonia.handhelddoctorMini.model.electronic.ElectronicMedicalPrescriptionDrugInfo
import com.ralvonia.handhelddoctorMini.model.electronic.ElectronicMedicalRecordDetails
import com.ralvonia.handhelddoctorMini.view.dialog.MiSendEmailDialog

import kotlinx.android.synthetic.main.main_activity_electronic_medical_record_details.*

import unnamed.ClickListenerBinder
import unnamed.DateUtils
import unnamed.ElectronicMedicalRecordPresenter
import unnamed.ElectronicPrescriptionAdapter
import unnamed.ElectronicRecordContract.ElectronicRecordPresenter
import unnamed.ElectronicRecordContract.ElectronicRecordView
import unnamed.ElectronicRecordDetailAdapter
import unnamed.ToastUtils

class ElectronicMedicalRecordDetailsActivity : MvpActivity<ElectronicRecordPresenter>(), View.OnClickListener, ElectronicRecordView {
    override fun getLayoutId(): Int = R.layout.main_activity_electronic_medical_record_details

    /**
     * The keys are shared by start and readIntentExtras, so changing one side without the other
     * loses the extras.
     */
    companion object {
        private val bizCodeKey = "bizCode"
        private val askIdKey = "askId"
        private val jumpTypeKey = "extra_jump_type"

        /**
         * jump_type chooses how loadData fetches the record: 0 loads by askId and bizCode, and any
         * other value loads by askId alone.
         */
        fun start(activity: Activity, bizCode: String?, askId: String?, jump_type: Int) {
            val intent = Intent(activity, ElectronicMedicalRecordDetailsActivity::class.java)
            intent.putExtra(bizCodeKey, bizCode)
            intent.putExtra(askIdKey, askId)
            intent.putExtra(jumpTypeKey, jump_type)
            activity.startActivity(intent)
        }
    }

    private var recordAdapter: ElectronicRecordDetailAdapter? = null
    private var prescriptionAdapter: ElectronicPrescriptionAdapter? = null

    private var bizCode: String? = null
    private var askId: String? = null
    /**
     * Defaults to 0 when the extra is missing, which selects the bizCode loading path.
     */
    private var jumpType: Int = 0//跳转
    /**
     * Holds the last record handed back by the presenter. It is null until the first callback. The
     * email sender and the prescription filter both read it.
     */
    private var details: ElectronicMedicalDetails? = null

    /**
     * Row order is tied to the indexes that fillItemContents writes. For example, index 6 is the
     * examination row that buildVitalSigns assembles.
     */
    private val itemTitles = arrayOf(
            "主诉", "现病史", "既往史", "月经史",
            "婚育史", "家族史", "体格检查", "辅助检查",
            "诊断", "处置"
    )//成员变量
    /**
     * The size must stay equal to itemTitles, because showRecordDetails pairs the two arrays by
     * index. Each record load overwrites the entries.
     */
    private val itemContents = arrayOfNulls<String>(10)//成员变量

    override fun createPresenter(): ElectronicRecordPresenter = ElectronicMedicalRecordPresenter(this)

    override fun initData(savedInstanceState: Bundle?) {
        readIntentExtras()
        initRecordList()
        initPrescriptionList()
        loadData(true)
    }

    override fun initViews() {
        // Routes taps on the back area and the send-email label to onClick.
        ClickListenerBinder.bindClickListeners(arrayOf<View?>(backRL, sendEmailTV), this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.backRL -> finish()
            R.id.sendEmailTV -> {
                // An empty address keeps the dialog open and shows a toast. A non-empty address
                // always dismisses it, but a request is sent only if a record has been loaded.
                object : MiSendEmailDialog(this) {
                    override fun onSend(email: String) {
                        if (!TextUtils.isEmpty(email)) {
                            if (this@ElectronicMedicalRecordDetailsActivity.details != null) {
                                presenter?.sendEmail((this@ElectronicMedicalRecordDetailsActivity.details)?.medicalHistoryCode, email)
                            }
                            dismiss()
                        } else {
                            ToastUtils.showResToast(ContextManager.getContext(), R.string.main_email_empty)
                        }
                    }
                }.show()
            }

        }
    }

    private fun readIntentExtras() {
        val intent = intent
        bizCode = intent.getStringExtra(bizCodeKey)
        askId = intent.getStringExtra(askIdKey)
        // A missing extra reads as 0.
        jumpType = intent.getIntExtra(jumpTypeKey, 0)
    }

    private fun initRecordList() {
        titleTV.text = "电子病历详情"
        // This list never scrolls itself and has nested scrolling turned off, so the list scrolls
        // only as part of the surrounding layout.
        electronicMedicalRecordDetailRV.layoutManager = object : LinearLayoutManager(this) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        electronicMedicalRecordDetailRV.isNestedScrollingEnabled = false
        electronicMedicalRecordDetailRV.setHasFixedSize(true)
        electronicMedicalRecordDetailRV.isFocusable = false

        recordAdapter = ElectronicRecordDetailAdapter()
        electronicMedicalRecordDetailRV.adapter = recordAdapter
    }

    private fun initPrescriptionList() {
        // Set up the same way as the record list, with scrolling, nesting and focus all disabled.
        prescriptionRV.layoutManager = object : LinearLayoutManager(this) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        prescriptionRV.isNestedScrollingEnabled = false
        prescriptionRV.setHasFixedSize(true)
        prescriptionRV.isFocusable = false

        prescriptionAdapter = ElectronicPrescriptionAdapter(this)
        prescriptionRV.adapter = prescriptionAdapter
    }

    /**
     * With jump type 0, an empty bizCode means nothing is requested. With any other type, askId
     * must be non-empty. If the check fails, the screen stays blank.
     */
    private fun loadData(isShowLoading: Boolean) {
        if (jumpType == 0) {
            if (!TextUtils.isEmpty(bizCode)) {
                presenter?.loadDetails(askId, bizCode)
            }
        } else {
            if (!TextUtils.isEmpty(askId)) {
                presenter?.loadJumpDetails(askId)
            }
        }
    }

    /**
     * After this call, details is never null. If data is null, an empty record is stored but the
     * views keep whatever they already showed.
     */
    override fun showDetails(data: ElectronicMedicalDetails?) {
        if (null == data) {
            details = ElectronicMedicalDetails()
        } else {
            details = data
        }
        data?.let {
            showRecordDetails(it)
        }
    }

    private fun showRecordDetails(data: ElectronicMedicalDetails) {
        // Each header field falls back to empty text, so values from an earlier record do not
        // linger after a refresh.
        if (!TextUtils.isEmpty(data.id)) {
            recordIdTV.text = data.id
        } else {
            recordIdTV.text = ""
        }
        // A createTime of 0 is treated as absent. Any other value is passed to DateUtils as a
        // string.
        if (data.createTime != 0L) {
            timeTV.text = DateUtils.formatTime(data.createTime.toString())
        } else {
            timeTV.text = ""
        }
        if (!TextUtils.isEmpty(data.name)) {
            nameTV.text = data.name
        } else {
            nameTV.text = ""
        }
        if (!TextUtils.isEmpty(data.sex)) {
            // A sex value of "1" shows the first label. Any other non-empty value shows the
            // second.
            sexTV.text = if ((TextUtils.equals(data.sex, "1"))) "男" else "女"
        } else {
            sexTV.text = ""
        }
        if (!TextUtils.isEmpty(data.ageView)) {
            ageTV.text = data.ageView
        } else {
            ageTV.text = ""
        }
        if (!TextUtils.isEmpty(data.departmentName)) {
            departmentTV.text = data.departmentName
        } else {
            departmentTV.text = ""
        }
        // The doctor label keeps its prefix even when no name is available.
        if (TextUtils.isEmpty(data.doctorName)) {
            doctorNameTV.text = "医生："
        } else {
            doctorNameTV.text = "医生：${data.doctorName}"
        }
        fillItemContents(data)
        val items = ArrayList<ElectronicMedicalRecordDetails>()
        // Builds one row per title. A null or empty content becomes "", so the adapter never
        // receives null.
        for (i in 0..itemTitles.lastIndex) {
            val details = ElectronicMedicalRecordDetails()
            details.setName(itemTitles[i])
            if (!TextUtils.isEmpty(itemContents[i])) {
                details.setContent(itemContents[i])
            } else {
                details.setContent("")
            }
            items.add(details)
        }
        recordAdapter?.replaceItems(items)
    }

    private fun fillItemContents(details: ElectronicMedicalDetails) {
        itemContents[0] = details.chiefComplaint
        itemContents[1] = details.illnessHistory
        itemContents[2] = details.previousHistory
        itemContents[3] = details.menstruationHistory
        itemContents[4] = details.marriageHistory
        itemContents[5] = details.familyDisHis
        // Row 6 merges five separate measurements into one line of text.
        itemContents[6] = buildVitalSigns(details.temperature, details.heartRate, details.highPressure,
                details.lowPressure, details.otherCheck)
        itemContents[7] = details.auxiliaryCheck
        itemContents[8] = details.diagnosis
        itemContents[9] = details.treatmentOptions
    }

    /**
     * Appends each non-empty value with its label, unit and a trailing full-width comma. For
     * example, temperature "36.5" and heartRate "80" give two segments, and the final comma is
     * trimmed. If every value is empty, the result is "".
     */
    private fun buildVitalSigns(temperature: String?, heartRate: String?, highPressure: String?, lowPressure: String?,
                                otherCheck: String?): String {
        val sb = StringBuilder()
        if (!TextUtils.isEmpty(temperature)) {
            sb.append("体温：" + temperature + "℃，")
        }
        if (!TextUtils.isEmpty(heartRate)) {
            sb.append("心率：" + heartRate + "次/分，")
        }
        if (!TextUtils.isEmpty(highPressure)) {
            sb.append("收缩压：" + highPressure + "mmhg，")
        }
        if (!TextUtils.isEmpty(lowPressure)) {
            sb.append("舒张压：" + lowPressure + "mmhg，")
        }
        if (!TextUtils.isEmpty(otherCheck)) {
            sb.append("其他检查：" + otherCheck + "，")
        }
        val vitalSigns = sb.toString()
        if (TextUtils.isEmpty(vitalSigns)) {
            return ""
        }
        // The last character is always the separator from the final segment, because each appended
        // segment ends with one.
        return vitalSigns.substring(0, vitalSigns.length - 1)
    }

    /**
     * If data is null or its list is empty, the adapter is left untouched and keeps its previous
     * items. If no record or no prescriptionCode is stored, the list is cleared.
     */
    override fun showPrescription(data: ElectronicMedicalPrescriptionDrugInfo?) {
        if (data != null && data.list != null && data.list.size != 0) {
            val prescriptionCode = details?.prescriptionCode
            if (!TextUtils.isEmpty(prescriptionCode)) {
                val list = data.list
                val items = ArrayList<ElectronicMedicalPrescriptionDrugInfo.ListBean>()
                // Splits the code string on commas and drops trailing empty pieces. For example,
                // "A,B," yields A and B. A drug is added once for each code it equals.
                val prescriptionCodes: Array<String>? = prescriptionCode?.split(",".toRegex())?.dropLastWhile { it.isEmpty() }?.toTypedArray()
                // 只保留处方编码属于本病历的药品
                for (listBean in list) {
                    if (prescriptionCodes != null) {
                        for (i in prescriptionCodes.indices) {
                            if (TextUtils.equals(listBean.prescriptionCode, prescriptionCodes[i])) {
                                items.add(listBean)
                            }
                        }
                    }
                }
                // Drugs whose codes are not listed in the record's prescriptionCode are left out
                // of the shown list.
                prescriptionAdapter?.replaceItems(items)
            } else {
                prescriptionAdapter?.replaceItems(ArrayList<ElectronicMedicalPrescriptionDrugInfo.ListBean>())
            }
        }
    }

    /**
     * Behaves the same as showDetails. This is the callback the presenter uses for refreshed data.
     */
    override fun showDetailsRefresh(data: ElectronicMedicalDetails?) {
        if (null == data) {
            details = ElectronicMedicalDetails()
        } else {
            details = data
        }
        data?.let {
            showRecordDetails(it)
        }
    }

    override fun showEmailSentToast() {
        // Called by the presenter after sendEmail succeeds.
        ToastUtils.showToast(this, "已发送到邮箱")
    }

    /**
     * The presenter's loading, refresh, error, empty and dialog callbacks have no visible effect
     * on this screen.
     */
    final override fun showLoading(msg: String?) {}

    final override fun hideLoading() {}

    final override fun hideRefresh() {}

    final override fun showNetworkError() {}

    final override fun showEmpty() {}

    final override fun dismissDialog() {}

}
