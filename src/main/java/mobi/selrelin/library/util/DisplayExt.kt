package mobi.selrelin.library.util

import app.util.DisplayUtils

/** This many dp in px at the application's density; see DisplayUtils.dpToPxDefault. */
fun Int.dpToPxDefault(): Int = DisplayUtils.dpToPxDefault(this)
