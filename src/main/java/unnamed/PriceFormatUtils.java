package unnamed;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;

/**
 * Price and text helpers of the order and coupon screens. Server prices are in cents (fen);
 * shown prices in yuan.
 */
public class PriceFormatUtils {

    /** Yuan with two decimals: 19.9 gives "19.90". */
    public static String formatMoney(double yuan) {
        return new DecimalFormat("0.00").format(yuan);
    }

    /** A price in cents shown as "¥" and yuan: "1990" gives "¥19.90"; unparsable text as is. */
    public static String formatMoney(String cents) {
        try {
            return "¥" + formatMoney(Double.parseDouble(cents) / 100);
        } catch (Exception e) {
            return nullToEmpty(cents);
        }
    }

    /** Cents as yuan without trailing zeros: "1000" gives "10", "1050" gives "10.5". */
    public static String formatCentsToYuan(String cents) {
        try {
            return formatYuan(Double.parseDouble(cents) / 100);
        } catch (Exception e) {
            return nullToEmpty(cents);
        }
    }

    /** One decimal at most: 8.5 gives "8.5", 9.0 gives "9". */
    public static String formatOneDecimal(double value) {
        return BigDecimal.valueOf(value).setScale(1, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }

    /** prefix and two-decimal yuan of a price in cents: ("¥", "1990") gives "¥19.90". */
    public static String formatPriceWithPrefix(String prefix, String cents) {
        try {
            return prefix + formatMoney(Double.parseDouble(cents) / 100);
        } catch (Exception e) {
            return prefix + "0.00";
        }
    }

    /** Yuan without trailing zeros: 50.0 gives "50", 0.5 gives "0.5". */
    public static String formatYuan(double yuan) {
        return new DecimalFormat("0.##").format(yuan);
    }

    /** Cents as yuan (see formatCentsToYuan), or the text itself when it is no number. */
    public static String formatCentsOrRaw(String cents) {
        return formatCentsToYuan(cents);
    }

    /** An amount in fen as yuan without trailing zeros: 1500 gives "15". */
    public static String formatFen(int fen) {
        return formatYuan(fen / 100.0);
    }

    public static boolean isDigitsOnly(String text) {
        return !TextUtils.isEmpty(text) && TextUtils.isDigitsOnly(text);
    }

    public static boolean isNotBlank(String text) {
        return text != null && text.trim().length() > 0;
    }

    public static String nullToEmpty(String text) {
        return text == null ? "" : text;
    }
}
