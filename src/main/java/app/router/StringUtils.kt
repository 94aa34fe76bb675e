package app.router

import java.util.regex.Pattern

object StringUtils {

    /**
     * 将字符串中的 \uXXXX 转义序列还原为对应字符
     */
    fun unicodeToString(str:String?):String?{
        // Null text gives null.
        if (str == null) return null
        var result = str
        val p = Pattern.compile("(\\\\u(\\p{XDigit}{4}))")
        val m = p.matcher(str)
        while (m.find()) {
            val code = m.group(2)
            // Parses the four hex digits in base 16, e.g. "0041" gives 65, which is 'A'.
            val ch = code.toInt(16).toChar()
            // Replaces every copy of this escape at once; matching still scans the unchanged
            // input.
            result = result!!.replace(m.group(1), ch.toString() + "")
        }
        return result
    }
}
