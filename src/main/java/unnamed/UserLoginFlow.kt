package unnamed

import com.ralvonia.core.account.entity.Sex
import com.ralvonia.core.account.entity.UserInfo
import com.ralvonia.handhelddoctorMini.model.UserLoginToken
import com.ralvonia.handhelddoctorMini.model.UserLoginTokenAndNameAndVo
import rx.Observable

/**
 * After a login token: loads the user's account and profile, and turns them into the UserInfo that
 * AccountService keeps.
 */
object UserLoginFlow {

    /**
     * Loads account and profile for a login token; isThirdLogin tells a third-party login, whose
     * token must already be a complete one.
     */
    fun loadLoginInfo(token: UserLoginToken, isThirdLogin: Boolean): Observable<UserLoginTokenAndNameAndVo> {
        if (token.access_token.isNullOrEmpty()) {
            return Observable.error(UserResponseException(if (isThirdLogin) "第三方登录失败" else "登录失败"))
        }
        return UserLoginApi.loginWithMemberInfo(token)
    }

    /**
     * Builds the UserInfo and hands it to success, or calls failure when the login data lacks the
     * token or the account id.
     */
    fun saveUserInfo(
        loginData: UserLoginTokenAndNameAndVo,
        isThirdLogin: Boolean,
        thirdLoginType: String?,
        success: (UserInfo) -> Unit,
        failure: () -> Unit
    ) {
        val token = loginData.loginToken
        val account = loginData.memberAccount
        val vo = loginData.userMemberVo
        if (token.access_token.isNullOrEmpty() || account.id.isNullOrEmpty()) {
            failure()
            return
        }
        val userInfo = UserInfo()
        userInfo.userid = account.id
        userInfo.loginname = account.loginName
        userInfo.username = account.loginName
        userInfo.phone = account.phoneStr
        userInfo.nickname = vo.nickName ?: vo.memberName
        userInfo.face = vo.avatar
        userInfo.sex = vo.sex?.toIntOrNull()?.let { Sex.setBjValue(it) }
        userInfo.accessToken = token.access_token
        userInfo.refreshToken = token.refresh_token
        userInfo.expiresIn = token.expires_in?.toLongOrNull() ?: 0L
        userInfo.currentSystemTime = System.currentTimeMillis() / 1000
        userInfo.isThirdLogin = isThirdLogin
        userInfo.thirdLoginType = thirdLoginType
        // The order screens read the user's id and login name from the session mirror.
        UserSession.saveSession(userInfo.userid, userInfo.loginname)
        success(userInfo)
    }
}
