/*
 * A static holder, so Java callers reach the toPrice formatting as NumberUtils.formatPrice.
 */
package mobi.selrelin.library.util.format

import app.money.format.toPrice

object NumberUtils {

    /** Same as String.toPrice() of app.money.format. */
    @JvmStatic
    fun formatPrice(price: String): String = price.toPrice()
}
