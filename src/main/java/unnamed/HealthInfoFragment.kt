/*
 * Shows a patient's health record as a fixed list of eleven labelled rows and lets the user edit
 * each row. fetchRecord asks the presenter for either a medical record or a patient record,
 * depending on the isMedicalRecord argument. The matching load callback stores the result in
 * medicalRecord, takes archiveId and assistCode from it, and calls rebuildHealthInfo, which fills
 * values by row index and hands a fresh list to the adapter. Height and weight are edited in place
 * with pickers and saved at once. Every other row opens AddHealthInformationActivity, and its
 * result returns through onActivityResult into applyResult. The row index ties together titles,
 * values, onItemClick and applyResult, so all four must keep the same order.
 */
package unnamed

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.ralvonia.handhelddoctorMini.R
import com.ralvonia.handhelddoctorMini.model.health.MiHealthInfo
import com.ralvonia.handhelddoctorMini.model.record.PatientMedicalRecord
import com.ralvonia.handhelddoctorMini.model.suggestion.AddHealthRecord
import com.ralvonia.handhelddoctorMini.model.suggestion.PatientRecord
import com.ralvonia.handhelddoctorMini.ui.activity.AddHealthInformationActivity
import com.ralvonia.handhelddoctorMini.ui.activity.HealthRecordActivity
import com.ralvonia.handhelddoctorMini.view.MiniProgressBarView
import kotlinx.android.synthetic.main.main_fragment_health_infomation.*
import org.json.JSONException
import org.json.JSONObject

/**
 * Serves as the fragment, as the presenter's view callback target, and as the adapter's row-click
 * handler.
 */
class HealthInfoFragment : BaseListFragment<BasePresenter2>(), RecordContract.View, OnItemClickListener {
    /**
     * Replaced with a new list on every rebuild; the adapter only sees it through setData.
     */
    private var healthInfoList: MutableList<MiHealthInfo>? = null
    private var adapter: HealthInfoAdapter? = null
    /**
     * Stays null until a load callback runs, and every edit through ?. is silently skipped until
     * then.
     */
    private var medicalRecord: PatientMedicalRecord? = null
    private var isMedicalRecord: Boolean = false
    /**
     * Passed to the presenter's loaders; on the patient path it is also written into the converted
     * record as archiveId.
     */
    private var askIdOrArchiveId: String? = null
    /**
     * Row order is fixed: index 0 is height, 1 is weight, and 2 to 10 are the items opened in
     * AddHealthInformationActivity.
     */
    private val titles = arrayOf("身高", "体重", "生活习惯", "婚育情况", "有无既往史", "有无手术和外伤", "有无家族病史", "有无药物过敏", "有无食物和接触过敏", "有无饮酒史", "有无吸烟史")
    /**
     * One display string per title, all null until rebuildHealthInfo runs with a non-null record.
     */
    private val values = arrayOfNulls<String>(titles.size)
    /**
     * Stays empty until a loaded record supplies a non-empty archive id; every save sends this
     * value.
     */
    private var archiveId: String = ""
    private var assistCode: String = ""
    /**
     * onActivityResult applies only results that carry this code.
     */
    private val requestCode = 1000
    /**
     * Holds the value with its unit suffix, such as "170cm", and is handed to the picker as the
     * current selection.
     */
    private var height = ""
    private var weight = ""
    override val layoutId: Int = R.layout.main_fragment_health_infomation

    override fun initView(savedInstanceState: Bundle?) {
        // The !! means the fragment must be created with an arguments bundle, or this line throws.
        val args: Bundle = arguments!!
        isMedicalRecord = args.getBoolean("isMedicalRecord")
        askIdOrArchiveId = args.getString("askIdOrArchiveId")
        // The retry listener and the first full-view load both go through fetchRecord, so both
        // follow the same isMedicalRecord branch.
        initProgressBar(object : MiniProgressBarView.RepeatLoadDataListener {
            override fun repeatLoadData() {
                fetchRecord()
            }
        })
        loadIfNetworkAvailable(object : FullViewLoadingListener {
            override fun fullViewLoading() {
                fetchRecord()
            }
        })
        // The list starts empty, so no rows appear until a load callback rebuilds them.
        healthInfoList = ArrayList()
        healthInforRV.layoutManager =
                LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false)
        healthInforRV.setHasFixedSize(true)
        healthInforRV.isNestedScrollingEnabled = false
        adapter = HealthInfoAdapter(mActivity)
        adapter?.setData(healthInfoList)
        healthInforRV.adapter = adapter
        adapter?.setOnItemClickListener(this)
    }

    /**
     * fetchRecord and the save calls cast mPresenter back to HealthRecordPresenter, which holds
     * because createPresenter returns this.
     */
    fun createHealthRecordPresenter(): HealthRecordPresenter? {
        return HealthRecordPresenter(this)
    }

    /**
     * If mPresenter is null, nothing is requested and no callback follows.
     */
    private fun fetchRecord() {
        val p: HealthRecordPresenter? = mPresenter as HealthRecordPresenter?
        if (isMedicalRecord) p?.loadMedicalRecord(askIdOrArchiveId, false)
        else p?.loadPatientRecord(askIdOrArchiveId)
    }

    override fun onItemClick(parent: View?, view: View?,
                             holder: RecyclerView.ViewHolder?, i: Int, data: Any?) {
        // i is the row position, the same index used for titles and values.
        when (i) {
            0 -> HeightPicker.getInstance().showHeightPicker(mActivity, height,
                    HeightPicker.OnHeightSelectedListener { height ->
                        healthInfoList?.get(0)?.setContent(height)
                        this@HealthInfoFragment.height = height
                        // drop the trailing unit ("cm") before saving
                        val h: String = height.substring(0, height.length - 2)
                        medicalRecord?.setHeight(h)
                        // The list shows the new value before the save is sent, and nothing here
                        // waits for or checks the save result.
                        this@HealthInfoFragment.adapter?.setData(healthInfoList)
                        // The medical path saves by archiveId together with assistCode, while the
                        // patient path saves by id alone. Both send only the changed field.
                        if (isMedicalRecord) {
                            updateHeight(h)
                        } else (mPresenter as HealthRecordPresenter?)?.savePatientRecord(
                                PatientRecord.Builder().setId(archiveId).setHeight(h).build())
                    })
            1 -> WeightPicker.getInstance().showWeightPicker(mActivity, weight,
                    WeightPicker.OnWeightSelectedListener { weight ->
                        healthInfoList?.get(1)?.setContent(weight)
                        this@HealthInfoFragment.weight = weight
                        // drop the trailing unit ("kg") before saving
                        val w: String = weight.substring(0, weight.length - 2)
                        medicalRecord?.setWeight(w)
                        this@HealthInfoFragment.adapter?.setData(healthInfoList)
                        if (isMedicalRecord) {
                            updateWeight(w)
                        } else (mPresenter as HealthRecordPresenter?)?.savePatientRecord(
                                PatientRecord.Builder().setId(archiveId).setWeight(w).build())
                    })
            2 -> {
                // Each of rows 2 to 8 sends its current labels and comment as a two-element array,
                // with null or empty values turned into "".
                val allContent: Array<String> = arrayOf(
                        nonNull(medicalRecord?.getLifeHabitLabels()),
                        nonNull(medicalRecord?.getLifeHabitComment()))
                AddHealthInformationActivity.launch(this, mActivity,
                        AddHealthRecord.LIFE_STYLE.getBizCode(), archiveId,
                        assistCode, i, allContent, isMedicalRecord, requestCode)
            }
            3 -> {
                val allContent: Array<String> = arrayOf(nonNull(medicalRecord?.getMarriageState()),
                        nonNull(medicalRecord?.getBirthState()))
                AddHealthInformationActivity.launch(this, mActivity,
                        AddHealthRecord.MARRIAGE_STATE.getBizCode(), archiveId,
                        assistCode, i, allContent, isMedicalRecord, requestCode)
            }
            4 -> {
                val allContent: Array<String> = arrayOf(nonNull(medicalRecord?.getPreviousHistoryLabels()),
                        nonNull(medicalRecord?.getPreviousHistoryComments()))
                AddHealthInformationActivity.launch(this, mActivity,
                        AddHealthRecord.PREVIOUS_HISTORY.getBizCode(), archiveId,
                        assistCode, i, allContent, isMedicalRecord, requestCode)
            }
            5 -> {
                val allContent: Array<String> = arrayOf(nonNull(medicalRecord?.getOperateInjureLabels()),
                        nonNull(medicalRecord?.getOperateInjureComment()))
                AddHealthInformationActivity.launch(this, mActivity,
                        AddHealthRecord.OPERATE_INJURE.getBizCode(), archiveId,
                        assistCode, i, allContent, isMedicalRecord, requestCode)
            }
            6 -> {
                val allContent: Array<String> = arrayOf(nonNull(medicalRecord?.getFamilyDisHisLabels()),
                        nonNull(medicalRecord?.getFamilyDisHisComment()))
                AddHealthInformationActivity.launch(this, mActivity,
                        AddHealthRecord.FAMILY_DISHIS.getBizCode(), archiveId,
                        assistCode, i, allContent, isMedicalRecord, requestCode)
            }
            7 -> {
                val allContent: Array<String> = arrayOf(nonNull(medicalRecord?.getDrugAllergyLabels()),
                        nonNull(medicalRecord?.getDrugAllergyComments()))
                AddHealthInformationActivity.launch(this, mActivity,
                        AddHealthRecord.DRUG_ALLERGY.getBizCode(), archiveId,
                        assistCode, i, allContent, isMedicalRecord, requestCode)
            }
            8 -> {
                val allContent: Array<String> = arrayOf(nonNull(medicalRecord?.getFoodAllergyLabels()),
                        nonNull(medicalRecord?.getFoodAllergyComments()))
                AddHealthInformationActivity.launch(this, mActivity,
                        AddHealthRecord.FOOD_ALLERGY.getBizCode(), archiveId,
                        assistCode, i, allContent, isMedicalRecord, requestCode)
            }
            9 -> {
                // Drinking and smoking history have no comment field, so the second slot is always
                // "".
                val allContent: Array<String> = arrayOf(nonNull(medicalRecord?.getDrinkHistoryLabels()), "")
                AddHealthInformationActivity.launch(this, mActivity,
                        AddHealthRecord.DRINK_HISTORY.getBizCode(), archiveId,
                        assistCode, i, allContent, isMedicalRecord, requestCode)
            }
            10 -> {
                val allContent: Array<String> = arrayOf(nonNull(medicalRecord?.getSmokeHistoryLabels()), "")
                AddHealthInformationActivity.launch(this, mActivity,
                        AddHealthRecord.SMOKE_HISTORY.getBizCode(), archiveId,
                        assistCode, i, allContent, isMedicalRecord, requestCode)
            }
            else -> run { }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any result other than RESULT_OK, including a cancel, is ignored before the request code
        // is checked.
        when (resultCode) {
            Activity.RESULT_OK -> {
            }
            else -> return
        }
        if (requestCode == this.requestCode) {
            // A missing position gives -1, which no branch in applyResult matches; the list is
            // still rebuilt.
            val position: Int = data!!.getIntExtra("position", -1)
            // applyResult reads three entries from this array: labels, comment and display text.
            val allContent = data.getStringArrayExtra("allContent")
            applyResult(position, allContent)
        }
    }

    /**
     * Converts the patient record into a PatientMedicalRecord by a JSON round trip, so both record
     * types share one display path. A null record becomes an empty PatientRecord, so a record is
     * always produced.
     */
    override fun onPatientRecordLoaded(patientRecord: PatientRecord?) {
        try {
            showEmpty()
            var pRecord: PatientRecord? = patientRecord
            if (pRecord == null) {
                pRecord = PatientRecord()
            }
            val s: String = JSON.toJSONString(pRecord)
            val js: JSONObject = JSONObject(s)
            // Eight keys are removed before the JSON is parsed as PatientMedicalRecord.
            js.remove("age")
            js.remove("birthDate")
            js.remove("defaultFlag")
            js.remove("imgUrl")
            js.remove("platform")
            js.remove("previousHistoryCommons")
            js.remove("relation")
            js.remove("userId")
            js.put("archiveId", askIdOrArchiveId)
            // The patient record's previousHistoryCommons is copied under the key
            // previousHistoryComments, since the key names differ between the two types.
            js.put("previousHistoryComments",
                    pRecord.getPreviousHistoryCommons())
            medicalRecord = JSON.parseObject(js.toString(), PatientMedicalRecord::class.java)
            if (medicalRecord != null) {
                // archiveId was just set from askIdOrArchiveId, so this takes it unless that
                // argument was null or empty.
                if (!TextUtils.isEmpty(medicalRecord?.getArchiveId())) {
                    this@HealthInfoFragment.archiveId = medicalRecord?.getArchiveId()!!
                }
            }
            (mActivity as HealthRecordActivity).setPatientRecord(pRecord)
            rebuildHealthInfo()
        } catch (e: JSONException) {
            showContent()
            e.printStackTrace()
        }
    }

    /**
     * A null record is replaced with an empty one, so medicalRecord is never null after this
     * callback. listEmpty is not used.
     */
    override fun onMedicalRecordLoaded(record: PatientMedicalRecord?, listEmpty: Boolean) {
        var record: PatientMedicalRecord? = record
        if (record == null) {
            record = PatientMedicalRecord()
        }
        medicalRecord = record
        if (medicalRecord != null) {
            // An empty assistCode or archiveId in the new record keeps the previous field value
            // instead of clearing it.
            if (!TextUtils.isEmpty(medicalRecord!!.getAssistCode())) {
                this@HealthInfoFragment.assistCode = medicalRecord!!.getAssistCode()
            }
        }
        if (medicalRecord != null) {
            if (!TextUtils.isEmpty(medicalRecord!!.getArchiveId())) {
                this@HealthInfoFragment.archiveId = medicalRecord!!.getArchiveId()
            }
        }
        rebuildHealthInfo()
    }

    /**
     * Adds the unit only when it is missing: height "170" becomes "170cm", and "170cm" stays as it
     * is. An empty value clears both the display slot and the picker's starting value.
     */
    private fun rebuildHealthInfo() {
        // With no record, values keeps its earlier contents (null on first use) and the rows are
        // still rebuilt from it.
        if (medicalRecord != null) {
            if (!TextUtils.isEmpty(medicalRecord!!.getHeight())) {
                if (medicalRecord!!.getHeight().endsWith("cm")) {
                    values[0] = medicalRecord!!.getHeight()
                    height = medicalRecord!!.getHeight()
                } else {
                    values[0] = medicalRecord!!.getHeight() + "cm"
                    height = medicalRecord!!.getHeight() + "cm"
                }
            } else {
                values[0] = ""
                height = ""
            }
            if (!TextUtils.isEmpty(medicalRecord!!.getWeight())) {
                if (medicalRecord!!.getWeight().endsWith("kg")) {
                    values[1] = medicalRecord!!.getWeight()
                    weight = medicalRecord!!.getWeight()
                } else {
                    values[1] = medicalRecord!!.getWeight() + "kg"
                    weight = medicalRecord!!.getWeight() + "kg"
                }
            } else {
                values[1] = ""
                weight = ""
            }
            values[2] = medicalRecord!!.getLifeHabitView()
            values[3] = medicalRecord!!.getMarriageView()
            values[4] = medicalRecord!!.getPreviousHistoryView()
            values[5] = medicalRecord!!.getOperateInjureView()
            values[6] = medicalRecord!!.getFamilyDisHisView()
            values[7] = medicalRecord!!.getDrugAllergyView()
            values[8] = medicalRecord!!.getFoodAllergyView()
            values[9] = medicalRecord!!.getDrinkHistoryView()
            values[10] = medicalRecord!!.getSmokeHistoryView()
        }
        // New MiHealthInfo objects are built each time, replacing the ones the picker callbacks
        // changed in place.
        healthInfoList = ArrayList()
        for (i in 0 until titles.size) {
            val info = MiHealthInfo()
            info.setName(titles[i])
            info.setContent(values[i])
            healthInfoList?.add(info)
        }
        adapter?.setData(healthInfoList)
    }

    /**
     * Sends a partial record with only archiveId, assistCode and the new height.
     */
    private fun updateHeight(height: String) {
        (mPresenter as HealthRecordPresenter?)?.saveMedicalRecord(
                PatientRecord.Builder().setArchiveId(archiveId).setAssistCode(assistCode)
                        .setHeight(height).build())
    }

    private fun updateWeight(weight: String) {
        (mPresenter as HealthRecordPresenter?)?.saveMedicalRecord(
                PatientRecord.Builder().setArchiveId(archiveId).setAssistCode(assistCode)
                        .setWeight(weight).build())
    }

    /**
     * Turns both null and "" into "", so the arrays passed to AddHealthInformationActivity hold no
     * nulls.
     */
    private fun nonNull(text: String?): String {
        return if (TextUtils.isEmpty(text)) "" else text!!
    }

    /**
     * result[0] is the labels or state, result[1] the comment, and result[2] the display text.
     * Rows 9 and 10 skip result[1], and an array shorter than three entries throws.
     */
    private fun applyResult(position: Int, result: Array<String>) {
        when (position) {
            2 -> {
                medicalRecord?.setLifeHabitLabels(result[0])
                medicalRecord?.setLifeHabitComment(result[1])
                medicalRecord?.setLifeHabitView(result[2])
            }
            3 -> {
                medicalRecord?.setMarriageState(result[0])
                medicalRecord?.setBirthState(result[1])
                medicalRecord?.setMarriageView(result[2])
            }
            4 -> {
                medicalRecord?.setPreviousHistoryLabels(result[0])
                medicalRecord?.setPreviousHistoryComments(result[1])
                medicalRecord?.setPreviousHistoryView(result[2])
            }
            5 -> {
                medicalRecord?.setOperateInjureLabels(result[0])
                medicalRecord?.setOperateInjureComment(result[1])
                medicalRecord?.setOperateInjureView(result[2])
            }
            6 -> {
                medicalRecord?.setFamilyDisHisLabels(result[0])
                medicalRecord?.setFamilyDisHisComment(result[1])
                medicalRecord?.setFamilyDisHisView(result[2])
            }
            7 -> {
                medicalRecord?.setDrugAllergyLabels(result[0])
                medicalRecord?.setDrugAllergyComments(result[1])
                medicalRecord?.setDrugAllergyView(result[2])
            }
            8 -> {
                medicalRecord?.setFoodAllergyLabels(result[0])
                medicalRecord?.setFoodAllergyComments(result[1])
                medicalRecord?.setFoodAllergyView(result[2])
            }
            9 -> {
                medicalRecord?.setDrinkHistoryLabels(result[0])
                medicalRecord?.setDrinkHistoryView(result[2])
            }
            10 -> {
                medicalRecord?.setSmokeHistoryLabels(result[0])
                medicalRecord?.setSmokeHistoryView(result[2])
            }
            else -> run { }
        }
        // Rebuilding after the change copies the new display text from medicalRecord into values.
        rebuildHealthInfo()
    }

    /**
     * Copies eight examination fields from another record into the current one. It does nothing
     * while medicalRecord is null, and does not rebuild the list, because none of these fields are
     * among the rows.
     */
    fun mergeCheckFields(patientMedicalRecord: PatientMedicalRecord) {
        medicalRecord?.setPrescriptionImages(patientMedicalRecord.getPrescriptionImages())
        medicalRecord?.setHospitalName(patientMedicalRecord.getHospitalName())
        medicalRecord?.setTemperature(patientMedicalRecord.getTemperature())
        medicalRecord?.setHeartRate(patientMedicalRecord.getHeartRate())
        medicalRecord?.setHighPressure(patientMedicalRecord.getHighPressure())
        medicalRecord?.setLowPressure(patientMedicalRecord.getLowPressure())
        medicalRecord?.setOtherCheck(patientMedicalRecord.getOtherCheck())
        medicalRecord?.setCheckImages(patientMedicalRecord.getCheckImages())
    }

    override val defaultHeaderOffset: Float
        get() {
            return 0.0f
        }

    /**
     * Returns the same object this fragment edits, so later changes here are visible to the
     * caller.
     */
    fun getMedicalRecord(): PatientMedicalRecord? {
        return medicalRecord
    }

    override fun createPresenter(): BasePresenter2? {
        return createHealthRecordPresenter()
    }

    /**
     * A load error only switches the view to content; the list keeps whatever it showed before.
     */
    override fun onLoadError() {
        showContent()
    }

    /**
     * Saving success triggers no reload, because the list was already updated locally before the
     * save was sent.
     */
    override fun onSaveSuccess() {}
    override fun onLoadFinish() {}
    override fun onLoadStart() {}
    override fun refreshData() {}
    override fun onNoData() {}
    override fun onNetworkError() {}
    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun showLoading(title: String?) {}
    override fun hideLoading() {}
    /**
     * Loading is started from initView's listeners instead.
     */
    override fun shouldLoadOnCreate(): Boolean {
            return false
        }

    override fun initData() {}
}
