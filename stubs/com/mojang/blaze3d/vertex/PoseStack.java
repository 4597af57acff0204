// Stand-in for Minecraft: a stack of pose and normal matrices (JOML).
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;

public class PoseStack {
    private final Deque<Pose> poses = new ArrayDeque<>();

    public PoseStack() {
        this.poses.addLast(new Pose(new Matrix4f(), new Matrix3f()));
    }

    /**
     * pushPose.
     */
    public void m_85836_() {
        Pose last = m_85850_();
        this.poses.addLast(new Pose(new Matrix4f(last.pose), new Matrix3f(last.normal)));
    }

    /**
     * popPose.
     */
    public void m_85849_() {
        this.poses.removeLast();
    }

    /**
     * last.
     */
    public Pose m_85850_() {
        return this.poses.getLast();
    }

    public void m_252880_(float x, float y, float z) {
        m_85850_().pose.translate(x, y, z);
    }

    public void m_85837_(double x, double y, double z) {
        m_252880_((float) x, (float) y, (float) z);
    }

    /**
     * mulPose: rotates the pose and the normals.
     */
    public void m_252781_(Quaternionf rotation) {
        m_85850_().pose.rotate(rotation);
        m_85850_().normal.rotate(rotation);
    }

    /**
     * scale; normals take the inverse scale so they stay perpendicular to the scaled faces.
     */
    public void m_85841_(float x, float y, float z) {
        m_85850_().pose.scale(x, y, z);
        // This stub always scales normals by 1/x, 1/y, 1/z; Minecraft leaves them unchanged for an
        // equal positive scale, else multiplies that inverse by its product's inverse cube root.
        m_85850_().normal.scale(1.0F / x, 1.0F / y, 1.0F / z);
    }

    /**
     * mulPoseMatrix.
     */
    public void m_252931_(Matrix4f matrix) {
        m_85850_().pose.mul(matrix);
    }

    public static final class Pose {
        private final Matrix4f pose;
        private final Matrix3f normal;

        Pose(Matrix4f pose, Matrix3f normal) {
            this.pose = pose;
            this.normal = normal;
        }

        public Matrix4f m_252922_() {
            return this.pose;
        }

        public Matrix3f m_252943_() {
            return this.normal;
        }
    }
}
