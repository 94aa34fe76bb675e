/*
 * Abstract adapter over an optional list or an array copy that reports its size (zero for null)
 * and leaves view creation to subclasses.
 */
package app.compass

import android.view.View
import java.util.ArrayList

abstract class FlowAdapter<T>(private val mList: List<T>?) {
    constructor(datas: Array<T>) : this(ArrayList(datas.asList()))

    val count: Int
        get() {
            return mList?.size?:0
        }

    fun getItem(position: Int): T {
        return mList!![position]
    }

    abstract fun getView(position: Int): View?
}
