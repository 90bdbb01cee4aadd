/*
 * Holds the native side's string forms and helpers: parsing the links the page navigates to,
 * formatting the javascript: calls sent back, and injecting the script. The prefixes nest, since
 * YY_FETCH_QUEUE begins with YY_RETURN_DATA, which begins with YY_OVERRIDE_SCHEMA, so the most
 * specific prefix must be tested first.
 */
package com.ralvonia.handhelddoctorMini.jsbridge;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * The bridge's link and script forms, shared by {@link TbsBridgeWebView} and the page script
 * (assets/WebViewJavascriptBridge.js): the page calls native through "yy://" links, native calls the
 * page through "javascript:" URLs on the script's object (BridgeConfig.customJs).
 */
class BridgeUtil {
    static final String YY_OVERRIDE_SCHEMA = "yy://";
    static final String YY_RETURN_DATA = YY_OVERRIDE_SCHEMA + "return/";
    static final String YY_FETCH_QUEUE = YY_RETURN_DATA + "_fetchQueue/";
    static final String EMPTY_STR = "";
    static final String UNDERLINE_STR = "_";
    static final String SPLIT_MARK = "/";

    /**
     * Filled by String.format with one value, e.g. 7 gives JAVA_CB_7.
     */
    static final String CALLBACK_ID_FORMAT = "JAVA_CB_%s";
    /**
     * Two slots: the script's object name, then the message, which lands inside single quotes.
     */
    static final String JS_HANDLE_MESSAGE_FROM_JAVA = "javascript:%s._handleMessageFromNative('%s');";
    static final String JS_FETCH_QUEUE_FROM_JAVA = "javascript:%s._fetchQueue();";
    static final String JAVASCRIPT_STR = "javascript:";

    /** "yy://return/_fetchQueue/[...]" gives "[...]". */
    static String getDataFromReturnUrl(String url) {
        if (url.startsWith(YY_FETCH_QUEUE)) {
            return url.replace(YY_FETCH_QUEUE, EMPTY_STR);
        }
        String temp = url.replace(YY_RETURN_DATA, EMPTY_STR);
        // Splits once at the first slash, so "handler/{"a":"b/c"}" gives handler and {"a":"b/c"},
        // keeping slashes inside the data. No slash, or nothing after it, yields null.
        String[] functionAndData = temp.split(SPLIT_MARK, 2);
        if (functionAndData.length >= 2 && functionAndData[1].length() > 0) {
            return functionAndData[1];
        }
        return null;
    }

    /** "yy://return/_fetchQueue/[...]" gives "_fetchQueue". */
    static String getFunctionFromReturnUrl(String url) {
        String temp = url.replace(YY_RETURN_DATA, EMPTY_STR);
        // Only the piece before the first slash is returned, e.g. "handler/data" gives handler.
        String[] functionAndData = temp.split(SPLIT_MARK);
        if (functionAndData.length >= 1) {
            return functionAndData[0];
        }
        return null;
    }

    /** "javascript:X._fetchQueue();" gives "_fetchQueue". */
    static String parseFunctionName(String jsUrl) {
        // Strips the prefix for the current object name, then the parentheses and semicolon. The
        // regex is greedy, so it removes everything from the first "(" to the last ");".
        return jsUrl.replace("javascript:" + BridgeConfig.customJs + ".", "").replaceAll("\\(.*\\);", "");
    }

    /** Loads the asset script into the page, under the object name BridgeConfig.customJs. */
    static void webViewLoadLocalJs(TbsBridgeWebView view, String path) {
        String js = assetFile2Str(view.getContext(), path);
        if (js == null) {
            return;
        }
        // The asset names its object BridgeConfig.defaultJs, and every occurrence is renamed when
        // a different name is configured.
        if (!BridgeConfig.defaultJs.equals(BridgeConfig.customJs)) {
            js = js.replace(BridgeConfig.defaultJs, BridgeConfig.customJs);
        }
        view.loadUrl(JAVASCRIPT_STR + js);
    }

    static String assetFile2Str(Context c, String urlStr) {
        try (InputStream in = c.getAssets().open(urlStr);
             BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                // Lines are joined without newlines, so whole-line // comments must be dropped;
                // left in, they would comment out the rest of the script.
                if (!line.matches("^\\s*//.*")) {
                    sb.append(line);
                }
            }
            return sb.toString();
        } catch (IOException e) {
            // A missing asset gives null, and webViewLoadLocalJs then loads nothing.
            return null;
        }
    }
}
