/*
 * Static argument checks that throw NullPointerException or IllegalArgumentException without a
 * message; the class cannot be instantiated.
 */
package mobi.selrelin.mediaplayer.cache;

/**
 * Argument checks used by the cache classes.
 */
public final class Preconditions {

    private Preconditions() {
    }

    public static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }

    public static void checkArgument(boolean expression) {
        if (!expression) {
            throw new IllegalArgumentException();
        }
    }
}
