/*
 * An immutable row model in which only title and id must be given; by default a row has no extra
 * text, no icons, shows the arrow and can be clicked.
 */
package mobi.selrelin.qm.model.bean

/**
 * One row of a settings-style list. id tells the click handler which row it is; label is the
 * spoken hint (the description); showRightArrowIcon shows the "more" arrow.
 */
data class Item(
    val title: String?,
    val id: String?,
    val subTitle: String? = null,
    val description: String? = null,
    val leftIcon: String? = null,
    val rightIcon: String? = null,
    val ext: Any? = null,
    val showRightArrowIcon: Boolean = true,
    val canClick: Boolean = true
) {
    /**
     * Computed on every read, so it always equals description and is null whenever description is.
     */
    val label: String?
        get() = description
}
