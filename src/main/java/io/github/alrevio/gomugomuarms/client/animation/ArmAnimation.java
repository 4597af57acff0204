/*
 * Holds the state of one running arm animation for a player and hand: its target, start tick,
 * starting distance and held-item snapshot. Timing comes from ElasticMotion, with phase lengths
 * read from ClientConfig on every call, so config changes also affect animations already running.
 * The only mutable state is the retract-sound flag, which the manager sets once.
 */
package io.github.alrevio.gomugomuarms.client.animation;

import io.github.alrevio.gomugomuarms.client.ClientConfig;

import java.util.UUID;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

public final class ArmAnimation {
    private final UUID playerId;
    private final InteractionHand hand;
    private final AnimationKind kind;
    private final AnimationTarget target;
    private final long startGameTick;
    /**
     * Distance from the player to the target at start; the manager uses it for sound volume and
     * pitch.
     */
    private final double initialDistance;
    private final ItemStack heldItemSnapshot;
    private boolean retractSoundPlayed;

    public ArmAnimation(UUID playerId, InteractionHand hand, AnimationKind kind, AnimationTarget target, long startGameTick, double initialDistance, ItemStack heldItemSnapshot) {
        this.playerId = playerId;
        this.hand = hand;
        this.kind = kind;
        this.target = target;
        this.startGameTick = startGameTick;
        this.initialDistance = initialDistance;
        this.heldItemSnapshot = heldItemSnapshot.m_41777_();
    }

    public ElasticMotion.Sample sample(long gameTick, float partialTick) {
        // partialTick is added to the whole ticks so the sample moves smoothly between ticks; for
        // example, start 100, tick 103 and partial 0.5 give 3.5.
        double elapsed = gameTick - this.startGameTick + partialTick;
        return ElasticMotion.sample(elapsed, ClientConfig.INSTANCE.stretchTicks.get(), ClientConfig.INSTANCE.contactTicks.get(), ClientConfig.INSTANCE.retractTicks.get(), ClientConfig.INSTANCE.jellyStrength.get());
    }

    public boolean isFinished(long gameTick) {
        int total = ElasticMotion.totalTicks(ClientConfig.INSTANCE.stretchTicks.get(), ClientConfig.INSTANCE.contactTicks.get(), ClientConfig.INSTANCE.retractTicks.get());
        // Counts as finished only more than one tick past the total; for example, with a total of
        // 10 and start 100, tick 111 gives 11, which is not above 11, so it first finishes at 112.
        return gameTick - this.startGameTick > total + 1L;
    }

    @Nullable
    public Vec3 resolveTarget(ClientLevel level, float partialTick) {
        return this.target.resolve(level, partialTick);
    }

    @Nullable
    public Vec3 resolveWaypoint(ClientLevel level, float partialTick) {
        return this.target.resolveWaypoint(level, partialTick);
    }

    public UUID playerId() {
        return this.playerId;
    }

    public InteractionHand hand() {
        return this.hand;
    }

    public AnimationKind kind() {
        return this.kind;
    }

    public long startGameTick() {
        return this.startGameTick;
    }

    public double initialDistance() {
        return this.initialDistance;
    }

    public ItemStack heldItemSnapshot() {
        return this.heldItemSnapshot;
    }

    /**
     * True only for interact animations whose snapshot item is a BlockItem.
     */
    public boolean isBlockPlacementVisual() {
        return this.kind == AnimationKind.INTERACT
                && !this.heldItemSnapshot.m_41619_()
                && this.heldItemSnapshot.m_41720_() instanceof BlockItem;
    }

    public boolean retractSoundPlayed() {
        return this.retractSoundPlayed;
    }

    public void markRetractSoundPlayed() {
        this.retractSoundPlayed = true;
    }
}
