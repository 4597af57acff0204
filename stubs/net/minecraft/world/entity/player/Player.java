// Stand-in for Minecraft: a player, sized as in the game.
package net.minecraft.world.entity.player;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class Player extends LivingEntity {
    private final String name;

    public Player(Level level, String name) {
        super(level, 0.6F, 1.8F, 1.62F);
        this.name = name;
    }

    public String name() {
        return this.name;
    }
}
