/*
 * Turns order screen actions into RxJava requests against ApiServices and reports results through
 * callbacks on the held view object. Each request's Subscription goes into one
 * CompositeSubscription, which onDestroy clears so pending responses stop reaching the view. One
 * countdown Subscription is also tracked separately, so showTotalPrice and showLoading can cancel
 * it alone.
 */
package unnamed;

import android.app.Activity;
import android.text.TextUtils;

import com.ralvonia.bj.network.exception.ResponseException;
import com.ralvonia.bj.network.impl.Pretreat;
import com.ralvonia.bj.network.impl.responses.BaseResponse;
import com.ralvonia.core.account.AccountService;
import com.ralvonia.handhelddoctorMini.model.orderdetail.InvoicesSendEmail;
import com.ralvonia.handhelddoctorMini.model.orderdetail.MallGetInvoicesUrl;
import com.ralvonia.handhelddoctorMini.model.orderdetail.MallOrderDetailInfo;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;
import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class MallOrderPresenter implements OrderDetailContract.OrderDetailView{

    /**
     * Callback target for every result, error and loading state produced here.
     */
    private OrderDetailContract.OrderDetailPresenter view;
    private CompositeSubscription subscriptions;
    /**
     * Kept apart from subscriptions so the running countdown can be cancelled without touching
     * other requests.
     */
    private Subscription countDownSubscription;

    public MallOrderPresenter(OrderDetailContract.OrderDetailPresenter view) {
        this.view = view;
        subscriptions = new CompositeSubscription();
    }

    @Override
    public void launchPay(Activity activity, String orderId) {
        // Without a logged-in user with info there is no user id to send, so nothing is requested
        // and the view gets no callback.
        if (!AccountService.getInstance().isLogin() || AccountService.getInstance().getUserInfo() == null) {
            return;
        }
        // The detail response goes through Pretreat::pretreat and then applyTcmOrderFlag before
        // onNext casts it to MallOrderDetailInfo.
        Subscription subscription= ApiServices.getCityApi()
                .getOrderDetailInfo(orderId,
                        AccountService.getInstance().getUserInfo().getUserid())
                .map(Pretreat::pretreat).map(o -> applyTcmOrderFlag(o))
                .subscribe(new ErrorSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        showDetail((MallOrderDetailInfo)o);
                    }

                    public void showDetail(MallOrderDetailInfo mallOrderDetailInfo){
                        view.handleDetail(mallOrderDetailInfo);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Base handling runs first, then the view gets the exception message,
                        // which may be null.
                        super.onError(e);
                        view.remindShip(e.getMessage());
                    }
                });
        subscriptions.add(subscription);
    }

    /**
     * 本地标记商品是否属于中药订单
     */
    private static MallOrderDetailInfo applyTcmOrderFlag(MallOrderDetailInfo mallOrderDetailInfo) {
        // Only orders whose isTcmOrder is true are touched; each product in them gets true, and a
        // null order or product list passes through unchanged.
        if (mallOrderDetailInfo != null && mallOrderDetailInfo.isTcmOrder()) {
            List<MallOrderDetailInfo.ProductListBean> productList = mallOrderDetailInfo.getProductList();
            if (productList != null) {
                for (MallOrderDetailInfo.ProductListBean productListBean : productList) {
                    productListBean.setTcmOrder(mallOrderDetailInfo.isTcmOrder());
                }
            }
        }
        return mallOrderDetailInfo;
    }

    @Override
    public void showPatientInfo(String token, String orderNo, boolean invoiceFlag, String orderType) {
        Subscription subscription = ApiServices.getSmsApi()
                .getInvoicesUrl(token,orderNo)
                .map(Pretreat::pretreat)
                .compose(RxProgressDialog.bindProgress())
                .subscribe(new ErrorSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        handleInvoice((MallGetInvoicesUrl) o);
                    }

                    public void handleInvoice(MallGetInvoicesUrl mallGetInvoicesUrl){
                        // A null invoice result is reported as copyOrderNo with an empty string
                        // instead of applyInvoice.
                        if (mallGetInvoicesUrl == null){
                            view.copyOrderNo("");
                        }else {
                            view.applyInvoice(mallGetInvoicesUrl,invoiceFlag);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Code 2 or firstErrorCode reads the common tip keyed by firstErrorCode,
                        // and code 3 or secondErrorCode the one keyed by secondErrorCode; any
                        // other code reads a local tip, secondMessageKey for order type "101" and
                        // firstMessageKey otherwise. An empty or missing tip falls back to the
                        // status info, e.g. code 3 with no common tip shows getStatus().getInfo().
                        if (e instanceof ResponseException) {
                            ResponseException responseException = (ResponseException) e;
                            if (responseException.getStatus() != null) {
                                String errorMessage = "";
                                HashMap<String, String> errorMessages = ClinicSession.getInstance().getCommonTips();
                                if (responseException.getStatus().getCode() == 2 || CustomerServiceConfig.ErrorCodes.firstErrorCode == responseException.getStatus().getCode()) {
                                    if (errorMessages != null && !TextUtils.isEmpty(errorMessages.get(String.valueOf(CustomerServiceConfig.ErrorCodes.firstErrorCode)))) {
                                        errorMessage = errorMessages.get(String.valueOf(CustomerServiceConfig.ErrorCodes.firstErrorCode));
                                    }
                                } else if (responseException.getStatus().getCode() == 3 || CustomerServiceConfig.ErrorCodes.secondErrorCode == responseException.getStatus().getCode()) {
                                    if (errorMessages != null && !TextUtils.isEmpty(errorMessages.get(String.valueOf(CustomerServiceConfig.ErrorCodes.secondErrorCode)))) {
                                        errorMessage = errorMessages.get(String.valueOf(CustomerServiceConfig.ErrorCodes.secondErrorCode));
                                    }
                                } else {
                                    HashMap<String, String> localErrorMessages = ClinicSession.getInstance().getLocalTips();
                                    if ("101".equals(orderType)) {
                                        if (localErrorMessages != null && !TextUtils.isEmpty(localErrorMessages.get(CustomerServiceConfig.ErrorCodes.secondMessageKey))) {
                                            errorMessage = localErrorMessages.get(CustomerServiceConfig.ErrorCodes.secondMessageKey);
                                        }
                                    } else {
                                        if (localErrorMessages != null && !TextUtils.isEmpty(localErrorMessages.get(CustomerServiceConfig.ErrorCodes.firstMessageKey))) {
                                            errorMessage = localErrorMessages.get(CustomerServiceConfig.ErrorCodes.firstMessageKey);
                                        }
                                    }
                                }
                                view.copyOrderNo(TextUtils.isEmpty(errorMessage) ? responseException.getStatus().getInfo() : errorMessage);
                            } else {
                                // A ResponseException with no status gives the view an empty
                                // message.
                                view.copyOrderNo("");
                            }
                        } else {
                            // Errors other than ResponseException get only the base handling; the
                            // view is not told.
                            super.onError(e);
                        }
                    }
                });
        subscriptions.add(subscription);
    }

    @Override
    public void showOrderStatus(String orderStatus) {
        // Captured once so the same product type code goes to both the success and error
        // callbacks.
        String service = PaymentHelper.ProductType.MINI.getCode();
        Subscription subscription = PaymentHelper.createOrderCodeObservable()
                .subscribe(new ErrorSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        handleOrderCode((String)o);
                    }
                    public void handleOrderCode(String code){
                        view.confirmReceipt(code,service,orderStatus);
                    }
                    // onError skips the base handling and sends the view to cancelOrder;
                    // onCompleted, and so onPageShow, runs only when no error occurred.
                    @Override
                    public void onError(Throwable e) {
                        view.cancelOrder(service,orderStatus);
                    }
                    @Override
                    public void onCompleted() {
                        view.onPageShow();
                    }
                });
        subscriptions.add(subscription);
    }

    @Override
    public void showProducts(List<MallOrderDetailInfo.ProductListBean> beans) {
    }

    @Override
    public void showOrderTimes(String text, String payment, String orderId) {
        // Loading is shown before the request and hidden on both paths: in handleCancelResponse on
        // a response, in onErrorMessage on failure.
        view.showLoading("正在加载");
        Subscription subscription = ApiServices.getCityApi()
                .cancelOrder(orderId)
                .subscribe(response-> {
                    handleCancelResponse(response);
                    },new ErrorAction() {
                    @Override
                    public void onErrorMessage(String errorMsg) {
                        view.hideLoading();
                    }
                });
        subscriptions.add(subscription);
    }

    private void handleCancelResponse(BaseResponse response) {
        // A response whose msg is not successful is still a delivered result: its info text goes
        // to getInvoice rather than down an error path.
        if (response.getMsg().isSuccess()) {
            view.showSuccessMessage("取消订单成功");
        } else {
            view.getInvoice(response.getMsg().getInfo());
        }
        view.hideLoading();
    }

    @Override
    public void showTotalPrice(final String seconds) {
        // A null or non-numeric string is logged and treated as 0, which cancels any running
        // countdown without starting a new one.
        int second = 0;
        try {
            second = Integer.parseInt(seconds);
        } catch (Exception e) {
            Logger.e(e);
        }

        // Cancelling first means a repeated call restarts the countdown rather than running two at
        // once.
        if (countDownSubscription != null) {
            countDownSubscription.unsubscribe();
        }

        if (second > 0){
            // Copied into an effectively final local for the anonymous subscriber.
            int finalSecond = second;
            countDownSubscription = Observable.interval(0, 1, TimeUnit.SECONDS) // 每秒发送一条
                    .take(second) // 共发送second条
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()) // 在主线程更新倒计时
                    .subscribe(new ErrorSubscriber() {
                        @Override
                        public void onNext(Object o) {
                            updateCountDown((Long) o);
                        }

                        public void updateCountDown (Long aLong){
                            // Counts down to 0: for seconds "3" the emitted 0, 1, 2 become 2, 1, 0
                            // passed to switchTab.
                            int current = (int) (finalSecond - aLong - 1);
                            view.switchTab(current);
                        }
                    });
            subscriptions.add(countDownSubscription);
        }
    }

    @Override
    public void showLoading() {
        // Stops only the countdown; other requests in subscriptions keep running.
        if (countDownSubscription != null) {
            countDownSubscription.unsubscribe();
        }
    }

    @Override
    public void showOrderDetail(String orderId, String orderSource, String consigneeProvince, String consignee, String zip_code, String iccode, String consignecode) {
        // The createOrderPay result goes through Pretreat::pretreat and is cast to String for
        // deleteOrder along with orderSource.
        Subscription subscription = ApiServices.getMemberApi()
                .createOrderPay(orderId,orderSource,consigneeProvince,consignee,zip_code,iccode,consignecode)
                .map(Pretreat::pretreat)
                .subscribe(new ErrorSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        handleDeleteResult((String)o);
                    }
                    public void handleDeleteResult(String result){
                        view.deleteOrder(result,orderSource);
                    }

                    // On error the view gets onPageHide after base handling; on success
                    // onCompleted gives onPageClose after onNext, and the two never both run.
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        view.onPageHide();
                    }

                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        view.onPageClose();
                    }
                });
        subscriptions.add(subscription);
    }

    @Override
    public void sendInvoiceEmail(String token, String orderId, String emailAddress) {
        Subscription subscription = ApiServices.getCaptchaApi()
                .sendInvoiceEmail(token, orderId, emailAddress)
                .compose(RxProgressDialog.bindProgress())
                .subscribe(new ErrorSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        InvoicesSendEmail result = (InvoicesSendEmail) o;
                        // Succeed equal to "true" in any case gives the success text, a null
                        // result the failure text, and anything else the server's getMsg().
                        view.getInvoice(result != null && "true".equalsIgnoreCase(result.getSucceed())
                                ? "发送成功" : result == null ? "发送失败" : result.getMsg());
                    }
                });
        subscriptions.add(subscription);
    }

    @Override
    public void showDeliveryInfo(String consignee, String iccode, String consigneecode) {
    }

    @Override
    public void onDestroy() {
        // clear unsubscribes everything, including the countdown, and leaves the composite usable
        // for new requests.
        subscriptions.clear();
    }
}
