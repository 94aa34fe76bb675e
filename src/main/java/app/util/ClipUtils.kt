/*
 * Puts a string on the system clipboard as plain text through the application's ClipboardManager,
 * after showing a toast.
 */
package app.util

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import library.core.LibraryInitializer

object ClipUtils {
    fun copy(content: String?) {
        // Null content returns early, with no toast and no clipboard change.
        if (content == null) {
            return
        }
        ToastUtils.show("已成功将内容复制到剪切板")
        val clipboard: ClipboardManager? =
            LibraryInitializer.getApplication()?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // 将文本内容放到系统剪贴板里。
        clipboard?.setPrimaryClip(ClipData.newPlainText("clipboard", content))
    }
}
