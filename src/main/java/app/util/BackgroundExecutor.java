/*
 * Hands every Runnable to one process-wide cached pool. The pool reuses idle threads, creates new
 * ones without limit when all are busy, and ends threads that stay idle for sixty seconds.
 */
package app.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs work off the main thread on a shared cached thread pool.
 */
public class BackgroundExecutor {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    public static void execute(Runnable runnable) {
        EXECUTOR.execute(runnable);
    }
}
