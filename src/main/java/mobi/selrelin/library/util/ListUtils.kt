/*
 * isEmpty treats null as empty, so a missing list and an empty one take the same branch.
 */
package mobi.selrelin.library.util

/**
 * Collection checks. `checker` is this object, for Java callers written as
 * `ListUtils.checker.isEmpty(list)`.
 */
object ListUtils {

    @JvmField
    val checker: ListUtils = this

    /** True for a null or empty collection. */
    @JvmStatic
    fun isEmpty(list: Collection<*>?): Boolean = list == null || list.isEmpty()
}
