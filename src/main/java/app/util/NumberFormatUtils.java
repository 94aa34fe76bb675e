/*
 * Turns numbers into short display strings: fixed decimals, counts abbreviated with 万 and 亿,
 * durations, tenths and capped counts, plus a random pick that skips one value and an int clamp.
 * Each method builds its own DecimalFormat except formatWan, which uses the shared integerFormat;
 * DecimalFormat rounds half-even unless a method sets another mode. String inputs are parsed as
 * doubles, and of the two string methods only formatWanString catches a parse failure.
 */
package app.util;

import android.text.TextUtils;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.Random;

public class NumberFormatUtils {

    public static String formatOneDecimal(double original) {
        try {
            // Always one decimal, rounded half-even: 2.25 gives "2.2" and 3 gives "3.0".
            return new DecimalFormat("0.0").format(original);
        } catch (Exception ex) {
        }
        return "";
    }

    public static String formatTwoDecimals(double original) {
        // Two decimals by the same rule, e.g. 1.125 gives "1.12".
        try {
            return new DecimalFormat("0.00").format(original);
        } catch (Exception ex) {
        }
        return "";
    }


    /**
     * Shared by formatWan; "#" prints a whole number, so 15000 gives "2" (1.5 rounded half-even)
     * and so does 25000.
     */
    public static DecimalFormat integerFormat = new DecimalFormat("#");

    /**
     *
     * @param count :实际数值
     * @return 格式化后的数值，注意整数
     */
    public static String formatWan(double count) {
        try {
            double n = count / 10000d;
            return integerFormat.format(n);
        } catch (Exception ex) {
        }
        return "0";
    }

    public static String formatCount(long count) {
        try {
            if (count < 10000) {//10000以内正常展示
                return "" + count;
            }
            if (count >= 100000000) {//超过1亿，如果千万位有数，则展示一位小数
                // Whole 亿 plus the 千万 digit, truncated: 123456789 gives x = 1 and n = 2, so
                // "1.2亿"; 300000000 gives "3亿".
                long x = count / 100000000;
                long n = (count - (100000000 * x)) / (10000000);//取千万位
                if (n > 0) {
                    return x + "." + n + "亿";
                } else {
                    return x + "亿";
                }
            }
            //超过1w，如果千位有数，则需要取十分位
            long x = count / 10000;
            // count is at least 10000 here, so x is at least 1; the 千 digit is truncated, so 15300
            // gives "1.5万" and 20999 gives "2万".
            if (x > 0) {
                long n = (count - (10000 * x)) / 1000;//取千位
                if (n > 0) {
                    return x + "." + n + "万";
                } else {
                    return x + "万";
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return "0";
    }

    // 返回描述字符串
    public static String formatCompactCount(String orgStr) {
        if (TextUtils.isEmpty(orgStr)) {
            return "";
        }
        // Non-numeric text throws NumberFormatException out of this method.
        double org = Double.valueOf(orgStr);
        String outStr = orgStr;
        // 如果小于10000，返回原数据
        if (org < 10000) {
            outStr = orgStr;
        }
        // 如果大于等于10000，且小于1000000，返回xxx万+的形式保留一位小数
        else if (org >= 10000 && org < 1000000) {
            double t = org / 10000;
            // Half-even to one decimal: 12345 gives 1.2345, shown as "1.2万+".
            DecimalFormat format = new DecimalFormat("#.0");
            outStr = format.format(t) + "万+";
        }
        // 如果大于等于1000000，且小于100000000，返回xxx万+的形式不保留小数
        else if (org >= 1000000 && org < 100000000) {
            double t = org / 10000;
            // 1234567 gives 123.4567, printed as "123万+".
            DecimalFormat format = new DecimalFormat("#");
            outStr = format.format(t) + "万+";
        }
        // 其余情况返回1亿+
        else {
            outStr = "1亿+";
        }
        // Removes every ".0", so 100000, formatted as "10.0万+", becomes "10万+".
        if (outStr.contains(".0")) {
            outStr = outStr.replace(".0", "");
        }
        return outStr;
    }

    public static String formatWanString(String orgStr) {
        if (TextUtils.isEmpty(orgStr)) {
            return "0";
        }
        try {
            double org = Double.valueOf(orgStr);
            // 如果小于10000，返回原数据
            if (org < 10000) {
            } else {
                double t = Double.valueOf(orgStr) / 10000;
                DecimalFormat format = new DecimalFormat("#.0");
                // 设置舍入模式为向下取整
                format.setRoundingMode(RoundingMode.DOWN);
                // RoundingMode.DOWN truncates: 19999 gives 1.9999 and "1.9万"; 20000 gives "2.0",
                // shown as "2万".
                String valStr = format.format(t);
                if (valStr.endsWith(".0")) {
                    valStr = valStr.replace(".0", "");
                }
                return valStr + "万";
            }
            // Values below 10000 come back as the original text.
            return orgStr;
        } catch (Exception ex) {
            ex.printStackTrace();
            return "0";
        }
    }
    public static String formatCountLong(long count) {
        return formatCount(count);
    }

    public static String formatCapped(int count, int cap) {

        // Only counts strictly above cap are capped: 120 with cap 99 gives "99+", while 99 gives
        // "99".
        if (count > cap) {
            return String.valueOf(cap) + "+";
        }
        return String.valueOf(count);
    }


    /**
     * 返回除了exclude以外的随机数。
     *
     * @param exclude 被排除的数字
     * @return 生成的随机数
     */
    public static int randomExcluding(int min, int max, int exclude) {
        // The range is inclusive at both ends; when min is not below max, min is returned without
        // checking exclude.
        if (min >= max) {
            return min;
        }
        int interval_min = min;
        int interval_max = max;

        // Range size is max - min + 1; overflow makes it non-positive, e.g. Integer.MIN_VALUE to
        // Integer.MAX_VALUE gives 0, and min is returned.
        interval_max = interval_max - interval_min + 1;
        if (interval_max > 0) {
            int current;
            Random rm = new Random();
            // With at least two values in range, redrawing happens only while the draw equals
            // exclude.
            do {
                current = rm.nextInt(interval_max) + interval_min;
            } while (current == exclude);
            return current;
        } else {
            return interval_min;
        }
    }


    public static String formatDuration(int duration) {
        String durationStr = "" + duration;
        if (duration > 999) {
            // Values above 999 are divided by 60 and rounded to one decimal through tenths: 1000
            // gives 166.67, rounded to 167, so "16.7"; 1500 gives 250, and 25.0 equals 25, so
            // "25".
            float durationMin = ((float) duration * 1.0f / 60.0f) * 10.0f;
            int intValue = Math.round(durationMin) / 10;
            float floatValue = Math.round(durationMin) * 0.1f;
            if (floatValue == intValue) {
                durationStr = intValue + "";
            } else {
                DecimalFormat mDecimalFormat = new DecimalFormat("#.0");
                durationStr = mDecimalFormat.format(floatValue);
            }
        } else {
            durationStr = duration + "";

        }
        return durationStr;
    }

    /**
     * 乘以10后保留一位小数，忽略末尾的.0
     */
    public static String formatTenth(double original) {
        // 0.123 becomes 1.23 and prints "1.2"; "#.#" drops a zero fraction, so 0.2 gives "2".
        DecimalFormat mDecimalFormat = new DecimalFormat("#.#");
        String after = mDecimalFormat.format(original * 10);
        if (after.endsWith("0")) {
            after = after.replace(".0", "");
        }
        return after;
    }

    public static int clamp(int min, int x, int max) {
        // clamp(0, 15, 10) gives 10; if min exceeds max, min is returned.
        return Math.max(min, Math.min(x, max));
    }

}
