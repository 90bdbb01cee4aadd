package unnamed

import com.ralvonia.handhelddoctorMini.model.UserLoginToken
import retrofit2.Call
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Header
import retrofit2.http.HeaderMap
import retrofit2.http.POST
import retrofit2.http.Path
import rx.Observable

/**
 * auth认证接口层
 */
interface AuthApi {

    /**
     * 请求token
     * @param head 头
     * @param body token请求参数
     */
    @POST("uaa/oauth/token")
    @FormUrlEncoded
    fun requestToken(
        @Header("authorization") head: String,
        @FieldMap body: Map<String, String>
    ): Observable<UserLoginToken>

    /**
     * 请求token
     * @param head 头
     * @param body token请求参数
     */
    @POST("{suffix}/uaa/oauth/token")
    @FormUrlEncoded
    fun requestToken(
        @Path("suffix") suffix: String,
        @HeaderMap head: Map<String, String>,
        @FieldMap body: Map<String, String>
    ): Call<UserLoginToken>
}
