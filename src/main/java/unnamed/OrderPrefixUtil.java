/*
 * Classifies an order id by its two-letter prefix and recognises two specific numeric error codes.
 */
package unnamed;

import android.text.TextUtils;

public class OrderPrefixUtil {

    /**
     * 获取订单号单号类型
     * @return
     * 1: PB开头
     * 2: TB开头
     * 0: 其他
     */
    public static int getPrefixType(String orderId){
        if (TextUtils.isEmpty(orderId)) {
            return 0;
        }
        // The prefix match is case-sensitive: "PB01" gives 1, "TB01" gives 2, and "pb01" or an
        // empty id gives 0.
        if (orderId.startsWith("PB")) {
            return 1;
        } else if (orderId.startsWith("TB")) {
            return 2;
        } else {
            return 0;
        }
    }

    /**
     * 是否为 20070004 或 20070005 错误码
     */
    public static boolean isSpecialErrorCode(int code){
        if(code == 20070004 || code == 20070005){
            return true;
        }
        return false;
    }
}
