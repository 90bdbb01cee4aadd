package unnamed

import com.ralvonia.handhelddoctorMini.model.UserLoginName
import com.ralvonia.handhelddoctorMini.model.UserLoginToken
import com.ralvonia.handhelddoctorMini.model.UserLoginTokenAndNameAndVo
import com.ralvonia.handhelddoctorMini.model.UserMemberVo
import retrofit2.Call
import rx.Observable

/**
 * The login calls: SMS and password login on UserApi, OAuth tokens on AuthApi, and the member
 * account and profile that make up a logged-in user.
 */
object UserLoginApi {

    /** Path part before "/uaa/oauth/token" for the blocking refresh (AuthApi's second requestToken). */
    private const val TOKEN_PATH_SUFFIX = "app"

    fun requestSmsLogin(phoneNum: String, smsCode: String): Observable<UserLoginToken> {
        val body = HashMap<Any, Any>()
        body["phoneNum"] = phoneNum
        body["smsCode"] = smsCode
        return ApiServices.getUserApi()
            .smsLogin(AppConstants.APP_DOCTOR_MINI_NAME, body)
            .map { ApiServices.unwrapResponse(it) as UserLoginToken }
    }

    /**
     * Logs in with a user name and password, then loads the member account and profile. With
     * encrypt the password travels DES-encrypted (DesCipher, DES_SECRET as key and IV).
     */
    fun loginWithPassword(userName: String, password: String, encrypt: Boolean): Observable<UserLoginTokenAndNameAndVo> {
        val body = HashMap<Any, Any>()
        body["userName"] = userName
        body["password"] = if (encrypt) DesCipher.encrypt(password, DesCipher.DES_SECRET, DesCipher.DES_SECRET) else password
        return ApiServices.getUserApi()
            .loginV2(AppConstants.APP_DOCTOR_MINI_NAME, body)
            .map { ApiServices.unwrapResponse(it) as UserLoginToken }
            .flatMap { token -> loginWithMemberInfo(token) }
    }

    /**
     * Loads the member account and profile with the token's access token.
     */
    fun loginWithMemberInfo(token: UserLoginToken): Observable<UserLoginTokenAndNameAndVo> {
        val authorization = AppConstants.BEARER_PREFIX + token.access_token
        return ApiServices.getUserApi().getAccount(authorization)
            .map { ApiServices.unwrapResponse(it) as UserLoginName }
            .flatMap { account ->
                ApiServices.getUserApi().getMemberVo(authorization)
                    .map { ApiServices.unwrapResponse(it) as UserMemberVo }
                    .map { vo -> UserLoginTokenAndNameAndVo(token, account, vo) }
            }
    }

    /**
     * An OAuth token: by refresh token when one is given, else by user name and password. isDoctor
     * picks the doctor app's client credentials.
     */
    fun requestToken(isDoctor: Boolean, userName: String?, password: String?, refreshToken: String?): Observable<UserLoginToken> {
        return ApiServices.getAddressApi()
            .requestToken(clientHeader(isDoctor), tokenParams(userName, password, refreshToken))
            .map { ApiServices.unwrapResponse(it) as UserLoginToken }
    }

    /**
     * A blocking-capable refresh call, for TokenRefreshInterceptor (its client has no refresh
     * interceptor, so a refused refresh does not loop).
     */
    fun refreshTokenCall(refreshToken: String): Call<UserLoginToken> {
        val headers = HashMap<String, String>()
        headers["Authorization"] = clientHeader(true)
        return ApiServices.getAddressApi()
            .requestToken(TOKEN_PATH_SUFFIX, headers, tokenParams(null, null, refreshToken))
    }

    private fun clientHeader(isDoctor: Boolean): String =
        if (isDoctor) AppConstants.CLIENT_AUTH_HEADER_B else AppConstants.CLIENT_AUTH_HEADER_A

    private fun tokenParams(userName: String?, password: String?, refreshToken: String?): Map<String, String> {
        val params = HashMap<String, String>()
        if (!refreshToken.isNullOrEmpty()) {
            params["grant_type"] = "refresh_token"
            params["refresh_token"] = refreshToken
        } else {
            params["grant_type"] = "password"
            params["username"] = userName ?: ""
            params["password"] = password ?: ""
        }
        return params
    }
}
