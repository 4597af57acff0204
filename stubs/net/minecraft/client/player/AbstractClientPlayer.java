// Stand-in for Minecraft: a player as the client sees it, with a skin.
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;

public abstract class AbstractClientPlayer extends Player {
    private final ResourceLocation skin;

    protected AbstractClientPlayer(ClientLevel level, String name) {
        super(level, name);
        this.skin = new ResourceLocation("skins/" + name.toLowerCase());
    }

    /**
     * getSkinTextureLocation.
     */
    public ResourceLocation m_108560_() {
        return this.skin;
    }
}
