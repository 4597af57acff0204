// Stand-in for Better Combat: the game client as it stands with Better Combat present. Whoever
// drives the host sets a swing; game ticks move it on.
package net.bettercombat.client;

import net.bettercombat.api.MinecraftClient_BetterCombat;
import net.minecraft.client.Minecraft;

import org.jetbrains.annotations.Nullable;

public class BetterCombatMinecraft extends Minecraft implements MinecraftClient_BetterCombat {
    @Nullable
    private Object attackHand;
    private double startTick;
    private int lengthTicks = 1;

    /**
     * Sets the running swing: its attack hand, how far through it is now, and how many ticks it
     * lasts.
     */
    public void setSwing(@Nullable Object attackHand, float progress, int lengthTicks) {
        this.attackHand = attackHand;
        this.lengthTicks = lengthTicks;
        this.startTick = gameTime() - progress * lengthTicks;
    }

    @Override
    public float getSwingProgress() {
        return this.attackHand == null ? 1.0F : (float) Math.min(1.0, (gameTime() - this.startTick) / this.lengthTicks);
    }

    @Override
    @Nullable
    public Object getCurrentAttackHand() {
        return getSwingProgress() < 1.0F ? this.attackHand : null;
    }

    private long gameTime() {
        return this.f_91073_ == null ? 0L : this.f_91073_.m_46467_();
    }
}
