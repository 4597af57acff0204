// Stand-in for Minecraft: buffers by render type. The buffer source records every finished vertex;
// endBatch marks what was queued as drawn.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.joml.Vector3f;

public interface MultiBufferSource {
    /**
     * getBuffer.
     */
    VertexConsumer m_6299_(RenderType type);

    class BufferSource implements MultiBufferSource {
        private final List<Vertex> queued = new ArrayList<>();
        private final List<Vertex> drawn = new ArrayList<>();

        @Override
        public VertexConsumer m_6299_(RenderType type) {
            // Every call returns a new recorder into one shared queue; Minecraft reuses a builder
            // per type and ends the previous type's batch when a different type without a fixed
            // buffer is requested.
            return new Recorder(type, this.queued);
        }

        /**
         * endBatch.
         */
        public void m_109911_() {
            // This only moves queued vertices to the drawn list, whereas Minecraft's endBatch
            // uploads and draws them.
            this.drawn.addAll(this.queued);
            this.queued.clear();
        }

        public List<Vertex> drawn() {
            return this.drawn;
        }

        /**
         * Drawn quads counted per render type, in the order first drawn.
         */
        public Map<RenderType, Integer> quadsByType() {
            Map<RenderType, Integer> quads = new LinkedHashMap<>();
            for (Vertex vertex : this.drawn) {
                quads.merge(vertex.type(), 1, Integer::sum);
            }
            quads.replaceAll((type, vertices) -> vertices / 4);
            return quads;
        }

        public void clear() {
            this.queued.clear();
            this.drawn.clear();
        }
    }

    record Vertex(RenderType type, Vector3f position, int red, int green, int blue, int alpha, float u, float v,
                  int overlay, int light, Vector3f normal) {
    }

    /**
     * Collects the elements of one vertex and queues it on endVertex.
     */
    final class Recorder implements VertexConsumer {
        private final RenderType type;
        private final List<Vertex> target;
        private final Vector3f position = new Vector3f();
        private final Vector3f normal = new Vector3f();
        private final int[] color = new int[4];
        private float u;
        private float v;
        private int overlay;
        private int light;

        Recorder(RenderType type, List<Vertex> target) {
            this.type = type;
            this.target = target;
        }

        @Override
        public VertexConsumer vertex(float x, float y, float z) {
            this.position.set(x, y, z);
            return this;
        }

        @Override
        public VertexConsumer normal(float x, float y, float z) {
            this.normal.set(x, y, z);
            return this;
        }

        @Override
        public VertexConsumer m_6122_(int red, int green, int blue, int alpha) {
            this.color[0] = red;
            this.color[1] = green;
            this.color[2] = blue;
            this.color[3] = alpha;
            return this;
        }

        @Override
        public VertexConsumer m_7421_(float u, float v) {
            this.u = u;
            this.v = v;
            return this;
        }

        @Override
        public VertexConsumer m_86008_(int overlay) {
            this.overlay = overlay;
            return this;
        }

        @Override
        public VertexConsumer m_85969_(int light) {
            this.light = light;
            return this;
        }

        @Override
        public void m_5752_() {
            this.target.add(new Vertex(this.type, new Vector3f(this.position), this.color[0], this.color[1], this.color[2],
                    this.color[3], this.u, this.v, this.overlay, this.light, new Vector3f(this.normal)));
        }
    }
}
