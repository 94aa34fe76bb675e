/*
 * Runs a test body inside a coroutine test context, then fails with an AssertionError if the
 * context collected any exception other than a cancellation.
 */
package app.coroutines.test

import java.util.concurrent.CancellationException

@Deprecated(
    message = "This API has been deprecated to integrate with Structured Concurrency.",
    replaceWith = ReplaceWith(
        expression = "testContext.runBlockingTest(testBody)",
        imports = ["kotlin.coroutines.test"]
    ),
    level = DeprecationLevel.WARNING)
fun withTestContext(
    testContext: TestCoroutineContext = TestCoroutineContext(),
    testBody: TestCoroutineContext.() -> Unit
) {
    testContext.testBody()
    // This check runs only after the body returns; cancellation exceptions are tolerated, but the
    // message prints every collected exception, cancellations included.
    if (testContext.exceptions.any { it !is CancellationException })
        throw AssertionError("Coroutine encountered unhandled exceptions:\n${testContext.exceptions}")
}
