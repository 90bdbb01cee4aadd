/*
 * Drives the order-submit screen through its view. loadInitOrder fetches the default address,
 * shows it, and then requests the initial order. initOrder recomputes the order for a given city,
 * coupon or manual mode, and placeOrder submits it. Known error codes lead to a status lookup or a
 * dialog. payAndSubmit resolves a pay type and then asks for payment parameters. Only
 * loadInitOrder's subscription is tracked, so onDestroy cancels only that one.
 */
package unnamed

import android.app.Activity
import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.ralvonia.R
import com.ralvonia.bj.network.exception.ResponseException
import com.ralvonia.core.account.AccountService
import com.ralvonia.core.context.ContextManager
import com.ralvonia.handhelddoctorMini.model.SureInvoiceBean
import com.ralvonia.handhelddoctorMini.model.ordersubmit.InitOrderBean
import com.ralvonia.handhelddoctorMini.model.ordersubmit.MallReceiveAddress
import com.ralvonia.handhelddoctorMini.model.ordersubmit.ManagerAddress
import com.ralvonia.handhelddoctorMini.model.ordersubmit.OrderStatusBean
import com.ralvonia.handhelddoctorMini.model.ordersubmit.PlaceOrderBean
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Func1
import rx.schedulers.Schedulers
import rx.subscriptions.CompositeSubscription

class OrderSubmitPresenter(val view: OrderSubmitContract.OrderSubmitView) : OrderSubmitContract.Presenter {

    /**
     * Created on first access by SubscriptionsFactory; once onDestroy has unsubscribed it,
     * CompositeSubscription unsubscribes anything added later at once.
     */
    private val subscriptions: CompositeSubscription by lazy(SubscriptionsFactory)

    override fun onDestroy() {
        subscriptions.unsubscribe()
    }

    override fun loadInitOrder(prescriptionId: String?, couponSn: String?) {
        view.setLoading(true)
        // The single null item only starts the chain. The address fetch runs on io, the view
        // update on the main thread, the init request on io again, and the result on the main
        // thread. A failed fetch becomes a null address, so the init request still runs with an
        // empty cityCode.
        val subscription = Observable.just(null)
            .subscribeOn(Schedulers.io())
            .map(AddressFetcher)
            .onErrorReturn(ErrorIgnorer)
            .observeOn(AndroidSchedulers.mainThread())
            .map(object : Func1<MallReceiveAddress?, ManagerAddress?> {
                // Runs on the main thread because it calls the view; it shows the address (or
                // null) before the order request and passes the converted address downstream.
                override fun call(address: MallReceiveAddress?): ManagerAddress? {
                    if (address == null) {
                        view.showAddress(null)
                        return null
                    } else {
                        val managerAddress = toManagerAddress(address)
                        view.showAddress(managerAddress)
                        return managerAddress
                    }
                }
            })
            .observeOn(Schedulers.io())
            .map(InitOrderRequest(prescriptionId, couponSn))
            .map(InitOrderPretreatAction)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ErrorSubscriber<InitOrderBean>() {
                override fun onNext(initOrderBean: InitOrderBean) {
                    view.showInitOrder(initOrderBean)
                }

                // Loading is cleared only when the stream completes after showInitOrder.
                override fun onCompleted() {
                    view.setLoading(false)
                }
            })
        // Tracked so that onDestroy can cancel it.
        subscriptions.add(subscription)
    }

    /**
     * Copies the fields one by one; the province code lands in provinceId, which InitOrderRequest
     * later sends as cityCode.
     */
    private fun toManagerAddress(mallReceiveAddress: MallReceiveAddress): ManagerAddress {
        val addr = ManagerAddress()
        addr.addressId = mallReceiveAddress.getId()
        addr.setIsDefaultAddress(mallReceiveAddress.isIsDefault())
        addr.recieverName = mallReceiveAddress.getConsignee()
        addr.detailAddress = (mallReceiveAddress.getCustomArea())
        addr.wholeAddress = (mallReceiveAddress.getDeliveryAddress())
        addr.contacePhone = (mallReceiveAddress.getConsigneePhone2())
        addr.postCode = (mallReceiveAddress.getZipCode())
        addr.provinceId = (mallReceiveAddress.getProvinceCode())
        addr.province = (mallReceiveAddress.getProvinceName())
        addr.cityId = (mallReceiveAddress.getCityCode())
        addr.city = (mallReceiveAddress.getCityName())
        addr.areaId = (mallReceiveAddress.getRegionCode())
        addr.area = (mallReceiveAddress.getRegionName())
        return addr
    }

    /**
     * Unlike InitOrderRequest, cityCode comes straight from the caller, and useManual can force
     * automatic "0" without a coupon. For example, couponSn null with useManual true gives "0",
     * with useManual false gives "1", and couponSn "X" gives "0" plus the coupon.
     */
    override fun initOrder(prescriptionId: String?, cityCode: String?, couponSn: String?, useManual: Boolean) {
        view.setLoading(true)
        val map = HashMap<String, String>()
        map.put("cityCode", cityCode ?: "")
        map.put("prescriptionId", prescriptionId ?: "")
        if (!TextUtils.isEmpty(couponSn)) {
            map.put("couponSn", couponSn!!)
            map.put("automatic", "0")//0:手动  优惠券
        } else {
            if (useManual) {
                map.put("automatic", "0")//0:手动  优惠券
            } else {
                map.put("automatic", "1")
            }
        }
        ApiServices.getMemberApi()
            .initOrder(map)
            .map(InitOrderPretreater)
            .compose<InitOrderBean>(Observable.Transformer<InitOrderBean, InitOrderBean> { observable ->
                if (view is Activity) {
                    // When the view is an Activity it is passed to bindCancelable; any other view
                    // gets the no-argument variant below.
                    return@Transformer observable.compose<InitOrderBean>(RxProgressDialog.bindCancelable(view as Activity))
                }
                observable.compose<InitOrderBean>(RxProgressDialog.bindCancelable())
            })
            .subscribe(object : ErrorSubscriber<InitOrderBean>() {
                override fun onNext(initOrderBean: InitOrderBean) {
                    view.showInitOrder(initOrderBean)
                }

                override fun onCompleted() {
                    view.setLoading(false)
                }
            })
    }

    /**
     * Missing strings are sent as "". Both patientId and accountId carry the current user's
     * userid. The invoice and couponSn keys are added only when present. The pretreated response
     * string is parsed as PlaceOrderBean JSON.
     */
    override fun placeOrder(deliveryAddressId: String?,
                            orderNotes: String?,
                            orderCode: String?,
                            paymentType: String?,
                            prescriptionId: String?,
                            couponSn: String?,
                            invoice: SureInvoiceBean.OrdersInvoiceEntityBean?) {
        val map = HashMap<String, Any>()
        map["deliveryAddressId"] = deliveryAddressId ?: ""
        map["orderNotes"] = orderNotes ?: ""
        map["paymentType"] = paymentType ?: ""
        map["prescriptionId"] = prescriptionId ?: ""
        map["patientId"] = AccountService.getInstance().userInfo.userid ?: ""
        map["accountId"] = AccountService.getInstance().userInfo.userid ?: ""
        if (invoice != null) {
            map["ordersInvoiceEntity"] = invoice
        }
        if (!TextUtils.isEmpty(couponSn)) {
            map.put("couponSn", couponSn ?: "")
        }
        ApiServices.getMemberApi().placeOrderByMap(map)
            .map(PlaceOrderPretreater)
            .compose(StringMainThreadTransformer)

            .subscribe(object : ErrorSubscriber<String>() {
                override fun onNext(str: String) {
                    try {
                        // If parsing throws, a toast is shown and onOrderPlaced is not called.
                        val placeOrderBean = JSON.parseObject(str, PlaceOrderBean::class.java)
                        view.onOrderPlaced(placeOrderBean)
                    } catch (e: Exception) {
                        ToastUtils.show(ContextManager.getContext(),"网络异常")
                    }

                }

                // A ResponseException is routed by status code: 20040001 loads the order status
                // for orderCode, 20040002 reports a cancelled prescription, 20040005 and 70010
                // open dialogs with the message, and any other code shows status.info when it is
                // non-empty. Any other error shows the net_error toast.
                override fun onError(e: Throwable) {
                    Logger.e(e)
                    if (e is ResponseException) {
                        if (e.status.code==20040001){
                            loadOrderStatus(orderCode)
                        }else if (e.status.code == 20040002) {
                            view.onPrescriptionCancelled()
                        } else if (e.status.code == 20040005) {
                            view.showBackDialog(e.message)
                        } else if (e.status.code == 70010) {
                            view.showConfirmDialog(e.message)
                        } else if (!TextUtils.isEmpty(e.status.info)) {
                            ToastUtils.show(ContextManager.getContext(), e.status.info)
                        }
                    } else {
                        ToastUtils.show(ContextManager.getContext(), R.string.net_error)
                    }
                }
            })
    }

     /**
      * Fetches the order by its code and hands the unwrapped OrderStatusBean to the view; errors
      * are left to ErrorSubscriber.
      */
     fun loadOrderStatus(orderCode: String?) {
        ApiServices.getOrderApi().getOrderByPreCode(orderCode)
            .map(OrderStatusPretreater)
            .compose(OrderStatusMainThreadTransformer)
            .subscribe(object : ErrorSubscriber<OrderStatusBean>() {
                override fun onNext(orderStatusBean: OrderStatusBean) {
                    view.showOrderStatus(orderStatusBean)
                }
            })
    }

    /**
     * Uses the emitted string as the pay type when it is non-empty. An empty string or an error
     * falls back to the MINI product code, so submitOrder runs in every case.
     */
    override fun payAndSubmit(deliveryAddressId: String?, bean: PlaceOrderBean?) {
        val defaultPayType = PaymentHelper.ProductType.MINI.code
        PaymentHelper.createOrderCodeObservable()
            .subscribe(object : ErrorSubscriber<String>() {
                override fun onNext(s: String) {
                    if (!TextUtils.isEmpty(s)) {
                        submitOrder(s, deliveryAddressId, bean)
                    } else {
                        submitOrder(defaultPayType, deliveryAddressId, bean)
                    }
                }

                override fun onError(t: Throwable) {
                    submitOrder(defaultPayType, deliveryAddressId, bean)
                }
            })
    }

    private fun submitOrder(payType: String?, deliveryAddressId: String?, bean: PlaceOrderBean?) {
        // Takes the user id from userInfoImmediately, while placeOrder reads userInfo.
        val accountId = AccountService.getInstance().userInfoImmediately.userid
        val orderCode = bean?.ordersCode
        view.setLoading(true)
        // Sends accountId, the order code from bean (null if bean is null), a fixed store-name
        // literal, two empty strings, the address id and the pay type; the pretreated string goes
        // to onPayParams with the same bean.
        ApiServices.getMemberApi().createOrderPay(accountId, orderCode, "示例商店", "", "", deliveryAddressId, payType)
            .map(SubmitResultPretreater)
            .subscribe(object : ErrorSubscriber<String>() {
                override fun onNext(s: String) {
                    view.onPayParams(bean, s)
                }

                override fun onCompleted() {
                    view.setLoading(false)
                }
            })
    }

}
