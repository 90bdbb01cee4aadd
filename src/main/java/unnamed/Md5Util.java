/*
 * Computes the MD5 digest of a string. It encodes the string with the named charset, or the
 * platform default when none is given. The 16 digest bytes come back as 32 lowercase hex
 * characters built from a lookup table.
 */
package unnamed;

import java.security.MessageDigest;

/**
 * Description:MD5加密工具类
 */

public class Md5Util {
    /*
     * 用来将字节转换成16进制表示的字符
     */
    private static final String HEX_DIGITS[] = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "a", "b", "c", "d", "e", "f"};

    /*
     * 把数组转换成16进制字符串
     */
    private static String toHex(byte[] bytes) {

        final StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < bytes.length; i++) {
            stringBuffer.append(byteToHex(bytes[i]));
        }
        return stringBuffer.toString();
    }

    /*
     * 把一个字节转化成16进制表示的字符串
     */
    private static String byteToHex(byte b) {

        int n = b;
        // Java bytes are signed; adding 256 maps -128..-1 to 128..255. Example: -1 becomes 255, so
        // d1 and d2 are both 15 and the result is "ff".
        if (n < 0)
            n = 256 + n;
        int d1 = n / 16;
        int d2 = n % 16;
        return HEX_DIGITS[d1] + HEX_DIGITS[d2];
    }

    public static String md5(String input, String encode) {
        String md5 = null;
        try {
            // A null input throws here, and the catch returns null.
            md5 = new String(input);
            MessageDigest digest = MessageDigest.getInstance("MD5");

            if (null == encode || "".equals(encode)) {
                md5 = toHex(digest.digest(md5.getBytes()));
            } else {
                md5 = toHex(digest.digest(md5.getBytes(encode)));
            }
        } catch (Exception ignored) { }
        return md5;
    }
}
