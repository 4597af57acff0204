// Stand-in for Minecraft: the client's buffers.
package net.minecraft.client.renderer;

public class RenderBuffers {
    private final MultiBufferSource.BufferSource bufferSource = new MultiBufferSource.BufferSource();

    /**
     * bufferSource.
     */
    public MultiBufferSource.BufferSource m_110104_() {
        return this.bufferSource;
    }
}
