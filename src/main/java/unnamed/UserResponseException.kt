/*
 * A RuntimeException for user request failures that also carries a string code. message is kept in
 * its own property and set by every constructor that takes one, and toString prints both.
 */
package unnamed

/**
 * 用户接口请求自定义异常
 */
class UserResponseException : RuntimeException {

    /**
     * 异常码
     */
    var code: String? = null
    /**
     * 异常提示信息
     */
    override var message: String? = null

    constructor() : super()

    constructor(message: String?) : super(message) {
        this.message = message
    }

    constructor(code: String?, message: String?) : super(message) {
        this.code = code
        this.message = message
    }

    override fun toString(): String {
        return "UserResponseException(code=$code, message=$message)"
    }
}
