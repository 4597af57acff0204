/*
 * Checks that the Better Combat hook survives an API of another shape. The first case passes a
 * plain object where an attack hand is expected; the second uses a client whose swing progress
 * throws. Standard error is captured around both cases and restored in finally. The closing
 * assertion then requires one WARN line in total, so the second failure must not log again.
 */
package io.github.alrevio.gomugomuarms;

import static org.junit.jupiter.api.Assertions.assertEquals;

import example.Example;

import io.github.alrevio.gomugomuarms.client.animation.ArmAnimation;
import io.github.alrevio.gomugomuarms.client.animation.ArmAnimationManager;
import io.github.alrevio.gomugomuarms.client.compat.CompatibilityHooks;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import net.bettercombat.client.BetterCombatMinecraft;
import net.minecraft.world.InteractionHand;
import net.minecraftforge.client.event.InputEvent.InteractionKeyMappingTriggered.Key;

import org.junit.jupiter.api.Test;

/**
 * In its own JVM, since BetterCombatCompat logs only the first failure of its life.
 */
class BetterCombatShapeTest extends GameTest {
    @Test
    void anApiOfAnotherShapeFallsBackAndIsLoggedOnce() {
        PrintStream standardError = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // Autoflush makes each logged line reach the buffer before the count is taken.
        System.setErr(new PrintStream(log, true));
        try {
            // An attack hand without upswingRate or isOffHand: upswing 0.5 and the main hand.
            start("bettercombat");
            ((BetterCombatMinecraft) minecraft).setSwing(new Object(), 0.0F, 40);
            press(Key.ATTACK);
            ticks(2);
            assertEquals(InteractionHand.MAIN_HAND, animation().hand());
            // The expected value is 1 - (1 - 0.1)^3: one tenth of the default 0.5 upswing, eased.
            assertEquals(1.0 - Math.pow(0.9, 3.0), sample().extension(), 1.0E-6);

            // A swing progress that can't be read: the fixed timing.
            minecraft = new BetterCombatMinecraft() {
                @Override
                public float getSwingProgress() {
                    throw new IllegalStateException("another shape");
                }
            };
            // Clearing first lets animation() find only the press on the new client.
            ArmAnimationManager.clear();
            scene = Example.buildScene(minecraft);
            press(Key.ATTACK);
            ticks(2);
            // With progress unreadable, the hooked sample equals the animation's own sample at the
            // same time and partial tick.
            assertEquals(animation().sample(minecraft.f_91073_.m_46467_(), 0.0F), sample());
        } finally {
            System.setErr(standardError);
        }
        assertEquals(1, log.toString().lines().filter(line -> line.contains("WARN")).count(), log::toString);
    }

    private io.github.alrevio.gomugomuarms.client.animation.ElasticMotion.Sample sample() {
        ArmAnimation animation = animation();
        return CompatibilityHooks.sample(player(), animation, animation.sample(minecraft.f_91073_.m_46467_(), 0.0F));
    }
}
