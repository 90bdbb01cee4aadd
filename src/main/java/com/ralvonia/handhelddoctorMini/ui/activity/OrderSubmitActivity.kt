/*
 * Runs the order-submission screen for a prescription: it asks the presenter for an initial order,
 * then shows the products, price, delivery address, coupon and invoice that come back, and finally
 * places and pays the order. The activity is the presenter's view, and the presenter reports back
 * through showInitOrder, showAddress, onOrderPlaced, onPayParams and showOrderStatus. Address,
 * coupon and invoice choices are kept in fields. They are changed by the address screen and the
 * invoice web page (through onActivityResult) and by the coupon dialog (through onDismiss);
 * picking an address or changing the coupon makes the presenter rebuild the order. Payment runs in
 * a fixed order: placeOrder, then onOrderPlaced asks for pay parameters, then onPayParams passes
 * them to Alipay or WeChat, and the pay listener opens the success screen or the order details
 * screen.
 */
package com.ralvonia.handhelddoctorMini.ui.activity

import android.app.Dialog
import android.content.Intent
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.UnderlineSpan
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.fastjson.JSON
import com.ralvonia.core.context.ContextManager
import com.ralvonia.handhelddoctorMini.R
import com.ralvonia.handhelddoctorMini.activity.MvpActivity
import com.ralvonia.handhelddoctorMini.model.SureInvoiceBean
import com.ralvonia.handhelddoctorMini.model.order.MallOrderProduct
import com.ralvonia.handhelddoctorMini.model.ordersubmit.InitOrderBean
import com.ralvonia.handhelddoctorMini.model.ordersubmit.MallReceiveAddress
import com.ralvonia.handhelddoctorMini.model.ordersubmit.ManagerAddress
import com.ralvonia.handhelddoctorMini.model.ordersubmit.OrderStatusBean
import com.ralvonia.handhelddoctorMini.model.ordersubmit.PlaceOrderBean
import com.ralvonia.handhelddoctorMini.ui.activity.orderdetail.MallOrderDetailsActivity
import com.ralvonia.handhelddoctorMini.ui.dialog.CouponBottomDialog
import com.ralvonia.handhelddoctorMini.view.dialog.ConfirmDialog
import com.ralvonia.handhelddoctorMini.view.dialog.MiConfirmDialog
import com.ralvonia.jkpay.listener.PayListener
import com.ralvonia.jkpay.model.OrderPayBean
import com.ralvonia.jkpay.pay.AlipayEx
import com.ralvonia.jkpay.pay.WxPayEx
import kotlinx.android.synthetic.main.main_activity_order_submit.*
import unnamed.UrlConfig
import unnamed.OrderProductAdapter
import unnamed.OrderSubmitContract
import unnamed.BasePresenter2
import unnamed.OrderSubmitPresenter
import unnamed.CustomerServiceConfig
import unnamed.ClickBinder
import unnamed.PaymentHelper
import unnamed.PaymentHelper.PayType
import unnamed.PriceFormatter
import unnamed.UserPrefs
import unnamed.SingleButtonDialog
import unnamed.ResourceUtils
import unnamed.DividerItemDecoration
import unnamed.LoadingDialog
import unnamed.DensityUtils
import unnamed.ToastUtils

import java.io.Serializable
import java.net.URLDecoder

class OrderSubmitActivity : MvpActivity<BasePresenter2>(), View.OnClickListener,
    OrderSubmitContract.OrderSubmitView, CouponBottomDialog.DismissListener {

    /**
     * Read once from the launching intent, then sent with every presenter request: loadInitOrder,
     * initOrder and placeOrder.
     */
    private var prescriptionId: String? = null
    /**
     * Becomes the consignee name of the invoice that is prefilled for orders of type
     * ORDER_TYPE_INVOICE.
     */
    private var patientName: String? = null

    /**
     * The current delivery address. It stays null until showAddress gets one. After the address is
     * deleted it holds an all-empty ManagerAddress, and onConfirmPay rejects that because its
     * addressId is empty.
     */
    private var managerAddress: ManagerAddress? = null
    private var adapter: OrderProductAdapter? = null
    private var initOrderBean: InitOrderBean? = null
    private var discountBottomDialog: CouponBottomDialog? = null
    /**
     * Coupon sent to the presenter. It is first taken from the intent, then replaced by the coupon
     * dialog (onDismiss) and by the server's valid coupon (applyCoupon).
     */
    private var selectedCouponId: String? = null
    /**
     * True only after the user closes the coupon dialog without choosing a coupon. It tells
     * initOrder that no coupon is wanted, which is different from a null id because nothing was
     * picked yet.
     */
    private var couponDisabled = false

    /**
     * Set to true only for orders of type ORDER_TYPE_INVOICE and never reset here. When true,
     * onConfirmPay shows the promotion notice once before it submits.
     */
    private var isInvoiceRequired = false
    /**
     * Set when the user confirms the promotion notice. The first pay tap only shows the notice,
     * and the order is placed on the next tap.
     */
    private var isPromotionAcknowledged = false

    /**
     * The invoice chosen for this order; null means no invoice. applyInvoice sets it, the
     * invoice-cleared result replaces it, and onOrderPlaced caches it in UserPrefs.
     */
    private var sureInvoiceBean: SureInvoiceBean? = null

    override fun getLayoutId(): Int {
        return layoutId
    }

    override fun initData(bundle: Bundle?) {
        val titleTV = findViewById<TextView>(R.id.titleTV)
        titleTV.text = "提交订单"

        // The coupon id from the intent goes into the first loadInitOrder call, so the initial
        // order is priced with that coupon.
        prescriptionId = intent.getStringExtra(PRESCRIPTION_ID_KEY)
        patientName = intent.getStringExtra("extra_prescription_patient_name")
        selectedCouponId = intent.getStringExtra("EXTRA_COUPONSN")
        adapter = OrderProductAdapter()
        recyclerview.layoutManager = LinearLayoutManager(this)
        recyclerview.addItemDecoration(
            DividerItemDecoration(
                this,
                0,
                DensityUtils.dpToPx(this, 1f),
                ResourceUtils.getColor(this, R.color.main_color_f5)
            )
        )
        recyclerview.adapter = adapter
        (presenter as OrderSubmitPresenter?)?.loadInitOrder(prescriptionId, selectedCouponId)
    }

    override fun initViews() {
        ClickBinder.bindClickListeners(
            arrayOf(backRL, addrInfoRL, discountTitleRL, confirmPayASBtn,
            payWXRL, payAliRL, fpLL), this
        )
    }

    /**
     * Back, coupon, pay, address and invoice actions. The two pay rows keep their checkboxes
     * exclusive, so at most one pay type is checked.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.backRL -> finish()
            R.id.discountTitleRL -> showCouponDialog()
            R.id.confirmPayASBtn -> onConfirmPay()
            R.id.addrInfoRL -> openAddressManager()
            R.id.payWXRL -> {
                payWXCB.isChecked = true
                payAliCB.isChecked = false
            }

            R.id.payAliRL -> {
                payWXCB.isChecked = false
                payAliCB.isChecked = true
            }
            R.id.fpLL -> {
                // The invoice page gets the current invoice entity as JSON in the query string.
                // With no invoice it gets a fresh personal entity, and only for invoice-type
                // orders.
                var url = UrlConfig.allH5Url + "invoicePage"
                if (sureInvoiceBean != null && sureInvoiceBean!!.ordersInvoiceEntity != null) {
                    try {
                        // For invoice-type orders invoiceTip is "1" only while the entity is
                        // serialized into the URL. It is set back to null right after, so the kept
                        // bean and the cached copy do not carry it.
                        if (ORDER_TYPE_INVOICE == initOrderBean?.ordersType) {
                            if (sureInvoiceBean != null) {
                                sureInvoiceBean!!.ordersInvoiceEntity?.invoiceTip = "1"
                            }
                        }
                        url += "?ordersInvoiceEntity=" + JSON.toJSONString(sureInvoiceBean?.ordersInvoiceEntity)
                        if (sureInvoiceBean != null) {
                            sureInvoiceBean!!.ordersInvoiceEntity?.invoiceTip = null
                        }
                    } catch (e: Exception) {
                    }

                } else {
                    if (ORDER_TYPE_INVOICE == initOrderBean?.ordersType) {
                        val ordersInvoiceEntityBean = SureInvoiceBean.OrdersInvoiceEntityBean()
                        ordersInvoiceEntityBean.invoiceTip = "1"
                        ordersInvoiceEntityBean.consigneeType = "1"
                        url += "?ordersInvoiceEntity=" + JSON.toJSONString(ordersInvoiceEntityBean)
                    }
                }
                // The page's answer comes back to onActivityResult, where RESULT_INVOICE_CLEARED
                // delivers either a new invoice JSON or none.
                WebviewActivity.startForResult(
                    this,
                    "发票信息",
                    url,
                    OrderSubmitActivity.REQUEST_CODE_INVOICE
                )
            }
        }
    }

    override fun createPresenter(): BasePresenter2? {
        return createOrderSubmitPresenter()
    }

    fun createOrderSubmitPresenter(): OrderSubmitPresenter? {
        return OrderSubmitPresenter(this)
    }

    /**
     * Does nothing until an initial order with a coupon list has arrived. The dialog gets the
     * current selection so it can mark it, and it reports the user's choice through onDismiss.
     */
    private fun showCouponDialog() {
        if (initOrderBean == null || initOrderBean!!.couponList == null) {
            return
        }
        discountBottomDialog = CouponBottomDialog(this)
        discountBottomDialog!!.setOnDialogDismissListener(this)
        discountBottomDialog!!.selectedCouponId = selectedCouponId
        discountBottomDialog!!.couponList = initOrderBean!!.couponList
        discountBottomDialog!!.show()
    }

    /**
     * The receiver title and details are shown by default. They are hidden when the address is
     * null or when name, phone and whole address are all empty, as with the placeholder set after
     * an address is deleted. A null address changes only the title and leaves managerAddress as it
     * was.
     */
    override fun showAddress(address: ManagerAddress?) {
        receiverTitleTV.text = "收货人："
        addrReceiveDetailLL.visibility = View.VISIBLE
        if (address == null || TextUtils.isEmpty(address.recieverName)
            && TextUtils.isEmpty(address.contacePhone)
            && TextUtils.isEmpty(address.wholeAddress)
        ) {
            receiverTitleTV.text = "请选择收货地址"
            addrReceiveDetailLL.visibility = View.GONE
        }
        if (address == null) {
            return
        }
        managerAddress = address
        receiverTV.text = managerAddress!!.recieverName + "   " + managerAddress!!.contacePhone
        addrTV.text = managerAddress!!.wholeAddress
        // The default-address tag shows only when the address is marked as the default.
        addrDefaultTV.visibility = if (managerAddress == null) View.GONE else if (managerAddress!!.isDefaultAddress) View.VISIBLE else View.GONE

    }

    override fun showMessage(string: String?) {
        if (!TextUtils.isEmpty(string)) {
            ToastUtils.showToast(this, string)
        }
    }

    /**
     * Called for the first order and again after each address or coupon change. productList is
     * cleared first so the products are not listed twice.
     */
    override fun showInitOrder(bean: InitOrderBean?) {
        initOrderBean = bean
        productList.clear()
        if (bean != null && bean.productList != null) {
            for (product in bean.productList!!) {
                // Only name, our price, packing and amount are copied into the row model. The
                // amount is turned into a string.
                productList.add(MallOrderProduct().apply { productName = product.productName; actualPrice = product.ourPrice; packing = product.packing; amount = product.amount.toString() })
            }
        }
        adapter!!.replaceItems(productList)
        adapter!!.notifyDataSetChanged()

        // Order type "101" requires an invoice. The entity is prefilled with the patient name,
        // personal consignee "1" and electronic type "1". applyInvoice then shows it as
        // 电子（个人-name）. For other orders the invoice of the last placed order is restored from
        // UserPrefs.
        if (ORDER_TYPE_INVOICE == bean?.ordersType) {
            fpDesTV.visibility = View.VISIBLE
            isInvoiceRequired = true
            val entityBean = SureInvoiceBean.OrdersInvoiceEntityBean()
            entityBean.consigneeName = patientName
            entityBean.consigneeType = "1"
            entityBean.invoiceType = "1"
            entityBean.invoiceTip = "1"
            sureInvoiceBean = SureInvoiceBean()
            sureInvoiceBean!!.ordersInvoiceEntity = entityBean
            val invoice = JSON.toJSONString(sureInvoiceBean)
            applyInvoice(invoice)
        } else {
            restoreCachedInvoice()
        }

        // Any exception while pricing or applying the coupon is swallowed, so the screen keeps
        // whatever was already set.
        try {
            showTotalPrice(bean)
            // With no valid coupon from the server, applyCoupon(false) shows either "none
            // available" or "not used". A valid coupon replaces selectedCouponId with the server's
            // couponSn.
            if (initOrderBean == null || initOrderBean!!.couponValid == null) {
                applyCoupon(false, null, null)
                return
            }
            val couponSn = initOrderBean!!.couponValid?.couponSn
            val couponValue = initOrderBean!!.couponValid?.couponValue
            applyCoupon(true, couponSn, couponValue)
        } catch (e: Exception) {
        }

    }

    /**
     * freight is true only when the freight parses to an integer of 0 or less. A missing or
     * non-numeric freight gives false, and the formatter then gets the text "null". A total of
     * 1234567 is divided by 100 with integer division, giving 12345, which is above 10000 and
     * shows the limit hint.
     */
    fun showTotalPrice(bean: InitOrderBean?) {
        val freightValue = bean?.freight?.toIntOrNull()
        val freight = freightValue != null && freightValue <= 0
        if (bean != null && bean.totalOrderMoney != null) {
            showPriceLimitHint(bean.totalOrderMoney.toInt() / 100)
        }
        rmbTV.text = PriceFormatter.formatPrice(
            this,
            bean?.totalOrderMoney + "",
            "" + freightValue,
            freight,
            true)
    }

    /**
     * Pay parameters are requested with the code of the checked pay type. The invoice is cached as
     * JSON for the next order. An empty string is stored when there is no invoice, and
     * restoreCachedInvoice skips an empty string.
     */
    override fun onOrderPlaced(bean: PlaceOrderBean?) {
        (presenter as OrderSubmitPresenter?)?.payAndSubmit(PaymentHelper.payTypeCode(selectedPayType()), bean)
        if (sureInvoiceBean != null) {
            UserPrefs.getInstance().invoiceBean = JSON.toJSONString(sureInvoiceBean)
        } else {
            UserPrefs.getInstance().invoiceBean = ""
        }
    }

    /**
     * Alipay takes the parameter string as it is. WeChat parameters are URL-decoded and parsed
     * into an OrderPayBean first. Both use a listener bound to this placed order.
     */
    override fun onPayParams(bean: PlaceOrderBean?, payParams: String?) {
        if (PayType.PAY_ALI == selectedPayType()) {
            AlipayEx.toALiPay(this, payParams, payListener(bean))
        } else if (PayType.PAY_WECHAT == selectedPayType()) {
            val payParams = JSON.parseObject(
                URLDecoder.decode(payParams),
                OrderPayBean::class.java
            )
            WxPayEx(this).sendToWeixin(payParams, payListener(bean))
        }
    }

    /**
     * Reached after a failed payment. It opens the order details for the returned order code and
     * closes this screen.
     */
    override fun showOrderStatus(bean: OrderStatusBean?) {
        MallOrderDetailsActivity.start(this@OrderSubmitActivity, bean?.ordersCode)
        finish()
    }

    /**
     * Does not open a second loading dialog while one is showing. Any false value dismisses it.
     */
    override fun setLoading(loading: Boolean) {
        if (loading && !LoadingDialog.isShowing()) {
            LoadingDialog.show(this, "", "", false, false)
        } else if (!loading) {
            LoadingDialog.dismiss()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        LoadingDialog.destroy()
    }

    /**
     * Result of the coupon dialog. Closing it without a coupon clears the id and sets
     * couponDisabled. Either way the order is rebuilt with the current province so prices are
     * recalculated.
     */
    override fun onDismiss(hasCoupon: Boolean, couponid: String?, price: String?) {
        if (hasCoupon) {
            selectedCouponId = couponid
            couponDisabled = false
        } else {
            selectedCouponId = null
            couponDisabled = true
        }
        (presenter as OrderSubmitPresenter?)?.initOrder(prescriptionId, managerAddress?.provinceId, selectedCouponId, couponDisabled)
    }

    /**
     * Also shows the coupon row. With no coupon it shows "none available" when the order has no
     * coupon list, and "not used" when coupons exist but none was applied. The amount is red and
     * the other texts are grey.
     */
    private fun applyCoupon(hasCoupon: Boolean, couponid: String?, price: String?) {
        // price is in cents. For example, "1500" becomes 15.0 and is shown as "-¥" plus
        // PriceFormatter.formatYuan's text; a missing or non-numeric price shows no amount.
        if (hasCoupon) {
            selectedCouponId = couponid
            val rmb = price?.toDoubleOrNull()
            discountNumTV.text = if (rmb == null) "" else "-¥" + PriceFormatter.formatYuan(rmb / 100)
            discountNumTV.setTextColor(ResourceUtils.getColor(this,
                R.color.main_color_e55e5e))

        } else {
            selectedCouponId = null
            if (initOrderBean == null
                || initOrderBean!!.couponList == null
                || initOrderBean!!.couponList!!.size <= 0
            ) {
                discountNumTV.text = "暂无可用"
                //支持以前api
                var drawable: Drawable? = null
                // On API level 19 only, a transparent drawable with its bounds set fills the right
                // compound drawable. On other levels null removes it.
                if (Build.VERSION.SDK_INT == 19) {
                    drawable = resources.getDrawable(R.color.transparent)
                    drawable!!.setBounds(0, 0, drawable!!.minimumWidth, drawable!!.minimumHeight)
                }
                discountNumTV.setCompoundDrawables(null, null, drawable, null)
            } else {
                discountNumTV.text = "不使用购药补贴"
            }
            discountNumTV.setTextColor(ResourceUtils.getColor(this,
                R.color.main_color_99))
        }
    }

    /**
     * Opens the address screen in select mode for an order. The current address id is passed so
     * that screen knows the current choice, and the result comes back with REQUEST_CODE_ADDRESS.
     */
    fun openAddressManager() {
        val intent = Intent(this@OrderSubmitActivity, AddressManagerActivity::class.java)
        intent.putExtra(AddressManagerActivity.isSelectKey, true)
        intent.putExtra(AddressManagerActivity.isOrderKey, true)
        if (managerAddress != null) {
            intent.putExtra(AddressManagerActivity.addressIdKey, managerAddress!!.addressId)
        }
        startActivityForResult(intent, REQUEST_CODE_ADDRESS)
    }

    /**
     * Checks run in order: an initial order exists, the address has a non-empty id, and a pay type
     * is checked. Each failure shows a toast and stops.
     */
    fun onConfirmPay() {
        if (initOrderBean == null) {
            ToastUtils.showToast(ContextManager.getContext(), "初始化订单失败")
            return
        }
        val payType = selectedPayType()
        val orderTip = orderTipET.text.toString()
        val prescriptionCode = initOrderBean!!.prescriptionCode
        if (managerAddress == null || TextUtils.isEmpty(managerAddress!!.addressId)) {
            ToastUtils.showToast(ContextManager.getContext(), "请选择收货地址")
            return
        }
        if (payType == null) {
            ToastUtils.showToast(ContextManager.getContext(), "请选择付款方式")
            return
        }
        val orderPayType = payType.code

        if (isInvoiceRequired) {
            if (isPromotionAcknowledged) {
                submitPayment(orderTip, prescriptionCode, orderPayType)
            } else {
                // Confirming this notice only sets the flag; the order is not placed until the
                // user taps pay again.
                object : ConfirmDialog(
                    this, "您购买的药品正在进行满赠活动,参与活动需开具发票,"
                            + " 请确认您的发票信息是否正确.",
                    "", "我知道了", "提示", false
                ) {
                    override fun onConfirm(dialog: Dialog) {
                        dialog.dismiss()
                        isPromotionAcknowledged = true
                    }
                }.show()
            }
        } else {
            submitPayment(orderTip, prescriptionCode, orderPayType)
        }
    }

    /**
     * The address id is upper-cased before it is sent. The invoice entity is null when no invoice
     * was chosen.
     */
    private fun submitPayment(orderTip: String, prescriptionCode: String?, orderPayType: String?) {
        (presenter as OrderSubmitPresenter?)?.placeOrder(
            managerAddress?.addressId?.toUpperCase(),
            orderTip, prescriptionCode, orderPayType, prescriptionId,
            selectedCouponId, sureInvoiceBean?.ordersInvoiceEntity)
    }

    /**
     * WeChat wins if both are checked, which onClick prevents. Null means neither is checked, and
     * onConfirmPay rejects that.
     */
    private fun selectedPayType(): PayType? {
        return if (payWXCB.isChecked) {
            PayType.PAY_WECHAT
        } else {
            if (payAliCB.isChecked) PayType.PAY_ALI
            else null
        }
    }

    /**
     * Success opens the success screen with the placed order. Failure asks the presenter for the
     * order status, which leads to showOrderStatus and the details screen. Cancel only shows a
     * toast and stays here, so the user can pay again.
     */
    private fun payListener(bean: PlaceOrderBean?): PayListener {
        return object : PayListener {
            override fun onPaySuccess() {
                ToastUtils.showToast(ContextManager.getContext(), "支付成功")
                navigateToSuccess(bean)
            }

            override fun onPayFailure(code: String?, msg: String?) {
                ToastUtils.showToast(ContextManager.getContext(), "支付失败")
                (presenter as OrderSubmitPresenter?)?.loadOrderStatus(bean?.prescriptionCode)
            }

            override fun onPayCancel(code: String?, msg: String?) {
                ToastUtils.showToast(ContextManager.getContext(), "支付取消")
            }

            override fun onWaiting() {}
        }
    }

    private fun navigateToSuccess(bean: PlaceOrderBean?) {
        val intent = Intent(this@OrderSubmitActivity, OrderSuccessActivity::class.java)
        // The placed order goes to the success screen as a Serializable extra under
        // ORDER_BEAN_KEY.
        intent.putExtra(OrderSubmitActivity.ORDER_BEAN_KEY, bean as Serializable?)
        startActivity(intent)
        finish()
    }

    //超过万元
    private fun showPriceLimitHint(rmb: Int) {
        // Only the customer service phone number in the formatted hint is underlined. end is start
        // plus the phone length, clamped to the hint length when that sum reaches or passes it.
        // Tapping the hint asks before dialing.
        if (rmb > 10000) {
            priceLimitTV.visibility = View.VISIBLE
            val phone = CustomerServiceConfig.getCustomerServicePhone()
            val template = getString(R.string.main_out_of_money_fix_time)
            val hint = String.format(template, phone, CustomerServiceConfig.getCustomerServiceHours())
            val start = hint.indexOf(phone)
            val end = if (start + phone.length < hint.length) start + phone.length else hint.length
            val span = SpannableStringBuilder(hint)
            span.setSpan(UnderlineSpan(), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            priceLimitTV.text = span
            priceLimitTV.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    showCallConfirm(CustomerServiceConfig.getCustomerServicePhone())
                }
            })
        }
    }

    private fun showCallConfirm(phone: String?) {
        object : ConfirmDialog(this@OrderSubmitActivity, "是否要拨打：" + phone + " ？", "取消", "确定") {
            override fun onConfirm(dialog: Dialog) {
                dialog.dismiss()
                // ACTION_DIAL opens the dialer with the number filled in; it does not place the
                // call.
                val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phone"))
                startActivity(intent)
            }
        }.show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // A picked address needs both this request code and result code 111. The address screen
        // sends it back as MallReceiveAddress JSON, and its fields are copied into a
        // ManagerAddress.
        if (requestCode == REQUEST_CODE_ADDRESS
            && resultCode == 111
        ) {
            val addressStr = data?.getStringExtra("addressBack") ?: ""
            val mran = JSON.parseObject(addressStr, MallReceiveAddress::class.java)
            val managerAddress = ManagerAddress()
            managerAddress.addressId = mran.getId()
            managerAddress.isDefaultAddress = mran.isIsDefault()
            managerAddress.recieverName = mran.getConsignee()
            managerAddress.detailAddress = mran.getCustomArea()
            managerAddress.wholeAddress = mran.getDeliveryAddress()
            managerAddress.contacePhone = mran.getConsigneePhone2()
            managerAddress.postCode = mran.getZipCode()
            managerAddress.provinceId = mran.getProvinceCode()
            managerAddress.province = mran.getProvinceName()
            managerAddress.cityId = mran.getCityCode()
            managerAddress.city = mran.getCityName()
            managerAddress.areaId = mran.getRegionCode()
            managerAddress.area = mran.getRegionName()
            this.managerAddress = managerAddress
            (presenter as OrderSubmitPresenter?)?.initOrder(prescriptionId, managerAddress.provinceId, selectedCouponId, couponDisabled)
            showAddress(this.managerAddress)
        } else if (resultCode == RESULT_ADDRESS_DELETED) {
            val isOrderDelete = data?.getBooleanExtra("isOrderDelete", false) ?: false
            if (isOrderDelete) {//true 表示当前地址被删除了
                // The deleted address is replaced by an all-empty one. This hides the receiver
                // details and makes onConfirmPay ask for an address, and the order is not rebuilt.
                this.managerAddress = ManagerAddress().apply {
                    addressId = ""
                    isDefaultAddress = false
                    recieverName = ""
                    detailAddress = ""
                    wholeAddress = ""
                    contacePhone = ""
                    postCode = ""
                    provinceId = ""
                    province = ""
                    cityId = ""
                    city = ""
                    areaId = ""
                    area = ""
                }
                showAddress(this.managerAddress)
            }
        } else if (resultCode == RESULT_INVOICE_CLEARED) {//不开发票了
            fpDetailTV.text = "不开发票"
            sureInvoiceBean = null
            if (data is Intent) {
                val jsonData = data.getStringExtra(SURE_INVOICE_BEAN_KEY)
                if (!TextUtils.isEmpty(jsonData)) {
                    applyInvoice(jsonData)
                }
            }
        }
    }

    /**
     * Parses the invoice JSON and builds the label from two codes. consigneeType "1" is personal
     * and "2" is company; invoiceType "1" is electronic, "2" is paper and "0" is none. For
     * example, type "2" with consignee "2" named A shows 纸质（企业-A）. Type "0", a missing entity or a
     * parse error shows no invoice and clears the bean. An unknown type shows an empty label but
     * keeps the bean.
     */
    private fun applyInvoice(jsonData: String?) {
        try {
            sureInvoiceBean = JSON.parseObject(jsonData, SureInvoiceBean::class.java)
            if (sureInvoiceBean != null && sureInvoiceBean!!.ordersInvoiceEntity != null) {
                val ordersInvoiceEntityBean = sureInvoiceBean!!.ordersInvoiceEntity
                val consigneeType = ordersInvoiceEntityBean?.consigneeType
                var dw = ""
                dw = if ("1" == consigneeType) {
                    "个人-" + ordersInvoiceEntityBean?.consigneeName
                } else {
                    if ("2" == consigneeType) {
                        "企业-" + ordersInvoiceEntityBean?.consigneeName
                    } else {
                        ordersInvoiceEntityBean?.consigneeName.orEmpty()
                    }
                }
                val invoiceType = ordersInvoiceEntityBean?.invoiceType
                if ("1" == invoiceType) {
                    fpDetailTV.text = "电子（$dw）"
                } else if ("2" == invoiceType) {
                    fpDetailTV.text = "纸质（$dw）"
                } else if ("0" == invoiceType) {
                    fpDetailTV.text = "不开发票"
                    sureInvoiceBean = null
                } else {
                    fpDetailTV.text = ""
                }
            } else {
                fpDetailTV.text = "不开发票"
                sureInvoiceBean = null
            }
        } catch (e: Exception) {
            fpDetailTV.text = "不开发票"
            sureInvoiceBean = null
        }
    }

    /**
     * Used for orders that do not require an invoice. It restores the invoice cached by the last
     * placed order, and a null or empty cache leaves the invoice unset.
     */
    private fun restoreCachedInvoice() {
        val jsonData = UserPrefs.getInstance().invoiceBean
        if (jsonData != null && !TextUtils.isEmpty(jsonData)) {
            applyInvoice(jsonData)
        }
    }

    override fun onPrescriptionCancelled() {
        showPrescriptionCancelled()
    }

    override fun showBackDialog(msg: String?) {
        showMiDialog(msg, "返回")
    }

    override fun showConfirmDialog(msg: String?) {
        showMiDialog(msg, "确定")
    }

    private fun showPrescriptionCancelled() {
        object : SingleButtonDialog(this, "提示", "处方已作废，无法继续提交", "知道了") {
            override fun onButtonClick() {
                dismiss()
            }
        }.show()
    }

    /**
     * The dialog's single button only closes it. Progress mode is turned on after the dialog is
     * shown.
     */
    private fun showMiDialog(msg: String?, btn: String?) {
        val minDialog = object : MiConfirmDialog(this, msg, "", btn) {
            override fun onConfirm(dialog: Dialog?) {
                if (dialog != null) {
                    dialog.dismiss()
                }
            }
        }
        minDialog.show()
        minDialog.setProgressMode(true)
    }

    companion object {
        const val PRESCRIPTION_ID_KEY = "prescriptionId"
        const val ORDER_BEAN_KEY = "orderBean"
        /**
         * The address result is accepted only with this request code and result code 111.
         */
        const val REQUEST_CODE_ADDRESS = 117
        const val REQUEST_CODE_OTHER = 120
        /**
         * Result code for a deleted address, matched without checking the request code.
         */
        const val RESULT_ADDRESS_DELETED = 11050

        const val REQUEST_CODE_INVOICE = 124
        /**
         * Result code from the invoice page. It may carry new invoice JSON under
         * SURE_INVOICE_BEAN_KEY.
         */
        const val RESULT_INVOICE_CLEARED = 122
        const val SURE_INVOICE_BEAN_KEY = "SURE_INVOICE_BEAN"
        /**
         * Orders of this type need an invoice: one is prefilled from the patient name and the
         * promotion notice is shown before paying.
         */
        const val ORDER_TYPE_INVOICE = "101"
    }

    private val layoutId: Int = R.layout.main_activity_order_submit

    /**
     * Row models for the adapter. They are rebuilt in place on each showInitOrder.
     */
    private val productList: MutableList<MallOrderProduct> = mutableListOf()
}
