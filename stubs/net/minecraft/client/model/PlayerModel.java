// Stand-in for Minecraft: the player model's arm and sleeve parts.
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.LivingEntity;

public class PlayerModel<T extends LivingEntity> extends EntityModel<T> {
    /**
     * rightArm / leftArm / rightSleeve / leftSleeve.
     */
    public final ModelPart f_102811_ = new ModelPart();
    public final ModelPart f_102812_ = new ModelPart();
    public final ModelPart f_103375_ = new ModelPart();
    public final ModelPart f_103374_ = new ModelPart();
}
