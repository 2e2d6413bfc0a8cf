/*
 * Float helpers over java.lang.Math: degree-based trigonometry, absolute value, power, and a
 * random int taken from AppContext's shared Random.
 */
package jp.co.welrenix.engine;

public class MathUtils
{
    public static float sinDeg(final float degrees) {
        return (float)Math.sin(Math.PI * degrees / 180.0);
    }
    
    public static float atan2Deg(final float y, final float x) {
        // Negative y adds 360, so results lie in [0, 360): atan2Deg(-1, 0) gives 270, not -90.
        if (y >= 0.0f) {
            return (float)(Math.atan2(y, x) * 180.0 / Math.PI);
        }
        return (float)(Math.atan2(y, x) * 180.0 / Math.PI + 360.0);
    }
    
    public static int randomNonNegativeInt() {
        return Math.abs(AppContext.instance.random.nextInt());
    }
    
    public static int absInt(final int value) {
        return Math.abs(value);
    }
    
    public static float cosDeg(final float degrees) {
        return (float)Math.cos(Math.PI * degrees / 180.0);
    }
    
    public static float pow(final float base, final float exponent) {
        return (float)Math.pow(base, exponent);
    }
    
    public static float absFloat(final float value) {
        return Math.abs(value);
    }
}
