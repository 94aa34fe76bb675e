package mobi.selrelin.library.adapter

/**
 * OnItemMultiClickListener for anonymous subclasses (`object : BaseItemMultiClickListener() {..}`).
 */
abstract class BaseItemMultiClickListener : OnItemMultiClickListener
