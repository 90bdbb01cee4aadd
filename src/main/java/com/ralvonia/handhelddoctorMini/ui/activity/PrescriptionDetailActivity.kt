/*
 * Shows one prescription's detail: it loads the prescription through the presenter, puts a
 * compliance or non-compliance fragment into contentFL, and sets the state tips, the bottom button
 * and the price. Data flows from fetchPrescription through the presenter into showPrescription,
 * which stores the bean, order and current fragment that later callbacks such as
 * onCouponCalculated, onSendAction and the public getters read. A fragment must be installed
 * first, because reloadFragmentData and onCouponCalculated do nothing while prescriptionView is
 * null. Returning from the patient picker or an order screen reloads everything through
 * onActivityResult.
 */
package com.ralvonia.handhelddoctorMini.ui.activity

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.StyleSpan
import android.view.View
import com.ralvonia.handhelddoctorMini.R
import com.ralvonia.handhelddoctorMini.activity.MvpActivity
import com.ralvonia.handhelddoctorMini.model.CalculateCouponBean
import com.ralvonia.handhelddoctorMini.model.DrugInfoDeliver
import com.ralvonia.handhelddoctorMini.model.health.PrescriptionBean
import com.ralvonia.handhelddoctorMini.model.ordersubmit.OrderStatusBean
import com.ralvonia.handhelddoctorMini.ui.activity.orderdetail.MallOrderDetailsActivity
import com.ralvonia.handhelddoctorMini.ui.fragment.PrescriptionComplianceFragment
import com.ralvonia.handhelddoctorMini.ui.fragment.PrescriptionUnComplianceFragment
import com.ralvonia.handhelddoctorMini.view.CountdownTextView
import com.ralvonia.handhelddoctorMini.view.MiniProgressBarView
import java.math.BigDecimal
import java.util.ArrayList
import kotlinx.android.synthetic.main.main_activity_prescription_detail.*
import unnamed.UrlConfig
import unnamed.ClickListenerBinder
import unnamed.PriceFormatter
import unnamed.PrescriptionPriceUtil
import unnamed.PrescriptionDetailPresenter
import unnamed.PrescriptionView
import unnamed.ResourceUtils
import unnamed.Logger
import unnamed.NetworkUtil
import unnamed.ToastUtils

/**
 * MVP screen that also receives the presenter's answers through PrescriptionView.Listener and
 * handles clicks on the title-bar back icon and the bottom button.
 */
class PrescriptionDetailActivity : MvpActivity<PrescriptionView.Presenter>(), View.OnClickListener, PrescriptionView.Listener {


    private val layoutId = R.layout.main_activity_prescription_detail

    /**
     * Starts as the intent extra, then is replaced by bean.id on each successful load; drug and
     * fragment reloads use this value.
     */
    private var prescriptionId: String? = null
    /**
     * Read only for the first loadPrescription call and for later reloads; it is never updated
     * from a loaded bean.
     */
    private var prescriptionCode:String ?= null
    /**
     * Last loaded bean. Several methods dereference it with !!, so they may run only after
     * showPrescription has received a non-null bean.
     */
    private  var  prescriptionBean:PrescriptionBean?= null
    /**
     * Order from the last load; when it is non-null and not cancelled, isOrderLocked and
     * isReadOnly report true.
     */
    private var orderStatusBean:OrderStatusBean ?= null

    /**
     * Fragment currently in contentFL. It is null until the first bean arrives and is replaced
     * each time a new fragment is installed.
     */
    private var prescriptionView: PrescriptionView.FragmentView? = null
    /**
     * Taken from the intent and forwarded to the patient picker and the order-submit screen.
     */
    var couponSn: String? = null

    /**
     * Changes only when onCheckResult or onCancelled arrives while isRequesting is true.
     */
    var smiFlagAgreed: Boolean = false
    /**
     * True only when setActionButton ends on the "立即购买" branch; isEditMode exposes it.
     */
    var canBuy: Boolean = false

    /**
     * Set by every fetch made while the network is available and cleared by the first check
     * answer, so only that first answer changes smiFlagAgreed.
     */
    var isRequesting: Boolean = false

    /**
     * May be null, because start() puts it into the intent without a default; it is passed to
     * loadPrescription and prepareOrder.
     */
    var snapShotCode: String? = null

    override fun getLayoutId(): Int {
        return layoutId
    }

    override fun createPresenter(): PrescriptionView.Presenter {
        return PrescriptionDetailPresenter(this)
    }

    /**
     * When the screen is opened through start(), the id, code and coupon extras are "" rather than
     * null. The retry listener and the first load both call fetchPrescription(false).
     */
    override fun initData(bundle: Bundle?) {
        prescriptionId = intent.getStringExtra(EXTRA_PRESCRIPTION_ID)
        prescriptionCode = intent.getStringExtra(EXTRA_PRESCRIPTION_CODE)
        couponSn = intent.getStringExtra("EXTRA_COUPONSN")
        snapShotCode= intent.getStringExtra(EXTRA_SNAP_SHOT_CODE)

        mainTitleTV.text = resources.getString(R.string.main_medicine_advice)
        initProgressBar(object :MiniProgressBarView.RepeatLoadDataListener{
            override fun repeatLoadData() {
                fetchPrescription(false)
            }

        })
        fetchPrescription(false)

    }


    override fun initViews() {
        // The confirm button's listener here lasts only until showActionButton installs its own.
        ClickListenerBinder.bindClickListeners(arrayOfNulls<View>(2).apply {
            this[0] = confirmPayBT
            this[1] = mainBackIV
        }, this)
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.confirmPayBT -> reloadFragmentData()
            R.id.mainBackIV -> finish()
        }
    }

    /**
     * Asks the current fragment to reload with the current id; it does nothing before any fragment
     * has been installed.
     */
    private fun reloadFragmentData() {
        prescriptionView?.loadData(prescriptionId, false)

    }


    /**
     * The third argument to loadPrescription is the inverse of showLoading, so
     * fetchPrescription(false) passes true.
     */
    fun fetchPrescription(showLoading: Boolean) {
        if (NetworkUtil.isNetworkAvailable(this)) {
            if (showLoading) {
                progressBar?.showLoading()
            }
            // Set before the request so that the check answer that follows is accepted by
            // onCheckResult or onCancelled.
            isRequesting = true
            (presenter as PrescriptionView.Presenter?)?.reset()
            (presenter as PrescriptionView.Presenter?)?.loadPrescription(
                prescriptionId,
                prescriptionCode,
                !showLoading,
                snapShotCode
            )
        }else{
            // Without a network no request is made and isRequesting keeps its value; the view
            // simply leaves the loading state.
            showContent()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Logger.debug("onActivityResult--requestcode=" + requestCode + "--resultCode==" + resultCode)
        // Either request code triggers a reload, whatever the resultCode, so the screen reflects
        // any change made on the other screen.
        if (requestCode == REQUEST_CODE_VISITING || requestCode == REQUEST_CODE_ORDER) {
            fetchPrescription(false)
        }
    }


    override fun showPrescription(bean: PrescriptionBean?, orderInfo: OrderStatusBean?) {
        // The empty state is shown first, so a null bean leaves the screen empty and keeps the
        // previously stored fields.
        showEmpty()
        if (bean == null) {
            return
        }
        this.prescriptionId = bean.id
        this.prescriptionBean= bean
        this.orderStatusBean= orderInfo

        // Example: prescriptionType 2 with no order takes the non-compliance path, but the same
        // type with an order takes the compliance path, as does type 1 in every case.
        if(bean.prescriptionType != 1 && orderInfo == null){ //非合规处方无订单展示非合规
            showStateTips(bean, false)
            setActionButton(bean, null, false)
            showUnComplianceFragment(bean)

        }else{
            showStateTips(bean, true)
            setActionButton(bean, orderInfo, true)  // 是否需要显示按钮
            showComplianceFragment(bean, orderInfo)
        }
        updatePrice(bean)

    }

    /**
     * Formats the price and shows the free-shipping hint only for a threshold above zero.
     */
    fun updatePrice(bean: PrescriptionBean?){
        rmbTV.text = PriceFormatter.formatPrice(this, bean?.price, "", false, false)
        val postagePriceLimitStr = bean?.postagePriceLimit ?: ""
        val postagePriceLimit : BigDecimal = try {
            // The threshold is in cents: "9900" gives 99.00 and shows "(满99.00元包邮)", and "50"
            // gives 0.50. A null value becomes "", so BigDecimal throws, the catch gives 0.00 and
            // the hint is hidden.
            BigDecimal(postagePriceLimitStr).divide(BigDecimal(100), 2, BigDecimal.ROUND_HALF_UP)
        } catch (e:Exception) {
            BigDecimal("0.00")
        }
        // compareTo returns 1 only when the threshold is strictly greater than zero, so zero and
        // negative thresholds hide the hint.
        if(postagePriceLimit.compareTo(BigDecimal("0.00")) == 1) {
            rmbHintTV.visibility = View.VISIBLE
            rmbHintTV.text = "(满$postagePriceLimit" + "元包邮)"
        } else {
            rmbHintTV.visibility = View.GONE
        }
    }

    override fun onRequestError() {
        showError()
    }

    /**
     * Installs a new compliance fragment with the bean and order as arguments.
     */
    private fun showComplianceFragment(bean: PrescriptionBean,orderInfo: OrderStatusBean?) {
        val fragmentManager = supportFragmentManager
        val fragmentTransaction = fragmentManager.beginTransaction()
        val curFragment = PrescriptionComplianceFragment()
        prescriptionView = curFragment
        // Drugs are requested, with no drug list, only for prescriptionStatus 1 when rxStatus is
        // neither 10 nor 2. Example: status 1 with rxStatus 2 skips the request.
        if (bean.prescriptionStatus == 1 && bean.rxStatus != 10 && bean.rxStatus != 2
        ) {
            (presenter as PrescriptionView.Presenter?)?.loadDrugs(prescriptionId, null, false)
        }
        val bundle = Bundle()
        bundle.putParcelable("prescription_detail", bean)
        bundle.putParcelable("extra_orders_bean", orderInfo)
        curFragment.arguments = bundle
        fragmentTransaction.replace(R.id.contentFL, curFragment)
        fragmentTransaction.commit()
    }

    /**
     * Always sends PRESCRIPTION_TYPE 1, and always requests drugs with the bean's drug list. That
     * list comes from getDrugList, which relies on showPrescription having stored the bean first.
     */
    private fun showUnComplianceFragment(compliance: PrescriptionBean) {
        val fragmentManager = supportFragmentManager
        val fragmentTransaction = fragmentManager.beginTransaction()
        val curFragment = PrescriptionUnComplianceFragment()
        prescriptionView = curFragment
        val bundle = Bundle()
        bundle.putInt("PRESCRIPTION_TYPE", 1)
        bundle.putParcelable("PRESCRIPTION_DETAIL", compliance)
        curFragment.arguments = bundle
        fragmentTransaction.replace(R.id.contentFL, curFragment)
        fragmentTransaction.commit()
        // Asked after the commit, so the answer finds the fragment's views (its subsidy row).
        (presenter as PrescriptionView.Presenter?)?.loadDrugs(prescriptionId, getDrugList(), false)
    }

    /**
     * Picks the bottom button from prescriptionStatus. When the status is nonzero and smiFlag is
     * 1, neither the button nor canBuy changes.
     */
    private fun setActionButton(
        prescription: PrescriptionBean?,
        orderInfo: OrderStatusBean?,
        shouldRefreshAmount: Boolean
    ) {
        if (prescription == null) {
            return
        }
        val totalCount = prescription.prescriptionStatus

        if (totalCount == 0) {
            confirmPayBT.visibility = View.GONE
            canBuy = false
        } else if (prescription?.smiFlag != 1) {
            // Status 11 first applies setPayButton. Unless the order is cancelled, it then
            // overrides that button with "查看订单". With no order, getIsCanceledOrder is not true, so
            // the button is created anyway and tapping it shows "订单获取失败".
            if (totalCount == 11) {
                setPayButton(prescription)
                if ((orderInfo?.getIsCanceledOrder() == true)) {
                    setPayButton(prescription)
                } else {
                    showActionButton(
                        "查看订单",
                        resources.getColor(R.color.main_color_e56767)
                    ) {
                        if(orderInfo != null){
                            openOrderDetail(
                                orderInfo.ordersCode,
                                orderInfo.statusTips,
                                "" + orderInfo.status.toString()
                            )
                        }else{
                            ToastUtils.show(this,"订单获取失败")
                        }
                    }
                }
                canBuy = false
            } else if (totalCount == 2 || totalCount == 5) {
                setPayButton(prescription)
                canBuy = false
            } else {
                    canBuy = true
                    showActionButton(
                        "立即购买",
                        ResourceUtils.getColor(
                            this,
                            R.color.main_color_e56767
                        )
                    ) { buyNow() }
            }
        }
    }
    /**
     * Opens the order detail for ordersCode with REQUEST_CODE_ORDER; its result triggers a reload
     * in onActivityResult.
     */
    private fun openOrderDetail(
        ordersCode: String,
        statusTip: String,
        status: String
    ) {
        MallOrderDetailsActivity.startForResult(
            this,
            ordersCode,
            REQUEST_CODE_ORDER
        )
    }


    /**
     * Buying is delegated to the current fragment's loadData.
     */
    private fun buyNow() {

        reloadFragmentData()
    }

    /**
     * Replaces the text, background colour and listener but never changes visibility. It returns
     * early if the synthetic view lookup gives null.
     */
    private fun showActionButton(text: CharSequence, color: Int, listener: View.OnClickListener) {
        if (confirmPayBT == null) {
            return
        }
        confirmPayBT.text = text
        confirmPayBT.setBackgroundColor(color)
        confirmPayBT.setOnClickListener(listener)
    }

    /**
     * A countdown is shown only on the non-compliance path, for orderFlag 1 with lastSecond above
     * 0. Every other case falls through to the title.
     */
    private fun showStateTips(prescription: PrescriptionBean, isSilence: Boolean) {

        if (!isSilence) {
            val isOrderPrescription = prescription.orderFlag
            if (isOrderPrescription != null && isOrderPrescription == 1
            ) {
                val lastSecond = prescription.lastSecond
                if (lastSecond > 0) {
                    stateTipsCTV.visibility = View.VISIBLE
                    stateTipsCTV.startCountdownWithType(
                        "处方将于%s后过期，请及时购买",
                        lastSecond,
                        1
                    )
                    // When the countdown finishes, the whole prescription is reloaded.
                    stateTipsCTV.scheduleTimer(0)
                    stateTipsCTV.setOnCountDownListener(object : CountdownTextView.CountdownListener {
                        override fun onFinish() {
                            fetchPrescription(false)
                        }

                        override fun onNearEnd() {
                        }

                    })
                    return
                }
            }
        }
        stateTipsCTV.setText(prescription.title)
        // 8 and 0 are the values of View.GONE and View.VISIBLE, so an empty or null title hides
        // the tips view.
        stateTipsCTV.visibility = if (TextUtils.isEmpty(prescription.title)) 8 else 0
    }

    /**
     * Picks the button from rxDrug and then applyStatus: "0" for applyStatus gives "申请续方", "1"
     * gives "已申请", and anything else, null included, gives "再次购买". TextUtils.equals treats null as
     * unequal to "0".
     */
    private fun setPayButton(prescription: PrescriptionBean) {
        val unethicsPrescription = prescription.rxDrug
        // rxDrug "0" wins over applyStatus and shows "再次购买".
        if (TextUtils.equals("0", unethicsPrescription)) {
            showActionButton(
                "再次购买",
                ResourceUtils.getColor(
                    this,
                    R.color.main_color_e56767
                )
            ) { openPrescriptionCode(prescription.prescriptionCode) }
            return
        }
        val applyStatus = prescription.applyStatus
        if (TextUtils.equals("0", applyStatus)) {
            if (prescription.prescriptionStatus == 5) {
                // Hides the fragment's arrow only for status 5, and only when the current fragment
                // is the non-compliance one.
                if (prescriptionView != null && prescriptionView is PrescriptionUnComplianceFragment) {
                    (prescriptionView as PrescriptionUnComplianceFragment).setArrowHidden(true)
                }
            }
            showActionButton(
                "申请续方",
                ResourceUtils.getColor(this, R.color.font_blue02)
            ) {
                requestRenewal(
                    prescription
                )
            }
        } else if (TextUtils.equals("1", applyStatus)) {
            showActionButton(
                "已申请",
                ResourceUtils.getColor(this, R.color.font_blue02)
            ) {
               openPrescriptionCode(prescription.prescriptionCode)
            }
        } else {
            showActionButton(
                "再次购买",
                ResourceUtils.getColor(
                    this,
                    R.color.main_color_e56767
                )
            ) {
           openPrescriptionCode(prescription.prescriptionCode)
            }
        }
    }

    /**
     * Like the two initial requests, the drug list is sent only for the non-compliance fragment
     * and only once a bean is stored; showBuy is passed on to the presenter.
     */
    fun reloadDrugs(showBuy: Boolean) {
        val withDrugs = prescriptionView is PrescriptionUnComplianceFragment && prescriptionBean != null
        (presenter as PrescriptionView.Presenter?)?.loadDrugs(
            this.prescriptionId,
            if (withDrugs) getDrugList() else null,
            showBuy
        )
    }

    /**
     * Maps each drug to DrugInfoDeliver holding its productId and amount as strings. Example: two
     * drugs give a list of two, while an empty drug list gives null rather than an empty list.
     */
    private fun getDrugList(): List<DrugInfoDeliver?>? {
        var drugList: MutableList<DrugInfoDeliver?>? = null
        val dlist = prescriptionBean!!.drugList
        for (s in dlist) {
            if (drugList == null) {
                drugList = ArrayList()
            }
            val id = s.productId.toString()
            val num = s.amount.toString()
            drugList.add(DrugInfoDeliver(id, num))
        }
        return drugList
    }

    /**
     * Needs a loaded bean, because the !! throws otherwise.
     */
    fun prepareOrder(value: String?) {
        (presenter as PrescriptionView.Presenter?)?.prepareOrder(prescriptionBean!!.prescriptionCode, value)
    }

    /**
     * Opens the online-consult H5 page, as requestRenewal and openConsultOnline also do.
     */
    private fun openPrescriptionCode(prescriptionCode:String) {
        WebviewActivity.start(this, "", UrlConfig.h5Url + "jkDoctorMini/consultOnline.html")

    }

    /**
     * Reads the current bottom button text; getButtonValue and getBuyButtonText return the same
     * value.
     */
    fun getTotalText(): String {
        return confirmPayBT.text.toString()
    }

    /** The bottom button's text, which the cards read to tell what the screen offers. */
    fun getButtonValue(): String = getTotalText()

    fun getBuyButtonText(): String = getTotalText()

    /** The card changed amounts: the total follows. */
    fun setPrescription(bean: PrescriptionBean?) {
        prescriptionBean = bean
        updatePrice(bean)
    }

    /**
     * False while no bean is loaded.
     */
    fun isPatientSelectable(): Boolean = prescriptionBean?.prescriptionStatus == 1

    /**
     * Example: with no order it gives false, and with a cancelled order it also gives false.
     */
    fun isOrderLocked(): Boolean = orderStatusBean != null && orderStatusBean?.getIsCanceledOrder() != true

    fun isEditMode(): Boolean = canBuy

    fun isReadOnly(): Boolean = isOrderLocked()

    /**
     * Empty or null notes are ignored.
     */
    fun showNoteTip(note: String?) {
        if (!TextUtils.isEmpty(note)) {
            ToastUtils.show(this, note)
        }
    }

    /**
     * Shows the note in the state-tips view and hides that view when the note is empty or null.
     */
    fun showNote(note: String?) {
        stateTipsCTV.text = note
        stateTipsCTV.visibility = if (TextUtils.isEmpty(note)) View.GONE else View.VISIBLE
    }

    /** The patient picker came back without a patient. */
    fun onPatientSelected(selected: Boolean) {
        if (!selected) {
            ToastUtils.show(this, "请选择就诊人")
        }
    }

    /** The card stored its changes (patient, diagnosis, amounts): the purchase goes on. */
    fun refreshPrescription(submitted: Boolean) {
        // Continues with the snapshot code from the intent, not one returned by the presenter.
        if (submitted) {
            prepareOrder(snapShotCode)
        }
    }

    private fun requestRenewal(prescription: PrescriptionBean) {
        WebviewActivity.start(this, "", UrlConfig.h5Url + "jkDoctorMini/consultOnline.html")
    }

    private fun openConsultOnline(code: String) {
        WebviewActivity.start(this, "", UrlConfig.h5Url + "jkDoctorMini/consultOnline.html")
    }

    /**
     * A null result counts as not agreed.
     */
    override fun onCheckResult(result: String?) {
        if (isRequesting) {
            isRequesting = false
            smiFlagAgreed = "1" == result
        }
        refreshState()
    }

    override fun onCancelled() {
        if (isRequesting) {
            isRequesting = false
            smiFlagAgreed = false
        }
        refreshState()

    }

    /**
     * Ignores a null bean, a missing fragment, and every prescription whose status is not 1. The
     * !! is reached only after showPrescription has stored a bean, unless setPrescription(null)
     * has cleared it since.
     */
    override fun onCouponCalculated(bean: CalculateCouponBean?, showBuy: Boolean) {
        if (bean != null) {
            if (prescriptionView ==null){
                return
            }
            if (prescriptionBean!!.prescriptionStatus == 1) {
                // A subsidy turns the button into the styled subsidy text, which applies the
                // coupon. Without a subsidy, the buy button is set only when showBuy is true.
                if (!TextUtils.isEmpty(bean.subsidyPrice)) {
                    val subsidyPrice = java.lang.String.format(
                        resources.getString(R.string.main_subsidy_price),
                        PriceFormatter.formatCents(bean.subsidyPrice)
                    )
                    Logger.debug("补贴--$subsidyPrice")
                    showActionButton(
                        buildSubsidyText(subsidyPrice),
                        resources
                            .getColor(R.color.main_color_e56767)
                    ) { onCouponClick(bean) }
                } else if (showBuy) {
                    showActionButton(
                        "立即购买",
                        resources
                            .getColor(R.color.main_color_e56767)
                    ) { buyNow() }
                }
                // A server total replaces the bean's price. Without one, and only if showBuy is
                // true, the total is recomputed locally from the drug list.
                if (!TextUtils.isEmpty(bean.totalProductPrice)) {
                    prescriptionBean!!.price = bean.totalProductPrice
                    updatePrice(prescriptionBean)

                } else if (showBuy) {
                    calculatePrice(prescriptionBean)
                }
                prescriptionView?.updateCoupon(bean)
            }
        }
    }

    /**
     * Sizes are in dp: characters 0–4 are bold at 15 and characters 6 to the end are 12, while
     * character 5 keeps the default style. The text needs at least 6 characters, or setSpan
     * throws.
     */
    private fun buildSubsidyText(subsidy: String): CharSequence {
        val spannableString: Spannable = SpannableString(subsidy)
        spannableString.setSpan(
            AbsoluteSizeSpan(15, true), 0, 5,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spannableString.setSpan(
            AbsoluteSizeSpan(
                12,
                true
            ), 6, subsidy.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spannableString.setSpan(
            StyleSpan(Typeface.BOLD), 0, 5,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return spannableString
    }

    /**
     * Applies the coupon when an activity serial is present; otherwise the fragment reloads.
     */
    private fun onCouponClick(bean: CalculateCouponBean) {
        if (!TextUtils.isEmpty(bean.sendActSn)) {
            (presenter as PrescriptionView.Presenter?)?.applyCoupon(bean.sendActSn)
        } else {
            reloadFragmentData()
        }
    }

    /**
     * Sums unit price times amount across the drugs. Example: 12.50×2 plus 3.00×1 gives 28.00, and
     * an empty list gives 0.00. A price string that BigDecimal cannot parse throws.
     */
    private fun calculatePrice(prescription: PrescriptionBean?) {
        if (prescription != null) {
            var totalPrice = BigDecimal("0.00")
            if (prescription.drugList != null && prescription.drugList.size > 0) {
                val dlist = prescription.drugList
                for (drugInfoBean in dlist) {
                    val drugPrice: String = PrescriptionPriceUtil.getDrugPrice(drugInfoBean)
                    val drugPriceBigDecimal = BigDecimal(drugPrice)
                    val num = drugInfoBean.amount
                    totalPrice = totalPrice.add(drugPriceBigDecimal.multiply(BigDecimal(num)))
                    Logger.e(drugInfoBean.productName.toString() + "===" + drugInfoBean.amount)
                }
            }
            prescription?.price = totalPrice.toString()
            Logger.e("总数量====$totalPrice")
            updatePrice(prescription)
        }
    }

    /**
     * Opens the patient picker, whose result reloads through REQUEST_CODE_VISITING, or goes
     * straight to order submission. The parameter shadows the snapShotCode field.
     */
    override fun onSendAction(visiting: Boolean, snapShotCode: String?) {
        if (visiting) {
            MiVisitingPersonActivity.startFromActivity(
                this,
                snapShotCode,
                prescriptionBean!!.prescriptionCode,
                couponSn,
                prescriptionBean!!.doctorId,
                prescriptionBean!!.customerName,
                prescriptionBean!!.archiveId,
                prescriptionBean!!.ageStr,
                prescriptionBean!!.sex.toString(),
                prescriptionBean!!.smiFlag.toString(),
                REQUEST_CODE_VISITING
            )
        } else {
            openOrderSubmit(snapShotCode)
        }
    }

    override fun onReload() {
        reloadFragmentData()
    }

    /**
     * Does nothing when smiFlag is 1. Otherwise it sends the snapshot code, or the bean id when
     * that code is empty, and reloads on return through REQUEST_CODE_VISITING.
     */
    fun openOrderSubmit(snapShotCode: String?) {
        if (1 != prescriptionBean!!.smiFlag) {
            val intent = Intent(this, OrderSubmitActivity::class.java)
            var pId = snapShotCode
            if (TextUtils.isEmpty(pId)) {
                if (prescriptionBean != null) {
                    pId = prescriptionBean!!.id
                }
            }
            intent.putExtra(EXTRA_PRESCRIPTION_ID, pId)
            intent.putExtra(EXTRA_PATIENT_NAME, prescriptionBean!!.customerName)
            intent.putExtra("EXTRA_COUPONSN", couponSn)
            startActivityForResult(intent, REQUEST_CODE_VISITING)
        }
    }

    private fun refreshState() {}

    /**
     * Holds the request codes and the extra keys that start() writes and initData reads.
     */
    companion object {


        const val REQUEST_CODE_VISITING = 110
        const val REQUEST_CODE_ORDER = 120
        const val EXTRA_PRESCRIPTION_ID = "prescriptionId"
        const val EXTRA_PATIENT_NAME = "extra_prescription_patient_name"
        const val EXTRA_PRESCRIPTION_CODE = "prescription_code"
        const val EXTRA_PRESCRIPTION_STATUS = "prescription_status"
        const val EXTRA_SNAP_SHOT_CODE = "prescription_snap_shot_code"

        /**
         * Delegates with no snapshot code.
         */
        fun start(
            context: Context,
            pid: String?,
            couponSn: String?,
            prescriptionCode: String?,
            prescriptionStatus: String?
        ) {
            start(context, pid, couponSn, prescriptionCode, prescriptionStatus,null)

        }

        /**
         * Null id, coupon, code and status become "", while the snapshot code is stored as given.
         */
        fun start(
            context: Context,
            pid: String?,
            couponSn: String?,
            prescriptionCode: String?,
            prescriptionStatus: String?,
            snapShotCode:String?
        ) {
            val intent = Intent(context, PrescriptionDetailActivity::class.java)
            intent.putExtra(EXTRA_PRESCRIPTION_ID, pid ?: "")
            intent.putExtra(
                "EXTRA_COUPONSN",
                couponSn ?: ""
            )
            intent.putExtra(EXTRA_PRESCRIPTION_CODE, prescriptionCode ?: "")
            intent.putExtra(
                EXTRA_PRESCRIPTION_STATUS,
                prescriptionStatus ?: ""
            )
            intent.putExtra(
                EXTRA_SNAP_SHOT_CODE,
                snapShotCode
            )
            // Started without a request code, so the caller gets no result back.
            context.startActivity(intent)
        }
    }


}
