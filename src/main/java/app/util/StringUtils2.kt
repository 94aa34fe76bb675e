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

    // Returns the text of str1 between the first str2 and the next str3 after it
    fun jieQu(context: Context?, str1: String, str2: String, str3: String?): String? {
        var target = ""
        // Without str2 the result is empty.
        if (str1.contains(str2)) {
            // A null str3 throws here.
            return if (str1.contains(str3!!)) {
                target = str1.substring(str1.indexOf(str2) + str2.length)
                // str3 is searched only after the end of str2; if it occurs only before, the result
                // is empty.
                val ss = target.indexOf(str3)
                if (ss < 0) "" else target.substring(0, ss)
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
        val uu = uuid.replace("-", "")
        return uu
    }

}
