/*
 * Groups one UserLoginToken, one UserLoginName and one UserMemberVo, all required by the
 * constructor and stored in init, so none can be null.
 */
package com.ralvonia.handhelddoctorMini.model

class UserLoginTokenAndNameAndVo(loginToken: UserLoginToken, memberAccount: UserLoginName, userMemberVo: UserMemberVo) {
    var loginToken: UserLoginToken
    var memberAccount: UserLoginName
    var userMemberVo: UserMemberVo

    init {
        this.loginToken = loginToken
        this.memberAccount = memberAccount
        this.userMemberVo = userMemberVo
    }
}
