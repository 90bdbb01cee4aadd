/*
 * Converts bridge messages between Java objects and the JSON text the page script exchanges.
 * TbsBridgeWebView fills the package-private fields and calls toJson to send, and turns fetched
 * text into one Message per array element with toArrayList.
 */
package com.ralvonia.handhelddoctorMini.jsbridge;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One bridge message, in the JSON form the page's WebViewJavascriptBridge.js sends and reads:
 * a call (handlerName, data, callbackId) or a reply (responseId, responseData).
 */
public class Message {

    private static final String CALLBACK_ID = "callbackId";
    private static final String RESPONSE_ID = "responseId";
    private static final String RESPONSE_DATA = "responseData";
    private static final String DATA = "data";
    private static final String HANDLER_NAME = "handlerName";

    String callbackId;
    String responseId;
    String responseData;
    String data;
    String handlerName;

    public String toJson() {
        // The true argument makes fastjson keep keys in the order they are put below. Fastjson
        // leaves null-valued keys out by default, so a message without a callbackId sends no such
        // key.
        JSONObject object = new JSONObject(true);
        object.put(CALLBACK_ID, callbackId);
        object.put(DATA, data);
        object.put(HANDLER_NAME, handlerName);
        object.put(RESPONSE_DATA, responseData);
        object.put(RESPONSE_ID, responseId);
        return object.toJSONString();
    }

    /** The page sends data and responseData as strings or as JSON values; both arrive here as text. */
    private static String text(JSONObject object, String key) {
        Object value = object.get(key);
        if (value == null) {
            return null;
        }
        // A string is kept as it is; any other value is written back as JSON text. For example,
        // {"a":1} becomes the text {"a":1} and the number 5 becomes "5".
        return value instanceof String ? (String) value : JSON.toJSONString(value);
    }

    public static List<Message> toArrayList(String json) {
        List<Message> list = new ArrayList<>();
        // Null or blank input gives an empty list. Malformed JSON makes parseArray throw, so the
        // caller has to catch it.
        if (json == null || json.trim().isEmpty()) {
            return list;
        }
        JSONArray array = JSON.parseArray(json);
        for (int i = 0; i < array.size(); i++) {
            JSONObject object = array.getJSONObject(i);
            Message m = new Message();
            m.handlerName = object.getString(HANDLER_NAME);
            m.callbackId = object.getString(CALLBACK_ID);
            m.responseData = text(object, RESPONSE_DATA);
            m.responseId = object.getString(RESPONSE_ID);
            m.data = text(object, DATA);
            list.add(m);
        }
        return list;
    }
}
