/*
 * Shared compile-time string constants: user-facing error messages, authorization header prefixes
 * and two preset Basic client headers, login channel names, request parameter keys and a few fixed
 * identifiers used by other code.
 */
package unnamed

/**
 * 应用全局常量，请保持有序性
 *
 */
object AppConstants {
    const val NETWORK_ERROR_MESSAGE = "网络连接异常，请检查您的网络设置"
    const val LOGIN_EXPIRED_MESSAGE = "登录信息已过期，请重新登录"
    const val UNAUTHORIZED_CODE = "401"
    /**
     * Lowercase with a trailing space, so a token can be appended directly.
     */
    const val BEARER_PREFIX = "bearer "
    const val BASIC_PREFIX = "Basic "
    const val CLIENT_CREDENTIAL_ERROR_MESSAGE = "获取客户端凭证错误，请重试"
    const val CLIENT_AUTH_HEADER_A = "Basic bWFsbF9hcHA6YXBwX3Bhc3N3b3JkCg"
    const val CLIENT_AUTH_HEADER_B = "Basic YXBwX2RvY3RvcjphcHBfZG9jdG9yX3Bhc3N3b3Jk"
    const val DEFAULT_TYPE_ID = "8"
    const val LOGIN_QQ = "qq"
    const val LOGIN_WEIXIN = "weixin"
    const val LOGIN_WEIBO = "weibo"
    const val PARAM_CODE = "code"
    const val PARAM_PASSWORD = "password"
    const val SELF_OWNED = "自有"
    const val TEST_ACCOUNT = "test001"
    const val APP_DOCTOR_MINI_NAME = "app_doctor_mini"
}
