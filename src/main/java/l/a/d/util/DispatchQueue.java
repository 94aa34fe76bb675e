/*
 * Runs a background thread with its own Looper and hands work to it through a Handler. The
 * constructor starts the thread, and run creates the handler. Until then the posting methods and
 * removeCallbacks block on lock, and notifyAll in run releases them. cancelAll does not wait and
 * does nothing before the handler exists.
 */
package l.a.d.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class DispatchQueue extends Thread {
    /**
     * Marked volatile so that a handler set on the queue thread is seen by caller threads that
     * check it without holding lock.
     */
    public volatile Handler handler = null;
    private final Object lock = new Object();

    public DispatchQueue(final String threadName) {
        setName(threadName);
        start();
    }

    private void postMessage(Message message, int delay) {
        if (handler == null) {
            try {
                synchronized (lock) {
                    // The second null check inside lock avoids waiting forever when run assigned
                    // the handler between the first check and taking the lock, since that
                    // notifyAll has already happened.
                    if (handler == null) lock.wait();
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        if (handler != null) {
            if (delay <= 0) {
                handler.sendMessage(message);
            } else {
                handler.sendMessageDelayed(message, delay);
            }
        }
    }

    public void removeCallbacks(Runnable runnable) {
        if (handler == null) {
            synchronized (lock) {
                if (handler == null) {
                    try {
                        lock.wait();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        if (handler != null) {
            handler.removeCallbacks(runnable);
        }
    }

    public void cancelAll() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    public void postRunnable(Runnable runnable) {
        postRunnableDelayed(runnable, 0);
    }

    public void postRunnableDelayed(Runnable runnable, long delay) {
        if (handler == null) {
            synchronized (lock) {
                if (handler == null) {
                    try {
                        // If the wait is interrupted, handler can still be null, and the runnable
                        // is then dropped without being posted.
                        lock.wait();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        if (handler != null) {
            if (delay <= 0) {
                handler.post(runnable);
            } else {
                handler.postDelayed(runnable, delay);
            }
        }
    }

    @Override
    public void run() {
        Looper.prepare();
        synchronized (lock) {
            // new Handler() binds to the looper prepared on this thread just above. All waiters are
            // woken only after it is assigned.
            handler = new Handler();
            lock.notifyAll();
        }
        Looper.loop();
    }
}
