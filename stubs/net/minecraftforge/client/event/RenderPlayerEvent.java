// Stand-in for Forge: posted before and after a player is drawn in the world.
package net.minecraftforge.client.event;

import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.eventbus.api.Event;

public class RenderPlayerEvent extends Event {
    private final Player player;
    private final PlayerRenderer renderer;

    protected RenderPlayerEvent(Player player, PlayerRenderer renderer) {
        this.player = player;
        this.renderer = renderer;
    }

    public Player getEntity() {
        return this.player;
    }

    public PlayerRenderer getRenderer() {
        return this.renderer;
    }

    /**
     * Cancelable: a cancelled player is not drawn.
     */
    public static class Pre extends RenderPlayerEvent {
        public Pre(Player player, PlayerRenderer renderer) {
            super(player, renderer);
        }
    }

    public static class Post extends RenderPlayerEvent {
        public Post(Player player, PlayerRenderer renderer) {
            super(player, renderer);
        }
    }
}
