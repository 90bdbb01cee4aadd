/*
 * Holds the unauthorized code plus the login-expired and network-error messages shown to users.
 */
package unnamed;

public class ApiConstants {

    public static final String UNAUTHORIZED_CODE = "401";
    public static final String LOGIN_EXPIRED_MESSAGE = "登录信息已过期，请重新登录！";
    public static final String NETWORK_ERROR_MESSAGE = "网络连接异常，请检查您的网络设置";
}
