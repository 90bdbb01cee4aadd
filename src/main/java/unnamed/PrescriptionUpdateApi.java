/*
 * Retrofit calls used while editing or paying for a prescription. They update patient and dosage
 * info, fetch detail and status, turn a snapshot into a prescription, calculate coupons, look up
 * the order for a prescription code, and cancel an order.
 */
package unnamed;

import com.ralvonia.bj.network.impl.responses.BaseResponse;
import com.ralvonia.handhelddoctorMini.model.CalculateCouponBean;
import com.ralvonia.handhelddoctorMini.model.UpdateCompliancePrescriptionReq;
import com.ralvonia.handhelddoctorMini.model.health.PrescriptionBean;
import com.ralvonia.handhelddoctorMini.model.health.UpdateMedicinalReq;
import com.ralvonia.handhelddoctorMini.model.health.UpdatePrescription;
import com.ralvonia.handhelddoctorMini.model.ordersubmit.OrderStatusBean;
import com.ralvonia.handhelddoctorMini.model.ordersubmit.PlaceOrderBean;
import com.ralvonia.handhelddoctorMini.model.suggestion.MedicinalSuggestDetailInfo;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import rx.Observable;

public interface PrescriptionUpdateApi {


  /**
   * 修改处方病人信息
   */
  @POST("prescription/api/customer/prescription/updatePrescriptionPatientInfo")
  Observable<BaseResponse<Object>> updatePrescriptionPatientInfo(@Body UpdateCompliancePrescriptionReq update5CompliancePrescriptionReq);

  /**
   * 修改用法用量信息
   */
  @POST("prescription/api/customer/prescription/updatePrescriptionInfo")
  Observable<BaseResponse<Void>> updatePrescriptionInfo(@Body UpdateMedicinalReq req);

  /**
   * Same path as updatePrescriptionInfo, but with a different request type and an Object payload,
   * so the server receives whatever fields UpdatePrescription serializes to.
   */
  @POST("prescription/api/customer/prescription/updatePrescriptionInfo")
  Observable<BaseResponse<Object>> updatePrescription(@Body UpdatePrescription update5CompliancePrescriptionReq);


  /**
   * Cancels by order code. OrderDetailApi.cancelOrder uses the same path with a different response
   * type.
   */
  @FormUrlEncoded
  @POST("order/api/order/cancelOrder")
  Observable<BaseResponse<PlaceOrderBean>> cancelOrderByCode(@Field("orderCode") String orderCode);

  /**
   * 获取处方详情
   */
  @GET("prescription/api/prescription/v1/detailAndStatus2")
  Observable<BaseResponse<PrescriptionBean>> getPrescriptionDetailAndStatus(@Query("prescriptionId") String prescriptionId,
                                                                     @Query("prescriptionCode") String prescriptionCode);


  /**
   * Coupon calculation takes a free-form JSON map body and parses a CalculateCouponBean.
   */
  @POST("promotion/couponUser/calculateCoupon")
  Observable<BaseResponse<CalculateCouponBean>> calculateCoupon(@Body Map<String, Object> body);

  /**
   * Looks up the order linked to a prescription code and parses its status bean.
   */
  @GET("order/api/orderInfo/getOrderByPreCode")
  Observable<BaseResponse<OrderStatusBean>> getOrderByPreCode(@Query("preCode") String preCode);

  /**
   * Turns a snapshot into a PrescriptionBean. The parameter is named prescriptionCode but is sent
   * as snapshotCode.
   */
  @GET("prescription/api/prescription/v1/snapshot2prescription")
  Observable<BaseResponse<PrescriptionBean>> getSnapshotPrescription(@Query("snapshotCode") String prescriptionCode);


  /**
   * Unlike detailAndStatus2 above, this call sends only prescriptionId and parses
   * MedicinalSuggestDetailInfo instead of PrescriptionBean.
   */
  @GET("prescription/api/prescription/v1/detailAndStatus")
  Observable<BaseResponse<MedicinalSuggestDetailInfo>> getPrescriptionDetailStatus(@Query("prescriptionId") String prescriptionCode);

}
