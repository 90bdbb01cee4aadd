/*
 * Shared string constants for internet-hospital orders, plus two view contracts: one shows an
 * order or its error, and the other starts payment and inherits onDestroy from BasePresenter2.
 */
package unnamed;

import android.app.Activity;

import com.ralvonia.handhelddoctorMini.model.orderdetail.MallOrderDetailInfo;

public interface InternetOrderConstants {
  String REQUEST_CODE_ORDER = "101";
  String ORDER_TYPE_INTERNET_HOSPITAL = "InternetHospitalOrder";//互联网医疗
  String ORDER_ID_KEY = "orderId";
  String STATUS_YES = "1";
  String STATUS_NO = "0";

  interface InternetOrderView extends LoadingView{
    void showOrderError(String errMessage);

    void showOrderDetail(MallOrderDetailInfo orderDetail);
  }

  interface InternetOrderPayView extends BasePresenter2{
    //  订单支付
    void showPayment(Activity activity, String payMode);
  }
}
