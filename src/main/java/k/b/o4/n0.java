package k.b.o4;

/**
 * System-property reads behind m0 (the coroutines SystemProps facade): processor count and a raw
 * property lookup.
 */
final class n0 {
    private n0() {
    }

    /** Number of processors available to the JVM. */
    static int a() {
        return Runtime.getRuntime().availableProcessors();
    }

    /** The system property, or null when it is unset or may not be read. */
    static String b(String propertyName) {
        try {
            return System.getProperty(propertyName);
        } catch (SecurityException e) {
            return null;
        }
    }
}
