/*
 * Computes the pose of a stretching arm from elapsed ticks: an eased extension, a hold at full
 * length, then a wobbling retraction. The result is a Sample with extension, width scale, wobble
 * and phase. The code is pure and stateless, and totalTicks applies the same minimums, so callers
 * agree with sample on when the motion ends.
 */
package io.github.alrevio.gomugomuarms.client.animation;

public final class ElasticMotion {
    private ElasticMotion() {
    }

    public static Sample sample(double elapsedTicks, int stretchTicks, int contactTicks, int retractTicks, double jellyStrength) {
        // Stretch and retract get at least one tick and contact at least zero, so the divisions
        // below never divide by zero; for example, (0, -2, 0) becomes 1 + 0 + 1 = 2 ticks.
        int safeStretch = Math.max(1, stretchTicks);
        int safeContact = Math.max(0, contactTicks);
        int safeRetract = Math.max(1, retractTicks);
        double total = safeStretch + safeContact + safeRetract;
        if (elapsedTicks <= 0.0) {
            return new Sample(0.0, 1.0, 0.0, Phase.EXTEND, false);
        }
        if (elapsedTicks >= total) {
            return new Sample(0.0, 1.0, 0.0, Phase.FINISHED, true);
        }
        if (elapsedTicks < safeStretch) {
            double t = clamp01(elapsedTicks / safeStretch);
            double extension = 1.0 - Math.pow(1.0 - t, 3.0);
            double width = 1.0 - 0.12 * extension;
            return new Sample(extension, width, 0.0, Phase.EXTEND, false);
        }
        if (elapsedTicks < safeStretch + safeContact) {
            double local = safeContact == 0 ? 1.0 : (elapsedTicks - safeStretch) / safeContact;
            // Width rises from 0.88 at the edges of the hold to 0.93 at its middle.
            double width = 0.88 + 0.05 * Math.sin(Math.PI * clamp01(local));
            return new Sample(1.0, width, 0.0, Phase.CONTACT, false);
        }
        double t = clamp01((elapsedTicks - safeStretch - safeContact) / safeRetract);
        double base = 1.0 - t;
        // Each wobble term is multiplied by base, so it fades to zero as the retraction ends; for
        // example, t = 0.125 with jelly 1 gives a length factor of 1 + 0.2 · 1 · 0.875 = 1.175.
        double lengthWobble = 1.0 + jellyStrength * 0.20 * Math.sin(t * Math.PI * 4.0) * base;
        double extension = clamp01(base * lengthWobble);
        double width = 1.0 - 0.12 * extension + jellyStrength * 0.12 * Math.sin(t * Math.PI * 6.0) * base;
        width = clamp(width, 0.65, 1.35);
        double wobble = jellyStrength * Math.sin(t * Math.PI * 6.0) * base;
        return new Sample(extension, width, wobble, Phase.RETRACT, false);
    }

    public static int totalTicks(int stretchTicks, int contactTicks, int retractTicks) {
        return Math.max(1, stretchTicks) + Math.max(0, contactTicks) + Math.max(1, retractTicks);
    }

    private static double clamp01(double value) {
        return clamp(value, 0.0, 1.0);
    }

    private static double clamp(double value, double min, double max) {
        return Math.max(min, Math.min(max, value));
    }

    public enum Phase {
        EXTEND,
        CONTACT,
        RETRACT,
        FINISHED
    }

    public record Sample(double extension, double widthScale, double wobble, Phase phase, boolean finished) {
    }
}
