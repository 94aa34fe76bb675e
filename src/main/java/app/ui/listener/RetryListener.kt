/*
 * A single callback with no arguments or result; each implementer decides what loading again
 * means.
 */
package app.ui.listener

/**
 * A page that can load its content again after a failure.
 */
interface RetryListener {
    fun onRetry()
}
