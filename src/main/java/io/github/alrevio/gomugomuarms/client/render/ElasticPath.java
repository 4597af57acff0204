/*
 * Gives the centre line of the elastic arm as a function of progress from 0 to 1, plus a sampled
 * length estimate for that line. When a waypoint passes isUsableWaypoint, point joins two cubic
 * Hermite pieces at the waypoint with a shared tangent there, and adds a sideways sine-shaped bend
 * to each piece. Otherwise it follows the straight line from start to end with a parabolic bulge
 * sideways. approximateLength and the renderer both call point, so the bend and waypoint must
 * match between calls for the results to describe the same curve.
 */
package io.github.alrevio.gomugomuarms.client.render;

import net.minecraft.util.Mth;

import org.jetbrains.annotations.Nullable;
import org.joml.Vector3f;

public final class ElasticPath {
    /**
     * These reference vectors are only read; makePerpendicular copies the chosen one before the
     * cross product, which changes its receiver.
     */
    private static final Vector3f WORLD_UP = new Vector3f(0.0F, 1.0F, 0.0F);
    private static final Vector3f FALLBACK_AXIS = new Vector3f(1.0F, 0.0F, 0.0F);

    private ElasticPath() {
    }

    public static Vector3f point(Vector3f start, @Nullable Vector3f waypoint, Vector3f end, float bend,
                                 float progress) {
        float t = Mth.m_14036_(progress, 0.0F, 1.0F);
        // Split is the share of progress given to the first leg, in proportion to the two leg
        // lengths and held between 0.2 and 0.8. With legs of 3 and 1 it is 0.75, so t = 0.75 lands
        // exactly on the waypoint.
        if (isUsableWaypoint(start, waypoint, end)) {
            float startLength = start.distance(waypoint);
            float endLength = waypoint.distance(end);
            float split = Mth.m_14036_(startLength / Math.max(0.001F, startLength + endLength), 0.20F, 0.80F);
            Vector3f junctionTangent = new Vector3f(end).sub(start);
            if (junctionTangent.lengthSquared() < 1.0E-6F) {
                junctionTangent.set(waypoint).sub(start);
            }
            if (junctionTangent.lengthSquared() < 1.0E-6F) {
                return new Vector3f(start);
            }
            // Both Hermite pieces use this same tangent at the waypoint, so the direction is
            // continuous through it. The tangent points from start to end, and its length is 0.72
            // of the shorter leg so that neither piece overshoots.
            junctionTangent.normalize().mul(Math.min(startLength, endLength) * 0.72F);
            if (t <= split) {
                // Progress within the first piece is rescaled to 0..1. For example, with split
                // 0.75, t = 0.375 gives local = 0.5.
                float local = t / split;
                Vector3f startTangent = new Vector3f(waypoint).sub(start).mul(0.82F);
                Vector3f base = hermite(start, startTangent, waypoint, junctionTangent, local);
                return addSegmentBend(base, start, waypoint, bend, local);
            }

            // The second piece is rescaled the same way: with split 0.75, t = 0.875 gives local
            // 0.5.
            float local = (t - split) / Math.max(0.001F, 1.0F - split);
            Vector3f endTangent = new Vector3f(end).sub(waypoint).mul(0.82F);
            Vector3f base = hermite(waypoint, junctionTangent, end, endTangent, local);
            return addSegmentBend(base, waypoint, end, bend, local);
        }

        Vector3f axis = new Vector3f(end).sub(start);
        Vector3f lateral = makePerpendicular(axis);
        Vector3f base = new Vector3f(start).lerp(end, t);
        // The bulge is 4t(1−t), which is 0 at both ends and 1 at t = 0.5. So the middle of the
        // line is pushed exactly bend units along the lateral direction.
        float curve = 4.0F * t * (1.0F - t);
        return base.fma(bend * curve, lateral);
    }

    /**
     * Sums 16 straight chords between samples of point. This is never longer than the true curve
     * and is close enough to size the renderer's segment count.
     */
    public static float approximateLength(Vector3f start, @Nullable Vector3f waypoint, Vector3f end, float bend) {
        float length = 0.0F;
        Vector3f previous = point(start, waypoint, end, bend, 0.0F);
        int samples = 16;
        for (int i = 1; i <= samples; i++) {
            float t = i / (float) samples;
            Vector3f current = point(start, waypoint, end, bend, t);
            length += previous.distance(current);
            previous = current;
        }
        return length;
    }

    /**
     * A cubic Hermite curve: it starts at p0 with tangent m0 and ends at p1 with tangent m1.
     */
    private static Vector3f hermite(Vector3f p0, Vector3f m0, Vector3f p1, Vector3f m1, float t) {
        float t2 = t * t;
        float t3 = t2 * t;
        float h00 = 2.0F * t3 - 3.0F * t2 + 1.0F;
        float h10 = t3 - 2.0F * t2 + t;
        float h01 = -2.0F * t3 + 3.0F * t2;
        float h11 = t3 - t2;
        return new Vector3f(
                p0.x * h00 + m0.x * h10 + p1.x * h01 + m1.x * h11,
                p0.y * h00 + m0.y * h10 + p1.y * h01 + m1.y * h11,
                p0.z * h00 + m0.z * h10 + p1.z * h01 + m1.z * h11
        );
    }

    private static Vector3f addSegmentBend(Vector3f base, Vector3f start, Vector3f end, float bend, float localProgress) {
        Vector3f axis = new Vector3f(end).sub(start);
        Vector3f lateral = makePerpendicular(axis);
        // The bend is sin(π·local), which is zero at both ends of the piece. So the start, end and
        // waypoint stay in place, while the middle is pushed out by 0.58 × bend.
        float curve = (float) Math.sin(Math.PI * Mth.m_14036_(localProgress, 0.0F, 1.0F));
        return base.fma(bend * 0.58F * curve, lateral);
    }

    /**
     * A waypoint is ignored when either leg is shorter than 0.060 or not finite, or when the
     * detour is too long. For direct 1 with legs 2 and 1.5, the total 3.5 exceeds max(2, 3.25), so
     * the straight path is used instead.
     */
    private static boolean isUsableWaypoint(Vector3f start, @Nullable Vector3f waypoint, Vector3f end) {
        if (waypoint == null) {
            return false;
        }
        float direct = start.distance(end);
        float startLength = start.distance(waypoint);
        float endLength = waypoint.distance(end);
        if (!Float.isFinite(startLength + endLength) || startLength < 0.060F || endLength < 0.060F) {
            return false;
        }
        return direct < 0.10F || startLength + endLength <= Math.max(2.0F, direct * 3.25F);
    }

    /**
     * Returns a unit vector at right angles to the axis, chosen as the cross product of world up
     * with the axis. For an axis along +Z this gives +X.
     */
    private static Vector3f makePerpendicular(Vector3f axisInput) {
        Vector3f axis = new Vector3f(axisInput);
        if (axis.lengthSquared() < 1.0E-6F) {
            return new Vector3f(1.0F, 0.0F, 0.0F);
        }
        axis.normalize();
        // World up is swapped for +X when the axis is within about 23° of vertical (|dot| > 0.92),
        // because the cross product with up would be close to zero there.
        Vector3f reference = Math.abs(axis.dot(WORLD_UP)) > 0.92F ? FALLBACK_AXIS : WORLD_UP;
        Vector3f lateral = new Vector3f(reference).cross(axis);
        if (lateral.lengthSquared() < 1.0E-6F) {
            return new Vector3f(1.0F, 0.0F, 0.0F);
        }
        return lateral.normalize();
    }
}
