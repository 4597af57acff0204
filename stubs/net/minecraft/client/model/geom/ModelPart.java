// Stand-in for Minecraft: one part of an entity model.
package net.minecraft.client.model.geom;

public class ModelPart {
    /**
     * visible.
     */
    public boolean f_104207_ = true;
}
