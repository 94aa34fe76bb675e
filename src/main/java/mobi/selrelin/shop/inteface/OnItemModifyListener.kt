/*
 * Rows report by adapter position; the quantity calls also pass the view that shows the count,
 * while ticking passes the new checked state.
 */
package mobi.selrelin.shop.inteface

import android.view.View

/**
 * Changes made to one row of the shopping bag: ticking it and changing its quantity.
 */
interface OnItemModifyListener {
    fun onItemChoose(position: Int, isChecked: Boolean)
    fun onItemQuantityReduce(position: Int, quantityView: View)
    fun onItemQuantityAdd(position: Int, quantityView: View)
}
