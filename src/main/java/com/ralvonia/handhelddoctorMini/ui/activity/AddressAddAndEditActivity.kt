/*
 * Lets the user add a new receiving address, or edit or delete an existing one. The mode comes
 * from an operation extra that one of the two companion starters sets. initData reads the extras,
 * wires the field watchers, fills the form in edit mode and asks the presenter for region data.
 * The area picker opens only after showCities marks that data loaded. Save and the default
 * checkbox both validate through collectForm, then send its parameter map to the presenter. The
 * presenter answers through the AddressView callbacks, which hide the loading dialog, show a toast
 * and finish with a result code. isButtonPressed records whether an edit save came from the
 * checkbox.
 */
package com.ralvonia.handhelddoctorMini.ui.activity

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.fastjson.JSON
import com.ralvonia.handhelddoctorMini.R
import com.ralvonia.handhelddoctorMini.activity.MvpActivity
import com.ralvonia.handhelddoctorMini.model.ordersubmit.MallCityData
import com.ralvonia.handhelddoctorMini.model.ordersubmit.MallReceiveAddress
import com.ralvonia.handhelddoctorMini.view.dialog.DeleteAddressDialog
import java.io.Serializable
import java.util.regex.Pattern
import unnamed.AddressContract
import unnamed.AddressPicker
import unnamed.BasePresenter2
import unnamed.ClickListenerBinder
import unnamed.LoadingDialog
import unnamed.MallAddressPresenter
import unnamed.ProcessUtils
import unnamed.ToastUtils

/**
 * Also serves as click listener, checkbox listener and the view the presenter reports to; the
 * layout and presenter come from the two overrides below.
 */
class AddressAddAndEditActivity : MvpActivity<BasePresenter2>(), View.OnClickListener, CompoundButton.OnCheckedChangeListener, AddressContract.AddressView {
    /**
     * The presenter from buildPresenter is cast to the base type the parent class needs; elsewhere
     * it is cast back to AddressContract.AddressPresenter to call the address operations.
     */
    override fun createPresenter(): BasePresenter2?{
        return buildPresenter() as BasePresenter2?
    }
    override fun getLayoutId(): Int {
        return R.layout.main_activity_mall_address_add_and_edit
    }

    companion object {
        /**
         * Intent extra keys and values shared by the two starters and initData; the form keys
         * further down name the entries in the map collectForm sends to the presenter.
         */
        private var extraIsOrderKey = "extra_isorder"
        private val getExtraAddressIdKey = "extraAddressId"
        private val getOperationKey = "extra_operation"
        private val getOperationAddValue = "extra_operation_add"
        private val getOperationEditValue = "extra_operation_edit"
        private val getOperationEditAddressKey = "extra_operation_edit_address"
        /**
         * Public so the caller can read from the delete result whether the removed address was the
         * one chosen in the order.
         */
        val isOrderDeleteKey = "isOrderDelete"
        private var consigneeKey = "consignee"
        private const val consigneePhone1Key = "consigneePhone1"
        private var consigneePhone2Key = "consigneePhone2"
        private var regionCodeKey = "regionCode"
        private var customAreaKey = "customArea"
        private const val idCardNumberKey = "idCardNumber"
        private const val zipCodeKey = "zipCode"
        private var isDefaultKey = "isDefault"

        /**
         * Opens the screen in add mode; the caller gets the outcome in onActivityResult under
         * requestCode.
         */
        fun startForAdd(activity: Activity, isFromOrder: Boolean, requestCode: Int) {
            val intent = Intent(activity, AddressAddAndEditActivity::class.java)
            intent.putExtra(getOperationKey, getOperationAddValue)
            intent.putExtra(extraIsOrderKey, isFromOrder)
            activity.startActivityForResult(intent, requestCode)
        }

        /**
         * Edit mode also carries the address to prefill, passed as Serializable, and addressId,
         * which onAddressDeleted compares with that address's id.
         */
        fun startForEdit(activity: Activity, receiveAddress: MallReceiveAddress, isFromOrder: Boolean, addressId: String?, requestCode: Int) {
            val intent = Intent(activity, AddressAddAndEditActivity::class.java)
            intent.putExtra(getOperationKey, getOperationEditValue)
            intent.putExtra(extraIsOrderKey, isFromOrder)
            intent.putExtra(getExtraAddressIdKey, addressId)
            intent.putExtra(getOperationEditAddressKey, receiveAddress as Serializable)
            activity.startActivityForResult(intent, requestCode)
        }
    }

    /**
     * resultEditCode follows a save or add when opened from an order, with the saved address as
     * JSON under "addressBack"; resultDeleteCode follows a deletion; other exits use RESULT_OK.
     */
    val resultEditCode = 10034
    val resultDeleteCode = 20030

    /**
     * Holds the add or edit value from the intent; branches throughout compare against it, and any
     * other value leaves the layout defaults and makes save do nothing.
     */
    private var operation: String? = null
    private var isFromOrder = false
    /**
     * These names feed the area text and the area check in collectForm; the value actually sent is
     * mRegionCode.
     */
    private var provinceName: String? = null
    private var cityName: String? = null
    private var regionName: String? = null


    private var receiveAddress: MallReceiveAddress? = null
    private var addressId: String? = null

    override fun initData(savedInstanceState: Bundle?) {

        operation = intent.getStringExtra(getOperationKey)
        isFromOrder = intent.getBooleanExtra(extraIsOrderKey, false)

        val receiverNameET = findViewById(R.id.mallReceiverNameET) as EditText
        val mallLoginNameIV = findViewById(R.id.mallLoginNameIV) as ImageView
        // Each clear icon shows only while its field has text; the watchers are added before the
        // edit prefill, so prefilled fields show their icons.
        receiverNameET.addTextChangedListener(ClearIconWatcher(mallLoginNameIV))


        val mallContactPhoneET = findViewById(R.id.mallContactPhoneET) as EditText
        val mallContactPhoneIV = findViewById(R.id.mallContactPhoneIV) as ImageView
        mallContactPhoneET.addTextChangedListener(ClearIconWatcher(mallContactPhoneIV))


        val mallDetailAddressET = findViewById(R.id.mallDetailAddressET) as EditText
        val mallDetailAddressIV = findViewById(R.id.mallDetailAddressIV) as ImageView
        mallDetailAddressET.addTextChangedListener(ClearIconWatcher(mallDetailAddressIV))


        // Add mode sets the title, unchecks the default box and relabels the button; nothing is
        // prefilled.
        if (getOperationAddValue == operation) {
            val mallAddAddressTV = findViewById(R.id.titleTV) as TextView
            mallAddAddressTV.text = "添加新地址"
            val defaultAddressCB = findViewById(R.id.defaultAddressCB) as CheckBox
            defaultAddressCB.isChecked = false
            val saveAddressBT = findViewById(R.id.saveBT) as Button
            saveAddressBT.text = "确定"
        } else if (getOperationEditValue == operation) {
            val defaultAddressCB = findViewById(R.id.defaultAddressCB) as CheckBox

            val mallEditAddressTV = findViewById(R.id.titleTV) as TextView
            mallEditAddressTV.text = "地址编辑"
            val mallAddAddressTV = findViewById(R.id.nextTV) as TextView
            mallAddAddressTV.text = "删除"

            val saveAddressBT = findViewById(R.id.saveBT) as Button
            saveAddressBT.text = "保存"

            val nextTV = findViewById(R.id.nextTV) as TextView
            nextTV.visibility = View.VISIBLE


            // Edit mode reads the address passed by startForEdit and copies its fields into the
            // form.
            receiveAddress = intent.getSerializableExtra(getOperationEditAddressKey) as MallReceiveAddress
            addressId = intent.getStringExtra(getExtraAddressIdKey)

            if (receiveAddress != null) {

                setTextIfNotEmpty(receiverNameET, receiveAddress!!.consignee)

                setTextIfNotEmpty(mallContactPhoneET, receiveAddress!!.consigneePhone2)
                // Kept so collectForm can tell whether the user changed the prefilled phone, which
                // may come back partly masked.
                savedPhone = receiveAddress!!.consigneePhone2
                this@AddressAddAndEditActivity.provinceName = receiveAddress!!.provinceName
                this@AddressAddAndEditActivity.cityName = receiveAddress!!.cityName
                this@AddressAddAndEditActivity.regionName = receiveAddress!!.regionName
                mRegionCode = receiveAddress!!.regionCode
                updateAddressText()
                setTextIfNotEmpty(mallDetailAddressET, receiveAddress!!.customArea)
                defaultAddressCB.isChecked = receiveAddress!!.isIsDefault
            }
        }
        // Added only after the prefill above, so the stored phone set there is not cut to 11
        // characters by this watcher.
        mallContactPhoneET.addTextChangedListener(PhoneLengthWatcher(mallContactPhoneIV))
        (findViewById(R.id.defaultAddressCB) as CheckBox).setOnCheckedChangeListener(this)
        // Region data is requested at start; the area picker stays unavailable until showCities
        // marks it loaded.
        showLoading("")
        (presenter as AddressContract.AddressPresenter?)?.loadAddresses()
    }

    override fun initViews() {
        // Binds the back icon, area text, save button, delete text and the three clear icons to
        // onClick.
        ClickListenerBinder.bindClickListeners(
                arrayOf<View?>(
                        findViewById(R.id.backIV),
                        findViewById(R.id.mallAddressTV),
                        findViewById(R.id.saveBT),
                        findViewById(R.id.nextTV),
                        findViewById(R.id.mallLoginNameIV),
                        findViewById(R.id.mallContactPhoneIV),
                        findViewById(R.id.mallDetailAddressIV)),
                this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.backIV -> {
                setResult(Activity.RESULT_OK)
                finish()
            }
            R.id.mallAddressTV -> {
                ProcessUtils.hideKeyboard(this)//开启地址选择页面前收起键盘
                // Without loaded region data, a tap retries the load instead of opening the
                // picker, and the user must tap again after it succeeds.
                if (cityDataLoaded) {
                    AddressPicker.getInstance().showAddressPicker(this, object : AddressPicker.OnAddressSelectedListener {
                        // A selection replaces all three names and the region code; the area text
                        // is rebuilt from the names.
                        override fun onSelected(provinceName: String, cityName: String, regionName: String, regionCode: String) {
                            this@AddressAddAndEditActivity.provinceName = provinceName
                            this@AddressAddAndEditActivity.cityName = cityName
                            this@AddressAddAndEditActivity.regionName = regionName
                            updateAddressText()
                            mRegionCode = regionCode
                        }
                    })
                } else {
                    showLoading("")
                    (presenter as AddressContract.AddressPresenter?)?.loadAddresses()
                }
            }
            R.id.saveBT -> {
                if (getOperationAddValue == operation) {
                    val params = collectForm()
                    if (params != null) {
                        showLoading("")
                        (presenter as AddressContract.AddressPresenter?)?.submitAddress(params)
                    }
                } else if (getOperationEditValue == operation) {

                    val params = collectForm()
                    if (params != null) {
                        // Marks this save as coming from the button, so showDefaultAddress
                        // finishes the screen on success and showEditError leaves the checkbox
                        // alone.
                        isButtonPressed = false
                        showLoading("")
                        (presenter as AddressContract.AddressPresenter?)?.saveAddress(if (receiveAddress != null) receiveAddress!!.id else null, params)
                    }
                }
            }
            R.id.nextTV -> {
                // A checked default box blocks deletion with a toast; only non-default addresses
                // reach the confirm dialog.
                if (checkDefaultAddressCB()) {
                    ToastUtils.show(this, "默认地址不可删除")
                } else {
                    showDeleteConfirmDialog()
                }
            }

            R.id.mallLoginNameIV -> {
                val mallReceiverNameET = findViewById(R.id.mallReceiverNameET) as EditText
                mallReceiverNameET.setText(null)
            }
            R.id.mallContactPhoneIV -> {
                val mallContactPhoneET = findViewById(R.id.mallContactPhoneET) as EditText
                mallContactPhoneET.setText(null)
            }
            R.id.mallDetailAddressIV -> {
                val mallDetailAddressET = findViewById(R.id.mallDetailAddressET) as EditText
                mallDetailAddressET.setText(null)

            }

        }
    }

    /**
     * Sent as regionCode; it starts empty and is set by the edit prefill or the picker.
     */
    private var mRegionCode = ""

    private fun checkDefaultAddressCB(): Boolean {
        val defaultAddressCB = findViewById(R.id.defaultAddressCB) as CheckBox
        return defaultAddressCB.isChecked
    }
    /**
     * Set by showCities and cleared by showCitiesError; it gates the area picker in onClick.
     */
    private var cityDataLoaded = false


    fun buildPresenter(): AddressContract.AddressPresenter? {
        return MallAddressPresenter(this)
    }

    override fun hideLoading() {
        LoadingDialog.dismiss()
    }

    /**
     * The flag is true only when the screen was opened from an order and addressId equals the
     * address id ignoring case, so "A1" and "a1" count as the same address.
     */
    override fun onAddressDeleted() {
        hideLoading()
        val intent = Intent()
        if (isFromOrder) {
            if (addressId.equals(receiveAddress?.id, ignoreCase = true)) {
                intent.putExtra(isOrderDeleteKey, true)
            } else {
                intent.putExtra(isOrderDeleteKey, false)
            }
        } else {
            intent.putExtra(isOrderDeleteKey, false)
        }
        setResult(resultDeleteCode, intent)
        finish()
    }


    /**
     * Only user taps (isPressed) are handled, so setting isChecked from code does not start a
     * save. In edit mode a tap saves the whole form with the new default state, and if the form
     * fails validation the box is flipped back.
     */
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        //只处理用户点击引起的变化
        if (buttonView != null && buttonView.isPressed) {
            if (getOperationEditValue == operation) {
                val params = collectForm()
                if (params != null) {
                    // Marks the save as a checkbox change: on success the screen stays open, and
                    // on failure showEditError reverts the box.
                    isButtonPressed = true
                    showLoading("")
                    (presenter as AddressContract.AddressPresenter?)?.saveAddress(if (receiveAddress != null) receiveAddress!!.id else null, params)
                } else {
                    val defaultAddressCB = findViewById(R.id.defaultAddressCB) as CheckBox
                    defaultAddressCB.isChecked = !defaultAddressCB.isChecked
                }
            }
        }
    }

    override fun showLoading(message: String?) {
        // An empty or null message falls back to the default loading text.
        val dialogMessage = if (TextUtils.isEmpty(message)) "数据加载中" else message
        LoadingDialog.show(this, dialogMessage, "")
    }

    /**
     * Success callback of saveAddress: a checkbox-triggered save (isButtonPressed) only hides the
     * loading dialog, while a button save shows a toast and finishes.
     */
    override fun showDefaultAddress(mallReceiveAddress: MallReceiveAddress?) {
        hideLoading()
        if (!isButtonPressed) {
            ToastUtils.show(this, "修改成功")
            if (isFromOrder) {
                val intent = intent
                // Reuses the launching intent as the result data, adding the saved address
                // serialized to JSON.
                intent.putExtra("addressBack", JSON.toJSONString(mallReceiveAddress))
                setResult(resultEditCode, intent)
                finish()
            } else {
                setResult(Activity.RESULT_OK)
                finish()
            }
        }
    }

    override fun showEditError(message: String?) {
        hideLoading()
        if (!TextUtils.isEmpty(message)) {
            ToastUtils.show(this, message)
        }
        // Only a checkbox-triggered save reverts the box; after a failed button save the user's
        // input stays for another try.
        if (isButtonPressed) {
            // 修改默认地址失败时恢复勾选状态
            val defaultAddressCB = findViewById(R.id.defaultAddressCB) as CheckBox
            defaultAddressCB.isChecked = !defaultAddressCB.isChecked
        }
    }

    override fun showAddError(message: String?) {
        hideLoading()
        if (!TextUtils.isEmpty(message)) {
            ToastUtils.show(this, message)
        }
    }

    /**
     * Hands the region list to the shared picker instance so later taps on the area text can open
     * it.
     */
    override fun showCities(list: List<MallCityData>?) {
        cityDataLoaded = true
        hideLoading()
        AddressPicker.getInstance().setData(list)
    }

    override fun showCitiesError() {
        cityDataLoaded = false
        hideLoading()
        ToastUtils.show(this, "获取城市信息失败")
    }

    /**
     * Success callback of submitAddress in add mode; it finishes with the same result scheme as
     * showDefaultAddress.
     */
    override fun showAddress(mallReceiveAddress: MallReceiveAddress?) {
        hideLoading()

        ToastUtils.show(this, "地址添加成功")
        if (isFromOrder) {
            val intent = intent
            intent.putExtra("addressBack", JSON.toJSONString(mallReceiveAddress))
            setResult(resultEditCode, intent)
            finish()
        } else {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    override fun showDeleteError(message: String?) {
        hideLoading()
        if (!TextUtils.isEmpty(message)) {
            ToastUtils.show(this, message)
        }
    }

    /**
     * True when the last edit save came from the default checkbox, false when it came from the
     * save button.
     */
    private var isButtonPressed = false
    inner class ClearIconWatcher(private val deleteIV: ImageView) : TextWatcher {

        override fun afterTextChanged(s: Editable) {

        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

        }

        /**
         * Visibility follows whether the field is empty, so deleting the last character hides the
         * icon.
         */
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            if (TextUtils.isEmpty(s)) {
                deleteIV.visibility = View.GONE
            } else {
                deleteIV.visibility = View.VISIBLE
            }
        }

    }

    inner class PhoneLengthWatcher(private val deleteIV: ImageView) : TextWatcher {


        /**
         * Also caps the phone at 11 characters: a 12-character paste is replaced by its first 11
         * and the cursor moves to the end. The resulting setText re-enters this method with length
         * 11, so the truncation stops there.
         */
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            if (TextUtils.isEmpty(s)) {
                deleteIV.visibility = View.GONE
            } else {
                deleteIV.visibility = View.VISIBLE
                if (s.length > 11) {
                    val newText = s.toString().substring(0, 11)
                    (findViewById(R.id.mallContactPhoneET) as EditText).setText(newText)
                    (findViewById(R.id.mallContactPhoneET) as EditText).setSelection(11)
                }
            }
        }


        override fun afterTextChanged(s: Editable) {


        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        }
    }

    /**
     * Validates name, phone, area and detail address in that order, showing a toast and returning
     * null at the first failure. On success it returns the map keyed by the companion form keys.
     * Name and address are trimmed of spaces and control characters; the phone is not.
     */
    private fun collectForm(): HashMap<String, Any>? {
        val mallReceiverNameET = findViewById(R.id.mallReceiverNameET) as EditText
        val receiverName = mallReceiverNameET.text.toString().trim { it <= ' ' }
        val mallContactPhoneET = findViewById(R.id.mallContactPhoneET) as EditText
        val contactPhone = mallContactPhoneET.text.toString()
        val mallDetailAddressET = findViewById(R.id.mallDetailAddressET) as EditText
        val address = mallDetailAddressET.text.toString().trim { it <= ' ' }
        val defaultAddressCB = findViewById(R.id.defaultAddressCB) as CheckBox
        // Sent as the string "true" or "false", not as a Boolean.
        val isDefault = defaultAddressCB.isChecked.toString() + ""

        if (TextUtils.isEmpty(receiverName)) {
            ToastUtils.show(this, "请填写收货人")
            return null
        }
        // The length check runs after trimming, so " A " counts as one character and fails.
        if (receiverName.length < 2) {
            ToastUtils.show(this, "姓名不得少于2个字符")
            return null
        }

        if (TextUtils.isEmpty(contactPhone)) {
            ToastUtils.show(this, "请填写联系号码")
            return null
        }

        if (getOperationAddValue == operation) {
            if (!isValidPhone(contactPhone)) {
                ToastUtils.show(this, "您输入的手机号格式不正确，请重新输入")
                return null
            }
        } else if (getOperationEditValue == operation) {
            // In edit mode an unchanged phone may be the masked echo, for example "138****1234",
            // which isMaskedPhone accepts; once edited, it must be a full number.
            if (TextUtils.equals(savedPhone, contactPhone)) {//回显的手机号可能隐藏了部分号码
                if (!isValidPhone(contactPhone) && !isMaskedPhone(contactPhone)) {
                    ToastUtils.show(this, "您输入的手机号格式不正确，请重新输入")
                    return null
                }
            } else {//用户编辑了，和保存的不相等
                if (!isValidPhone(contactPhone)) {
                    ToastUtils.show(this, "您输入的手机号格式不正确，请重新输入")
                    return null
                }
            }
        }

        // Fails only when all three names are empty; any one of them being set passes.
        if (TextUtils.isEmpty(provinceName) && TextUtils.isEmpty(cityName) && TextUtils.isEmpty(regionName)) {
            ToastUtils.show(this, "请选择所在地区")
            return null
        }
        if (TextUtils.isEmpty(address)) {
            ToastUtils.show(this, "请填写详细地址")
            return null
        }
        if (address.length < 2) {
            ToastUtils.show(this, "地址不得少于2个字")
            return null
        }
        val params = HashMap<String, Any>()

        params.put(consigneeKey, receiverName)
        params.put(consigneePhone2Key, contactPhone)
        params.put(regionCodeKey, mRegionCode)
        params.put(customAreaKey, address)
        params.put(isDefaultKey, isDefault)

        return params
    }

    /**
     * matches() needs the whole string, so only exactly 11 digits starting with 1 pass:
     * "13812345678" passes, while "1381234567" and "+8613812345678" fail.
     */
    fun isValidPhone(contactPhone: String): Boolean {
        val p = Pattern.compile("^1[0-9]{10}")
        val m = p.matcher(contactPhone)
        return m.matches()
    }

    /**
     * Accepts 11 characters: 1, two digits, four asterisks, four digits, as in "138****1234".
     */
    fun isMaskedPhone(contactPhone: String): Boolean {
        val p = Pattern.compile("^1[0-9]{2}[*]{4}[0-9]{4}")
        val m = p.matcher(contactPhone)
        return m.matches()
    }


    /**
     * The right button asks the presenter to delete by the prefilled address id; the left button
     * only closes the dialog.
     */
    private fun showDeleteConfirmDialog() {
        object : DeleteAddressDialog(this@AddressAddAndEditActivity, "确定要删除该地址吗？", "取消", "删除") {

            override fun onLeftClick(dialog: Dialog) {
                dialog.dismiss()
            }

            override fun onRightClick(dialog: Dialog) {
                dialog.dismiss()
                showLoading("")
                (presenter as AddressContract.AddressPresenter?)?.deleteAddress(if (receiveAddress != null) receiveAddress!!.id else null)
            }
        }.show()
    }

    private var savedPhone = ""

    /**
     * Joins the non-empty names with no separator, so a province, city and region are run together
     * into one string.
     */
    private fun updateAddressText() {
        val buffer = StringBuilder()
        if (!TextUtils.isEmpty(provinceName)) {
            buffer.append(provinceName)
        }
        if (!TextUtils.isEmpty(cityName)) {
            buffer.append(cityName)
        }
        if (!TextUtils.isEmpty(regionName)) {
            buffer.append(regionName)
        }
        val mallAddressTV = findViewById(R.id.mallAddressTV) as TextView
        mallAddressTV.text = buffer.toString()

    }

    /**
     * Leaves the field unchanged for null or empty text, so an empty value never overwrites it.
     */
    private fun setTextIfNotEmpty(editText: EditText?, text: String?) {
        if (!TextUtils.isEmpty(text)) {
            editText!!.setText(text)
        }
    }

    /**
     * The back key finishes with RESULT_OK, like the back icon; the method returns false for every
     * key.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(Activity.RESULT_OK)
            finish()
        }
        return false
    }
}
