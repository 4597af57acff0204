/*
 * Draws a stretchy arm as a chain of textured boxes laid along a curve from ElasticPath, with an
 * optional hand cube at its tip. Each public entry point gets a vertex consumer for the skin
 * texture, sets a minimum width and an alpha, and passes control to renderCurve. renderTrail calls
 * renderCurve several times to draw fading copies behind or ahead of the current progress.
 * renderCurve samples the curve between two progress values and positions one box per piece
 * through the pose stack, and emitBox writes each box as six quads through quad and vertex.
 */
package io.github.alrevio.gomugomuarms.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

import org.jetbrains.annotations.Nullable;
import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

public final class ElasticArmRenderer {
    private ElasticArmRenderer() {
    }

    /**
     * Draws a fully opaque arm (alpha 255) with the hand, from the curve start up to progress. The
     * width is floored at 0.030 so that a tiny widthScale still leaves a visible limb.
     */
    public static void renderArm(PoseStack pose, MultiBufferSource buffers, ResourceLocation skinTexture, Vector3f start,
                                 @Nullable Vector3f waypoint, Vector3f end, float progress, float width, float widthScale,
                                 float bend, int light, boolean leftArm) {
        VertexConsumer consumer = buffers.m_6299_(RenderType.m_110458_(skinTexture));
        renderCurve(pose, consumer, start, waypoint, end, 0.00F, progress, Math.max(0.030F, width * widthScale),
                bend, light, leftArm, 255, true, false);
    }

    public static void renderOverlayArm(PoseStack pose, MultiBufferSource buffers, ResourceLocation skinTexture,
                                        Vector3f start, @Nullable Vector3f waypoint, Vector3f end,
                                        float progress, float width, float widthScale, float bend, int light,
                                        boolean leftArm, float opacity) {
        VertexConsumer consumer = buffers.m_6299_(RenderType.m_110473_(skinTexture));
        // Opacity is scaled to 0–255 and held between 24 and 252. For example, opacity 0.5 gives
        // round(127.5) = 128, and opacity 1.0 gives 252 instead of 255.
        int alpha = Mth.m_14045_(Math.round(255.0F * opacity), 24, 252);
        renderCurve(pose, consumer, start, waypoint, end, 0.00F, progress, Math.max(0.030F, width * widthScale),
                bend, light, leftArm, alpha, true, false);
    }

    /**
     * Unlike renderOverlayArm, this draws no hand and narrows the start of the curve, with a lower
     * width floor of 0.020.
     */
    public static void renderOverlayExtension(PoseStack pose, MultiBufferSource buffers, ResourceLocation skinTexture,
                                              Vector3f start, @Nullable Vector3f waypoint, Vector3f end,
                                              float progress, float width, float widthScale, float bend, int light,
                                              boolean leftArm, float opacity) {
        VertexConsumer consumer = buffers.m_6299_(RenderType.m_110473_(skinTexture));
        int alpha = Mth.m_14045_(Math.round(255.0F * opacity), 24, 252);
        renderCurve(pose, consumer, start, waypoint, end, 0.00F, progress, Math.max(0.020F, width * widthScale),
                bend, light, leftArm, alpha, false, true);
    }

    /**
     * Draws up to 8 fading ghost copies of the arm. Each copy is a short piece of the curve that
     * ends at a progress offset from the real one: behind it while extending, ahead of it while
     * retracting.
     */
    public static void renderTrail(PoseStack pose, MultiBufferSource buffers, ResourceLocation skinTexture,
                                   Vector3f start, @Nullable Vector3f waypoint, Vector3f end, float progress,
                                   float width, float widthScale, float bend, int light, boolean leftArm,
                                   boolean retracting, int segments, float opacity, float spread) {
        VertexConsumer consumer = buffers.m_6299_(RenderType.m_110473_(skinTexture));
        int safeSegments = Mth.m_14045_(segments, 1, 8);
        float safeProgress = Mth.m_14036_(progress, 0.0F, 1.0F);
        float baseWidth = Math.max(0.025F, width * widthScale);
        // Runs from the oldest copy down to the newest, so the faintest copies are drawn first.
        for (int i = safeSegments - 1; i >= 0; i--) {
            // The spread is floored at 0.005 so the copies never stack on the same progress. For
            // example, spread 0.05 puts copy i=2 at an offset of 0.15.
            float offset = (i + 1) * Math.max(0.005F, spread);
            float curveProgress = retracting ? safeProgress + offset : safeProgress - offset;
            curveProgress = Mth.m_14036_(curveProgress, 0.0F, 1.0F);
            // Copies pushed to the very start of the curve would be nearly empty, so they are
            // skipped.
            if (curveProgress <= 0.008F) {
                continue;
            }

            // Newness is 1 for i=0 and 1/n for the oldest copy. With 4 segments this gives 1,
            // 0.75, 0.5 and 0.25.
            float newness = 1.0F - (float) i / safeSegments;
            // The alpha factor runs from 0.22 up to 1.0, held between 4 and 220. With opacity 1
            // and newness 0.25: 255 × 0.415 ≈ 106. With newness 1 the result of 255 is reduced to
            // 220.
            int alpha = Mth.m_14045_(Math.round(255.0F * opacity * (0.22F + newness * 0.78F)), 4, 220);
            // Older copies are up to 26% thinner (factor 0.74 at newness 0), and their bend is up
            // to 18% smaller.
            float segmentWidth = baseWidth * (0.74F + newness * 0.22F);
            float segmentBend = bend * (0.82F + newness * 0.18F);
            // Each copy covers a piece of the curve that grows with progress. At progress 0.5 it
            // is 0.22 + 0.12 = 0.34 long, ending at 0.5 and starting at 0.16. At progress 1 it
            // reaches the 0.46 maximum.
            float trailLength = Mth.m_14036_(0.22F + (curveProgress * 0.24F), 0.18F, 0.46F);
            float trailStart = Math.max(0.0F, curveProgress - trailLength);
            renderCurve(pose, consumer, start, waypoint, end, trailStart, curveProgress,
                    segmentWidth, segmentBend, light, leftArm, alpha, false, true);
        }
    }

    /**
     * Draws the curve between two progress values as boxes placed end to end, then optionally a
     * hand cube at the far end, oriented along the last drawn segment.
     */
    private static void renderCurve(PoseStack pose, VertexConsumer consumer, Vector3f start,
                                    @Nullable Vector3f waypoint, Vector3f end, float fromProgress,
                                    float toProgress, float width, float bend, int light, boolean leftArm,
                                    int alpha, boolean renderHand, boolean taperStart) {
        float startProgress = Mth.m_14036_(fromProgress, 0.0F, 1.0F);
        // The end is kept at or after the start, so a reversed range becomes empty and returns
        // below.
        float endProgress = Mth.m_14036_(toProgress, startProgress, 1.0F);
        float visibleProgress = endProgress - startProgress;
        if (visibleProgress <= 0.001F) {
            return;
        }

        float approximateLength = ElasticPath.approximateLength(start, waypoint, end, bend);
        if (!Float.isFinite(approximateLength) || approximateLength < 0.001F) {
            return;
        }

        // The number of pieces grows with the visible length and is held between 3 and 22. For
        // example, a curve 4 units long with half of it visible needs ceil(4 × 0.5 × 3) = 6
        // pieces.
        int segments = Mth.m_14045_((int) Math.ceil(approximateLength * visibleProgress * 3.0F), 3, 22);
        Vector3f previous = ElasticPath.point(start, waypoint, end, bend, startProgress);
        // The hand falls back to this direction if no segment is long enough to draw. When start
        // and end coincide, it points along -Z.
        Vector3f lastDirection = new Vector3f(end).sub(start);
        if (lastDirection.lengthSquared() < 1.0E-6F) {
            lastDirection.set(0.0F, 0.0F, -1.0F);
        } else {
            lastDirection.normalize();
        }

        for (int i = 1; i <= segments; i++) {
            float curveProgress = startProgress + (visibleProgress * i) / segments;
            Vector3f current = ElasticPath.point(start, waypoint, end, bend, curveProgress);
            Vector3f direction = new Vector3f(current).sub(previous);
            float segmentLength = direction.length();
            // Pieces shorter than 0.0001 are skipped, since they give no usable direction. The
            // loop still advances previous so the next piece begins at the right point.
            if (segmentLength > 0.0001F) {
                direction.div(segmentLength);
                float segmentWidth = width;
                if (taperStart) {
                    // Width ramps from 0.48 up to full along the curve. With 6 pieces, the first
                    // is drawn at 0.48 + 0.52/6 ≈ 0.567 of the width and the last at full width.
                    segmentWidth *= 0.48F + 0.52F * ((float) i / segments);
                }
                renderSegment(pose, consumer, previous, direction, segmentLength, segmentWidth,
                        light, leftArm, alpha);
                lastDirection.set(direction);
            }
            previous.set(current);
        }
        // The hand sits at endProgress, uses the direction of the last drawn piece, and is 1.22
        // times the arm width.
        if (renderHand) {
            Vector3f handCenter = ElasticPath.point(start, waypoint, end, bend, endProgress);
            renderHandCube(pose, consumer, handCenter, lastDirection, width * 1.22F, light, leftArm, alpha);
        }
    }

    /**
     * The unit arm box spans z from -1 to 0. The rotation maps -Z onto direction, and the scale
     * stretches z by length, so the box reaches from start to the next sample point with a square
     * cross-section of side width.
     */
    private static void renderSegment(PoseStack pose, VertexConsumer consumer, Vector3f start, Vector3f direction,
                                      float length, float width, int light, boolean leftArm, int alpha) {
        pose.m_85836_();
        pose.m_252880_(start.x, start.y, start.z);
        Quaternionf rotation = new Quaternionf().rotationTo(0.0F, 0.0F, -1.0F, direction.x, direction.y, direction.z);
        pose.m_252781_(rotation);
        // Only this pose change is wrapped by the calls around it, so the caller's pose is the
        // same afterwards and each segment starts from it.
        pose.m_85841_(width, width, length);
        emitUnitArmBox(pose.m_85850_(), consumer, light, leftArm, alpha);
        pose.m_85849_();
    }

    /**
     * The box is rotated the same way as the segments, so the hand faces the way the arm last
     * travelled.
     */
    private static void renderHandCube(PoseStack pose, VertexConsumer consumer, Vector3f endCenter, Vector3f direction,
                                       float size, int light, boolean leftArm, int alpha) {
        pose.m_85836_();
        pose.m_252880_(endCenter.x, endCenter.y, endCenter.z);
        Quaternionf rotation = new Quaternionf().rotationTo(0.0F, 0.0F, -1.0F, direction.x, direction.y, direction.z);
        pose.m_252781_(rotation);
        pose.m_85841_(size, size, size);
        // After the -Z-to-direction rotation, the half-unit +Z offset moves the centered cube so
        // that it spans z from 0 to 1. That places it on the arm's side of endCenter instead of
        // centered on it.
        pose.m_85837_(0.0, 0.0, 0.5);
        emitCenteredBox(pose.m_85850_(), consumer, light, leftArm, alpha);
        pose.m_85849_();
    }

    /**
     * Its far face lies at z=-1 and its near face at z=0, which is the span renderSegment
     * stretches.
     */
    private static void emitUnitArmBox(PoseStack.Pose pose, VertexConsumer consumer, int light, boolean leftArm, int alpha) {
        emitBox(pose, consumer, light, leftArm, alpha, -0.50F, -0.50F, -1.00F, 0.50F, 0.50F, 0.00F);
    }

    /**
     * A cube centered on the origin with side 1, which renderHandCube then shifts and scales.
     */
    private static void emitCenteredBox(PoseStack.Pose pose, VertexConsumer consumer, int light, boolean leftArm, int alpha) {
        emitBox(pose, consumer, light, leftArm, alpha, -0.50F, -0.50F, -0.50F, 0.50F, 0.50F, 0.50F);
    }

    private static void emitBox(PoseStack.Pose pose, VertexConsumer consumer, int light, boolean leftArm, int alpha,
                                float minX, float minY, float minZ, float maxX, float maxY, float maxZ) {
        // All faces share one 4×12 texel region of a 64×64 texture. For the right arm it starts at
        // texel (44,20), giving u 0.6875–0.75 and v 0.3125–0.5; for the left arm it starts at
        // (36,52).
        float u0 = (leftArm ? 36.0F : 44.0F) / 64.0F;
        float v0 = (leftArm ? 52.0F : 20.0F) / 64.0F;
        float u1 = u0 + (4.0F / 64.0F);
        float v1 = v0 + (12.0F / 64.0F);
        Matrix4f positions = pose.m_252922_();
        Matrix3f normals = pose.m_252943_();

        // Writes six faces in this order: -Z, +Z, -X, +X, -Y, +Y. Each face gets its outward
        // normal and is mapped to the full UV region, with v1 on the lower edge and v0 on the
        // upper edge.
        quad(consumer, positions, normals, light, alpha, minX, minY, minZ, u0, v1, maxX, minY, minZ, u1, v1,
                maxX, maxY, minZ, u1, v0, minX, maxY, minZ, u0, v0, 0, 0, -1);
        quad(consumer, positions, normals, light, alpha, maxX, minY, maxZ, u0, v1, minX, minY, maxZ, u1, v1,
                minX, maxY, maxZ, u1, v0, maxX, maxY, maxZ, u0, v0, 0, 0, 1);
        quad(consumer, positions, normals, light, alpha, minX, minY, maxZ, u0, v1, minX, minY, minZ, u1, v1,
                minX, maxY, minZ, u1, v0, minX, maxY, maxZ, u0, v0, -1, 0, 0);
        quad(consumer, positions, normals, light, alpha, maxX, minY, minZ, u0, v1, maxX, minY, maxZ, u1, v1,
                maxX, maxY, maxZ, u1, v0, maxX, maxY, minZ, u0, v0, 1, 0, 0);
        quad(consumer, positions, normals, light, alpha, minX, minY, maxZ, u0, v1, maxX, minY, maxZ, u1, v1,
                maxX, minY, minZ, u1, v0, minX, minY, minZ, u0, v0, 0, -1, 0);
        quad(consumer, positions, normals, light, alpha, minX, maxY, minZ, u0, v1, maxX, maxY, minZ, u1, v1,
                maxX, maxY, maxZ, u1, v0, minX, maxY, maxZ, u0, v0, 0, 1, 0);
    }

    private static void quad(VertexConsumer consumer, Matrix4f positions, Matrix3f normals, int light, int alpha,
                             float x1, float y1, float z1, float u1, float v1,
                             float x2, float y2, float z2, float u2, float v2,
                             float x3, float y3, float z3, float u3, float v3,
                             float x4, float y4, float z4, float u4, float v4,
                             float normalX, float normalY, float normalZ) {
        vertex(consumer, positions, normals, light, alpha, x1, y1, z1, u1, v1, normalX, normalY, normalZ);
        vertex(consumer, positions, normals, light, alpha, x2, y2, z2, u2, v2, normalX, normalY, normalZ);
        vertex(consumer, positions, normals, light, alpha, x3, y3, z3, u3, v3, normalX, normalY, normalZ);
        vertex(consumer, positions, normals, light, alpha, x4, y4, z4, u4, v4, normalX, normalY, normalZ);
    }

    private static void vertex(VertexConsumer consumer, Matrix4f positions, Matrix3f normals, int light, int alpha,
                               float x, float y, float z, float u, float v,
                               float normalX, float normalY, float normalZ) {
        // Every vertex of a quad shares the same light, alpha and normal; only position and UV
        // differ. The fixed 255 color components leave the texture's own colors unchanged, so
        // alpha is the only tint.
        consumer.m_252986_(positions, x, y, z)
                .m_6122_(255, 255, 255, alpha)
                .m_7421_(u, v)
                .m_86008_(OverlayTexture.f_118083_)
                .m_85969_(light)
                .m_252939_(normals, normalX, normalY, normalZ)
                .m_5752_();
    }
}
