/*
 * Keeps at most one active arm animation per player in a static map and drives the animations from
 * the client tick. Animations start from local input through startLocal, from the local player's
 * BetterCombat swing state, or from a rise in another player's swing value. tick drops animations
 * whose player or target is gone or whose time has run out, plays each retract sound once, and
 * then runs both swing detectors. All state is static and shared, and tick calls clear itself when
 * there is no level.
 */
package io.github.alrevio.gomugomuarms.client.animation;

import io.github.alrevio.gomugomuarms.client.ClientConfig;
import io.github.alrevio.gomugomuarms.client.compat.ArmRenderMode;
import io.github.alrevio.gomugomuarms.client.compat.BetterCombatCompat;
import io.github.alrevio.gomugomuarms.client.compat.CompatibilityHooks;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

public final class ArmAnimationManager {
    /**
     * Keyed by player UUID, so starting a new animation replaces any earlier one for that player.
     */
    private static final Map<UUID, ArmAnimation> ACTIVE = new HashMap<>();
    /**
     * The last swing value seen for each remote player, used to spot the rising edge that begins a
     * swing.
     */
    private static final Map<UUID, Float> PREVIOUS_SWING = new HashMap<>();
    /**
     * Game tick of the last accepted local input; MIN_VALUE means there has been none yet, so the
     * first input is never treated as same-tick.
     */
    private static long lastLocalInputTick = Long.MIN_VALUE;
    /**
     * The local player's BetterCombat state from the previous tick, which the next tick compares
     * against; 1.0 is the progress value used on reset.
     */
    private static boolean previousBetterCombatActive;
    private static double previousBetterCombatProgress = 1.0;

    private ArmAnimationManager() {
    }

    public static void clear() {
        ACTIVE.clear();
        PREVIOUS_SWING.clear();
        lastLocalInputTick = Long.MIN_VALUE;
        previousBetterCombatActive = false;
        previousBetterCombatProgress = 1.0;
    }

    public static void startLocal(AbstractClientPlayer player, InteractionHand hand, AnimationKind kind, AnimationTarget target) {
        ClientLevel level = (ClientLevel) player.m_9236_();
        long gameTick = level.m_46467_();
        ItemStack incoming = player.m_21120_(hand).m_41777_();
        // When several local inputs arrive in one game tick, a later one replaces the active
        // animation only if shouldReplaceSameTick prefers it; otherwise it is dropped and
        // lastLocalInputTick is left unchanged.
        if (lastLocalInputTick == gameTick) {
            ArmAnimation active = get(player.m_20148_());
            if (!shouldReplaceSameTick(active, hand, kind, incoming)) {
                return;
            }
        }
        lastLocalInputTick = gameTick;
        start(player, hand, kind, target, incoming);
    }

    public static void start(AbstractClientPlayer player, InteractionHand hand, AnimationKind kind, AnimationTarget target) {
        start(player, hand, kind, target, player.m_21120_(hand).m_41777_());
    }

    private static void start(AbstractClientPlayer player, InteractionHand hand, AnimationKind kind, AnimationTarget target, ItemStack heldItemSnapshot) {
        ClientLevel level = (ClientLevel) player.m_9236_();
        // The target is resolved at partial tick 1.0; if it cannot be resolved, nothing starts and
        // any current animation stays in place.
        Vec3 resolved = target.resolve(level, 1.0F);
        if (resolved == null) {
            return;
        }
        double distance = player.m_20299_(1.0F).m_82554_(resolved);
        ArmAnimation animation = new ArmAnimation(player.m_20148_(), hand, kind, target, level.m_46467_(), distance, heldItemSnapshot);
        ACTIVE.put(player.m_20148_(), animation);
        // No stretch sound plays in EFFECT_ONLY mode, which matches the retract-sound rule in
        // tick.
        if (CompatibilityHooks.renderMode(player, animation) != ArmRenderMode.EFFECT_ONLY) {
            playStretchSound(level, player, distance);
        }
    }

    /**
     * Chooses between two local inputs in one tick. A missing animation, or one whose start tick
     * is MIN_VALUE, means replace. An attack replaces unless the active animation is an attack
     * with the same hand, and an interact replaces any non-interact. Between two interacts, a
     * BlockItem beats a non-block item, then the stack whose m_41619_ is false wins; otherwise the
     * first stays.
     */
    private static boolean shouldReplaceSameTick(@Nullable ArmAnimation active, InteractionHand incomingHand, AnimationKind incomingKind, ItemStack incoming) {
        if (active == null || active.startGameTick() == Long.MIN_VALUE) {
            return true;
        }
        if (incomingKind == AnimationKind.ATTACK) {
            return active.kind() != AnimationKind.ATTACK || active.hand() != incomingHand;
        }
        if (active.kind() != AnimationKind.INTERACT) {
            return true;
        }
        ItemStack current = active.heldItemSnapshot();
        boolean incomingBlock = !incoming.m_41619_() && incoming.m_41720_() instanceof BlockItem;
        boolean currentBlock = !current.m_41619_() && current.m_41720_() instanceof BlockItem;
        if (incomingBlock != currentBlock) {
            return incomingBlock;
        }
        if (current.m_41619_() != incoming.m_41619_()) {
            return !incoming.m_41619_();
        }
        return false;
    }

    @Nullable
    public static ArmAnimation get(UUID playerId) {
        return ACTIVE.get(playerId);
    }

    public static Iterable<ArmAnimation> all() {
        return ACTIVE.values();
    }

    public static void tick(Minecraft minecraft) {
        ClientLevel level = minecraft.f_91073_;
        if (level == null) {
            clear();
            return;
        }
        long gameTick = level.m_46467_();
        Iterator<Map.Entry<UUID, ArmAnimation>> iterator = ACTIVE.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<UUID, ArmAnimation> entry = iterator.next();
            ArmAnimation animation = entry.getValue();
            Player player = level.m_46003_(entry.getKey());
            // Animations whose player has left the level, or whose target no longer resolves, are
            // dropped at once.
            if (!(player instanceof AbstractClientPlayer clientPlayer) || animation.resolveTarget(level, 0.0F) == null) {
                iterator.remove();
                continue;
            }
            boolean externalSwingActive = CompatibilityHooks.isExternalSwingActive(clientPlayer, animation);
            // While CompatibilityHooks reports an external swing, the animation is kept alive past
            // its own end.
            if (animation.isFinished(gameTick) && !externalSwingActive) {
                iterator.remove();
                continue;
            }
            // The animation's own ElasticMotion sample is passed as a fallback; CompatibilityHooks
            // may return a different one, and that sample's phase decides the retract sound.
            ElasticMotion.Sample fallback = animation.sample(gameTick, 0.0F);
            ElasticMotion.Sample sample = CompatibilityHooks.sample(clientPlayer, animation, fallback);
            // The retract sound plays at most once per animation, on the first tick whose sample
            // is in RETRACT.
            if (CompatibilityHooks.renderMode(clientPlayer, animation) != ArmRenderMode.EFFECT_ONLY
                    && sample.phase() == ElasticMotion.Phase.RETRACT && !animation.retractSoundPlayed()) {
                animation.markRetractSoundPlayed();
                playRetractSound(level, clientPlayer, animation.initialDistance());
            }
        }
        detectLocalBetterCombatSwings(minecraft, level);
        detectRemoteSwings(minecraft, level);
    }

    private static void detectLocalBetterCombatSwings(Minecraft minecraft, ClientLevel level) {
        AbstractClientPlayer player = minecraft.f_91074_;
        if (player == null) {
            previousBetterCombatActive = false;
            previousBetterCombatProgress = 1.0;
            return;
        }
        BetterCombatCompat.SwingState state = BetterCombatCompat.readLocalSwingState(player);
        // Compares against the previous tick's state; for example, progress falling from 0.9 to
        // 0.1 while the swing stays active counts as a new swing.
        boolean newSwing = BetterCombatMotion.isNewSwing(
                previousBetterCombatActive,
                previousBetterCombatProgress,
                state.active(),
                state.progress()
        );
        if (newSwing) {
            AnimationTarget target = TargetPicker.fromAttackHitOrCrosshair(player, minecraft.f_91077_, ClientConfig.INSTANCE.airPunchDistance.get());
            AnimationTarget decorated = CompatibilityHooks.decorateTarget(player, state.hand(), target);
            ArmAnimation active = get(player.m_20148_());
            // Does not start an attack when one with the same hand already began this tick, for
            // example through startLocal.
            boolean alreadyThisSwing = active != null
                    && active.kind() == AnimationKind.ATTACK
                    && active.hand() == state.hand()
                    && active.startGameTick() == level.m_46467_();
            if (!alreadyThisSwing) {
                start(player, state.hand(), AnimationKind.ATTACK, decorated);
            }
        }
        // The state is stored whether or not a swing started, so the next tick always compares
        // against this one.
        previousBetterCombatActive = state.active();
        previousBetterCombatProgress = state.progress();
    }

    private static void detectRemoteSwings(Minecraft minecraft, ClientLevel level) {
        for (AbstractClientPlayer player : level.m_6907_()) {
            if (player == minecraft.f_91074_) {
                continue;
            }
            // A rise of the m_21324_ value at partial 0 from 0.001 or below to above 0.001 marks
            // the start of a swing.
            float current = player.m_21324_(0.0F);
            float previous = PREVIOUS_SWING.getOrDefault(player.m_20148_(), 0.0F);
            PREVIOUS_SWING.put(player.m_20148_(), current);
            // Starts only when the player has no active animation, so swings during a running
            // animation are ignored; if the target inferred from the view is null, nothing starts.
            if (previous <= 0.001F && current > 0.001F && get(player.m_20148_()) == null) {
                AnimationTarget target = TargetPicker.inferFromView(player, ClientConfig.INSTANCE.maxVisualDistance.get());
                if (target != null) {
                    AnimationTarget decorated = CompatibilityHooks.decorateTarget(player, InteractionHand.MAIN_HAND, target);
                    start(player, InteractionHand.MAIN_HAND, AnimationKind.ATTACK, decorated);
                }
            }
        }
        // Forgets the swing values of players who are no longer in the level.
        PREVIOUS_SWING.keySet().removeIf(uuid -> level.m_46003_(uuid) == null);
    }

    private static void playStretchSound(ClientLevel level, Player player, double distance) {
        if (!ClientConfig.INSTANCE.soundEnabled.get()) {
            return;
        }
        boolean isLong = distance >= ClientConfig.INSTANCE.longStretchThreshold.get();
        // Volume grows with distance and is capped at 1.0; for example, 5 blocks gives 0.25 + 0.3
        // = 0.55, and 12.5 blocks or more reaches the cap.
        float volume = (float) Math.min(1.0, 0.25 + distance * 0.06);
        float pitch = isLong ? 0.65F : 1.15F;
        level.m_7785_(player.m_20185_(), player.m_20186_() + player.m_20206_() * 0.7, player.m_20189_(), isLong ? SoundEvents.f_12087_ : SoundEvents.f_12470_, SoundSource.PLAYERS, volume, pitch, false);
    }

    private static void playRetractSound(ClientLevel level, Player player, double distance) {
        if (!ClientConfig.INSTANCE.soundEnabled.get()) {
            return;
        }
        // Quieter than the stretch sound: 0.2 plus 0.045 per block, capped at 0.9; for example, 5
        // blocks gives 0.425.
        float volume = (float) Math.min(0.9, 0.2 + distance * 0.045);
        // Long stretches get the lower pitch, using the same threshold as playStretchSound.
        float pitch = distance >= ClientConfig.INSTANCE.longStretchThreshold.get() ? 0.85F : 1.3F;
        level.m_7785_(player.m_20185_(), player.m_20186_() + player.m_20206_() * 0.7, player.m_20189_(), SoundEvents.f_12470_, SoundSource.PLAYERS, volume, pitch, false);
    }
}
