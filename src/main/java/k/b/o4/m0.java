/*
 * Static forwarders to kotlinx.coroutines SystemPropsKt that return the processor count or read a
 * system property as an int, long, String or boolean, with defaults and bounds.
 */
package k.b.o4;

import kotlinx.coroutines.internal.SystemPropsKt;

/** Hands on to the system-property reads of the coroutines library (SystemPropsKt). */
public final class m0 {
    public static final int a() {
        return SystemPropsKt.getAVAILABLE_PROCESSORS();
    }

    /**
     * Reads property str and uses defaultValue when it is unset; the minValue..maxValue range is
     * checked inside SystemPropsKt.
     */
    public static final int b(@org.jetbrains.annotations.NotNull String str, int defaultValue, int minValue, int maxValue) {
        return SystemPropsKt.systemProp(str, defaultValue, minValue, maxValue);
    }

    public static final long c(@org.jetbrains.annotations.NotNull String str, long defaultValue, long minValue, long maxValue) {
        return SystemPropsKt.systemProp(str, defaultValue, minValue, maxValue);
    }

    @org.jetbrains.annotations.Nullable
    public static final String d(@org.jetbrains.annotations.NotNull String str) {
        return SystemPropsKt.systemProp(str);
    }

    public static final boolean e(@org.jetbrains.annotations.NotNull String str, boolean defaultValue) {
        return SystemPropsKt.systemProp(str, defaultValue);
    }

    /** b() with defaulted bounds: mask bit 4 gives min 1, bit 8 gives max Integer.MAX_VALUE. */
    public static int f(String str, int defaultValue, int minValue, int maxValue, int mask, Object marker) {
        // Example: mask 4 turns any minValue into 1 and keeps maxValue; mask 12 replaces both, so
        // the call becomes systemProp(str, defaultValue, 1, Integer.MAX_VALUE).
        if ((mask & 4) != 0) {
            minValue = 1;
        }
        if ((mask & 8) != 0) {
            maxValue = Integer.MAX_VALUE;
        }
        return SystemPropsKt.systemProp(str, defaultValue, minValue, maxValue);
    }

    /** c() with defaulted bounds: mask bit 4 gives min 1, bit 8 gives max Long.MAX_VALUE. */
    public static long g(String str, long defaultValue, long minValue, long maxValue, int mask, Object marker) {
        // Same bit rules as f; with mask 8 alone only maxValue becomes Long.MAX_VALUE and the
        // given minValue stays.
        if ((mask & 4) != 0) {
            minValue = 1;
        }
        if ((mask & 8) != 0) {
            maxValue = Long.MAX_VALUE;
        }
        return SystemPropsKt.systemProp(str, defaultValue, minValue, maxValue);
    }
}
