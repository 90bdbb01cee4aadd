/*
 * Response model with one nullable isRegisted flag, null until set.
 */
package com.ralvonia.handhelddoctorMini.model

class UserValidate : UserBaseResponse<UserValidate>() {
    var isRegisted: Boolean? = null
}
