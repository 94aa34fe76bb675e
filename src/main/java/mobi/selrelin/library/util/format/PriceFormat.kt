/*
 * Top-level functions that pass their argument to toPrice unchanged, for plain calls.
 */
package mobi.selrelin.library.util.format

import app.money.format.toPrice

// Plain-argument forms of the price formatting in app.money.format (PriceConvert); the receiver
// forms are in PriceExt.kt.

fun formatPrice(price: String): String = price.toPrice()

fun toPriceString(price: Float): String = price.toPrice()
