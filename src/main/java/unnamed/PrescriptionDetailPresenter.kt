/*
 * Loads a prescription either by snapshot code or by id and code, adds an order-status lookup when
 * needed, and hands the pair to the view. Other requests carry out view actions: calculating
 * coupons, checking an order code before sending, cancelling an order, receiving a coupon and
 * reading the buy-button setting. Every request is added to one CompositeSubscription that
 * onDestroy clears. Results come back only through view callbacks, and cancelling an order or
 * receiving a coupon both end in onReload.
 */
package unnamed

import android.app.Activity
import android.text.TextUtils
import com.ralvonia.bj.network.exception.ResponseException
import com.ralvonia.bj.network.impl.Pretreat
import com.ralvonia.handhelddoctorMini.model.CalculateCouponBean
import com.ralvonia.handhelddoctorMini.model.DrugInfoDeliver
import com.ralvonia.handhelddoctorMini.model.MiLimitBuyBean
import com.ralvonia.handhelddoctorMini.model.health.PrescriptionBean
import com.ralvonia.handhelddoctorMini.model.ordersubmit.OrderStatusBean
import com.ralvonia.handhelddoctorMini.model.ordersubmit.PlaceOrderBean
import rx.Observable
import rx.subscriptions.CompositeSubscription
import java.util.HashMap

class PrescriptionDetailPresenter(private val view: PrescriptionView.Listener) : PrescriptionView.Presenter {
    /**
     * Shared by every request below, so onDestroy can cancel whatever is still running.
     */
    private val subscriptions = CompositeSubscription()

    /**
     * orderStatus is null when the status lookup was skipped, or when the lookup reported code
     * 20045.
     */
    class PrescriptionTuple(var prescription: PrescriptionBean, var orderStatus: OrderStatusBean?)

    fun getView(): PrescriptionView.Listener {
        return view
    }

    /**
     * A non-empty code clears prescriptionId, so the lookup goes by code alone. A non-empty
     * preCode takes priority over both and uses the snapshot endpoint instead.
     */
    override fun loadPrescription(prescriptionId: String?, code: String?, isUserPrescriptionId: Boolean, preCode: String?) {
        var prescriptionId = prescriptionId
        if (!TextUtils.isEmpty(code)) {
            prescriptionId = null
        }
        val observable: Observable<PrescriptionBean>
        if (!TextUtils.isEmpty(preCode)) {
            observable = ApiServices.getOrderApi().getSnapshotPrescription(preCode)
                    .map { Pretreat.pretreat(it) }
        } else {
            observable = ApiServices.getOrderApi().getPrescriptionDetailAndStatus(prescriptionId, code)
                    .map { Pretreat.pretreat(it) }
        }

        // The status lookup is skipped only when orderFlag is not 1 and lastSecond is at most 0.
        // For example, orderFlag 0 with lastSecond 0 gives a tuple with null status, while
        // orderFlag null with lastSecond 30 still runs the lookup. When the view is an Activity,
        // the progress dialog is bound to it; otherwise a cancelable dialog is used.
        val subscription = observable.flatMap { prescription ->
            val orderFlag = prescription.orderFlag
            if (orderFlag == null || orderFlag != 1) {
                if (prescription.lastSecond <= 0) {
                    return@flatMap Observable.just(PrescriptionTuple(prescription, null))
                }
            }
            queryOrderStatus(prescription)
        }.compose(if (view is Activity) RxProgressDialog.bindToActivity(view as Activity) else RxProgressDialog.bindCancelable())
                .subscribe(object : ErrorSubscriber<PrescriptionTuple>() {
                    override fun onNext(prescriptionTuple: PrescriptionTuple) {
                        view.showPrescription(prescriptionTuple.prescription, prescriptionTuple.orderStatus)
                    }

                    // This also receives errors rethrown from queryOrderStatus. After the base
                    // handling runs, the view is told so it can show its failure state.
                    override fun onError(e: Throwable) {
                        super.onError(e)
                        view.onRequestError()
                    }

                    // The empty body replaces whatever ErrorSubscriber does on completion.
                    override fun onCompleted() {

                    }
                })

        subscriptions.add(subscription)
    }

    /**
     * No progress dialog is bound here. isShowDialog is only passed on to onCouponCalculated.
     */
    override fun loadDrugs(prescriptionId: String?, productList: List<DrugInfoDeliver?>?, isShowDialog: Boolean) {
        val map = HashMap<String, Any>()
        // The !! throws before any request is made if prescriptionId is null.
        map["prescriptionId"] = prescriptionId!!
        // A null productList leaves the key out of the map entirely rather than sending null.
        if (productList != null) {
            map["productList"] = productList
        }

        val subscription = ApiServices.getOrderApi().calculateCoupon(map).map { Pretreat.pretreat(it) }
                .subscribe(object : ErrorSubscriber<CalculateCouponBean>() {

                    override fun onNext(calculateCouponBean: CalculateCouponBean?) {
                        view.onCouponCalculated(calculateCouponBean, isShowDialog)
                    }


                    override fun onError(e: Throwable) {
                        super.onError(e)
                    }
                })
        subscriptions.add(subscription)
    }

    /**
     * onSendAction gets true only when a response arrived and its isIdCardLimit is set. tradeType
     * is passed through unchanged.
     */
    override fun prepareOrder(orderCode: String?, tradeType: String?) {
        val subscription = ApiServices.getCommonApi().getPreActByCode(orderCode).map { Pretreat.pretreat(it) }
                .compose(RxProgressDialog.bindLoading())
                .subscribe(object : ErrorSubscriber<MiLimitBuyBean>() {

                    override fun onNext(miLimitBuyBean: MiLimitBuyBean?) {
                        view.onSendAction(miLimitBuyBean != null && miLimitBuyBean.isIdCardLimit, tradeType)
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                    }
                })
        subscriptions.add(subscription)
    }

    /**
     * The response body is ignored; a success only makes the view reload.
     */
    override fun cancelOrderByCode(orderId: String?) {
        val subscription = ApiServices.getOrderApi().cancelOrderByCode(orderId).map { Pretreat.pretreat(it) }
                .subscribe(object : ErrorSubscriber<PlaceOrderBean?>() {

                    override fun onNext(aVoid: PlaceOrderBean?) {
                        view.onReload()
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                    }
                })
        subscriptions.add(subscription)
    }

    override fun applyCoupon(sendActSn: String?) {
        // a received subsidy coupon changes the price, so the card reloads
        val subscription = ApiServices.getCommonApi().receiveCoupon(sendActSn).map { Pretreat.pretreat(it) }
                .subscribe(object : ErrorSubscriber<Void?>() {
                    override fun onNext(aVoid: Void?) {
                        view.onReload()
                    }
                })
        subscriptions.add(subscription)
    }

    /**
     * Asks whether buying is switched on (miniDoctorConf "buyButton"); the answer goes to
     * onCheckResult, a failure to onCancelled.
     */
    override fun reset() {
        val subscription = ApiServices.getConfigApi().getMiniDoctorConfig()
                .map { Pretreat.pretreat(it) }
                .subscribe({ configInfoList ->
                    if (configInfoList != null) {
                        // If several entries have the type "buyButton", the last one wins. An
                        // empty list, or one with no match, still calls onCheckResult, with null.
                        var confStatus: String? = null
                        for (i in configInfoList.indices) {
                            if (configInfoList[i].confType == "buyButton") {
                                confStatus = configInfoList[i].confStatus
                            }
                        }
                        view.onCheckResult(confStatus)
                    } else {
                        view.onCancelled()
                    }
                }, object : ErrorAction() {
                    // The error message is dropped; the view only hears that the check was
                    // cancelled.
                    override fun onErrorMessage(message: String?) {
                        view.onCancelled()
                    }
                })
        subscriptions.add(subscription)
    }

    /**
     * Errors that are not ResponseException are wrapped in IllegalStateException and rethrown. A
     * ResponseException with any code other than 20045 is rethrown as it is. Either way the error
     * reaches the subscriber in loadPrescription. Code 20045 becomes a null status, and the final
     * map pairs that null with the prescription.
     */
    private fun queryOrderStatus(prescription: PrescriptionBean): Observable<PrescriptionDetailPresenter.PrescriptionTuple> {
        return ApiServices.getOrderApi()
                .getOrderByPreCode(prescription.prescriptionCode)
                .map { Pretreat.pretreat(it) }
                .onErrorReturn { throwable ->
                    if (throwable !is ResponseException) {
                        throw IllegalStateException(throwable)
                    }
                    // a missing order is not an error: continue without an order status
                    if (throwable.status.code != 20045) {
                        throw throwable
                    }
                    return@onErrorReturn null
                }
                .map{ orderStatus ->return@map PrescriptionTuple(prescription, orderStatus)}
    }

    override fun onDestroy() {
        subscriptions.clear()
    }
}
