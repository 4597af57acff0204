// Stand-in for Minecraft: the level as the client holds it.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

public class ClientLevel extends Level {
    /**
     * getEntity: null when absent.
     */
    @Nullable
    public Entity m_6815_(int id) {
        return this.entities.get(id);
    }

    /**
     * players.
     */
    public List<AbstractClientPlayer> m_6907_() {
        // Builds a new list each call; Minecraft returns the level's live players list.
        List<AbstractClientPlayer> players = new ArrayList<>();
        for (Entity entity : this.entities.values()) {
            if (entity instanceof AbstractClientPlayer player) {
                players.add(player);
            }
        }
        return players;
    }
}
