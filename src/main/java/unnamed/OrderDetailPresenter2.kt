/*
 * Presenter for an order screen. It loads the order detail, cancels the order, fetches a payment
 * code, submits payment, emails an invoice and reads config flags, passing each result or error to
 * the view. Every request is an RxJava chain, and its Subscription is added to one shared
 * CompositeSubscription. onDestroy unsubscribes that composite, so no callback reaches the view
 * afterwards. Most chains unwrap the response with Pretreat.pretreat and cast it in map, and
 * onNext casts it again before forwarding.
 */
package unnamed

import com.ralvonia.bj.network.impl.Pretreat
import com.ralvonia.core.account.AccountService
import com.ralvonia.handhelddoctorMini.model.ConfigInfo
import com.ralvonia.handhelddoctorMini.model.orderdetail.InvoicesSendEmail
import com.ralvonia.handhelddoctorMini.model.orderdetail.OrderCancel
import com.ralvonia.handhelddoctorMini.model.orderdetail.OrderDetail
import rx.Observable
import rx.functions.Action1
import rx.subscriptions.CompositeSubscription

/**
 * Presenter
 *
 */
class OrderDetailPresenter2(val view: OrderDetailContract.View) : OrderDetailContract.Presenter{

    /**
     * Lazy, so it is first created by an add or by onDestroy. In RxJava 1, anything added after
     * unsubscribe is unsubscribed at once.
     */
    private val subscriptions by lazy { CompositeSubscription() }

    override fun onStateChanged(state1: String?, state2: String?, b: Boolean) {

    }

    override fun onDestroy() {
        // After this, any request started through this presenter is cancelled as soon as it is
        // added.
        subscriptions.unsubscribe()
    }

    override fun loadOrderDetail(orderId: String, patientId: String, accountId: String) {
        // The authorization header is the logged-in user's access token with a capitalized "Bearer
        // " prefix.
        val subscription = ApiService.getCityApi()
                .getOrderDetail("Bearer " + AccountService.getInstance().userInfo.accessToken, orderId, patientId, accountId)
                .map { Pretreat.pretreat(it) as OrderDetail }
                .subscribe(object : ErrorSubscriber () {
                    // This repeats the cast done in map; any other type would throw
                    // ClassCastException here.
                    override fun onNext(o: Any) {
                        handleDetail(o as OrderDetail)
                    }

                    private fun handleDetail(orderDetail: OrderDetail) {
                        view.showOrderDetail(orderDetail)
                    }

                    override fun onError(e: Throwable) {
                        // super.onError runs first, so the base subscriber's handling happens
                        // before the view shows the message.
                        super.onError(e)
                        view.showOrderDetailError(e.message)
                    }

                    override fun onCompleted() {
                        // Under the Rx contract, onCompleted never follows onError, so the loading
                        // indicator is dismissed only on success.
                        super.onCompleted()
                        view.dismissLoading()
                    }
                })
        subscriptions.add(subscription)
    }

    override fun cancelOrder(orderId: String) {
        // Unlike loadOrderDetail, this passes no token; only the order id is sent.
        val subscription = ApiService.getCityApi()
                .cancelOrder(orderId)
                .map { Pretreat.pretreat(it) as OrderCancel }
                .subscribe(object : ErrorSubscriber () {
                    override fun onNext(o: Any) {
                        handleCancel(o as OrderCancel)
                    }

                    private fun handleCancel(orderCancel: OrderCancel) {
                        view.showCancelResult(orderCancel)
                    }

                    override fun onError(e: Throwable?) {
                        super.onError(e)
                        view.showCancelError()
                    }

                    override fun onCompleted() {
                        super.onCompleted()
                        view.dismissCancelLoading()
                    }
                })
        subscriptions.add(subscription)
    }

    override fun checkPayment(orderCode: String) {
        // Captured once so the success and error paths report the same MINI product code.
        val productCode = PaymentHelper.ProductType.MINI.getCode()
        // orderCode is not part of the request; it is only handed to the view along with the
        // result.
        val subscription = PaymentHelper.createOrderCodeObservable()
                .subscribe(object : ErrorSubscriber () {
                    override fun onNext(o: Any) {
                        handleResult(o as String)
                    }

                    private fun handleResult(result: String) {
                        view.showPaymentCode(result, productCode, orderCode)
                    }

                    // Neither onError nor onCompleted here calls super, so only the view is
                    // notified.
                    override fun onError(e: Throwable) {
                        view.showPaymentCodeError(productCode, orderCode)
                    }

                    override fun onCompleted() {
                        view.dismissPaymentLoading()
                    }
                })
        subscriptions.add(subscription)
    }

    override fun submitPayment(memberId: String?, orderCode: String, content: String, openId: String, patientId: String, payType: String, productCode: String) {
        // memberId may be null and is passed through as is. The unwrapped response is cast to
        // String and shown along with the orderCode.
        val subscription = ApiService.getMemberApi()
                .submitPayment(memberId, orderCode, content, openId, patientId, payType, productCode)
                .map { Pretreat.pretreat(it) as String }
                .subscribe(object : ErrorSubscriber () {
                    override fun onNext(o: Any) {
                        handlePay(o as String)
                    }

                    private fun handlePay(orderPayBean: String) {
                        view.showPayResult(orderPayBean, orderCode)
                    }

                    override fun onError(e: Throwable?) {
                        super.onError(e)
                        view.showPayError()
                    }

                    override fun onCompleted() {
                        super.onCompleted()
                        view.dismissPayLoading()
                    }
                })
        subscriptions.add(subscription)
    }

    override fun sendInvoiceEmail(orderID: String?, emailTitle: String?, emailAddress: String?) {
        // There is no Pretreat step here. observeOn moves delivery to the scheduler that
        // RxProgressDialog.bindCancelable() returns.
        val subscription = ApiService.getCaptchaApi()
                .sendInvoiceEmail(orderID, emailTitle, emailAddress)
                .compose((Observable.Transformer<InvoicesSendEmail, InvoicesSendEmail> { it.observeOn(RxProgressDialog.bindCancelable()) }))
                .subscribe(object : ErrorSubscriber () {
                    override fun onNext(o: Any) {
                        // The cast is nullable, so a null emission reaches the view as null.
                        handleEmail(o as InvoicesSendEmail?)
                    }

                    private fun handleEmail(invoicesSendEmail: InvoicesSendEmail?) {
                        view.showInvoiceEmailResult(invoicesSendEmail)
                    }

                    override fun onError(e: Throwable?) {
                        super.onError(e)
                        // e may be null, so the view can receive a null message.
                        view.showInvoiceEmailError(e?.message)
                    }

                    override fun onCompleted() {
                        super.onCompleted()
                        view.dismissInvoiceLoading()
                    }
                })
        subscriptions.add(subscription)
    }

    override fun loadConfigs() {
        // Action1 paired with ErrorSubscriber2 has no completion callback, so the outcome is
        // settled in call or onError alone.
        val subscription = ApiService.getBaseApi()
                .getMiniDoctorConfig()
                .map { Pretreat.pretreat(it) as List<ConfigInfo>? }
                .subscribe(
                        object : Action1<Any?> {
                            override fun call(o: Any?) {
                                // A null result fails this check and shows the empty state. An
                                // empty list instead reports a null buy status.
                                if (o is List<*>) {
                                    var buyStatus: String? = null
                                    val configInfoList = o as List<ConfigInfo>
                                    for (configInfo in configInfoList) {
                                        // The last buyButton entry wins; for example, [(buyButton,
                                        // A), (other, B), (buyButton, C)] gives C. If there is
                                        // none, the status stays null.
                                        if ("buyButton" == configInfo.confType) {
                                            buyStatus = configInfo.confStatus
                                        }
                                    }
                                    view.showBuyStatus(buyStatus)
                                } else {
                                    view.showConfigsEmpty()
                                }
                            }
                        },
                        object : ErrorSubscriber2 () {
                            override fun onError(e: UserResponseException?) {
                                // A failed request is shown the same way as a missing config list.
                                view.showConfigsEmpty()
                            }
                        }
                )
        subscriptions.add(subscription)
    }

}
