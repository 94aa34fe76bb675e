/*
 * An AppCompatTextView subclass whose constructors default to the theme's textViewStyle, as
 * AppCompatTextView itself does. setCustomLabel passes its label, null included, to
 * applyCustomLabel.
 */
package mobi.selrelin.library.view

import android.content.Context
import android.util.AttributeSet

/**
 * AppCompatTextView whose click can be given a spoken name (setCustomLabel).
 */
open class QmTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) : androidx.appcompat.widget.AppCompatTextView(context, attrs, defStyleAttr) {

    fun setCustomLabel(label: String?) {
        applyCustomLabel(label)
    }
}
