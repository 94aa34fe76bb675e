package k.b.o4;

@kotlin.Metadata(d1 = {"kotlinx/coroutines/internal/SystemPropsKt__SystemPropsKt", "kotlinx/coroutines/internal/SystemPropsKt__SystemProps_commonKt"}, k = 4, mv = {1, 5, 1}, xi = 48)
public final class m0 {
    public static final int a() {
        return n0.a();
    }

    public static final int b(@org.jetbrains.annotations.NotNull String str, int defaultValue, int minValue, int maxValue) {
        return o0.a(str, defaultValue, minValue, maxValue);
    }

    public static final long c(@org.jetbrains.annotations.NotNull String str, long defaultValue, long minValue, long maxValue) {
        return o0.b(str, defaultValue, minValue, maxValue);
    }

    @org.jetbrains.annotations.Nullable
    public static final String d(@org.jetbrains.annotations.NotNull String str) {
        return n0.b(str);
    }

    public static final boolean e(@org.jetbrains.annotations.NotNull String str, boolean defaultValue) {
        return o0.c(str, defaultValue);
    }

    public static int f(String str, int defaultValue, int minValue, int maxValue, int mask, Object marker) {
        return o0.d(str, defaultValue, minValue, maxValue, mask, marker);
    }

    public static long g(String str, long defaultValue, long minValue, long maxValue, int mask, Object marker) {
        return o0.e(str, defaultValue, minValue, maxValue, mask, marker);
    }
}
