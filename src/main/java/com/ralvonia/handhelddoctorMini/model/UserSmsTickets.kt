/*
 * Response model holding a ticket and an integer needCaptcha flag.
 */
package com.ralvonia.handhelddoctorMini.model

import com.alibaba.fastjson.annotation.JSONField

class UserSmsTickets : UserBaseResponse<UserSmsTickets>() {
    var ticket: String? = null
    /**
     * Mapped to the JSON key isNeedCaptcha; stays 0 when the key is absent.
     */
    @JSONField(name = "isNeedCaptcha")
    var needCaptcha: Int = 0
}
