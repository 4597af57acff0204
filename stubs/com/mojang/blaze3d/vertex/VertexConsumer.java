// Stand-in for Minecraft: where vertices go, one element at a time; the matrix forms transform.
package com.mojang.blaze3d.vertex;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Vector3f;

public interface VertexConsumer {
    VertexConsumer vertex(float x, float y, float z);

    VertexConsumer normal(float x, float y, float z);

    /**
     * vertex: the position transformed by the matrix.
     */
    default VertexConsumer m_252986_(Matrix4f matrix, float x, float y, float z) {
        Vector3f position = matrix.transformPosition(new Vector3f(x, y, z));
        return vertex(position.x, position.y, position.z);
    }

    /**
     * color.
     */
    VertexConsumer m_6122_(int red, int green, int blue, int alpha);

    /**
     * uv.
     */
    VertexConsumer m_7421_(float u, float v);

    /**
     * overlayCoords.
     */
    VertexConsumer m_86008_(int overlay);

    /**
     * uv2: packed light.
     */
    VertexConsumer m_85969_(int light);

    /**
     * normal, transformed by the matrix.
     */
    default VertexConsumer m_252939_(Matrix3f matrix, float x, float y, float z) {
        Vector3f normal = matrix.transform(new Vector3f(x, y, z));
        return normal(normal.x, normal.y, normal.z);
    }

    /**
     * endVertex.
     */
    void m_5752_();
}
