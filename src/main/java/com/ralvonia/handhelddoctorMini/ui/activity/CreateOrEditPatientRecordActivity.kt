/*
 * Form screen for adding or editing a patient record; it is started for a result and returns the
 * saved record to the caller. initData reads the intent extras and asks the presenter to load
 * data. The presenter sends relationship tags back through showSymptomTags, and any existing
 * record's values are copied into the form. The commit button runs submitRecord, which checks the
 * fields in a fixed order and then calls either createRecord or saveRecord. The presenter reports
 * success through showRecord, which sets the result and closes the screen. The relationship,
 * tagList and idCard fields are the state shared between these callbacks.
 */
package com.ralvonia.handhelddoctorMini.ui.activity

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.text.Html
import android.text.InputFilter
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView

import com.bigkoo.pickerview.TimePickerView
import com.ralvonia.core.account.entity.Sex
import com.ralvonia.core.context.ContextManager
import com.ralvonia.handhelddoctorMini.R
import com.ralvonia.handhelddoctorMini.activity.MvpActivity
import com.ralvonia.handhelddoctorMini.model.suggestion.CommonInputTags
import com.ralvonia.handhelddoctorMini.model.suggestion.PatientRecord
import com.ralvonia.handhelddoctorMini.ui.dialog.MainExceedLimitDialog
import com.ralvonia.ui.widget.FlowLayout
import com.ralvonia.ui.widget.TagFlowLayout

import java.util.Calendar
import java.util.Date
import java.util.concurrent.TimeUnit

import kotlin.jvm.JvmStatic

import unnamed.ClickListenerBinder
import unnamed.CustomerServiceConfig
import unnamed.DensityUtils3
import unnamed.EmojiInputFilter
import unnamed.FlowTagAdapter
import unnamed.IdCardParser
import unnamed.PatientRecordContract
import unnamed.PatientRecordPresenter2
import unnamed.ProcessUtils
import unnamed.ResourceUtils
import unnamed.ToastUtils
import com.jakewharton.rxbinding.view.RxView
import rx.android.schedulers.AndroidSchedulers

class CreateOrEditPatientRecordActivity : MvpActivity<PatientRecordContract.PatientRecordPresenter>(),
  View.OnClickListener,
  PatientRecordContract.PatientRecordView {

  /**
   * Null means the screen is creating a new record; non-null means editing it. This choice sets
   * the title, the button text and whether submitRecord creates or saves.
   */
  private var patientRecord: PatientRecord? = null
  private lateinit var tagAdapter: FlowTagAdapter<CommonInputTags>
  /**
   * Relationship tags from the presenter. The tag click listener indexes into this list, so a tap
   * only works after showSymptomTags has run.
   */
  private var tagList: List<CommonInputTags>? = null
  /**
   * The chosen relationship tag. It comes from the existing record, a tag tap, or the "本人" default
   * in showSymptomTags, and submitRecord refuses to submit while it is null.
   */
  private var relationship: CommonInputTags? = null
  /**
   * Written only by validateIdCard, so submitRecord must call that before passing this to the
   * presenter.
   */
  private var idCard: String? = null
  private var selectMode: Boolean = false
  /**
   * Raw level from the intent, mapped through InfoLevel.fromValue. A missing extra becomes
   * COMPLETE.
   */
  private var infoLevel: Int = 0
  private var fromMsg: Boolean = false

  override fun createPresenter(): PatientRecordContract.PatientRecordPresenter? {
    return PatientRecordPresenter2(this)
  }

  override fun getLayoutId(): Int {
    return R.layout.main_activity_create_or_edit_patient_record_activity
  }

  override fun initData(bundle: Bundle?) {
    patientRecord = intent.getParcelableExtra<PatientRecord>("PATIENT_INFO")
    selectMode = intent.getBooleanExtra(EXTRA_IS_SELECT, false)
    infoLevel = intent.getIntExtra(EXTRA_IS_SIMPLE, InfoLevel.COMPLETE.value)
    fromMsg = intent.getBooleanExtra(EXTRA_IS_FROM_MSG, false)
    presenter!!.loadRecord()

    findViewById<TextView>(R.id.miIdCardTipTV).text = Html.fromHtml(
      "<font color='#E55E5E'>* </font>" + getString(R.string.main_archive_edit)
    )
    findViewById<TextView>(R.id.nameTitleTV).text = Html.fromHtml("姓名 <font color='#E55E5E'>*</font>")
    findViewById<TextView>(R.id.sexTitleTV).text = Html.fromHtml("性别 <font color='#E55E5E'>*</font>")
    findViewById<TextView>(R.id.birthTitleTV).text = Html.fromHtml("出生日期 <font color='#E55E5E'>*</font>")

    // SIMPLE hides the ID-card row and the default-patient row. MIDDLE keeps the ID-card row but
    // hides its tip and the default-patient row. COMPLETE hides nothing.
    when (InfoLevel.fromValue(infoLevel)) {
      InfoLevel.SIMPLE -> {
        findViewById<View>(R.id.idDivider).visibility = View.GONE
        findViewById<RelativeLayout>(R.id.idContainer).visibility = View.GONE
        findViewById<TextView>(R.id.miIdCardTipTV).visibility = View.GONE
        findViewById<RelativeLayout>(R.id.defaultPatientContainer).visibility = View.GONE
      }
      InfoLevel.MIDDLE -> {
        findViewById<TextView>(R.id.miIdCardTipTV).visibility = View.GONE
        findViewById<RelativeLayout>(R.id.defaultPatientContainer).visibility = View.GONE
      }
      InfoLevel.COMPLETE -> {
      }
    }

    // Only one relationship tag can be selected at a time.
    findViewById<TagFlowLayout>(R.id.relationshipTFL).setMaxSelectCount(1)
    findViewById<TagFlowLayout>(R.id.relationshipTFL).setOnTagClickListener(object : TagFlowLayout.OnTagClickListener {
      override fun onTagClick(view: View?, i: Int, layout: FlowLayout?): Boolean {
        // Returning false leaves the tag layout's own selection handling in place. This line only
        // records which tag was tapped.
        relationship = tagList!![i]
        return false
      }
    })

    // Blocks emoji input in the name field.
    findViewById<EditText>(R.id.etNamePersonal).filters = arrayOf<InputFilter>(EmojiInputFilter())

    if (patientRecord == null) {
      findViewById<TextView>(R.id.mainTitleTV).text = "新增就诊人"
      if (selectMode) {
        findViewById<Button>(R.id.commitBTN).text = "新增并使用"
      }
      // This runs after the level block, so a new record shows the default-patient row even in
      // SIMPLE and MIDDLE mode.
      findViewById<RelativeLayout>(R.id.defaultPatientContainer).visibility = View.VISIBLE
    } else {
      findViewById<TextView>(R.id.mainTitleTV).text = "编辑就诊人"
      if (selectMode) {
        if (fromMsg) {
          findViewById<Button>(R.id.commitBTN).text = "确定"
        } else {
          findViewById<Button>(R.id.commitBTN).text = "保存并使用"
        }
      } else {
        findViewById<Button>(R.id.commitBTN).text = "保存"
      }
    }

    patientRecord?.let {
      findViewById<TextView>(R.id.mainTitleTV).text = "编辑就诊人"

      // A record that cannot be edited locks name, sex, ID number and birthday, but the
      // relationship tags and the default switch stay usable.
      setFieldsEnabled(it.isEditEnable)
      findViewById<EditText>(R.id.etNamePersonal).setText(it.name)
      findViewById<RadioGroup>(R.id.sexRG).check(if (it.sexEnum == Sex.MALE) R.id.maleRB else R.id.femaleRB)
      findViewById<TextView>(R.id.birthdayTV).text = presenter!!.formatDate(Date(it.birthDate))

      relationship = it.relationShip

      // The ID number is shown masked. validateIdCard compares against this same masked form to
      // tell whether the user left it unchanged.
      findViewById<EditText>(R.id.idNumET).setText(IdCardParser.maskIdCard(it.idCard))
      findViewById<CheckBox>(R.id.defaultPatientSW).isChecked = it.defaultPatient()
    }
  }

  /**
   * Locks or unlocks the identity fields. The ID field also loses focusability, and the birthday
   * row stops taking taps.
   */
  private fun setFieldsEnabled(editEnabled: Boolean) {
    findViewById<EditText>(R.id.etNamePersonal).isEnabled = editEnabled

    findViewById<RadioButton>(R.id.maleRB).isEnabled = editEnabled
    findViewById<RadioButton>(R.id.femaleRB).isEnabled = editEnabled

    findViewById<EditText>(R.id.idNumET).isEnabled = editEnabled
    findViewById<EditText>(R.id.idNumET).isFocusable = editEnabled

    findViewById<RelativeLayout>(R.id.selectAgeRL).isEnabled = editEnabled
    findViewById<RelativeLayout>(R.id.selectAgeRL).isClickable = editEnabled
  }

  /**
   * The back icon and the birthday row go through onClick. The commit button is wired separately
   * so it can be throttled.
   */
  override fun initViews() {
    ClickListenerBinder.bindClickListeners(arrayOf<View?>(
      findViewById<ImageView>(R.id.mainBackIV), findViewById<RelativeLayout>(R.id.selectAgeRL)),
      this)

    // Throttle repeated taps on the commit button
    RxView.clicks(findViewById<View>(R.id.commitBTN))
      .throttleFirst(1, TimeUnit.SECONDS)
      .observeOn(AndroidSchedulers.mainThread())
      .subscribe { submitRecord() }
  }

  override fun onClick(v: View?) {
    when (v?.id) {
      R.id.mainBackIV -> finish()
      R.id.selectAgeRL -> {
        // Hides the keyboard first so it does not cover the picker.
        ProcessUtils.hideSoftInput(this, findViewById<EditText>(R.id.etNamePersonal))
        val calendar = Calendar.getInstance()
        val birthday = findViewById<TextView>(R.id.birthdayTV)
                              .text
                              .toString()

        // Opens the picker at the date already shown, or at 1980-1-1 when no birthday has been
        // picked yet.
        calendar.setTime(presenter?.parseDate(if (TextUtils.isEmpty(birthday)) "1980-1-1" else birthday))
        showDatePicker(calendar, object : TimePickerView.OnTimeSelectListener {
          override fun onTimeSelect(selectedDate: Date?, v: View?) {
            // The picked date is written back through the presenter's formatDate, the same format
            // submitRecord and validateIdCard read.
            findViewById<TextView>(R.id.birthdayTV).text = presenter?.formatDate(selectedDate)
          }
        })
      }
    }
  }

  /**
   * Checks run in this order: name, sex, birthday, relationship, then the ID card. Only the first
   * failure is shown as a toast, and any failure stops the submit.
   */
  private fun submitRecord() {
    val name = findViewById<EditText>(R.id.etNamePersonal)
                                       .text
                                       .toString()
                                       .trim { it <= ' ' }
    // The name must have at least two characters after trimming. For example, " 李 " trims to "李",
    // which has length 1 and is rejected.
    if (TextUtils.isEmpty(name) || name.length < 2) {
      ToastUtils.show(ContextManager.getContext(), "请填写姓名")
      return
    }
    if (findViewById<RadioGroup>(R.id.sexRG).checkedRadioButtonId == -1) {
      ToastUtils.show(ContextManager.getContext(), "请选择性别")
      return
    }
    // After the -1 check above, any checked button other than maleRB counts as female.
    val sex = if (findViewById<RadioGroup>(R.id.sexRG).checkedRadioButtonId == R.id.maleRB) Sex.MALE else Sex.FEMALE
    val birthday = findViewById<TextView>(R.id.birthdayTV)
                           .text
                           .toString()
                           .trim { it <= ' ' }
    if (TextUtils.isEmpty(birthday)) {
      ToastUtils.show(ContextManager.getContext(), "请选择" + "年龄")
      return
    }
    if (relationship == null) {
      ToastUtils.show(ContextManager.getContext(), "请选与用户关系")
      return
    }
    // "1" or "0" when the checkbox itself is visible, otherwise null. Only the checkbox's own
    // visibility is tested, not its container's.
    val defaultPatient = if (findViewById<CheckBox>(R.id.defaultPatientSW)
                                   .visibility == View.VISIBLE) if (findViewById<CheckBox>(
                                                                                              R.id.defaultPatientSW).isChecked) "1" else "0" else null
    // Called in every mode because it also fills idCard. SIMPLE mode ignores the error it returns
    // but still submits the value it stored.
    val idCardError = validateIdCard()
    when (InfoLevel.fromValue(infoLevel)) {
      CreateOrEditPatientRecordActivity.InfoLevel.COMPLETE,
      CreateOrEditPatientRecordActivity.InfoLevel.MIDDLE     -> {
        if (!TextUtils.isEmpty(idCardError)) {
          ToastUtils.show(ContextManager.getContext(), idCardError)
          return
        }
      }
      CreateOrEditPatientRecordActivity.InfoLevel.SIMPLE     -> {
      }
    }
    if (patientRecord == null) {
      presenter?.createRecord(name, birthday, sex, relationship, defaultPatient, idCard)
    } else {
      presenter?.saveRecord(patientRecord,
                            name,
                            birthday,
                            sex,
                            relationship,
                            defaultPatient,
                            idCard,
                            infoLevel == InfoLevel.SIMPLE.value)
    }
  }

  // Reads the ID card number into idCard and returns an error message, or null when it is valid
  private fun validateIdCard(): String? {
    // Returns null, meaning valid, in three cases: the record is locked, the ID field is empty, or
    // the checks below pass.
    var error: String? = null
    if (patientRecord != null && !patientRecord!!.isEditEnable) {
      // A locked record keeps its stored number, and no checks are run on it.
      idCard = patientRecord!!.idCard
    } else {
      idCard = findViewById<EditText>(R.id.idNumET).text.toString().trim()
      // The field shows the stored number masked; left as shown, the stored number is meant.
      if (patientRecord != null && TextUtils.equals(idCard, IdCardParser.maskIdCard(patientRecord!!.idCard))) {
        // A masked number left unchanged is swapped for the stored full number. Without this, the
        // masked text would be submitted and fail the length check.
        idCard = patientRecord!!.idCard
      }
      if (!TextUtils.isEmpty(idCard)) {
        val idCardInfo = IdCardParser.parseIdCard(idCard)
        val birthday = idCardInfo.birthday
        // Only lengths 15 and 18 are accepted. A length error returns at once, before the birthday
        // comparison.
        if (idCard!!.length != 15 && idCard!!.length != 18) {
          return "身份证格式错误"
        }
        val birthdayStr = findViewById<TextView>(R.id.birthdayTV).text.toString()
        // The birthday parsed from the card must equal the picked birthday text exactly. So the
        // parser's date string and the presenter's formatDate output must match character for
        // character.
        if (!TextUtils.equals(birthday, birthdayStr.trim()))
          error = "出生日期与身份证不符，请确认！"
      }
    }
    return error
  }

  /**
   * Called by the presenter with the relationship tags. It picks a default, builds the tag views,
   * and restores the selection.
   */
  override fun showSymptomTags(symptomTags: List<CommonInputTags>?) {
    tagList = symptomTags
    if (relationship == null) {
      // Preselect the user themself when no relationship is set yet
      for (i in symptomTags!!.indices) {
        if (TextUtils.equals(symptomTags[i].bizName, "本人")) {
          relationship = symptomTags[i]
        }
      }
    }
    tagAdapter = object : FlowTagAdapter<CommonInputTags>(symptomTags) {
      override fun getView(parent: FlowLayout?, position: Int, tag: CommonInputTags?): View {
        val tv = LayoutInflater.from(mContext).inflate(R.layout.main_item_relationship,
                                                       null) as TextView
        tv.text = tag?.bizName

        // -2 is wrap-content for width and height. Each tag gets a 7dp right margin and a 5dp
        // bottom margin as spacing in the flow.
        val params = ViewGroup.MarginLayoutParams(-2, -2)
        params.setMargins(0,
                          0,
                          DensityUtils3.dp2px(mContext, 7f),
                          DensityUtils3.dp2px(mContext, 5f))
        tv.layoutParams = params
        return tv
      }
    }
    findViewById<TagFlowLayout>(R.id.relationshipTFL).setAdapter(tagAdapter)

    // Highlights the current relationship only if the list contains an object equal to it. A
    // record's relationship that matches no tag stays selected in data but is not highlighted.
    if (symptomTags!!.contains(relationship)) {
      tagAdapter.setSelectedList(symptomTags.indexOf(relationship))
    }
  }

  override fun showLoading() {
    showExceedLimitDialog()
  }

  /**
   * Confirming dismisses the dialog and opens the phone dialer with the customer-service number
   * filled in. The dialer is not called directly.
   */
  private fun showExceedLimitDialog() {
    object : MainExceedLimitDialog(this, "知道了", "联系客服") {
      override fun onConfirmClicked(dialog: Dialog?) {
        dialog?.dismiss()
        val intent = Intent("android.intent.action.DIAL",
                            Uri.parse("tel:" + CustomerServiceConfig.getCustomerServicePhone()))
        startActivity(intent)
      }
    }.show()
  }

  /**
   * Date-only picker: the first three of its six fields are enabled, and the range runs from 80
   * years ago to today. setDate is called after build so it opens at the given calendar.
   */
  private fun showDatePicker(calendar: Calendar, listener: (TimePickerView.OnTimeSelectListener)) {
    val startDate = Calendar.getInstance()
    startDate.add(Calendar.YEAR, -80) //设置最小时间
    val endDate = Calendar.getInstance()
    val builder = TimePickerView.Builder(this, listener)
    builder
      .setSubmitColor(ResourceUtils.getColor(this, R.color.colorPrimary))
      .setSubCalSize(14)
      .setContentSize(20)
      .setCancelColor(Color.parseColor("#999999"))
      .setType(booleanArrayOf(true, true, true, false, false, false))
      .setOutSideCancelable(true)
      .setRangDate(startDate, endDate)
    builder
      .build()
      .apply {
        setDate(calendar)
        show()
      }
  }

  /**
   * Success callback. The record is returned under "PATIENT_INFO", the same key used to pass a
   * record in, and the screen then closes.
   */
  override fun showRecord(record: PatientRecord?) {
    setResult(Activity.RESULT_OK, Intent().putExtra("PATIENT_INFO", record as Parcelable?))
    finish()
  }

  /**
   * Maps the level sent in the intent to how much of the form is shown and checked.
   */
  enum class InfoLevel(var value: Int) {
    SIMPLE(0x00),
    MIDDLE(0x01),
    COMPLETE(0x03);

    companion object {
      fun fromValue(level: Int): InfoLevel {
        for (e in values()) {
          if (e.value == level) {
            return e
          }
        }
        // Any value that matches no entry falls back to COMPLETE, so 2 is treated as 3.
        return COMPLETE
      }
    }
  }

  companion object {
    const val EXTRA_IS_SIMPLE = "IS_SIMPLE"
    const val EXTRA_IS_SELECT = "IS_SELECT"
    const val EXTRA_IS_FROM_MSG = "IS_FROM_MSG"

    @JvmStatic
    fun launch(activity: Activity,
               select: Boolean,
               infoLevel: Int,
               requestCode: Int,
               fromMsg: Boolean) {
      activity.startActivityForResult(Intent(activity, CreateOrEditPatientRecordActivity::class.java).apply {
        putExtra(EXTRA_IS_SELECT, select)
        putExtra(EXTRA_IS_SIMPLE, infoLevel)
        putExtra(EXTRA_IS_FROM_MSG, fromMsg)
      }, requestCode)
    }

    @JvmStatic
    fun launchForRecord(activity: Activity,
                        select: Boolean,
                        infoLevel: Int,
                        record: PatientRecord?,
                        requestCode: Int) {
      activity.startActivityForResult(Intent(activity, CreateOrEditPatientRecordActivity::class.java).apply {
        record?.let { putExtra("PATIENT_INFO", record as Parcelable) }
        putExtra(EXTRA_IS_SELECT, select)
        putExtra(EXTRA_IS_SIMPLE, infoLevel)
      }, requestCode)
    }
  }
}
