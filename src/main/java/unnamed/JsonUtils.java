/*
 * Turns raw API response strings into ResponseData, picking the response layout from three static
 * flags. The flags are global state that callers set before parseResponse runs. wrapJsonList and
 * expandJsonArrays prepare the jsonList text for two of the layouts. mapToJson builds a flat JSON
 * object from a string map.
 */
package unnamed;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * json解析工具类
 */
public class JsonUtils {

    // 包装接口数据的键
    public static final String JSON_LIST_KEY = "jkjsonlist";
    /**
     * Together with isMsgWrapped, these flags choose the branch in parseResponse; they are static,
     * so one setting applies to every later call until changed.
     */
    public static boolean isStatusFormat;
    public static boolean isLegacyFormat;
    public static boolean isMsgWrapped;

    public static String mapToJson(Map<String, String> map) {
        JSONObject json = new JSONObject();
        try {
            // Any failure, including a null map, is caught and the object built so far is
            // returned, for example "{}".
            for (Map.Entry<String, String> element : map.entrySet()) {
                json.put(element.getKey(), element.getValue());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * 将接口数据封装成标准的json格式
     */
    public static String wrapJsonList(String strVal) throws JSONException {
        JSONObject json = new JSONObject();
        // strVal must be JSON object text, otherwise JSONException is thrown; {"a":1} becomes
        // {"jkjsonlist":{"a":1}}.
        json.put(JsonUtils.JSON_LIST_KEY, new JSONObject(strVal));
        return json.toString();
    }

    /**
     * 将data或info字段的字符串转为数组
     */
    public static String expandJsonArrays(String strVal) throws JSONException {
        JSONObject json = new JSONObject(strVal);
        // At most one field is expanded, data before info; text that is not a JSON array makes the
        // JSONArray constructor throw out of this method.
        if (PriceFormatUtils.isNotBlank(json.optString("data")))
            json.put("data", new JSONArray(json.optString("data")));
        else if (PriceFormatUtils.isNotBlank(json.optString("info")))
            json.put("info", new JSONArray(json.optString("info")));
        return json.toString();
    }

    /**
     * 将接口返回数据转变成需要的ResponseData
     */
    public static ResponseData parseResponse(String strVal) {
        ResponseData response = null;
        // Input rejected by isNotBlank yields null; every other input yields a non-null
        // ResponseData, even when parsing fails.
        if (!PriceFormatUtils.isNotBlank(strVal))
            return response;
        try {
            response = new ResponseData();

            JSONObject json = new JSONObject(strVal);
            // If msg is not an object, nothing is returned here and control falls to the shared
            // errorcode/code/result checks below.
            if (isStatusFormat && isMsgWrapped) {// 包含msg对象的接口格式
                JSONObject jMsg = json.optJSONObject("msg");
                if (jMsg != null) {
                    if (PriceFormatUtils.isNotBlank(jMsg.optString("code")))
                        response.setStatus(jMsg.optString("code"));

                    // jsonList ends up holding the whole response object re-serialized, not one
                    // field of it.
                    strVal = wrapJsonList(strVal);
                    json = new JSONObject(strVal);
                    if (PriceFormatUtils.isNotBlank(json.optString(JSON_LIST_KEY)))
                        response.setJsonList(json.optString(JSON_LIST_KEY));

                    return response;// 此处强制返回
                }
            } else if (isStatusFormat && !isLegacyFormat) {// status/result接口格式
                // 状态码
                if (PriceFormatUtils.isNotBlank(json.optString("status")))
                    response.setStatus(json.optString("status"));
                else if (PriceFormatUtils.isNotBlank(json.optString("result")))
                    response.setStatus(json.optString("result"));

                // message、msg兼容
                if (PriceFormatUtils.isNotBlank(json.optString("message")))
                    response.setMessage(json.optString("message"));
                // When both message and msg are present, msg wins because it is applied last.
                if (PriceFormatUtils.isNotBlank(json.optString("msg")))
                    response.setMessage(json.optString("msg"));

                try {
                    strVal = expandJsonArrays(strVal);
                } catch (JSONException e) {
                    // Non-array data or info text is kept as it is.
                }
                strVal = wrapJsonList(strVal);
                json = new JSONObject(strVal);
                if (PriceFormatUtils.isNotBlank(json.optString(JSON_LIST_KEY)))
                    response.setJsonList(json.optString(JSON_LIST_KEY));

                return response;// 此处强制返回
            } else if (isMsgWrapped) {// 包含msg的格式
                JSONObject jMsg = json.optJSONObject("msg");
                if (jMsg != null) {
                    if (PriceFormatUtils.isNotBlank(jMsg.optString("code")))
                        response.setStatus(jMsg.optString("code"));
                    response.setData(json.optString("data"));
                }
            }

            // 安卓接口约定数据格式
            if (PriceFormatUtils.isNotBlank(json.optString("errorcode"))) {
                // 错误码
                response.setErrorCode(json.optString("errorcode"));

                // 错误数据
                response.setInfo(json.optString("info"));

                // 错误描述
                response.setMessage(json.optString("errormsg"));
            } else if (PriceFormatUtils.isNotBlank(json.optString("code"))
                    || PriceFormatUtils.isNotBlank(json.optString("status"))) {
                // The status, data, code and msg fields are set even when empty; a payload with
                // code but no status therefore replaces a status taken from msg.code above with
                // "".
                response.setStatus(json.optString("status"));
                response.setData(json.optString("data"));
                response.setCode(json.optString("code"));
                response.setMsg(json.optString("msg"));
            } else if (PriceFormatUtils.isNotBlank(json.optString("result"))) {
                response.setResult(json.optString("result"));

                if (PriceFormatUtils.isNotBlank(json.optString("info")))
                    response.setInfo(json.optString("info"));
                if (PriceFormatUtils.isNotBlank(json.optString("msg")))
                    response.setMsg(json.optString("msg"));
            }
        } catch (Exception e) {
            // A parse failure partway leaves the fields set so far plus "" defaults in the
            // returned object.
            e.printStackTrace();
        }
        return response;
    }

}
