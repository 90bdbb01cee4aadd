/*
 * Holds the WeChat app id written when a WeChat payment starts, and fixed payment result messages.
 */
package com.ralvonia.jkpay.config;

public class ConstantValues {
    public static String WX_APP_ID = "";//微信APPID
    public static final String PAY_RESULT_CANCEL = "支付取消";
    public static final String PAY_RESULT_FAIL = "支付失败";
}
