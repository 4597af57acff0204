// Stand-in for Minecraft: the item renderer; it records each item drawn and where the pose put it.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.joml.Vector3f;

/**
 * Draws nothing: renderStatic only records each non-empty stack with its context, hand, light,
 * seed and the pose's translated origin.
 */
public class ItemRenderer {
    private final List<Drawn> drawn = new ArrayList<>();

    /**
     * renderStatic: an empty stack draws nothing.
     */
    public void m_269491_(LivingEntity entity, ItemStack stack, ItemDisplayContext context, boolean leftHand, PoseStack pose,
                          MultiBufferSource buffers, Level level, int light, int overlay, int seed) {
        if (!stack.m_41619_()) {
            Vector3f position = pose.m_85850_().m_252922_().transformPosition(new Vector3f());
            this.drawn.add(new Drawn(stack, context, leftHand, position, light, seed));
        }
    }

    public List<Drawn> drawn() {
        return this.drawn;
    }

    public record Drawn(ItemStack stack, ItemDisplayContext context, boolean leftHand, Vector3f position, int light, int seed) {
    }
}
