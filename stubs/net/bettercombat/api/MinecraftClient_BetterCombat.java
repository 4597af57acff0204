// Stand-in for Better Combat: the API its client adds to the game's Minecraft instance.
package net.bettercombat.api;

import org.jetbrains.annotations.Nullable;

public interface MinecraftClient_BetterCombat {
    /**
     * 0..1 through the running swing, 1 when idle.
     */
    float getSwingProgress();

    /**
     * The running swing's attack hand, or null.
     */
    @Nullable
    Object getCurrentAttackHand();
}
