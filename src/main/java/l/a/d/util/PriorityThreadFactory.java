/*
 * Creates threads that set their own Android thread priority before running the given task. Each
 * thread is named with the base name and a running count.
 */
package l.a.d.util;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class PriorityThreadFactory implements ThreadFactory {

    private final int priority;
    private final String threadName;
    private final AtomicInteger threadCounter = new AtomicInteger(1);

    public PriorityThreadFactory(int priority, String threadName) {
        super();
        this.priority = priority;
        this.threadName = threadName;
    }

    @Override
    public Thread newThread(final Runnable runnable) {
        Runnable wrapperRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    // Set inside the new thread because this call changes the calling thread's
                    // priority. A failure is ignored and the task still runs.
                    android.os.Process.setThreadPriority(priority);
                } catch (Throwable e) {
                }
                runnable.run();
            }
        };
        // Names run "name #1", "name #2" and so on.
        return new Thread(wrapperRunnable, threadName + " #" + threadCounter.getAndIncrement());
    }

}
