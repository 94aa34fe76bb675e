/*
 * Turns BigDecimal amounts into text. The currency methods call one another down to
 * formatWithCurrency, which groups the rescaled value and then strips the commas before adding a
 * currency code. Grouped and unseparated forms first divide by a unit in divideScaled; the unit
 * variants then add a suffix chosen from the digit count of the unit. spellOut rounds the amount
 * to fen and builds Chinese uppercase numerals right to left, taking units from UNIT_NAMES by
 * position. Every method is static and shares no state.
 */
package app.money.format;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Currency;
import java.util.List;
import java.util.Locale;

/**
 * Utility class for formatting BigDecimal money values: currency-prefixed amounts, amounts grouped
 * by thousands, amounts divided by a unit, and Chinese uppercase amounts.
 * <p>
 * {@link #spellOut(BigDecimal)} turns a value like 2153.43 into the string 贰仟壹佰伍拾叁元肆角叁分
 */
public class ChineseMoneyFormatter {

    /**
     * Used both as the separator in formatUnseparated and as the replacement when commas are
     * stripped.
     */
    private static final String EMPTY = "";
    private static final String NEGATIVE = "负";
    private static final String ZERO_WHOLE_YUAN = "零元整";
    private static final int DECIMAL_PLACES = 2;

    /**
     * Indexed directly by a digit from 0 to 9.
     */
    private static final String[] DIGIT_NAMES = {"零", "壹", "贰", "叁", "肆", "伍", "陆", "柒",
            "捌", "玖"
    };

    // 下标为从"分"开始的位数
    private static final String[] UNIT_NAMES = {
            "分", "角", "元", "拾", "佰", "仟",
            "万", "拾", "佰", "仟",
            "亿", "拾", "佰", "仟",
            "兆", "拾", "佰", "仟"
    };

    /**
     * Formats the value with the default locale's currency code as prefix and two decimal places.
     * <p>
     * e.g. ChineseMoneyFormatter.format(new BigDecimal("2153.43")) ==> CNY2153.43 in a Chinese locale
     */
    public static String format(BigDecimal value) {
        return formatScaled(value, DECIMAL_PLACES);
    }

    public static String formatScaled(BigDecimal value, int scale) {
        // A null locale makes formatLocalized fall back to the default locale's currency.
        return formatLocalized(value, null, scale);
    }

    public static String formatLocalized(BigDecimal value, Locale currencyLocale, int scale) {
        // Currency.getInstance(Locale) throws IllegalArgumentException when the locale's country
        // has no supported currency, for example a language-only locale.
        return formatWithCurrency(value, currencyLocale,
                Currency.getInstance(currencyLocale == null ? Locale.getDefault() : currencyLocale), scale);
    }

    public static String formatWithCurrency(BigDecimal value, Locale displayLocale, Currency currency, int scale) {
        // A unit of 1 only rescales the value. For 2153.435 at scale 2 this gives "2,153.44"
        // (HALF_UP), and the commas are removed below, giving "CNY2153.44" for a CNY currency.
        String formatted = formatGroupedScaled(value, scale, 1);
        String currencyCode = (currency == null
                ? Currency.getInstance(displayLocale == null ? Locale.getDefault() : displayLocale)
                : currency).getCurrencyCode();
        return String.format("%s%s", currencyCode, formatted.replace(",", EMPTY));
    }

    public static String formatGrouped(BigDecimal value) {
        return formatGroupedScaled(value, DECIMAL_PLACES, 1);
    }

    /**
     * 格式化以三位为基准以逗号分隔
     */
    private static String formatGroupedScaled(BigDecimal value, int newScale, double unit) {
        // With scale 0 the result has no dot, so the whole string is the integer part and no
        // decimals are appended later.
        String newStr = divideScaled(value, newScale, unit);
        int index = newStr.indexOf(".");
        String intString;
        String decimalPartWithDot;
        if (index > 0) {
            intString = newStr.substring(0, index);
            decimalPartWithDot = newStr.substring(index);
        } else {
            decimalPartWithDot = null;
            intString = newStr;
        }
        // The minus sign is removed before reversing so it is not counted as a digit, and it is
        // put back in front at the end.
        int negativeFlag = intString.indexOf("-");
        String numWithoutSymbolString = negativeFlag == 0 ? intString.substring(1) : intString;
        StringBuffer sb = new StringBuffer(numWithoutSymbolString);
        sb.reverse();

        char[] charArray = sb.toString().toCharArray();
        StringBuffer stringBuffer = new StringBuffer();
        // Works on the reversed digits, so a comma goes in before every third digit counted from
        // the right. "-1234567.80" becomes 7654321 → 765,432,1 → reversed 1,234,567 →
        // "-1,234,567.80".
        for (int i = 0, length = charArray.length; i < length; i++) {
            if (i != 0 && i % 3 == 0) {
                stringBuffer.append(",");
            }
            stringBuffer.append(charArray[i]);
        }
        stringBuffer.reverse();
        if (index > 0) {
            stringBuffer.append(decimalPartWithDot);
        }
        if (negativeFlag == 0) {
            return "-" + stringBuffer.toString();
        } else {
            return stringBuffer.toString();
        }
    }

    /**
     * Same steps as formatGroupedScaled, but the separator is EMPTY, so the digits come out
     * unseparated with the sign and decimals restored.
     */
    private static String formatUnseparated(BigDecimal bigDecimal, int scale, double unit) {
        String newStr = divideScaled(bigDecimal, scale, unit);
        int index = newStr.indexOf(".");
        String intString;
        String decimalPartWithDot;
        if (index > 0) {
            intString = newStr.substring(0, index);
            decimalPartWithDot = newStr.substring(index);
        } else {
            decimalPartWithDot = null;
            intString = newStr;
        }
        int negativeFlag = intString.indexOf("-");
        String numWithoutSymbolString = negativeFlag == 0 ? intString.substring(1) : intString;
        StringBuffer sb = new StringBuffer(numWithoutSymbolString);
        sb.reverse();

        char[] charArray = sb.toString().toCharArray();
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0, length = charArray.length; i < length; i++) {
            if (i != 0 && i % 3 == 0) {
                stringBuffer.append(EMPTY);
            }
            stringBuffer.append(charArray[i]);
        }
        stringBuffer.reverse();
        if (index > 0) {
            stringBuffer.append(decimalPartWithDot);
        }
        if (negativeFlag == 0) {
            return "-" + stringBuffer.toString();
        } else {
            return stringBuffer.toString();
        }
    }

    /**
     * Both a zero unit and a negative scale return "0.00" without dividing. Otherwise the division
     * rounds HALF_UP to newScale places; for example, 123456 / 10000 at scale 2 gives 12.3456 →
     * "12.35".
     */
    private static String divideScaled(BigDecimal value, int newScale, double unit) {
        if (unit == 0) {
            return "0.00";
        }
        // 小数位数不能小于0
        if (newScale < 0) {
            return "0.00";
        }
        BigDecimal newUnit = BigDecimal.valueOf(unit);
        return value.divide(newUnit, newScale, RoundingMode.HALF_UP).toString();
    }

    public static String formatGroupedWithUnit(BigDecimal bigDecimal, int scale, double unit) {
        // For 123456789 at scale 2 with unit 10000, the result is "12,345.68" followed by the 万元
        // suffix.
        return formatGroupedScaled(bigDecimal, scale, unit) + unitSuffix(unit);
    }

    private static String unitSuffix(double unit) {
        // Written out in full with one decimal, as 10000000.0 and not 1.0E7.
        String unitStr = new BigDecimal(unit).setScale(1, RoundingMode.DOWN).toPlainString();
        // Only the length of the integer part of unitStr is used: 10000.0 has 5
        // digits and gives 万元, and so does 20000.0. Lengths outside 2 to 10 fall through to 元.
        int len = unitStr.substring(0, unitStr.indexOf(".")).length();
        switch (len) {
            case 2:
                return "十元";
            case 3:
                return "百元";
            case 4:
                return "千元";
            case 5:
                return "万元";
            case 6:
                return "十万元";
            case 7:
                return "百万元";
            case 8:
                return "千万元";
            case 9:
                return "亿元";
            case 10:
                return "十亿元";
            default:
                break;
        }
        return "元";
    }

    public static String formatScaledWithUnit(BigDecimal bigDecimal, int scale, double unit) {
        // The same result as formatGroupedWithUnit but without commas, for example "12345.68万元".
        return divideScaled(bigDecimal, scale, unit) + unitSuffix(unit);
    }

    public static String formatUnseparatedScaled(BigDecimal bigDecimal, int scale, double unit) {
        return formatUnseparated(bigDecimal, scale, unit);
    }

    /**
     * parameter like "0123.11" "5655.432"
     */
    public static String spellOutString(String pointValue) {
        // new BigDecimal(String) accepts leading zeros such as "0123.11" and throws
        // NumberFormatException for non-numeric text.
        BigDecimal pointMoneyValue = new BigDecimal(pointValue);
        return spellOut(pointMoneyValue);
    }

    public static String spellOut(BigDecimal value) {
        StringBuffer sb = new StringBuffer();
        int signum = value.signum();
        // 零元整的情况
        if (signum == 0) {
            return ZERO_WHOLE_YUAN;
        }

        // 四舍五入到分后取绝对值
        long outputValue = value.movePointRight(2).setScale(0, RoundingMode.HALF_UP).abs()
                .longValue();
        long modValue = outputValue % 100;

        // offset is the UNIT_NAMES index of the lowest digit still in outputValue: 0 is 分, 2 is 元,
        // 6 is 万.
        int offset = 0;
        // currentOutputFlag = true 说明前一位为0,不再重复输出"零"
        boolean currentOutputFlag = false;
        // 支持小数点后两位
        if (modValue <= 0) {
            // 除100意味着去掉"元"后面的两位数
            outputValue /= 100;
            // 从"元"开始对应的数组单位
            offset = 2;
            // 说明角分都为0
            currentOutputFlag = true;
        }
        // For 10.50, outputValue becomes 105 with offset 1, so the first digit processed is the 角
        // digit.
        if (modValue > 0) {
            if (modValue % 10 <= 0) {
                // 从"角"开始对应的数组单位
                offset = 1;
                outputValue /= 10;
                // 说明分为0
                currentOutputFlag = true;
            }
        }
        // 连续为0的位数
        int zeroRunLength = 0;
        // 开始循环剩余的各位数字
        while (outputValue > 0) {
            // 单位上的数字值
            int digit = (int) (outputValue % 10);
            // Digits are taken from the lowest upward and each one is inserted at the front, so
            // the string grows right to left.
            if (digit > 0) {
                // "万"位至"佰万"位都为0时，补上"万"
                if (offset == 9 && zeroRunLength >= 3) {
                    sb.insert(0, UNIT_NAMES[6]);
                }
                // "亿"位至"佰亿"位都为0时，补上"亿"
                if (offset == 13 && zeroRunLength >= 3) {
                    sb.insert(0, UNIT_NAMES[10]);
                }
                // 先插入单位，再在其前面插入数字
                sb.insert(0, UNIT_NAMES[offset]);
                sb.insert(0, DIGIT_NAMES[digit]);
                // 有数字时连续为0的位数重新为0
                zeroRunLength = 0;
                // 重新初始当前单位没有数字标志
                currentOutputFlag = false;
            } else {
                // 连续为0的位数加1
                zeroRunLength++;
                // 前一位不为0时才输出"零"，比如106
                if (!currentOutputFlag) {
                    // Runs of zeros produce a single 零. For 106.00 the tens zero gives 零 because
                    // the digit below it was nonzero, giving 壹佰零陆元.
                    sb.insert(0, DIGIT_NAMES[digit]);
                }
                // For 10.50, the 元 digit is zero with a 1 above it, so 零 and then 元 are inserted:
                // 伍角 → 元零伍角 → 壹拾元零伍角.
                if (offset == 2) {
                    // "元"位为0时仍输出"元"
                    if (outputValue > 0) {
                        sb.insert(0, UNIT_NAMES[offset]);
                    }
                } else if ((offset - 2) % 4 == 0) {
                    // "万"、"亿"、"兆"位为0时，只有该段更高的位上有数字才输出单位
                    if (outputValue % 1000 > 0) {
                        sb.insert(0, UNIT_NAMES[offset]);
                    }
                }
                currentOutputFlag = true;
            }
            // 数据向前移动
            outputValue /= 10;
            // 下一个单位
            offset++;
        }
        // The sign is added after all digits, in front of the finished string.
        if (signum == -1) {
            sb.insert(0, NEGATIVE);
        }
        if (modValue <= 0) {
            sb.append(EMPTY);
        }
        return sb.toString();
    }


    /**
     * Remove the trailing zeros of BigDecimal
     */
    public static BigDecimal trimTrailingZeros(BigDecimal bd) {
        // Strips zeros from the end of the fraction text while leaving inner zeros: "12.3400" →
        // "12.34". Zeros are skipped only until the first nonzero digit is met while scanning from
        // the right.
        String bds = bd.toString();
        if (bds.indexOf('.') != -1) {
            String[] strs = bds.split("\\.");

            String decimals = strs[1];

            List<String> listSb = new ArrayList<String>();
            boolean start = false;
            for (int i = decimals.length() - 1; i > -1; i--) {
                String tmp = String.valueOf(decimals.charAt(i));
                if (!tmp.equals("0")) {
                    start = true;
                }

                if (tmp.equals("0") && start == false) {

                } else {
                    listSb.add(tmp);
                }
            }

            StringBuffer sb = new StringBuffer();
            // The list holds fraction digits in reverse order, so reading it backwards restores
            // their order.
            for (int i = listSb.size() - 1; i > -1; i--) {
                sb.append(listSb.get(i));
            }

            bds = String.format("%s.%s", strs[0], sb.toString());
        }

        return new BigDecimal(bds);
    }
}
