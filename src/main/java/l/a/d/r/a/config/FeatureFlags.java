/*
 * Compile-time switches; as static final booleans, their values are inlined wherever they are
 * read.
 */
package l.a.d.r.a.config;

public class FeatureFlags {
    public static final boolean DEBUG_MODE = false;
    public static final boolean ENABLE_CACHE = true;
}
