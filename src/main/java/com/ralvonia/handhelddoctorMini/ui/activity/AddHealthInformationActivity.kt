/*
 * Edits one section of a patient health archive or electronic medical record, with the section
 * chosen by the position extra, by letting the user pick common tags and, in most sections, type
 * free text. initData reads the launch extras, sets up the views that position needs, then asks
 * the presenter for tag lists; showSymptomTags and showDiseaseTags bind them and preselect what
 * inputData already held. Saving sends a PatientRecord through the presenter, and the success
 * callbacks return codes, detail text and display names to the caller through finishWithResult.
 * Back navigation compares the current state with inputData and asks before discarding changes.
 */
package com.ralvonia.handhelddoctorMini.ui.activity

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import androidx.fragment.app.Fragment
import com.ralvonia.handhelddoctorMini.R
import com.ralvonia.handhelddoctorMini.activity.MvpActivity
import com.ralvonia.handhelddoctorMini.model.suggestion.AddHealthRecord
import com.ralvonia.handhelddoctorMini.model.suggestion.CommonInputTags
import com.ralvonia.handhelddoctorMini.model.suggestion.PatientRecord
import com.ralvonia.handhelddoctorMini.view.dialog.MiConfirmDialog
import java.util.ArrayList
import java.util.HashSet
import kotlinx.android.synthetic.main.main_activity_add_health_info.*
import unnamed.ClickListenerBinder
import unnamed.EmojiFilter
import unnamed.SuggestionContract
import unnamed.SuggestionPresenter
import unnamed.TagAdapter

class AddHealthInformationActivity : MvpActivity<SuggestionPresenter>(), View.OnClickListener, SuggestionContract.SuggestionView {

    companion object {
        const val BIZ_CODE_KEY = "bizCode"
        const val ARCHIVE_ID_KEY = "archiveId"
        const val ASSIST_CODE_KEY = "assistCode"
        const val INPUT_DATA_KEY = "inputData"
        const val ALL_CONTENT_KEY = "allContent"
        const val POSITION_KEY = "position"
        const val IS_MEDICAL_RECORD_KEY = "isMedicalRecord"

        /**
         * Starts the screen through the fragment's startActivityForResult, so the RESULT_OK intent
         * built in finishWithResult, keyed by ALL_CONTENT_KEY and POSITION_KEY, goes back to that
         * fragment's onActivityResult.
         */
        fun launch(fragment: Fragment, context: Context, bizCode: String, archiveId: String, assistCode: String,
                   position: Int, inputData: Array<String>, isMedicalRecord: Boolean, requestCode: Int) {
            val intent = Intent(context, AddHealthInformationActivity::class.java)
            intent.putExtra(BIZ_CODE_KEY, bizCode)
            intent.putExtra(ARCHIVE_ID_KEY, archiveId)
            intent.putExtra(ASSIST_CODE_KEY, assistCode)
            intent.putExtra(POSITION_KEY, position)
            intent.putExtra(INPUT_DATA_KEY, inputData)
            intent.putExtra(IS_MEDICAL_RECORD_KEY, isMedicalRecord)
            fragment.startActivityForResult(intent, requestCode)
        }
    }

    override fun getLayoutId(): Int {
        return layoutId
    }

    /**
     * Extras must be read before initDetailView and requestTags, because both index arrays with
     * position - 2 and branch on position and inputData.
     */
    override fun initData(bundle: Bundle?) {
        val intent: Intent = intent
        healthRecord = AddHealthRecord.setValue(intent.getStringExtra(BIZ_CODE_KEY))
        archiveId = intent.getStringExtra(ARCHIVE_ID_KEY)
        assistCode = intent.getStringExtra(ASSIST_CODE_KEY)
        inputData = intent.getStringArrayExtra(INPUT_DATA_KEY)
        // A missing extra leaves -1, which no branch of initDetailView handles.
        position = intent.getIntExtra(POSITION_KEY, -1)
        medicalRecordMode = intent.getBooleanExtra(IS_MEDICAL_RECORD_KEY, false)
        initDetailView()
        requestTags()
    }

    override fun initViews() {
        ClickListenerBinder.bindClickListeners(arrayOf<View?>(backRL, saveTV), this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.backRL -> handleBackPressed()
            R.id.saveTV -> saveRecord()
        }
        }

    override fun createPresenter(): SuggestionPresenter {
        return SuggestionPresenter(this)
    }

    private val layoutId = R.layout.main_activity_add_health_info
    /**
     * Indexed by position - 2: its nine entries cover positions 2 to 10, and tagKeys runs parallel
     * to it, giving the key sent when tags are requested.
     */
    private val tagNameIds = intArrayOf(R.string.main_electronic_medical_living_habit, R.string.main_electronic_medical_marriage, R.string.main_electronic_medical_past_history,
        R.string.main_electronic_medical_surgery_trauma, R.string.main_electronic_medical_family_history, R.string.main_electronic_medical_drug_allergy,
        R.string.main_electronic_medical_food_contact_allergies, R.string.main_electronic_medical_drinking_history, R.string.main_electronic_medical_history_smoking)
    private val tagKeys = arrayOf("lifeStyle", "marriageState", "previousHistory", "operateInjure", "familyDisHis", "drugAllergy", "foodAllergy", "drinkHistory", "smokeHistory")
    private val birthStateKey = "birthState"
    /**
     * Both arrays have seven entries, covering only positions 2 to 8; positions 9 and 10 never
     * read them.
     */
    private val tipTexts = arrayOf("请添加您的个人习惯(可从常见标签中选择)", "婚姻状况", "请您添加既往史(可从常见标签中选择)",
        "请添加您的手术和外伤(可从常见标签中选择)", "请添加您的家族病史(可从常见标签中选择)", "请添加您的过敏情况(可从常见标签中选择)", "请添加您的过敏情况(可从常见标签中选择)")
    private val hintTexts = arrayOf("可输入您的个人习惯", "", "可输入您的既往史", "可输入您的手术和外伤", "可输入您的家族病史", "可输入您的药物过敏情况", "请输入您的食物和接触过敏情况")
    /**
     * Index of the tag whose bizName is "无"; it stays -1 when the list has no such tag, so every
     * contains(defaultIndex) check then fails.
     */
    private var defaultIndex = -1
    private var lifeAdapter: TagAdapter? = null
    private var fertilityAdapter: TagAdapter? = null
    private var lifeTags: List<CommonInputTags>? = null
    private var fertilityTags: List<CommonInputTags>? = null
    private var archiveId: String? = null
    private var assistCode: String? = null
    private var inputData: Array<String>? = null
    private var healthRecord: AddHealthRecord? = null //健康档案枚举
    private var position = 0//2生活习惯3婚育4既往史5手术和外伤6家族病史7药物过敏史8食物或接触过敏史9饮品10吸烟史
    private var medicalRecordMode = false

    /**
     * Picks the layout for the section: free-text sections show the detail box, position 3 shows a
     * second tag layout, and positions 9 and 10 show tags only.
     */
    private fun initDetailView() {
        titleTV.setText(tagNameIds[position - 2])
        detailET.filters = arrayOf<InputFilter>(EmojiFilter())
        when (position) {
            2, 4, 5, 6, 7, 8 -> {//包含一个小编辑框
                addTipTV.visibility = View.VISIBLE
                detailLL.visibility = View.VISIBLE//小编辑框所在区域
                fertilityStatusLL.visibility = View.GONE
                addTipTV.text = tipTexts[position - 2]//提示文字
                detailET.hint = hintTexts[position - 2]//输入框提示
                // For these sections inputData[1] is the previously saved detail text and
                // inputData[0] the comma-joined tag codes.
                if (inputData != null) detailET.setText(inputData!![1])
            }
            3 -> {//婚育史专用
                addTipTV.visibility = View.VISIBLE
                detailLL.visibility = View.GONE
                fertilityStatusLL.visibility = View.VISIBLE
                addTipTV.text = tipTexts[position - 2]//提示文字
                // Single selection in both layouts means getSelectedLifeCode and
                // getSelectedFertilityCode, which keep only the last index they visit, see just
                // one code.
                tagFlowLayout.maxSelectCount = 1
                fertilityStatusTagFlowLayout.maxSelectCount = 1
            }
            9, 10 -> {//吸烟史、饮品只展示标签，无小编辑框
                addTipTV.visibility = View.GONE
                detailLL.visibility = View.GONE
                tagFlowLayout.maxSelectCount = 1
                fertilityStatusLL.visibility = View.GONE
            }
        }
    }

    /**
     * Every section asks for its common tags by tagKeys; only position 3 also asks for the
     * birth-state tags that fill the fertility layout.
     */
    private fun requestTags() {
        (presenter as SuggestionPresenter?)?.showTip(tagKeys[position - 2])//请求常用标签
        if (position == 3) {
            (presenter as SuggestionPresenter?)?.showError(birthStateKey)//请求婚育标签
        }
    }

    /**
     * A null list binds as empty, so the adapter and lifeTags are always non-null after this call.
     */
    override fun showSymptomTags(list: List<CommonInputTags>?) {//标签请求成功
        val symptomTags = list ?: ArrayList()
        lifeTags = symptomTags
        lifeAdapter = TagAdapter(this, symptomTags)
        tagFlowLayout.adapter = lifeAdapter
        // No break: if several tags are named "无", the last one becomes defaultIndex.
        for (i in symptomTags.indices) {
            if (TextUtils.equals("无", symptomTags[i].bizName)) {
                defaultIndex = i
            }
        }
        // Attached only here, after defaultIndex is known, so text typed before the tags arrive
        // does not touch the selection.
        addDetailTextWatcher()
        // The lambda's position is the clicked tag index, not the section field. Tapping "无" while
        // it ends up selected collapses the selection to it alone and clears the text; tapping any
        // other tag drops "无".
        tagFlowLayout.setOnTagClickListener { _, position, _ ->
            if (defaultIndex == position) {//点击默认无时，清空小编辑框，并选中点击项
                val set: MutableSet<Int> = tagFlowLayout.selectedList
                if (set.contains(defaultIndex)) {//无标签被选中，仅选中无并清空编辑框
                    val newSets = HashSet<Int>()
                    newSets.add(defaultIndex)
                    lifeAdapter?.setSelectedList(newSets)
                    detailET.setText("")
                } else lifeAdapter?.setSelectedList(set)
            } else {//点击其他标签，默认无被选中时，设置默认无为未选中
                val set: MutableSet<Int> = tagFlowLayout.selectedList
                if (set.size > 0 && set.contains(defaultIndex)) {
                    set.remove(defaultIndex)
                }
                lifeAdapter?.setSelectedList(set)
            }
            // Returning false lets the flow layout go on with its own click handling.
            false
        }
        // Runs after the adapter is bound, because selectInitialTags maps codes to indices in
        // lifeTags.
        if (inputData != null && !TextUtils.isEmpty(inputData!![0])) {
            selectInitialTags(inputData!![0])
        }
    }

    /**
     * Example: tags with bizCodes a, b, c and s = "a,c" select {0, 2}. If "无" is among the
     * matches, only it stays selected and the detail box is cleared, as on a tap.
     */
    private fun selectInitialTags(s: String) {
        val set = HashSet<Int>()
        if (!TextUtils.isEmpty(s)) {
            val ss: Array<String> = s.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            lifeTags?.let { symptomTags ->
                for (i in symptomTags.indices) {//关联之前已选择的标签
                    for (element in ss) {
                        if (TextUtils.equals(symptomTags[i].bizCode, element)) {
                            set.add(i)
                        }
                    }
                }
            }
        }
        if (set.contains(defaultIndex)) {//无标签被选中，仅选中无并清空编辑框
            val newSets = HashSet<Int>()
            newSets.add(defaultIndex)
            lifeAdapter?.setSelectedList(newSets)
            detailET.setText("")
        } else lifeAdapter?.setSelectedList(set)
    }

    /**
     * Any non-empty text deselects "无"; clearing the text leaves the selection unchanged.
     */
    private fun addDetailTextWatcher() {
        detailET.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}//输入前
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}//输入中
            override fun afterTextChanged(s: Editable) {//输入后
                if (!TextUtils.isEmpty(detailET.text.toString())) {//如果不为空，则将默认“无”设置为未选中
                    val set = tagFlowLayout.selectedList
                    if (set.contains(defaultIndex)) {
                        set.remove(defaultIndex)
                        lifeAdapter?.setSelectedList(set)
                    } else lifeAdapter?.setSelectedList(set)
                }
            }
        })
    }

    /**
     * Returns the name of the last visited selected fertility tag; an index outside fertilityTags,
     * or a null list, gives an empty string.
     */
    private fun getFertilityBizName(): String { //获取标签显示的值，标签名称
        var buffer = ""
        val set: MutableSet<Int> = fertilityStatusTagFlowLayout.selectedList
        for (index in set) {
            try {
                buffer = fertilityTags!![index].bizName
            } catch (e: Exception) {
                buffer = ""
            }
        }
        return buffer
    }

    /**
     * For position 3, inputData[1] holds the fertility codes, matched here the same way
     * selectInitialTags matches inputData[0].
     */
    override fun showDiseaseTags(list: List<CommonInputTags>?) { //婚育标签
        val dishesTags = list ?: ArrayList()
        fertilityTags = dishesTags
        fertilityAdapter = TagAdapter(this, dishesTags)
        fertilityStatusTagFlowLayout.adapter = fertilityAdapter
        val fertilitySets = HashSet<Int>()
        if (inputData != null) {
            if (!TextUtils.isEmpty(inputData!![1])) {
                val ss: Array<String> = inputData!![1].split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                for (i in dishesTags.indices) {//关联之前已选择的标签
                    for (element in ss) {
                        try {
                            if (TextUtils.equals(dishesTags[i].bizCode, element)) {
                                fertilitySets.add(i)
                            }
                        } catch (e: Exception) {
                        }
                    }
                }
            }
        }
        fertilityAdapter?.setSelectedList(fertilitySets)
    }

    override fun hideLoading2() {
        finishWithResult()//标签保存成功
    }

    override fun showSymptomList() {
        finishWithResult()//标签保存成功
    }

    /**
     * Position 3 returns the life code, the fertility code and their merged names. Other positions
     * return the joined codes, the detail text, and the names merged with that text, e.g. names
     * "x,y" and text "t" give "x,y,t".
     */
    private fun finishWithResult() {
        val intent = Intent()
        if (position == 3) {//婚育历史标签 编辑框都不需要展示，先按逗号拼接一个字符串，然后剪切掉最后一个逗号
            intent.putExtra(ALL_CONTENT_KEY, arrayOf(getSelectedLifeCode(), getSelectedFertilityCode(),
                mergeValues(selectedNames, getFertilityBizName())
            )) //前端使用的值、后端保存使用的值，标签页标签名称、编辑框名称
            intent.putExtra(POSITION_KEY, position)
        } else {
            val detail = detailET.text.toString() //输入框内的需要添加的数据
            intent.putExtra(ALL_CONTENT_KEY, arrayOf(selectedCodes, detail, mergeValues(selectedNames, detail))) //前端使用的值、后端保存使用的值，标签页标签名称、编辑框名称
            intent.putExtra(POSITION_KEY, position)
        }
        setResult(RESULT_OK, intent) //标签保存成功
        finish()
    }

    /**
     * "a" and "b" give "a,b"; "" and "b" give "b"; "a" and "" give "a"; both empty give "".
     */
    private fun mergeValues(first: String, second: String): String {
        var first = first
        if (TextUtils.isEmpty(first)) {
            first = if (TextUtils.isEmpty(second)) "" else second
        } else {
            if (!TextUtils.isEmpty(second)) first += ",$second"
        }
        return first
    }

    override fun showDiseaseList() {
    }

    /**
     * Back goes through the same change check as the on-screen back button rather than closing
     * directly.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBackPressed()
            return false
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * No inputData means nothing to compare against, so it closes at once. Otherwise, for example,
     * inputData[0] = "a,c" with the same tags still selected and the same detail text closes,
     * while any difference opens the save prompt.
     */
    private fun handleBackPressed() {
        when (position) {
            2, 4, 5, 6, 7, 8 -> if (inputData != null) {//判断是否做了改动
                val detail: String? = detailET.text.toString() //输入框内的需要添加的数据
//检查新的入参中是否存在当前编辑项，如果存在，改判断其value是否和当前内容一致，不存在则表示未做修改，直接finish即可
                if (TextUtils.equals(inputData!![0], selectedCodes) && TextUtils.equals(detail, inputData!![1])) {
                    finish()
                } else {
                    showSaveConfirmDialog()
                }
            } else finish()
            3 -> if (inputData != null) {//判断是否做了改动
                //检查新的入参中是否存在当前编辑项，如果存在，改判断其value是否和当前内容一致，不存在则表示未做修改，直接finish即可
                if (TextUtils.equals(inputData!![0], getSelectedLifeCode()) &&
                    TextUtils.equals(inputData!![1], getSelectedFertilityCode())
                ) {
                    finish()
                } else {
                    showSaveConfirmDialog()
                }
            } else finish()
            9, 10 -> if (inputData != null) {//判断是否做了改动
                //检查新的入参中是否存在当前编辑项，如果存在，改判断其value是否和当前内容一致，不存在则表示未做修改，直接finish即可
                if (TextUtils.equals(inputData!![0], selectedCodes)) {
                    finish()
                } else {
                    showSaveConfirmDialog()
                }
            } else finish()
        }
    }

    /**
     * Confirming dismisses the dialog and saves, and the screen only closes once the save callback
     * arrives; declining closes without saving or setting a result.
     */
    private fun showSaveConfirmDialog() {
        object : MiConfirmDialog(this, "是否保存本次编辑结果？", "不保存", "保存") {
            override fun onConfirm(dialog: Dialog) {
                dialog.dismiss()
                saveRecord()
            }

            override fun onCancel(dialog: Dialog) {
                finish()
            }
        }.show()
    }

    /**
     * Medical-record mode sends showRecordDetail with assistCode included; otherwise showRecord is
     * sent for the archive.
     */
    private fun saveRecord() {//保存数据
        if (medicalRecordMode) {
            saveMedicalRecord()
        } else {
            saveNormalRecord()
        }
    }

    /**
     * Position 3 stores one life code and one fertility code; other positions store the joined tag
     * codes and the detail text.
     */
    private fun saveNormalRecord() {//患者档案保存数据
        val detail: String? = detailET.text.toString() //输入框内的需要添加的数据
        if (position == 3) {
            (presenter as SuggestionPresenter?)?.showRecord(
                PatientRecord.generate(healthRecord, archiveId,
                    getSelectedLifeCode(), getSelectedFertilityCode()))
        } else {
            (presenter as SuggestionPresenter?)?.showRecord(
                PatientRecord.generate(healthRecord, archiveId, selectedCodes, detail))
        }
    }

    /**
     * Same split by position as saveNormalRecord, but the record is built with
     * generateMedicalRecord and carries assistCode.
     */
    private fun saveMedicalRecord() {//电子病历保存数据
        val detail: String? = detailET.text.toString() //输入框内的需要添加的数据
        if (position == 3) {
            (presenter as SuggestionPresenter?)?.showRecordDetail(
                PatientRecord.generateMedicalRecord(healthRecord, archiveId, assistCode,
                    getSelectedLifeCode(), getSelectedFertilityCode()))
        } else {
            (presenter as SuggestionPresenter?)?.showRecordDetail(
                PatientRecord.generateMedicalRecord(healthRecord, archiveId, assistCode, selectedCodes, detail))
        }
    }

    /**
     * Appends each selected tag's code plus a comma, then drops the trailing comma: selected
     * indices {0, 2} with codes a and c give "a,c". Order follows the set's iteration order.
     */
    private val selectedCodes: String //获取选中标签的code，以逗号拼接
        get() {
            val buffer = StringBuffer()
            val set: MutableSet<Int> = tagFlowLayout.selectedList
            for (index in set) {
                val codes: List<CommonInputTags>? = lifeTags
                buffer.append(codes?.get(index)?.bizCode + ",")
            }
            return if (!TextUtils.isEmpty(buffer)) buffer.substring(0, buffer.length - 1) else ""
        }

    /**
     * Same joining as selectedCodes, but an index that cannot be read from lifeTags is skipped
     * instead of failing.
     */
    private val selectedNames: String //获取选中标签的name，以逗号拼接
        get() {
            val buffer = StringBuffer()
            val set: MutableSet<Int> = tagFlowLayout.selectedList
            for (index in set) {
                try {
                    buffer.append(lifeTags!![index].bizName + ",")
                } catch (e: Exception) {
                }
            }
            return if (!TextUtils.isEmpty(buffer)) buffer.substring(0, buffer.length - 1) else ""
        }

    /**
     * Returns the code of the last visited selected index, or "" when nothing is selected or that
     * lookup fails.
     */
    private fun getSelectedLifeCode(): String {
        var value = ""
        val set: MutableSet<Int> = tagFlowLayout.selectedList
        for (index in set) {
            try {
                value = lifeTags!![index].bizCode
            } catch (e: Exception) {
                value = ""
            }
        }
        return value
    }

    /**
     * Same rule as getSelectedLifeCode, applied to the fertility layout and fertilityTags.
     */
    private fun getSelectedFertilityCode(): String {
        var value = ""
        val set: MutableSet<Int> = fertilityStatusTagFlowLayout.selectedList
        for (index in set) {
            try {
                value = fertilityTags!![index].bizCode
            } catch (e: Exception) {
                value = ""
            }
        }
        return value
    }

    /**
     * These view callbacks do nothing on this screen.
     */
    override fun showLoading() {}
    override fun showContext() {}
    override fun showLoading(message: String?) {}
    override fun hideLoading() {}
    override fun clearViewCache() {}
}
