/*
 * Holds string app IDs numbered "1" to "5" and one Android package name.
 */
package app.model.config

object Constant {
    const val APPID_FM = "1"
    const val APPID_QM = "2"
    const val APPID_PRILENIX = "3"
    const val APPID_QMT = "4"
    const val APPID_SHOP = "5"

    const val QMT_PACKAGE_NAME = "cn.com.bemyeyes"
}
