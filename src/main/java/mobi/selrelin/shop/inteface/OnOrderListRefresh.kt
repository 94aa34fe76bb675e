/*
 * One call with no arguments; the implementer decides what to reload.
 */
package mobi.selrelin.shop.inteface

/**
 * An order list that can be reloaded from outside, e.g. after a payment.
 */
interface OnOrderListRefresh {
    fun onDataRefresh()
}
