/*
 * Small string helpers: null-or-empty checks, price text with at most two decimals, text between
 * two markers, expanding backslash-u escapes and a compact random id. All state is local to each
 * call. Only isEmpty and isNotEmpty carry @JvmStatic, so Java reaches the other functions through
 * StringUtils2.INSTANCE.
 */
package app.util

import android.content.Context
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale
import java.util.UUID
import java.util.regex.Pattern

object StringUtils2 {

    @JvmStatic
    fun isEmpty(msg:String?):Boolean{
        // Only null and length zero count as empty; a string of spaces is not empty.
        if(msg == null || msg.isEmpty())
            return true
        return false
    }
    @JvmStatic
    fun isNotEmpty(msg:String?):Boolean{
        return !isEmpty(msg)
    }

    fun getPrice(price:Double):String{
        try {
            // Formatting to two places and parsing back drops trailing zeros: 3.1 becomes 3.10, is
            // read as 3.1 and returned as 3.1, and 5 comes back as 5.0.
            var df = DecimalFormat("0.00", DecimalFormatSymbols(Locale.ROOT));
            val main = df.format(price)
            return "" + main.toDouble()
        }catch (e: Exception){
            e.printStackTrace()
            return ""
        }
    }
    fun getPrice(price:Float):String{
        try {
            var df = DecimalFormat("0.00", DecimalFormatSymbols(Locale.ROOT));
            // The Float is widened to double first, so 0.1f carries extra binary digits that the
            // two-place rounding removes, giving 0.1.
            val main = df.format(price)
            return "" + main.toDouble()
        }catch (e: Exception){
            e.printStackTrace()
            return ""
        }
    }
    /**
     * A string that is not a number fails to parse and gives an empty string. The formats use a
     * point as decimal separator whatever the locale, so toDouble can read their text back.
     */
    fun getPrice(price:String):String{
        try {
            val num  = price.toDouble()
            var df = DecimalFormat("0.00", DecimalFormatSymbols(Locale.ROOT));
            val main = df.format(num)
            return "" + main.toDouble()
        }catch (e: Exception){
            e.printStackTrace()
            return ""
        }
    }

    // Returns the part of text between the first start and the next end after it
    fun jieQu(context: Context?, text: String, start: String, end: String?): String? {
        var target = ""
        // Without start the result is empty.
        if (text.contains(start)) {
            // A null end throws here.
            return if (text.contains(end!!)) {
                // Example: text a[b]c with start [ and end ] leaves b]c here, and cutting at the
                // first ] gives b.
                target = text.substring(text.indexOf(start) + start.length)
                // end is searched only after the end of start; if it occurs only before, the result
                // is empty.
                val endIndex = target.indexOf(end)
                if (endIndex < 0) "" else target.substring(0, endIndex)
            } else {
                ""
            }
        }
        return target
    }

// Replaces backslash-u escape sequences (four hex digits) with the characters they stand for
fun unicodeToString(str: String?): String? {
    // Null text gives null.
    if (str == null) return null
    var result = str
    val regex = "(\\\\u(\\p{XDigit}{4}))"
    val pattern = Pattern.compile(regex)
    val matcher = pattern.matcher(str)
    while (matcher.find()) {
        val code = matcher.group(2)
        // Four hex digits give at most 0xFFFF, so the value always fits in one Char.
        val ch = Integer.parseInt(code, 16).toChar()
        // This replaces every copy of the escape at once, so later identical matches change
        // nothing; backslash-u0041 becomes A.
        result = result!!.replace(matcher.group(1), "" + ch)
    }
    return result
}

   fun uuid():String{
        val uuid = UUID.randomUUID().toString()
        // Removing the hyphens leaves 32 hex characters.
        return uuid.replace("-", "")
    }

}
