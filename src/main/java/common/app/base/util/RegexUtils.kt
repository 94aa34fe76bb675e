/*
 * Validates phone number input; null never matches, and the whole string must match the pattern.
 */
package common.app.base.util

import java.util.regex.Pattern

object RegexUtils {

    /** Mainland China mobile number: 11 digits, starting with 1 and a second digit 3-9. */
    private val MOBILE: Pattern = Pattern.compile("^1[3-9]\\d{9}$")

    @JvmStatic
    fun isMobile(mobile: String?): Boolean = mobile != null && MOBILE.matcher(mobile).matches()
}
