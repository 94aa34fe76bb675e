/*
 * Reads the system clipboard through LibraryInitializer's application. It returns null at each
 * missing step: no application, no ClipboardManager, no clip, or an empty clip.
 */
package mobi.selrelin.library.util

import android.content.ClipboardManager
import android.content.Context
import library.core.LibraryInitializer

object ClipboardUtils {

    /** The text of the first item on the system clipboard, or null when there is none. */
    @JvmStatic
    fun getText(): String? {
        val clipboard = LibraryInitializer.getApplication()
            ?.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager ?: return null
        val clip = clipboard.primaryClip ?: return null
        if (clip.itemCount == 0) return null
        // coerceToText turns a non-text item, such as a URI or an intent, into text.
        return clip.getItemAt(0).coerceToText(LibraryInitializer.getApplication())?.toString()
    }
}
