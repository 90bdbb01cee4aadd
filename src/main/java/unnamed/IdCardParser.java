/*
 * Parses and masks Chinese resident identity numbers. parseIdCard requires a 15-character number
 * to be all digits, or the first 17 characters of an 18-character one. It then reads birth date,
 * age and sex from fixed positions. maskIdCard hides the middle digits for display.
 */
package unnamed;

import android.text.TextUtils;

import com.ralvonia.handhelddoctorMini.model.PatientInfoFromIdCard;

import java.util.Calendar;

/**
 * Description:身份证解析工具类
 */

public class IdCardParser {

    /** 解析身份证 */
    public static PatientInfoFromIdCard parseIdCard(String IdCard) {
        // IdCard must not be null; any length other than 15 or 18 leaves these fields as empty
        // strings.
        String age = "";
        String sex = "";
        String birthday = "";
        boolean allDigit = true;
        Calendar ca = Calendar.getInstance();
        int nowYear = ca.get(Calendar.YEAR);
        char[] cs = IdCard.toCharArray();
        if (cs.length == 15) {
            for (int i = 0; i < cs.length; i++) {
                if (!allDigit) {
                    return new PatientInfoFromIdCard();
                } else {
                    allDigit = Character.isDigit(cs[i]);
                }
            }
        } else if (cs.length == 18) {
            // The 18th character is a check character that may be a letter, so it is not tested.
            for (int i = 0; i < cs.length - 1; i++) {
                if (!allDigit) {
                    return new PatientInfoFromIdCard();
                } else {
                    allDigit = Character.isDigit(cs[i]);
                }
            }
        }
        if (allDigit && IdCard.length() == 15) {
            age = "19" + IdCard.substring(6, 8);
            // Age is the current year minus the birth year, ignoring month and day.
            age = String.valueOf(nowYear - Integer.parseInt(age));
            int i = Integer.parseInt(IdCard.substring(IdCard.length() - 3, IdCard.length()));
            if (i % 2 == 0) {
                sex = "F";
            } else {
                sex = "M";
            }
            // Example: a 15-digit number with "710923" at positions 6 to 11 and ending "001" gives
            // 1971-09-23, and odd 001 gives "M". For 18 digits, the three before the check
            // character decide sex the same way.
            birthday = "19" + IdCard.substring(6, 8) + "-" + IdCard.substring(8, 10) + "-" + IdCard.substring(10, 12);
        } else if (allDigit && IdCard.length() == 18) {
            age = IdCard.substring(6, 10);
            age = String.valueOf(nowYear - Integer.parseInt(age));
            int i = Integer.parseInt(IdCard.substring(IdCard.length() - 4, IdCard.length() - 1));
            if (i % 2 == 0) {
                sex = "F";
            } else {
                sex = "M";
            }
            birthday = IdCard.substring(6, 10) + "-" + IdCard.substring(10, 12) + "-" + IdCard.substring(12, 14);
        }
        PatientInfoFromIdCard info = new PatientInfoFromIdCard();
        info.setAge(age);
        info.setBirthday(birthday);
        info.setSexCode(sex);
        return info;
    }

    public static String maskIdCard(String idCard) {
        if (TextUtils.isEmpty(idCard)) {
            return null;
        }
        String maskRegexp18 = "(\\d{4})\\d{10}(\\w{4})";
        if (idCard.length() == 18) {
            // \w lets the last group include a trailing X, so 18 characters become the first four,
            // ten asterisks and the last four. A string the pattern does not match comes back
            // unchanged.
            idCard = idCard.replaceAll(maskRegexp18, "$1**********$2");
        }
        String maskRegexp15 = "(\\d{4})\\d{7}(\\w{4})";
        if (idCard.length() == 15) {
            idCard = idCard.replaceAll(maskRegexp15, "$1*******$2");
        }
        return idCard;
    }
}
