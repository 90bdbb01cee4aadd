/*
 * Retrofit calls for one order's detail: cancelling the order, two different detail lookups, and
 * the invoice URL fetch that InvoiceApi also declares.
 */
package unnamed;

import com.ralvonia.bj.network.impl.responses.BaseResponse;
import com.ralvonia.handhelddoctorMini.model.orderdetail.MallGetInvoicesUrl;
import com.ralvonia.handhelddoctorMini.model.orderdetail.MallOrderDetailInfo;
import com.ralvonia.handhelddoctorMini.model.orderdetail.OrderCancel;
import com.ralvonia.handhelddoctorMini.model.orderdetail.OrderDetail;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;
import rx.Observable;

public interface OrderDetailApi {

  /**
   * Sends the code as the form field orderCode. PrescriptionUpdateApi.cancelOrderByCode uses the
   * same path but parses PlaceOrderBean instead of OrderCancel.
   */
  @FormUrlEncoded
  @POST("order/api/order/cancelOrder")
  Observable<BaseResponse<OrderCancel>> cancelOrder(@Field("orderCode") String orderCode);

  @GET("order/info/v/orderDetail")
  Observable<BaseResponse<MallOrderDetailInfo>> getOrderDetailInfo(@Query("orderId") String orderId, @Query("patientId") String patientId);

  /**
   * Unlike getOrderDetailInfo, this call takes the Authorization header value from the caller,
   * also sends accountId, and parses OrderDetail instead of MallOrderDetailInfo.
   */
  @GET("order/orderPublic/orderDetail")
  Observable<BaseResponse<OrderDetail>> getOrderDetail(
          @Header("Authorization") String token,
          @Query("orderId") String orderId,
          @Query("patientId") String patientId,
          @Query("accountId") String accountId);


  /**
   * 获取电子发票 URL
   */
  @GET("invoices/CRMInvoices/GetInvoicesUrl")
  Observable<BaseResponse<MallGetInvoicesUrl>> getInvoicesUrl(@Query("ordersCode") String ordersCode, @Query("signType") String signType);
}
