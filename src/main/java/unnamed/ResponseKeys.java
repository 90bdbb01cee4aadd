/*
 * String constants for field names read from server responses: status and error codes, messages,
 * results and the data payload.
 */
package unnamed;

public class ResponseKeys {

    public static final String KEY_CODE = "code";

    public static final String KEY_MSG = "msg";

    public static final String KEY_MESSAGE = "message";

    public static final String KEY_ERROR_CODE = "errorcode";
    public static final String KEY_ERROR_MSG = "errormsg";

    public static final String KEY_RESULT = "result";

    public static final String KEY_INFO = "info";

    public static final String KEY_DATA = "data";
    public static final String KEY_STATUS = "status";
}
