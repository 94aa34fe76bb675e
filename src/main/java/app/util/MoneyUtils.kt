package app.util

import java.math.BigDecimal
import java.text.DecimalFormat

object MoneyUtils {
    /**
     * 将 分 转 元
     * @param price 金额
     * @return 分 转 元
     */
    fun changeF2Y(price: Int): String {
        // Division by 100 always terminates, so no rounding mode is needed, but the scale is not
        // fixed: 150 gives "1.5", 100 gives "1", 5 gives "0.05".
        return try {
            val amount = BigDecimal.valueOf(price.toLong())
            amount.divide(BigDecimal(100)).toString()
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }

    /**
     * 将 元 转 分
     * @param amount 金额
     * @return 元 转 分
     */
    fun changeY2F(amount: String): Int {
        try {
            // setScale(2) has no rounding mode, so input with more than two decimals such as
            // "1.234" throws and 0 is returned; "12.5" gives 1250. toInt keeps only the low bits
            // when the value overflows.
            return BigDecimal(amount).setScale(2).multiply(BigDecimal(100)).toInt()
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            return 0
        }
    }

    /**
     * 保留两位小数
     * @param money 数值
     * @return 保留两位小数的金额（String类型）
     */
    fun double2String(money: Double): String {
        return try {
            // '0' keeps a zero integer part, so 0.5 becomes "0.50". Rounding is HALF_EVEN, and the
            // decimal separator follows the default locale.
            val df = DecimalFormat("0.00")
            df.format(money)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            ""
        }
    }

    /**
     * 保留两位小数
     * @param money 数值
     * @return 保留两位小数的金额（String类型）
     */
    fun float2String(money: Float): String {
        return try {
            val df = DecimalFormat("0.00")
            df.format(money)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            ""
        }
    }

    /**
     * 将货币符合加上.00
     *
     * @param money 数值
     */
    fun moneyFormat(money: String?): String? {
        val buffer = StringBuffer()
        if (money == null) {
            return "0.00"
        }
        val index = money.indexOf(".")
        if (index == -1) {
            return "$money.00"
        }
        val integerPart = money.substring(0, index)
        var decimalPart = money.substring(index + 1)
        // Extra digits are cut, not rounded: "1.239" becomes "1.23", and "1.5" becomes "1.50".
        decimalPart = if (decimalPart.length == 1) {
            "${decimalPart}0"
        } else if (decimalPart.length > 2) {
            decimalPart.substring(0, 2)
        } else {
            decimalPart
        }
        return buffer.append(integerPart).append(".").append(decimalPart).toString()
    }


}
