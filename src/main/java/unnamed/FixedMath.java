/*
 * Integer helpers for 16.16 fixed-point values: mul multiplies in 64 bits then drops 16 fraction
 * bits, and div shifts the dividend up 16 bits first.
 */
package unnamed;

public final class FixedMath {
    public static int min(int a, int b) {
        return a < b ? a : b;
    }

    public static int max(int a, int b) {
        return a > b ? a : b;
    }

    public static int abs(int v) {
        return v < 0 ? -v : v;
    }

    public static int mul(int x, int y) {
        return (int)((long)x * y >> 16);
    }

    public static int div(int x, int y) {
        return (int)(((long)x << 16) / y);
    }
}
