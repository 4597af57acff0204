// Stand-in for Minecraft: how a buffer is drawn, with its texture.
package net.minecraft.client.renderer;

import net.minecraft.resources.ResourceLocation;

public record RenderType(String name, ResourceLocation texture, boolean translucent) {
    /**
     * entityCutoutNoCull: opaque.
     */
    public static RenderType m_110458_(ResourceLocation texture) {
        return new RenderType("entity_cutout_no_cull", texture, false);
    }

    /**
     * entityTranslucent.
     */
    public static RenderType m_110473_(ResourceLocation texture) {
        return new RenderType("entity_translucent", texture, true);
    }

    @Override
    public String toString() {
        return this.name + "[" + this.texture + "]";
    }
}
