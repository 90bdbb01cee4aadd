/*
 * Response model whose nullable image, ticket, id and ip fields start at null, with code
 * overridden by its own backing field.
 */
package com.ralvonia.handhelddoctorMini.model

class UserImageCaptcha  : UserBaseResponse<UserImageCaptcha>() {
    var image: String? = null
    var ticket: String? = null
    override var code: String? = null
    var id: String? = null
    var ip: String? = null

    companion object {
        private const val serialVersionUID = -3404204624825851201L
    }
}
