/*
 * Sets the node's hint text after the default setup on every node-info pass, so the view's own
 * text and state stay. A null hint leaves the node with no hint.
 */
package mobi.selrelin.library

import android.view.View
import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat

/**
 * Gives a view a hint that screen readers read after its text.
 */
class QmHintAccessibilityDelegate(private val hint: String?) : AccessibilityDelegateCompat() {
    override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfoCompat) {
        super.onInitializeAccessibilityNodeInfo(host, info)
        info.hintText = hint
    }
}
