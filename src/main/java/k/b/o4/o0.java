package k.b.o4;

/**
 * Typed system-property reads behind m0: a missing property gives the default; a value that does
 * not parse or lies outside [min, max] throws IllegalStateException. d/e are the forms with
 * defaulted bounds (mask bit 4 = min, bit 8 = max).
 */
final class o0 {
    private o0() {
    }

    static int a(String propertyName, int defaultValue, int minValue, int maxValue) {
        return (int) b(propertyName, defaultValue, minValue, maxValue);
    }

    static long b(String propertyName, long defaultValue, long minValue, long maxValue) {
        String value = n0.b(propertyName);
        if (value == null) {
            return defaultValue;
        }
        long parsed;
        try {
            parsed = Long.parseLong(value);
        } catch (NumberFormatException e) {
            throw new IllegalStateException("System property '" + propertyName + "' has unrecognized value '" + value + "'");
        }
        if (parsed < minValue || parsed > maxValue) {
            throw new IllegalStateException("System property '" + propertyName + "' should be in range " + minValue + ".." + maxValue + ", but is '" + parsed + "'");
        }
        return parsed;
    }

    static boolean c(String propertyName, boolean defaultValue) {
        String value = n0.b(propertyName);
        return value == null ? defaultValue : Boolean.parseBoolean(value);
    }

    static int d(String propertyName, int defaultValue, int minValue, int maxValue, int mask, Object marker) {
        if ((mask & 4) != 0) {
            minValue = 1;
        }
        if ((mask & 8) != 0) {
            maxValue = Integer.MAX_VALUE;
        }
        return a(propertyName, defaultValue, minValue, maxValue);
    }

    static long e(String propertyName, long defaultValue, long minValue, long maxValue, int mask, Object marker) {
        if ((mask & 4) != 0) {
            minValue = 1;
        }
        if ((mask & 8) != 0) {
            maxValue = Long.MAX_VALUE;
        }
        return b(propertyName, defaultValue, minValue, maxValue);
    }
}
