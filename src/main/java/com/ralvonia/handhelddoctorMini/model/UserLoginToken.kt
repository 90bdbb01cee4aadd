/*
 * Response model whose snake_case token fields, expires_in included, are all nullable strings.
 */
package com.ralvonia.handhelddoctorMini.model

class UserLoginToken : UserBaseResponse<UserLoginToken>() {
    var access_token: String? = null
    var refresh_token: String? = null
    var jti: String? = null
    var scope: String? = null
    var token_type: String? = null
    var expires_in: String? = null
}
