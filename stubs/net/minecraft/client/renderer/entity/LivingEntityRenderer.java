// Stand-in for Minecraft: a living entity's renderer, which owns its model.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.EntityModel;
import net.minecraft.world.entity.LivingEntity;

public abstract class LivingEntityRenderer<T extends LivingEntity, M extends EntityModel<T>> {
    protected final M model;

    protected LivingEntityRenderer(M model) {
        this.model = model;
    }

    /**
     * getModel.
     */
    public M m_7200_() {
        return this.model;
    }
}
