package mobi.selrelin.qm.model.bean

/**
 * A child row of an expandable list.
 */
class ExpandChildData(var title: String? = null, var label: String? = null)
