/*
 * Maps a BetterCombat swing progress from 0 to 1 onto the same Sample shape that ElasticMotion
 * produces. It also detects the start of a new swing from two successive swing states.
 */
package io.github.alrevio.gomugomuarms.client.animation;

public final class BetterCombatMotion {
    private BetterCombatMotion() {
    }

    public static ElasticMotion.Sample sample(double swingProgress, double upswingRate, double jellyStrength) {
        double progress = clamp(swingProgress, 0.0, 1.0);
        // The extend share is clamped to 0.12–0.88 so both the extend and the return keep some
        // length; for example, a rate of 0.5 reaches full extension at progress 0.5.
        double contact = clamp(upswingRate, 0.12, 0.88);
        if (progress >= 1.0) {
            return new ElasticMotion.Sample(0.0, 1.0, 0.0, ElasticMotion.Phase.FINISHED, true);
        }
        if (progress < contact) {
            double t = progress / contact;
            // Ease-out cubic: t = 0.5 gives 1 - 0.125 = 0.875.
            double extension = 1.0 - Math.pow(1.0 - t, 3.0);
            double width = 1.0 - 0.12 * extension;
            return new ElasticMotion.Sample(extension, width, 0.0, ElasticMotion.Phase.EXTEND, false);
        }
        double t = (progress - contact) / Math.max(0.001, 1.0 - contact);
        double base = 1.0 - t;
        double wobbleEnvelope = base * base;
        double lengthWobble = 1.0 + jellyStrength * 0.12 * Math.sin(t * Math.PI * 3.0) * wobbleEnvelope;
        double extension = clamp(base * lengthWobble, 0.0, 1.0);
        double wobble = jellyStrength * Math.sin(t * Math.PI * 5.0) * wobbleEnvelope;
        double width = clamp(1.0 - 0.12 * extension + 0.10 * wobble, 0.68, 1.32);
        // There is no separate hold; the first 8% of the return counts as CONTACT and the rest as
        // RETRACT.
        ElasticMotion.Phase phase = t < 0.08 ? ElasticMotion.Phase.CONTACT : ElasticMotion.Phase.RETRACT;
        return new ElasticMotion.Sample(extension, width, wobble, phase, false);
    }

    public static boolean isNewSwing(boolean previousActive, double previousProgress, boolean currentActive, double currentProgress) {
        if (!currentActive) {
            return false;
        }
        if (!previousActive) {
            return true;
        }
        // While the swing stays active, a drop in progress of more than 0.12 counts as a new
        // swing, and smaller drops do not.
        return currentProgress + 0.12 < previousProgress;
    }

    private static double clamp(double value, double min, double max) {
        return Math.max(min, Math.min(max, value));
    }
}
