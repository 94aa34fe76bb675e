/*
 * Two one-line extensions that hand their receiver, a String or a Float, straight to toPrice.
 */
package mobi.selrelin.library.util.format

import app.money.format.toPrice

// Receiver forms of the price formatting in app.money.format (PriceConvert). The plain-argument
// forms with the same JVM signatures are in PriceFormat.kt.

/** "12.50" -> "12.5", "12.00" -> "12"; a non-numeric string throws NumberFormatException. */
fun String.formatPrice(): String = this.toPrice()

/**
 * The Float receiver form, also passed to toPrice unchanged.
 */
fun Float.toPriceString(): String = this.toPrice()
