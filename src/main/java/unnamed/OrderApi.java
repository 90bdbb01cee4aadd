/*
 * Declares the Retrofit calls behind ordering: payment product codes, settling a cart (initOrder),
 * placing an order and creating a payment, plus lookups for hospitals, cities, area regions,
 * prescription drugs and health products. Each method becomes an HTTP request once a Retrofit
 * instance builds the interface. Every method except initOrderCall returns an RxJava Observable of
 * BaseResponse. Paths that start with / resolve from the host root, while paths without it are
 * appended to the base URL's path, so the two styles reach different URLs when the base URL has a
 * path segment.
 */
package unnamed;

import com.ralvonia.bj.network.impl.responses.BaseResponse;
import com.ralvonia.handhelddoctorMini.model.electronic.ElectronicMedicalPrescriptionDrugInfo;
import com.ralvonia.handhelddoctorMini.model.health.Hospital;
import com.ralvonia.handhelddoctorMini.model.health.HospitalListInfo;
import com.ralvonia.handhelddoctorMini.model.health.MiRecommendedMedicineUsedList;
import com.ralvonia.handhelddoctorMini.model.health.NewCity;
import com.ralvonia.handhelddoctorMini.model.ordersubmit.GetProductCode;
import com.ralvonia.handhelddoctorMini.model.ordersubmit.HealthProductListBean;
import com.ralvonia.handhelddoctorMini.model.ordersubmit.InitOrderBean;
import com.ralvonia.handhelddoctorMini.model.ordersubmit.PlaceOrderBean;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import okhttp3.RequestBody;
import rx.Observable;

public interface OrderApi {

  /**
   * The leading slash resolves this path from the host root, ignoring any path in the base URL.
   */
  @GET("/pay/create/getProductCode")
  Observable<BaseResponse<GetProductCode>> getProductCode();

  /**
   * Sends a prebuilt RequestBody as is, so the caller chooses its content type. placeOrderByMap
   * uses a similar path with a leading slash, lets the converter serialize a map, and parses a
   * String payload.
   */
  @POST("order/api/order/placeOrder")
  Observable<BaseResponse<PlaceOrderBean>> placeOrder(@Body RequestBody orderRequest);

  /**
   * On the wire the drug list is keyed by askId, although the parameter is named prescriptionId.
   */
  @GET("prescription/api/prescription/v1/medicalDrugList")
  Observable<BaseResponse<ElectronicMedicalPrescriptionDrugInfo>> getMedicalDrugList(@Query("askId") String prescriptionId);

  /**
   * Paging here is form-encoded: page and limit are sent as form fields, not as query parameters.
   */
  @FormUrlEncoded
  @POST("prescription/patientRx/record")
  Observable<BaseResponse<MiRecommendedMedicineUsedList>> getRecommendedMedicineRecords(@Field("patientId") String patientId, @Field("page") int page, @Field("limit") int limit, @Field("doctorId") String doctorId);

  @GET("core/api/baseData/getHospital")
  Observable<BaseResponse<HospitalListInfo>> getHospitalList(@Query("nameCn") String name,
                                                      @Query("cityCode") String cityCode,
                                                      @Query("userId") String userId,
                                                      @Query("page") int page,
                                                      @Query("limit") int limit);

  @FormUrlEncoded
  @POST("/pay/create/orderPay")
  Observable<BaseResponse<String>> createOrderPay(
          @Field("accountId") String accountId,
          @Field("bizSn") String bizSn,
          @Field("content") String content,
          @Field("openId") String openId,
          @Field("patientId") String patientId,
          @Field("payType") String payType,
          @Field("productCode") String productCode
  );

  /**
   * Same endpoint as initOrder below, returned as a plain Retrofit Call for synchronous or
   * callback use instead of Observable.
   */
  @FormUrlEncoded
  @POST("/order/api/order/initOrder")
  Call<BaseResponse<InitOrderBean>> initOrderCall(@FieldMap Map<String, String> map);

  /**
   * POST with no parameters or body that returns a single NewCity.
   */
  @POST("core/api/city/location")
  Observable<BaseResponse<NewCity>> getCityLocation();

  /**
   * 验证医院的合法性
   */
  @FormUrlEncoded
  @POST("core/api/baseData/existHospital")
  Observable<BaseResponse<Hospital>> checkHospitalExists(@Field("nameCn") String hospitalName);

  /**
   * 商品结算处理
   */
  @FormUrlEncoded
  @POST("/order/api/order/initOrder")
  Observable<BaseResponse<InitOrderBean>> initOrder(@FieldMap Map<String, String> map);

  /**
   * 获取所有地区信息
   */
  @GET("core/api/baseData/getAllAreaRegion")
  Observable<BaseResponse<List<NewCity>>> getAllAreaRegions();

  /**
   * 提交订单
   */
  @POST("/order/api/order/placeOrder")
  Observable<BaseResponse<String>> placeOrderByMap(@Body Map<String, Object> map);

  /**
   * Raw Map bodies are serialized by the JSON converter as given. Nothing checks the keys at
   * compile time, so callers must use the field names the server expects.
   */
  @POST("product/base/list")
  Observable<BaseResponse<List<HealthProductListBean>>> getHealthProductList(@Body Map map);

  /**
   * The WxPush variants of initOrder and placeOrder send a JSON body map instead of form fields.
   */
  @POST("order/api/order/initOrderForWxPush")
  Observable<BaseResponse<InitOrderBean>> initOrderForWxPush(@Body Map map);

  @POST("order/api/order/placeOrderForWxPush")
  Observable<BaseResponse<PlaceOrderBean>> placeOrderForWxPush(@Body Map requestParams);
}
