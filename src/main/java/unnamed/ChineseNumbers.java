/*
 * Spells a non-negative int of up to five digits in Chinese numerals. It branches on the digit
 * count, writes the leading digit with its unit and recurses on the remainder. digitToChinese maps
 * 1 to 9 and gives an empty string for anything else, so a zero remainder adds nothing: 20 becomes
 * 二十 and 300 becomes 三百. Six or more digits match no branch and give an empty string.
 */
package unnamed;

public class ChineseNumbers {
    /**
     * Two-digit numbers 10 to 19 drop the leading one: 15 gives 十五, while 25 gives 二十五.
     */
    public static String toChinese(int num) {
        String str = String.valueOf(num);
        String chinese = "";
        //判断位数
        if (str.length() == 1) {//一位
            // 0 also lands here and yields an empty string.
            chinese += digitToChinese(num);
        } else if (str.length() == 2) {//两位
            //十位特殊处理，以十开头
            chinese += str.substring(0, 1).equals("1") ? "" + "十" : digitToChinese(num / 10) + "十";
            //追加个位对应数字（为0时为空）
            chinese += toChinese(num % 10);
        } else if (str.length() == 3) {//三位
            //百位直接在数字后面加百
            chinese += digitToChinese(num / 100) + "百";
            //取后两位
            int i = num % 100;
            //后两位不足两位（十位为0）则加零
            if (i != 0 && String.valueOf(i).length() < 2) {
                // A non-zero remainder with fewer digits than the place below means a zero place
                // was skipped. For example, 105 has remainder 5 and so reads 一百零五.
                chinese += "零";
            }
            chinese += toChinese(num % 100);
        } else if (str.length() == 4) {//四位
            //千位直接在数字后面加千
            chinese += digitToChinese(num / 1000) + "千";
            //取后三位
            int i = num % 1000;
            //后三位不足三位（百位为0）则加零
            if (i != 0 && String.valueOf(i).length() < 3) {
                // Example: 1050 has remainder 50, which has two digits, so it reads 一千零五十.
                chinese += "零";
            }
            chinese += toChinese(num % 1000);
        } else if (str.length() == 5) {//五位
            //万位直接在数字后面加万
            chinese += digitToChinese(num / 10000) + "万";
            //取后四位
            int i = num % 10000;
            //后四位不足四位（千位为0）则加零
            if (i != 0 && String.valueOf(i).length() < 4) {
                // Example: 10001 has remainder 1 and reads 一万零一.
                chinese += "零";
            }
            chinese += toChinese(num % 10000);
        }
        return chinese;
    }

    private static String digitToChinese(int num) {
        switch (num) {
            case 1:
                return "一";

            case 2:
                return "二";

            case 3:
                return "三";

            case 4:
                return "四";

            case 5:
                return "五";

            case 6:
                return "六";

            case 7:
                return "七";

            case 8:
                return "八";

            case 9:
                return "九";

        }
        return "";
    }
}
