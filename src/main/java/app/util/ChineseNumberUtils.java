/*
 * Converts numbers into display strings: a 万-scaled integer, a two-digit zero-padded form, a
 * Chinese numeral built digit by digit from a place-unit table, and lenient text parsers that
 * return false or zero instead of throwing. The numeral builder walks the decimal digits left to
 * right, cuts runs of zeros down to one 零 and trims a trailing 零; the other methods stand alone.
 */
package app.util;

import android.text.TextUtils;

import java.text.DecimalFormat;

public class ChineseNumberUtils {

    /**
     * Shared by formatWan. "#" prints no decimals and rounds half-even, so 1.5 gives "2" and 2.5
     * also gives "2".
     */
    public static DecimalFormat integerFormat = new DecimalFormat("#");

    /**
     * 将数值换算为以万为单位的整数字符串
     * @param count :实际数值
     * @return 格式化后的数值，注意整数
     */
    public static String formatWan(double count) {
        try {
            // 25000 becomes 2.5 and prints "2"; any exception falls through to "0".
            double n = count / 10000d;
            return integerFormat.format(n);
        } catch (Exception ex) {
        }
        return "0";
    }


    /**
     * 小于10的数补齐零
     */
    public static String padTwoDigits(int orgCount) {
        // 7 gives "07"; 10 and above print unchanged.
        if (orgCount < 10) {
            return "0" + orgCount;
        }
        return "" + orgCount;
    }

    /**
     * Indexed by a digit's place counted from the right, so index 5 is the 十 of 十万 and index 8 is
     * 亿; the table covers at most nine digits.
     */
    private static final String[] chineseUnits = {"", "十", "百", "千", "万", "十", "百", "千", "亿"};
    private static final char[] chineseDigits = {'零', '一', '二', '三', '四', '五', '六', '七', '八', '九'};

    public static String toChineseNumeral(int num) {
        StringBuilder chineseBuilder = new StringBuilder();
        // Each character is parsed as a digit, so num is expected to be non-negative.
        char[] numArray = String.valueOf(num).toCharArray();
        int numLen = numArray.length;
        // Trace 1502: 一千, then 五百, then the zero after 5 adds 零, then 二, giving 一千五百零二.
        for (int i = 0; i < numLen; ++i) {
            int digit = Integer.valueOf(String.valueOf(numArray[i]));
            int numUnitIndex = numLen - 1 - i;
            if (digit == 0) {
                //解决有数值0的问题
                if (numUnitIndex == 4) {
                    // A zero in the 万 place still writes 万 after the higher digits (none when 十万 to
                    // 千万 are all zero too), then one 零: 100000 gives 十万, 1005000 一百万零五千.
                    if (chineseBuilder.charAt(chineseBuilder.length() - 1) == '零') {
                        // The builder is never empty here, because place 万 needs at least five
                        // digits and the leading digit is non-zero.
                        chineseBuilder.deleteCharAt(chineseBuilder.length() - 1);
                    }
                    if (chineseBuilder.charAt(chineseBuilder.length() - 1) != '亿') {
                        chineseBuilder.append(chineseUnits[numUnitIndex]);
                    }
                    chineseBuilder.append(chineseDigits[digit]);
                    continue;
                }
                // A zero directly after another zero is dropped, so 1001 gives 一千零一 with a single
                // 零; a lone 0 still yields 零.
                if (numLen > 1) {
                    if ('0' == numArray[i - 1]) {
                        continue;
                    }
                }

                chineseBuilder.append(chineseDigits[digit]);
            } else {
                String digitName = String.valueOf(chineseDigits[digit]);
                String numUnit = chineseUnits[numUnitIndex];
                //解读“一十”的问题
                if ("一".equals(digitName) && "十".equals(numUnit)) {
                    // 一 before 十 is left out at both 十 places, so 15 gives 十五 and 150000 gives
                    // 十五万.
                    chineseBuilder.append(numUnit);
                } else {
                    chineseBuilder.append(digitName);
                    chineseBuilder.append(numUnit);
                }
            }
        }
        String chinese = chineseBuilder.toString();
        //过滤最后的0
        if (chinese.length() > 1) {
            // Only a result longer than one character loses its final 零, so 10 goes from 十零 to 十
            // while 0 stays 零.
            String endNum = String.valueOf(chinese.charAt(chinese.length() - 1));
            if ("零".equals(endNum)) {
                chinese = chinese.substring(0, chinese.length() - 1);
            }
        }
        return chinese;
    }

    public static void main(String[] args) {
        // Prints 一千五百零二.
        System.out.println(ChineseNumberUtils.toChineseNumeral(1502));
    }


    public static boolean parseBooleanSafe(String text) {
        if (!TextUtils.isEmpty(text)) {
            // Only the exact strings "true" and "TRUE" count; "True", null and empty all give
            // false.
            if (text.equals("true")||text.equals("TRUE")) {

                return true;
            }
        }
        return false;
    }

    public static float parseFloatSafe(String text) {
        if (!TextUtils.isEmpty(text)) {
            // Null, empty and unparseable text give 0f; Float.parseFloat ignores surrounding
            // whitespace.
            try {
                return Float.parseFloat(text);
            } catch (NumberFormatException ex) {

            }
        }
        return 0f;
    }

    public static int parseIntSafe(String text) {
        if (!TextUtils.isEmpty(text)) {
            try {
                // Integer.parseInt does not trim, so " 12" gives 0, as does a value beyond int
                // range.
                return Integer.parseInt(text);
            } catch (NumberFormatException ex) {

            }
        }
        return 0;
    }


    public static long parseLongSafe(String text) {
        if (!TextUtils.isEmpty(text)) {
            // Out-of-range or non-numeric text, null and empty all return 0.
            try {
                return Long.parseLong(text);
            } catch (NumberFormatException ex) {

            }
        }
        return 0l;
    }


}
