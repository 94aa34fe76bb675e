/*
 * Collects the exceptions that reach a coroutine exception handler. The element is keyed as
 * CoroutineExceptionHandler, so putting it in a coroutine's context sends uncaught failures to
 * handleException, which appends them under a lock.
 */
package app.coroutines.test

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

/**
 * Stands in for the TestCoroutineContext that kotlinx-coroutines removed; only what
 * withTestContext uses: a context whose exception handler collects uncaught exceptions into
 * [exceptions].
 */
class TestCoroutineContext : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {

    private val uncaught = mutableListOf<Throwable>()

    /** Exceptions not handled by the coroutines run in this context, in order of arrival. */
    val exceptions: List<Throwable>
        get() = synchronized(uncaught) { uncaught.toList() }

    override fun handleException(context: CoroutineContext, exception: Throwable) {
        synchronized(uncaught) { uncaught += exception }
    }
}
