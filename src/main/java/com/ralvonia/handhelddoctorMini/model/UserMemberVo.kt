/*
 * Response model of member profile fields, every one a nullable string that starts at null, so
 * values such as weight, height, birthday and createdDate arrive as text rather than typed values.
 */
package com.ralvonia.handhelddoctorMini.model

class UserMemberVo : UserBaseResponse<UserMemberVo>() {
    var accountId: String? = null
    var memberName: String? = null
    var avatar: String? = null
    var nickName: String? = null
    var sex: String? = null
    var weight: String? = null
    var height: String? = null
    var birthday: String? = null
    var consigneePhone: String? = null
    var maritalStatus: String? = null
    var jobNature: String? = null
    var revenues: String? = null
    var diseaseHistory: String? = null
    var commonDrugs: String? = null
    var allergyDrugs: String? = null
    var createdDate: String? = null
}
