/*
 * Screen for creating a patient record, or editing one passed in under "PATIENT_INFO", with a
 * relationship tag picker and an ID-number field that fills in sex, birthday and an age badge.
 * initData reads the intent, fills the views and asks the presenter to load data; the presenter
 * calls back showSymptomTags, showRecord and showLoading. A throttled submit runs submitForm,
 * which validates the input and hands it to createRecord or saveRecord. The sex, birthday and
 * idCard fields are written by updateSexAndAge and validateIdCard and read by submitForm. Results
 * go back to the caller through setResult with the record under "PATIENT_INFO".
 */
package com.ralvonia.handhelddoctorMini.ui.activity

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.Html
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.jakewharton.rxbinding.view.RxView
import com.ralvonia.core.account.entity.Sex
import com.ralvonia.core.context.ContextManager
import com.ralvonia.handhelddoctorMini.R
import com.ralvonia.handhelddoctorMini.activity.MvpActivity
import com.ralvonia.handhelddoctorMini.model.suggestion.CommonInputTags
import com.ralvonia.handhelddoctorMini.model.suggestion.PatientRecord
import com.ralvonia.handhelddoctorMini.ui.dialog.MainExceedLimitDialog
import com.ralvonia.handhelddoctorMini.view.CustomKeyboardEditText
import com.ralvonia.ui.widget.FlowLayout
import com.ralvonia.ui.widget.TagFlowLayout

import java.util.concurrent.TimeUnit

import rx.android.schedulers.AndroidSchedulers

import unnamed.ClickListenerBinder
import unnamed.CustomerServiceConfig
import unnamed.DensityUtils3
import unnamed.EmojiInputFilter
import unnamed.FlowTagAdapter
import unnamed.IdCardParser
import unnamed.PatientRecordContract
import unnamed.PatientRecordPresenter2
import unnamed.ToastUtils

open class MiStrictCreatePatientRecordActivity : MvpActivity<PatientRecordContract.PatientRecordPresenter>(), View.OnClickListener, PatientRecordContract.PatientRecordView {

    /**
     * Null means create mode and non-null means edit mode; this decides the screen titles, whether
     * the default-patient switch shows, and whether submitForm calls createRecord or saveRecord.
     */
    private var patientRecord: PatientRecord? = null
    /**
     * When true, the button text changes and showSaveResult hands the saved record back to the
     * caller.
     */
    private var isSelect = false
    private var relationshipAdapter: FlowTagAdapter<CommonInputTags>? = null
    /**
     * Filled by showSymptomTags; the tag click listener indexes into it by position.
     */
    private var relationshipTags: List<CommonInputTags>? = null
    /**
     * Preset from the edited record or, failing that, from the tag whose bizName is "本人"; a tag
     * click overwrites it.
     */
    private var selectedRelationship: CommonInputTags? = null

    // 从身份证中提取出的变量
    private var idCard: String? = null
    /**
     * birthday and sex are set only when the ID text is 15 or 18 characters long, and are not
     * cleared when it changes to another length, so they keep their last values.
     */
    private var birthday: String? = null
    private var sex: Sex? = null

    override fun createPresenter(): PatientRecordContract.PatientRecordPresenter? {
        return PatientRecordPresenter2(this)
    }

    override fun initData(savedInstanceState: Bundle?) {
        patientRecord = intent.getParcelableExtra("PATIENT_INFO")
        isSelect = intent.getBooleanExtra(KEY_IS_SELECT, false)

        // loadRecord is also called at the end of this method.
        presenter!!.loadRecord()

        // fromHtml puts a colored asterisk in front of the label to mark a required field.
        findViewById<TextView>(R.id.miIdCardTipTV).text = Html.fromHtml("<font color=\"#E55E5E\">*</font>" + resources.getString(R.string.main_archive_edit))

        findViewById<TextView>(R.id.nameTitleTV).text = Html.fromHtml("姓名 <font color=\"#E55E5E\">*</font>")
        findViewById<TextView>(R.id.idTitleTV).text = Html.fromHtml("身份证号 <font color=\"#E55E5E\">*</font>")

        if (isSelect) {
            findViewById<Button>(R.id.commitBTN).setText(R.string.main_create_and_select)
        }

        // 防止重复点击提交
        RxView.clicks(findViewById<View>(R.id.commitBTN)).throttleFirst(1L, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // submitForm runs only from here; throttleFirst keeps the first click and
                    // drops any others within one second, so a double tap submits once.
                    submitForm()
                }
        // Every edit recomputes sex, birthday and the age badge from the current text.
        findViewById<CustomKeyboardEditText>(R.id.idNumET).addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                updateSexAndAge(s.toString())
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun afterTextChanged(s: Editable) {

            }
        })

        // A limit of 1 keeps the relationship picker single-choice.
        findViewById<TagFlowLayout>(R.id.relationshipTFL).setMaxSelectCount(1)
        findViewById<TagFlowLayout>(R.id.relationshipTFL).setOnTagClickListener { view, i, parent ->
            selectedRelationship = relationshipTags!![i]
            false
        }

        if (patientRecord != null) {

            val defaultPatientContainer = findViewById<RelativeLayout>(R.id.defaultPatientContainer)
            // Hiding the switch in edit mode makes submitForm send a null defaultPatient.
            defaultPatientContainer.visibility = View.GONE

            // A record that cannot be edited locks the name and ID fields, and validateIdCard then
            // reuses its stored number.
            setFieldsEnabled(patientRecord!!.isEditEnable())

            val etNamePersonal = findViewById<EditText>(R.id.et_name_personal)
            etNamePersonal.setText(patientRecord!!.name)

            //修改按钮
            if (isSelect) {
                findViewById<Button>(R.id.commitBTN).setText("保存并使用")
            } else {
                findViewById<Button>(R.id.commitBTN).setText("保存")
            }

            findViewById<TextView>(R.id.mainTitleTV).setText("编辑就诊人")
            selectedRelationship = patientRecord!!.relationShip
            // This setText also fires the watcher with the masked text; the call below then
            // recomputes sex, birthday and the badge from the unmasked stored number.
            findViewById<CustomKeyboardEditText>(R.id.idNumET).setText(IdCardParser.maskIdCard(patientRecord!!.idCard))

            if (!TextUtils.isEmpty(patientRecord!!.idCard)) {
                updateSexAndAge(patientRecord!!.idCard)
            }

            //设置输入框特殊字符限制
            val filter = EmojiInputFilter()
            val filters = arrayOf<InputFilter>(filter)
            // The name filter is installed only on the edit branch.
            etNamePersonal.setFilters(filters)

            //判断 显示 修改 为 默认 就诊人
            val defaultPatientSW = findViewById<CheckBox>(R.id.defaultPatientSW)
            defaultPatientSW.setChecked(patientRecord!!.defaultPatient())

        } else {
            // Create mode shows the switch, so submitForm sends "1" or "0" for it.
            findViewById<TextView>(R.id.mainTitleTV).setText("新增就诊人")
            val defaultPatientContainer = findViewById<RelativeLayout>(R.id.defaultPatientContainer)
            defaultPatientContainer.visibility = View.VISIBLE
        }

        presenter?.loadRecord()
    }

    private fun setFieldsEnabled(enabled: Boolean) {
        findViewById<EditText>(R.id.et_name_personal).setEnabled(enabled)
        findViewById<CustomKeyboardEditText>(R.id.idNumET).setEnabled(enabled)
        // Focusability is turned off along with enabled for the ID field.
        findViewById<CustomKeyboardEditText>(R.id.idNumET).setFocusable(enabled)
    }

    /**
     * Checks run in order and each failure shows a toast and stops. For example, " 李 " trims to
     * "李", whose length 1 is under the minimum of 2.
     */
    private fun submitForm() {
        val name = java.lang.String.valueOf(findViewById<EditText>(R.id.et_name_personal).getText())
        // The predicate removes leading and trailing characters at or below a space, the same set
        // that Java's String.trim removes.
        val trimName = name.trim { it <= ' ' }

        if (TextUtils.isEmpty(trimName) || trimName.length < 2) {
            ToastUtils.show(ContextManager.getContext(), "请完善档案信息")
            return
        }

        // The raw text is checked here; validateIdCard trims it later.
        if (TextUtils.isEmpty(findViewById<CustomKeyboardEditText>(R.id.idNumET).getText())) {
            ToastUtils.show(ContextManager.getContext(), "请完善档案信息")
            return
        }

        // 如果身份证存在，但是身份证验证没有通过，则提示错误信息
        val errorMsg = validateIdCard()
        if (!TextUtils.isEmpty(errorMsg)) {
            ToastUtils.show(ContextManager.getContext(), errorMsg)
            return
        }

        // Stays null unless the switch is visible, which is only in create mode.
        var defaultPatient: String? = null
        val defaultPatientContainer = findViewById<RelativeLayout>(R.id.defaultPatientContainer)
        if (defaultPatientContainer.visibility == View.VISIBLE) {
            defaultPatient = if (findViewById<CheckBox>(R.id.defaultPatientSW).isChecked) {
                "1"
            } else {
                "0"
            }
        }

        // birthday and sex come from the last updateSexAndAge run; idCard was set just above by
        // validateIdCard.
        if (patientRecord == null) {
            // 创建患者
            presenter!!.createRecord(trimName, birthday, sex, selectedRelationship, defaultPatient, idCard)
        } else {
            // 编辑患者
            presenter!!.saveRecord(patientRecord, trimName, birthday, sex, selectedRelationship, defaultPatient, idCard, false)
        }
    }

    /**
     * 验证身份证
     *
     * @return 错误信息，校验通过时为 null
     */
    private fun validateIdCard(): String? {
        // Besides returning an error message, this writes the idCard field that submitForm passes
        // to the presenter.
        var errorMsg: String? = null
        // 编辑时信息不可修改，则直接使用原身份证号，不再校验
        if (patientRecord != null && !patientRecord!!.isEditEnable()) {
            // This skips both the field text and the length check.
            idCard = patientRecord!!.idCard
            return errorMsg
        }
        val idCardEdit = findViewById<View>(R.id.idNumET) as CustomKeyboardEditText
        idCard = java.lang.String.valueOf(idCardEdit.text).trim()
        // The field shows the stored number masked; left as shown, the stored number is meant.
        if (patientRecord != null && TextUtils.equals(idCard, IdCardParser.maskIdCard(patientRecord!!.idCard))) {
            idCard = patientRecord!!.idCard
        }
        // Only the length is checked here. "1234" gives the format error, while any 18-character
        // text passes.
        if (!TextUtils.isEmpty(idCard) && idCard!!.length != 15 && idCard!!.length != 18) {
            errorMsg = "身份证格式错误"
        }
        return errorMsg
    }

    /**
     * 更新性别和年龄
     *
     * @param idCard 身份证号
     */
    private fun updateSexAndAge(idCard: String) {
        // The same 15/18 length rule as validateIdCard; other lengths hide the badge.
        if (idCard.length != 15 && idCard.length != 18) {
            findViewById<TextView>(R.id.nameAgeTV).visibility = View.GONE
        } else {
            val idCardIdent = IdCardParser.parseIdCard(idCard)
            val sexText: String
            // Any sexCode other than "M" is treated as female.
            if (TextUtils.equals(idCardIdent.sexCode, "M")) {
                sexText = "男"
                sex = Sex.MALE
                findViewById<TextView>(R.id.nameAgeTV).setTextColor(Color.parseColor("#1E9BFF"))
                findViewById<TextView>(R.id.nameAgeTV).setBackgroundResource(R.drawable.main_bg_sex_age_male)
            } else {
                sexText = "女"
                sex = Sex.FEMALE
                findViewById<TextView>(R.id.nameAgeTV).setTextColor(Color.parseColor("#FF5071"))
                findViewById<TextView>(R.id.nameAgeTV).setBackgroundResource(R.drawable.main_bg_sex_age_female)
            }
            birthday = idCardIdent.birthday

            // sexText is always set by the branch above, so only a missing age hides the badge
            // here.
            if (TextUtils.isEmpty(idCardIdent.age) || TextUtils.isEmpty(sexText)) {
                findViewById<TextView>(R.id.nameAgeTV).visibility = View.GONE
                return
            }

            // If the age is not a number, ageValue stays 0, which fails the range check below and
            // hides the badge.
            var ageValue = 0
            try {
                ageValue = idCardIdent.age.toInt()
            } catch (e: NumberFormatException) {
                e.printStackTrace()
            }
            // Ages from 1 to 149 are shown. Parsed age "35" with code "M" shows "男 35岁".
            if (1 > ageValue || 149 < ageValue) {
                findViewById<TextView>(R.id.nameAgeTV).visibility = View.GONE
            } else {
                findViewById<TextView>(R.id.nameAgeTV).visibility = View.VISIBLE
                val content = sexText + " " + ageValue + "岁"
                findViewById<TextView>(R.id.nameAgeTV).text = content
            }
        }
    }

    /**
     * A toast appears when the saved record carries an ID number. The record is returned only in
     * select mode, and the screen always closes.
     */
    fun showSaveResult(pPatientRecord: PatientRecord) {
        if (!TextUtils.isEmpty(pPatientRecord.idCard)) {
            //已经做实名认证的不允许修改
            ToastUtils.show(this, "提交成功，信息已通过实名认证，无法变更！")
        }
        if (isSelect) {
            val intent = Intent()
            intent.putExtra("PATIENT_INFO", pPatientRecord)
            setResult(RESULT_OK, intent)
        }
        finish()
    }

    override fun initViews() {
        // Only the back icon is bound to onClick.
        ClickListenerBinder.bindClickListeners(arrayOf<View?>(findViewById<ImageView>(R.id.mainBackIV)), this)
    }

    override fun onClick(v: View?) {
        val id = v?.id

        if (id == R.id.mainBackIV) {
            finish()
        }
    }

    /**
     * 返回就诊人并关闭页面
     */
    override fun showRecord(patientRecord: PatientRecord?) {
        // Unlike showSaveResult, this returns the record with RESULT_OK whatever isSelect is.
        val intent = Intent()
        intent.putExtra("PATIENT_INFO", patientRecord)
        setResult(RESULT_OK, intent)
        finish()
    }

    override fun getLayoutId(): Int {
        return R.layout.main_activity_medical_insurance_create_patient
    }

    /**
     * 展示关系标签
     */
    override fun showSymptomTags(symptomRecordTags: List<CommonInputTags>?) {
        // symptomRecordTags is dereferenced with !!, so a null list throws.
        relationshipTags = symptomRecordTags
        // With no relationship chosen yet, "本人" is picked; the loop does not break, so the last
        // match wins if several tags share that name.
        if (selectedRelationship == null) {
            for (index in symptomRecordTags!!.indices) {
                if (TextUtils.equals(symptomRecordTags!![index].bizName, "本人")) {
                    selectedRelationship = symptomRecordTags!![index]
                }
            }
        }

        // The adapter inflates one TextView per tag.
        relationshipAdapter = object : FlowTagAdapter<CommonInputTags>(symptomRecordTags) {

            override fun getView(parent: FlowLayout?, position: Int, recordTags: CommonInputTags?): View {
                val layoutInflater = LayoutInflater.from(mContext)
                val tv = layoutInflater.inflate(R.layout.main_item_relationship, null)
                (tv as TextView).setText(recordTags?.bizName)

                // -2 is WRAP_CONTENT for both width and height; the margins add 7dp on the right
                // and 5dp below each tag.
                val lp = ViewGroup.MarginLayoutParams(-2, -2)
                lp.setMargins(0, 0, DensityUtils3.dip2px(mContext, 7f), DensityUtils3.dip2px(mContext, 5f))
                tv.layoutParams = lp
                return tv
            }
        }

        findViewById<TagFlowLayout>(R.id.relationshipTFL).setAdapter(relationshipAdapter)
        // contains and indexOf use CommonInputTags equality, so an edited record's relationship is
        // preselected only if it equals an element of the new list.
        if (symptomRecordTags!!.contains(selectedRelationship)) {
            relationshipAdapter?.setSelectedList(symptomRecordTags.indexOf(selectedRelationship))
        }
    }

    override fun showLoading() {
        // The loading callback opens the customer-service dialog.
        showContactServiceDialog()
    }

    /**
     * 展示弹框
     */
    private fun showContactServiceDialog() {
        // The confirm button dismisses the dialog and opens the dialer with the service number;
        // ACTION_DIAL fills in the number but does not place the call.
        val exceedDialog = object : MainExceedLimitDialog(this@MiStrictCreatePatientRecordActivity, "知道了", "联系客服") {
            override fun onConfirmClicked(dialog: Dialog?) {
                dialog?.dismiss()
                val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + CustomerServiceConfig.getCustomerServicePhone()))
                startActivity(intent)
            }
        }
        exceedDialog.show()
    }

    companion object {
        /**
         * Intent extra key read by initData for select mode.
         */
        const val KEY_IS_SELECT = "IS_SELECT"

        /**
         * Launches create mode, since no record is passed.
         */
        @JvmStatic
        fun start(activity: Activity, isSelect: Boolean, requestCode: Int) {
            val intent = Intent(activity, MiStrictCreatePatientRecordActivity::class.java)
            intent.putExtra(KEY_IS_SELECT, isSelect)
            activity.startActivityForResult(intent, requestCode)
        }

        /**
         * Launches edit mode when personalInfo is non-null, and create mode otherwise.
         */
        @JvmStatic
        fun start(activity: Activity, isSelect: Boolean, personalInfo: PatientRecord?, requestCode: Int) {
            val intent = Intent(activity, MiStrictCreatePatientRecordActivity::class.java)
            intent.putExtra(KEY_IS_SELECT, isSelect)
            if (personalInfo != null) {
                intent.putExtra("PATIENT_INFO", personalInfo)
            }
            activity.startActivityForResult(intent, requestCode)
        }
    }
}
