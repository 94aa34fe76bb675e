/*
 * A LinearLayout subclass that can be built from XML or from code through the generated
 * constructors. setCustomLabel passes its label, null included, to applyCustomLabel.
 */
package mobi.selrelin.library.view

import android.content.Context
import android.util.AttributeSet

/**
 * LinearLayout whose click can be given a spoken name (setCustomLabel).
 */
open class QmLinearLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : android.widget.LinearLayout(context, attrs, defStyleAttr) {

    fun setCustomLabel(label: String?) {
        applyCustomLabel(label)
    }
}
