/*
 * A text view made only from code, with a fixed pixel width cap, kept to one line and cut at the
 * end with an ellipsis.
 */
package mobi.selrelin.library.view

import android.content.Context
import android.text.TextUtils
import androidx.appcompat.widget.AppCompatTextView

/**
 * One-line tag no wider than maxWidth pixels; longer text ends in an ellipsis.
 */
class TagTextView(context: Context, maxWidth: Int) : AppCompatTextView(context) {
    init {
        setMaxWidth(maxWidth)
        setSingleLine()
        ellipsize = TextUtils.TruncateAt.END
    }
}
