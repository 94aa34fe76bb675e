package mobi.selrelin.qm.model.bean

/**
 * A group of an expandable list with its child rows.
 */
class ExpandData(var title: String? = null, var child: MutableList<ExpandChildData>? = null)
