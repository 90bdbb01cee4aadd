/*
 * Holds the fields parseResponse extracts from an API response, as public fields with matching
 * getters and setters. Which fields get filled depends on the response layout chosen in JsonUtils;
 * the rest keep their defaults.
 */
package unnamed;

public class ResponseData {
    /**
     * Every field starts as "", so an unset field reads as an empty string instead of null, as
     * long as no caller passes null to a setter.
     */
    public String errorCode = "";// 错误码
    public String info = "";
    public String message = "";
    public String status = "";// 状态码
    public String data = "";
    public String code = "";
    public String msg = "";
    public String jsonList = "";
    public String result = "";

    public ResponseData() {
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public String getJsonList() {
        return jsonList;
    }

    public void setJsonList(String jsonList) {
        this.jsonList = jsonList;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

}
