/*
 * The no-argument constructor keeps the code "401"; the other constructor replaces both fields,
 * nulls included.
 */
package com.ralvonia.handhelddoctorMini.model

class UserExpireEvent {
    private var expireMsg: String? = null
    private var expireCode: String? = "401"

    constructor() {}
    constructor(expireMsg: String?, expireCode: String?) {
        this.expireMsg = expireMsg
        this.expireCode = expireCode
    }
}
