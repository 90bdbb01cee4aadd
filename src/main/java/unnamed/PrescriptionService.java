/*
 * Retrofit interface for the prescription flow. It covers doctor action records, snapshot data,
 * pack records, QR code scans, banners, coupons, doctor-patient relations, ID card submission and
 * sale activity lookup. Requests take three shapes. Form fields use @FormUrlEncoded with @Field.
 * JSON bodies are built from maps or objects with @Body. Query maps use @QueryMap, where each map
 * entry becomes one query parameter.
 */
package unnamed;

import com.ralvonia.bj.network.impl.responses.BaseResponse;
import com.ralvonia.handhelddoctorMini.model.ApplyForPrescription;
import com.ralvonia.handhelddoctorMini.model.CouponInfoBean;
import com.ralvonia.handhelddoctorMini.model.HomeBannerBean;
import com.ralvonia.handhelddoctorMini.model.MiLimitBuyBean;
import com.ralvonia.handhelddoctorMini.model.MutUseMedicinalBean;
import com.ralvonia.handhelddoctorMini.model.PrescriptionPack;
import com.ralvonia.handhelddoctorMini.model.RelationInfo;
import com.ralvonia.handhelddoctorMini.model.ScanAppQrcodeInfo;
import com.ralvonia.handhelddoctorMini.model.health.DoctorInfo;
import com.ralvonia.handhelddoctorMini.model.health.PrescriptionBean;

import java.util.List;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import rx.Observable;

/**
 * 处方信息
 */
public interface PrescriptionService {

    /**
     * 医生行为记录
     */
    @FormUrlEncoded
    @POST("prescription/userPath/record")
    Observable<BaseResponse<Void>> recordUserPath(@Field("bizType") String bizType,
                                           @Field("doctorId") String doctorId);

    /**
     * 获取快照处方信息
     */
    @GET("prescription/api/template/snapshot/patientDetail")
    Observable<BaseResponse<PrescriptionBean>> getSnapshotPatientDetail(@Query("snapshotCode") String snapshotCode);

    /**
     * The Map<Object, Object> body is written by the JSON converter key by key, so its keys must
     * serialize to the field names the server reads.
     */
    @POST("prescription/rx/appScanWeixinQrcode")
    Observable<BaseResponse<PrescriptionPack>> scanWeixinQrcode(@Body Map<Object, Object> map);

    /**
     * 获取首页banner
     */
    @GET("base/banner/list")
    Observable<BaseResponse<List<HomeBannerBean>>> getHomeBanners(@Query("adcode") String adcode, @Query("positionCode") String positionCode);

    /**
     * The coupon query body is a free-form map whose fields are set entirely by the caller.
     */
    @POST("promotion/couponUser/couponList")
    Observable<BaseResponse<List<CouponInfoBean>>> getCouponList(@Body Map<String, Object> couponReq);

    /**
     * 领取优惠券
     */
    @GET("promotion/couponUser/receive")
    Observable<BaseResponse<Void>> receiveCoupon(@Query("sendActSn") String sendActSn);

    /**
     * Unlike scanWeixinQrcode, the app QR scan takes String keys and parses ScanAppQrcodeInfo
     * instead of PrescriptionPack.
     */
    @POST("prescription/rx/appScanAppQrcode")
    Observable<BaseResponse<ScanAppQrcodeInfo>> scanAppQrcode(@Body Map<String, Object> params);


    @GET("im/api/askOp/getPatientIsAsk")
    Observable<BaseResponse<Boolean>> getPatientIsAsk(@QueryMap Map<String, Object> params);

    /**
     * Form POST that returns the relation record for one doctor and one patient.
     */
    @FormUrlEncoded
    @POST("im/doctorPatient/relationInfo")
    Observable<BaseResponse<RelationInfo>> getRelationInfo(
            @Field("doctorId") String doctorId,
            @Field("patientId") String patientId
    );

    /**
     * 查询医生信息
     */
    @FormUrlEncoded
    @POST("search/doctor/doctorBaseDetail")
    Observable<BaseResponse<DoctorInfo>> getDoctorDetail(@Field("doctorId") String doctorId);

    /**
     * Sends the real name and ID card number as form fields tied to a prescription code; the reply
     * carries no data.
     */
    @FormUrlEncoded
    @POST("prescription/api/idCard/addCrestorIdCard")
    Observable<BaseResponse<Void>> addIdCard(@Field("idCard") String idCard,
                                      @Field("prescriptionCode") String prescriptionCode,
                                      @Field("realName") String realName);

    /**
     * Single and batch pack record lookups, each with a snapshot variant under template/snapshot.
     * The batch forms return a list instead of a single record.
     */
    @GET("prescription/api/prescription/packRecord")
    Observable<BaseResponse<MutUseMedicinalBean>> getPackRecord(@QueryMap Map<String, Object> params);

    @GET("prescription/api/prescription/batchPackRecord")
    Observable<BaseResponse<List<MutUseMedicinalBean>>> getBatchPackRecord(@QueryMap Map<String, Object> params);

    @GET("prescription/api/template/snapshot/packRecord")
    Observable<BaseResponse<MutUseMedicinalBean>> getSnapshotPackRecord(@QueryMap Map<String, Object> params);

    @GET("prescription/api/template/snapshot/batchPackRecord")
    Observable<BaseResponse<List<MutUseMedicinalBean>>> getSnapshotBatchPackRecord(@QueryMap Map<String, Object> params);

    /**
     * 申请处方
     */
    @POST("/prescription/api/template/snapshot/applyForPrescription")
    Observable<BaseResponse<Object>> applyForPrescription(@Body ApplyForPrescription body);

    /**
     * 获取药品秒杀活动信息
     */
    @GET("prescription/api/prescription/v1/getPreActByCode")
    Observable<BaseResponse<MiLimitBuyBean>> getPreActByCode(@Query("prescriptionCode") String preCode);
}
