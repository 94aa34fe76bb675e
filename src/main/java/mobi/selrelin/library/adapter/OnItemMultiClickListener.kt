/*
 * A single callback serves all row actions, so receivers switch on actionType, such as 60003.
 */
package mobi.selrelin.library.adapter

/**
 * Click from a list row: actionType tells what was clicked, pos the row, ext the row's data.
 */
interface OnItemMultiClickListener {
    fun onBaseItemMultiClick(actionType: Int, pos: Int, ext: Any?)
}
