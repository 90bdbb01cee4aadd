/*
 * Turns fees given in cents into yuan text and a styled price line. formatPrice builds "¥" plus
 * the total, optionally followed by a freight note, and styles the sign, integer part, decimals
 * and note separately. formatCents and formatShippingFee divide by 100, and formatYuan prints two
 * decimals.
 */
package unnamed;

import android.app.Activity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;

import com.ralvonia.handhelddoctorMini.R;

import java.text.DecimalFormat;

/**
 * 费用格式化工具
 */

public class PriceFormatter {

    public static SpannableString formatPrice(Activity activity,
                                              String totalFee,
                                              String freight,
                                              boolean isFree,
                                              boolean hasFreeFreight) {
        if (freight == null) {
            // An empty freight fails parsing below, so the note reads " (含运费)" with no amount.
            freight = "";
        }
        String totalFeeStr = formatCents(totalFee);
        String formatFreight = formatShippingFee(freight);
        String freeFreightStr = " (含" + formatFreight + "运费)";
        if (isFree) {
            freeFreightStr = " (已包邮)";
        }
        String titleStr = "";
        // A null total makes formatCents return null, so an empty SpannableString comes back.
        if (!TextUtils.isEmpty(totalFeeStr)) {
            boolean isTargetStrTooLong = false;
            // Nine or more characters, such as "123456.78", count as long: the note moves to its
            // own line without spaces, and the 12 and 18 styles replace the small and big ones.
            if (totalFeeStr.length() >= 9) {
                isTargetStrTooLong = true;
            }
            titleStr = "¥" + totalFeeStr;
            if (hasFreeFreight) {
                if (isTargetStrTooLong) {
                    titleStr += "\n" + freeFreightStr.replace(" ", "");
                } else {
                    titleStr += freeFreightStr;
                }
            }
            TextAppearanceSpan moneySpan1 = new TextAppearanceSpan(activity, R.style.main_style_red_small);
            TextAppearanceSpan moneySpan2 = new TextAppearanceSpan(activity, R.style.main_style_red_big);
            TextAppearanceSpan moneySpan3 = new TextAppearanceSpan(activity, R.style.main_style_gray_small);
            TextAppearanceSpan moneySpan4 = new TextAppearanceSpan(activity, R.style.main_style_red_12);
            TextAppearanceSpan moneySpan5 = new TextAppearanceSpan(activity, R.style.main_style_red_18);
            SpannableString spanTitleStr = new SpannableString(titleStr);
            // "¥" shifts the amount by one, so length-based offsets line up. For "123.45" (length
            // 6) the spans cover "¥" at 0..1, "123" at 1..4 and ".45" at 4..7.
            if (isTargetStrTooLong) {
                spanTitleStr.setSpan(moneySpan4, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spanTitleStr.setSpan(moneySpan5, 1, totalFeeStr.length() - 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spanTitleStr.setSpan(new TextAppearanceSpan(activity, R.style.main_style_red_12), totalFeeStr.length() - 2, totalFeeStr.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                spanTitleStr.setSpan(moneySpan1, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spanTitleStr.setSpan(moneySpan2, 1, totalFeeStr.length() - 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spanTitleStr.setSpan(new TextAppearanceSpan(activity, R.style.main_style_red_small), totalFeeStr.length() - 2, totalFeeStr.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (hasFreeFreight) {
                // The note span starts right after the amount, at the space or line break, and
                // runs to the end.
                spanTitleStr.setSpan(moneySpan3, totalFeeStr.length() + 1, spanTitleStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            return spanTitleStr;
        } else {
            return new SpannableString(titleStr);
        }
    }

    public static String formatShippingFee(String shippingCost) {
        String cost;
        try {
            double shippingCostFen = Double.parseDouble(shippingCost);
            double temp = (shippingCostFen / 100);
            // Example: "500" gives 5.0 and "¥5.00"; text that fails to parse gives "".
            cost = "¥" + formatYuan(temp);
        } catch (Exception e1) {
            cost = "";
        }
        return cost;
    }

    public static String formatCents(String cents) {
        String yuan;
        try {
            double fen = Double.parseDouble(cents);
            double temp = (fen / 100);
            yuan = formatYuan(temp);
        } catch (Exception e) {
            // Unparseable text is returned unchanged, so formatPrice still shows it after "¥".
            yuan = cents;
        }
        return yuan;
    }

    public static String formatYuan(double priceYuan) {
        // DecimalFormat rounds half-even by default and uses the default locale's symbols.
        DecimalFormat df = new DecimalFormat("0.00");
        return df.format(priceYuan);
    }
}
