/*
 * Response model of nullable strings, with patientIsAsk starting false and status starting at 0.
 */
package com.ralvonia.handhelddoctorMini.model

class UserLoginName : UserBaseResponse<UserLoginName>() {
    var loginName: String? = null
    var organizationCode: String? = null
    var phoneStr: String? = null
    var patientIsAsk: Boolean = false
    var id: String? = null
    var status: Int = 0
}
