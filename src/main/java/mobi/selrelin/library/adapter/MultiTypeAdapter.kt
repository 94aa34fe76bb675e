/*
 * Adds two wrappers over the MultiType adapter: a list setter with a Java name, and an unchecked
 * register.
 */
package mobi.selrelin.library.adapter

/**
 * The app's list adapter: drakeet MultiType, rows bound by the binder registered for their class
 * (or for a supertype, e.g. List for ArrayList rows).
 */
open class MultiTypeAdapter : com.drakeet.multitype.MultiTypeAdapter() {

    /** Same as `items = list`. */
    @JvmName("setItemList")
    fun setItems(list: List<Any>) {
        items = list
    }

    /** register() for a class whose binder is declared on a parameterised form of it (List -> List<X>). */
    @Suppress("UNCHECKED_CAST")
    fun registerDelegate(clazz: Class<*>, binder: ItemViewBinder<*, *>) {
        // Both casts are unchecked and erased at runtime. A binder whose item type does not match
        // clazz therefore fails only when a row is bound, with a ClassCastException.
        register(clazz as Class<Any?>, binder as ItemViewBinder<Any?, *>)
    }
}
