/*
 * Declares the Retrofit calls for account validation, login, captchas, member details, the city
 * list and delivery addresses. Unlike the other interfaces here, results are raw models rather
 * than BaseResponse wrappers, and all but getDefaultAddress are RxJava Observables. ApiServices
 * builds this interface against acgiUrl with getCommonHeaders, yet address and member calls still
 * take their Authorization value as an explicit parameter.
 */
package unnamed;

import com.ralvonia.handhelddoctorMini.model.UserImageCaptcha;
import com.ralvonia.handhelddoctorMini.model.UserLoginName;
import com.ralvonia.handhelddoctorMini.model.UserLoginToken;
import com.ralvonia.handhelddoctorMini.model.UserMemberVo;
import com.ralvonia.handhelddoctorMini.model.UserPhoneBind;
import com.ralvonia.handhelddoctorMini.model.UserSmsTickets;
import com.ralvonia.handhelddoctorMini.model.UserValidate;
import com.ralvonia.handhelddoctorMini.model.ordersubmit.MallCityData;
import com.ralvonia.handhelddoctorMini.model.ordersubmit.MallReceiveAddress;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;
import rx.Observable;

public interface UserApi {
    /**
     * Validation calls post a string-to-string map as the JSON body.
     */
    @POST("v2/member/account/validate/sameThirdBinder")
    Observable<UserPhoneBind> validateSameThirdBinder(
            @Body Map<String, String> body
    );

    // 验证账户
    @POST("v2/member/account/validate")
    Observable<UserValidate> validateAccount(
            @Body Map<String, String> body
    );

    /**
     * Returns a plain Call rather than Observable; the Authorization value comes from the caller, not
     * from the stored account.
     */
    @GET("deliveryAddresses/default")
    Call<MallReceiveAddress> getDefaultAddress(
            @Header("Authorization") String authorization
    );

    /**
     * The leading slash makes Retrofit resolve this path from the host root, discarding any path
     * in the base URL; the type=android query is fixed, and token is appended as a second query.
     */
    @POST("/passport/account/login/chuanglan?type=android")
    Observable<UserLoginToken> loginByChuanglan(
            @Header("organizationCode") String organizationCode,
            @Query("token") String token
    );

    /**
     * Also root-relative; organizationCode goes in a header and the credentials in a JSON body
     * map.
     */
    @POST("/passport/account/login/v2")
    Observable<UserLoginToken> loginV2(
            @Header("organizationCode") String organizationCode,
            @Body Map<Object, Object> body
    );

    /**
     * Needs the caller's Authorization value, since the common headers carry the token only as
     * X_JK_UID.
     */
    @GET("v2/member/vo")
    Observable<UserMemberVo> getMemberVo(
            @Header("Authorization") String header
    );

    /**
     * 获取城市地址列表
     */
    @GET("area/areaRegions")
    Observable<List<MallCityData>> listCities();

    /**
     * Same shape as loginV2, but resolved against the base URL path because its path has no
     * leading slash.
     */
    @POST("passport/account/smsLogin/v2")
    Observable<UserLoginToken> smsLogin(
            @Header("organizationCode") String organizationCode,
            @Body Map<Object, Object> body
    );

    /**
     * Creates an image captcha with a POST that sends no body.
     */
    @POST("v2/captcha/image/captchas")
    Observable<UserImageCaptcha> createCaptcha();

    /**
     * The response is taken as a plain String rather than a model.
     */
    @POST("v2/captcha/sms/captchas")
    Observable<String> sendSmsCaptcha(
            @Body Map<Object, Object> body
    );

    @POST("v2/captcha/sms/tickets")
    Observable<UserSmsTickets> createSmsTicket(
            @Body Map<Object, Object> body
    );

    /**
     * 新增收货地址
     */
    @POST("deliveryAddresses")
    Observable<MallReceiveAddress> addAddress(
            @Header("Authorization") String token,
            @Body HashMap<String, Object> params
    );

    /**
     * 修改收货地址
     */
    @PUT("deliveryAddresses/{id}")
    Observable<MallReceiveAddress> updateAddress(
            @Header("Authorization") String token,
            @Path("id") String id,
            @Body HashMap<String, Object> params
    );

    /**
     * 删除收货地址
     */
    @DELETE("deliveryAddresses/{id}")
    Observable<Object> deleteAddress(
            @Header("Authorization") String token,
            @Path("id") String id
    );

    /**
     * 获取收货地址
     */
    @GET("deliveryAddresses")
    Observable<List<MallReceiveAddress>> listAddresses(
            @Header("Authorization") String token,
            @Query("isDefault") int isDefault
    );

    /**
     * 获取会员登录帐号信息
     */
    @GET("v2/member/account")
    Observable<UserLoginName> getAccount(
            @Header("Authorization") String accessToken
    );
}
