package com.ralvonia.handhelddoctorMini.model

import java.io.Serializable

/**
 * Base of the account servers' answers (no envelope): a refused call carries code and message
 * (see ApiServices.unwrapResponse); T is the answer's own type.
 */
open class UserBaseResponse<T> : Serializable {
    open var code: String? = null
    var message: String? = null
}
