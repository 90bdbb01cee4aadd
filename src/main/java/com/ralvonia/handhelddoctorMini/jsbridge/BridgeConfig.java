/*
 * String constants naming the bridge script file and bridge object; customJs, unlike the others,
 * can be reassigned.
 */
package com.ralvonia.handhelddoctorMini.jsbridge;

public class BridgeConfig {
    public final static String toLoadJs = "WebViewJavascriptBridge.js";
    public final static String defaultJs = "WebViewJavascriptBridge";

    public static String customJs = "WebViewJavascriptBridge";
}
