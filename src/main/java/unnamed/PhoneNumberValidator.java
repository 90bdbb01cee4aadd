/*
 * Checks that a string is an 11-digit number starting with 1, such as "13800000000".
 */
package unnamed;

import android.text.TextUtils;

public class PhoneNumberValidator {

    /**
     * 判断字符串是否是手机号码
     */
    public static boolean isValidPhoneNumber(String string) {
        if (TextUtils.isEmpty(string)){
            return false;
        }
        return string.matches("[1]\\d{10}");
    }
}
