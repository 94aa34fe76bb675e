/*
 * A thin Chip subclass whose setCustomLabel hands the label to applyCustomLabel, which replaces
 * the chip's accessibility delegate on every call.
 */
package mobi.selrelin.library.view

import android.content.Context
import android.util.AttributeSet
import com.google.android.material.chip.Chip

/**
 * Chip whose click can be given a spoken name (setCustomLabel).
 */
open class QmChip @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : Chip(context, attrs) {

    fun setCustomLabel(label: String?) {
        applyCustomLabel(label)
    }
}
