package unnamed;

import com.ralvonia.bj.network.impl.responses.BaseResponse;
import com.ralvonia.handhelddoctorMini.model.electronic.ElectronicMedicalDetails;
import com.ralvonia.handhelddoctorMini.model.record.MiElectronicMedicalRecord;
import com.ralvonia.handhelddoctorMini.model.record.PatientMedicalRecord;
import com.ralvonia.handhelddoctorMini.model.suggestion.CommonInputTags;
import com.ralvonia.handhelddoctorMini.model.suggestion.PatientRecord;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Served from UrlConfig.archivesUrl and reached through getMedicalRecordApi or getRecordApi.
 */
public interface MedicalRecordApi {
    /**
     * Form-encoded posts send their arguments as form fields; GET methods send them as query
     * parameters.
     */
    @FormUrlEncoded
    @POST("archives/setDefaultRecord")
    ckq<BaseResponse<Void>> setDefaultRecord(@Field("id") String id);

    @GET("archives/getDefaultRecord")
    ckq<BaseResponse<PatientRecord>> getDefaultRecord(
            @Query("userId") String userId
    );

    @POST("archives/createRecord")
    ckq<BaseResponse<PatientRecord>> createRecord(@Body PatientRecord patientRecord);

    @POST("archives/updateRecordExt")
    ckq<BaseResponse<PatientRecord>> updateRecordExt(
            @Body PatientRecord patientRecord
    );

    /**
     * limit and page are sent unchanged, with no range check on this side.
     */
    @GET("archives/listRecord")
    ckq<BaseResponse<List<PatientRecord>>> listRecords(
            @Query("patientId") String id,
            @Query("limit") int limit,
            @Query("page") int page
    );

    @FormUrlEncoded
    @POST("archives/deleteRecord")
    ckq<BaseResponse<Void>> deleteRecord(@Field("id") String id);

    @GET("archives/getRecordView")
    ckq<BaseResponse<PatientRecord>> getRecordView(
            @Query("archiveId") String archiveId
    );

    @GET("medicalHistory/getMedicalHistoryExtByAsk")
    ckq<BaseResponse<ElectronicMedicalDetails>> getMedicalHistoryExtByAsk(
            @Query("askId") String askId
    );

    @GET("medicalHistory/getMedicalHistoryExtByCode")
    ckq<BaseResponse<ElectronicMedicalDetails>> getMedicalHistoryExtByCode(
            @Query("bizCode") String bizCode
    );

    @GET("medicalHistory/listMedicalHistory")
    ckq<BaseResponse<List<MiElectronicMedicalRecord>>> listMedicalHistory(
            @Query("archiveId") String archiveId,
            @Query("limit") int limit,
            @Query("page") int page
    );

    /**
     * The Java argument is named bizCode, but it goes out as the medicalHistoryCode field.
     */
    @FormUrlEncoded
    @POST("medicalHistory/deleteMedicalHistory")
    ckq<BaseResponse<Void>> deleteMedicalHistory(
            @Field("medicalHistoryCode") String bizCode
    );

    /**
     * Both fields travel in one form body; the email is not checked here.
     */
    @FormUrlEncoded
    @POST("send/transPdf")
    ckq<BaseResponse<Void>> sendPdf(
            @Field("bizCode") String bizCode,
            @Field("email") String email
    );

    @GET("sys/listDict")
    ckq<BaseResponse<List<CommonInputTags>>> listDict(@Query("bizType") String bizType);

    @GET("medicalHistoryAssist/historyAssistExtShow")
    ckq<BaseResponse<PatientMedicalRecord>> getMedicalHistoryAssist(
            @Query("askId") String askId
    );

    @POST("medicalHistoryAssist/updateMedicalHistoryAssist")
    ckq<BaseResponse<Void>> updateMedicalHistory(
            @Body PatientRecord patientRecord
    );
}
