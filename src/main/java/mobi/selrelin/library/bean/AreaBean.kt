package mobi.selrelin.library.bean

/**
 * Section header of a list: its name and the type of the items below it ("jd", "tb", "pdd").
 */
class AreaBean(var id: Int, var name: String?, var type: String)
