/*
 * Declares Retrofit calls for patient record archives, medical history entries, PDF delivery by
 * email, dictionary tags and the history-assist form, each returning an RxJava Observable of
 * BaseResponse. Posts that carry only ids, codes or an email are form-encoded, record objects go
 * as JSON through @Body, and list calls page with limit and page query values. ApiServices builds
 * it against archivesUrl.
 */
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
import rx.Observable;

public interface MedicalRecordApi {
    /**
     * Form-encoded, so the id travels as an id field rather than a JSON body.
     */
    @FormUrlEncoded
    @POST("archives/setDefaultRecord")
    Observable<BaseResponse<Void>> setDefaultRecord(@Field("id") String id);

    @GET("archives/getDefaultRecord")
    Observable<BaseResponse<PatientRecord>> getDefaultRecord(
            @Query("userId") String userId
    );

    @POST("archives/createRecord")
    Observable<BaseResponse<PatientRecord>> createRecord(@Body PatientRecord patientRecord);

    @POST("archives/updateRecordExt")
    Observable<BaseResponse<PatientRecord>> updateRecordExt(
            @Body PatientRecord patientRecord
    );

    /**
     * The Java parameter id is sent as the patientId query.
     */
    @GET("archives/listRecord")
    Observable<BaseResponse<List<PatientRecord>>> listRecords(
            @Query("patientId") String id,
            @Query("limit") int limit,
            @Query("page") int page
    );

    @FormUrlEncoded
    @POST("archives/deleteRecord")
    Observable<BaseResponse<Void>> deleteRecord(@Field("id") String id);

    @GET("archives/getRecordView")
    Observable<BaseResponse<PatientRecord>> getRecordView(
            @Query("archiveId") String archiveId
    );

    @GET("medicalHistory/getMedicalHistoryExtByAsk")
    Observable<BaseResponse<ElectronicMedicalDetails>> getMedicalHistoryExtByAsk(
            @Query("askId") String askId
    );

    /**
     * Looks up history by business code; getMedicalHistoryExtByAsk returns the same type keyed by
     * ask id.
     */
    @GET("medicalHistory/getMedicalHistoryExtByCode")
    Observable<BaseResponse<ElectronicMedicalDetails>> getMedicalHistoryExtByCode(
            @Query("bizCode") String bizCode
    );

    @GET("medicalHistory/listMedicalHistory")
    Observable<BaseResponse<List<MiElectronicMedicalRecord>>> listMedicalHistory(
            @Query("archiveId") String archiveId,
            @Query("limit") int limit,
            @Query("page") int page
    );

    /**
     * The bizCode argument is sent under the field name medicalHistoryCode.
     */
    @FormUrlEncoded
    @POST("medicalHistory/deleteMedicalHistory")
    Observable<BaseResponse<Void>> deleteMedicalHistory(
            @Field("medicalHistoryCode") String bizCode
    );

    /**
     * Both the business code and the target email go as form fields.
     */
    @FormUrlEncoded
    @POST("send/transPdf")
    Observable<BaseResponse<Void>> sendPdf(
            @Field("bizCode") String bizCode,
            @Field("email") String email
    );

    @GET("sys/listDict")
    Observable<BaseResponse<List<CommonInputTags>>> listDict(@Query("bizType") String bizType);

    @GET("medicalHistoryAssist/historyAssistExtShow")
    Observable<BaseResponse<PatientMedicalRecord>> getMedicalHistoryAssist(
            @Query("askId") String askId
    );

    /**
     * Posts a PatientRecord body, while the matching read returns a PatientMedicalRecord.
     */
    @POST("medicalHistoryAssist/updateMedicalHistoryAssist")
    Observable<BaseResponse<Void>> updateMedicalHistory(
            @Body PatientRecord patientRecord
    );
}
