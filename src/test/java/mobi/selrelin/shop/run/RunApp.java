/*
 * Runs only AppSession.run through JUnitCore, prints each failure's trace to stderr, and exits
 * with 0 on success and 1 otherwise.
 */
package mobi.selrelin.shop.run;

import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;

/** main(): runs AppSession inside Robolectric's sandbox, outside surefire (the README's start command). */
public final class RunApp {
    public static void main(String[] args) {
        Result r = new JUnitCore().run(Request.method(AppSession.class, "run"));
        r.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.exit(r.wasSuccessful() ? 0 : 1);
    }
}
