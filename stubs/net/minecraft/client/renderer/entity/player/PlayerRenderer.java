// Stand-in for Minecraft: draws a player's model; it records which arm parts were visible when it
// last drew.
package net.minecraft.client.renderer.entity.player;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;

import org.jetbrains.annotations.Nullable;

/**
 * Draws no geometry, unlike Minecraft's renderer; draw only snapshots the visibility flags of the
 * model's arm and sleeve parts.
 */
public class PlayerRenderer extends LivingEntityRenderer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> {
    @Nullable
    private DrawnArms lastDrawn;

    public PlayerRenderer() {
        super(new PlayerModel<>());
    }

    public void draw() {
        this.lastDrawn = new DrawnArms(this.model.f_102811_.f_104207_, this.model.f_103375_.f_104207_,
                this.model.f_102812_.f_104207_, this.model.f_103374_.f_104207_);
    }

    @Nullable
    public DrawnArms lastDrawn() {
        return this.lastDrawn;
    }

    public record DrawnArms(boolean rightArm, boolean rightSleeve, boolean leftArm, boolean leftSleeve) {
    }
}
