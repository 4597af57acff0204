// Stand-in for Minecraft: the float maths helpers.
package net.minecraft.util;

public final class Mth {
    private Mth() {
    }

    public static float m_14031_(float value) {
        return (float) Math.sin(value);
    }

    public static float m_14116_(float value) {
        return (float) Math.sqrt(value);
    }

    public static float m_14036_(float value, float min, float max) {
        return value < min ? min : Math.min(value, max);
    }

    public static int m_14045_(int value, int min, int max) {
        return value < min ? min : Math.min(value, max);
    }

    /**
     * lerp: start at delta 0, end at delta 1.
     */
    public static float m_14179_(float delta, float start, float end) {
        return start + delta * (end - start);
    }
}
