/*
 * Contract between an order-detail screen and its presenter. The view side renders the order's
 * products, status, delivery, patient, price and times, and starts payment. The presenter side
 * loads, refreshes and acts on the order. The view inherits onDestroy from BasePresenter2, and the
 * presenter inherits LoadingView's members.
 */
package unnamed;

import android.app.Activity;

import com.ralvonia.handhelddoctorMini.model.orderdetail.MallGetInvoicesUrl;
import com.ralvonia.handhelddoctorMini.model.orderdetail.MallOrderDetailInfo;

import java.util.List;

/**
 * 订单详情契约类
 */
public interface OrderDetailContract {
  interface OrderDetailView extends BasePresenter2 {

    void showLoading();

    /**
     * 唤起支付
     */
    void launchPay(Activity activity, String channelType);

    /* 展示药品列表*/
    void showProducts(List<MallOrderDetailInfo.ProductListBean> products);

    /**
     * 展示订单状态
     */
    void showOrderStatus(String orderStatus);

    /**
     * 物流信息
     */
    void showDeliveryInfo(String deliveryCompany, String deliveryNo, String deliveryTime);

    /* 订单信息*/
    void showOrderDetail(String orderCreateTime, String orderCode, String orderPayTime,
        String orderDeliverTime, String orderReceiveTime, String pickupMethod,
        String takeMedicineTime);

    void showPatientInfo(String sex, String age, boolean isPatientRight, String patientName);

    /**
     * 展示药品总价
     */
    void showTotalPrice(String productFee);

    //  展示时间信息
    void showOrderTimes(String realPayTime, String orderSendTime, String orderRecTime);

    /**
     * 发送电子发票到邮箱
     */
    void sendInvoiceEmail(String token, String orderId, String emailAddress);
  }

  interface OrderDetailPresenter extends LoadingView {

    /**
     * Takes no order id, so an implementation must already hold the order it loads.
     */
    void fetchOrderDetail();

    void remindShip(String orderId);

    /**
     * 复制订单号
     */
    void copyOrderNo(String orderCode);

    /**
     * 确认收货
     */
    void confirmReceipt(String orderCode, String orderCreateTime, String orderBuyZone);

    /**
     * 切换tab
     */
    void switchTab(int carrierCode);

    /**
     * Takes an already-loaded detail object, separately from fetchOrderDetail.
     */
    void handleDetail(MallOrderDetailInfo mallOrderDetail);

    void refreshOrder();

    void getInvoice(String orderId);

    void applyInvoice(MallGetInvoicesUrl invoiceInfo, boolean isShowDialog);

    void deleteOrder(String orderId, String orderStatus);

    void cancelOrder(String orderCode, String phone);

    void requestRefund(String orderCode);

    /**
     * onPageShow, onPageHide and onPageClose take no arguments, so an implementation keeps
     * whatever state it needs between them.
     */
    void onPageShow();

    void onPageHide();

    void onPageClose();

    void showSuccessMessage(String message);
  }
}
