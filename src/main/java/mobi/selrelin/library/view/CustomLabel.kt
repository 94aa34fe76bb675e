/*
 * Each call installs a new delegate that adds a click action carrying label. Any delegate set
 * earlier on the view is replaced, and a later set replaces this one.
 */
package mobi.selrelin.library.view

import android.view.View
import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.ViewCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat.AccessibilityActionCompat

/**
 * Names what a click on this view does ("double tap to <label>") for screen readers.
 */
internal fun View.applyCustomLabel(label: String?) {
    ViewCompat.setAccessibilityDelegate(this, object : AccessibilityDelegateCompat() {
        override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfoCompat) {
            // super runs first, so the default actions and state are in place before the labelled
            // click is added.
            super.onInitializeAccessibilityNodeInfo(host, info)
            info.addAction(AccessibilityActionCompat(AccessibilityNodeInfoCompat.ACTION_CLICK, label))
        }
    })
}
