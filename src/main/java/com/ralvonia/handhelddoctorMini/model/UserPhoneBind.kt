/*
 * Response model with one nullable isBind flag, null until set.
 */
package com.ralvonia.handhelddoctorMini.model

class UserPhoneBind : UserBaseResponse<UserPhoneBind>() {
    var isBind: Boolean? = null
}
