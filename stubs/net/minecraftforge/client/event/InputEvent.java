// Stand-in for Forge: input events; a press of the attack, use or pick-block key for a hand.
package net.minecraftforge.client.event;

import net.minecraft.world.InteractionHand;
import net.minecraftforge.eventbus.api.Event;

public class InputEvent extends Event {
    /**
     * Cancelable: a cancelled press does nothing in the game.
     */
    public static class InteractionKeyMappingTriggered extends InputEvent {
        private final Key key;
        private final InteractionHand hand;

        public InteractionKeyMappingTriggered(Key key, InteractionHand hand) {
            this.key = key;
            this.hand = hand;
        }

        public boolean isAttack() {
            return this.key == Key.ATTACK;
        }

        public boolean isUseItem() {
            return this.key == Key.USE;
        }

        public boolean isPickBlock() {
            return this.key == Key.PICK_BLOCK;
        }

        public InteractionHand getHand() {
            return this.hand;
        }

        public enum Key {
            ATTACK,
            USE,
            PICK_BLOCK
        }
    }
}
