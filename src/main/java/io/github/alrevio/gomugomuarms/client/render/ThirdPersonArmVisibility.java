/*
 * Hides one side of a player model's arm and sleeve for a render and then puts the old state back.
 * hide stores that side's visibility in a map keyed by player UUID before clearing both parts, and
 * restore removes the entry and writes the values back. The two calls pair as Pre and Post for the
 * same player. restore does nothing when no entry exists.
 */
package io.github.alrevio.gomugomuarms.client.render;

import io.github.alrevio.gomugomuarms.client.animation.ArmAnimation;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraftforge.client.event.RenderPlayerEvent;

/**
 * Temporarily hides the vanilla arm and sleeve on the animated side while a third-person
 * elastic arm is rendered, and restores their previous visibility afterwards.
 */
public final class ThirdPersonArmVisibility {
    /**
     * Holds at most one entry per player UUID. hide overwrites the entry with put, and restore
     * removes it.
     */
    private static final Map<UUID, Snapshot> SNAPSHOTS = new HashMap<>();

    private ThirdPersonArmVisibility() {
    }

    public static void hide(RenderPlayerEvent.Pre event, ArmAnimation animation) {
        if (!(event.getEntity() instanceof AbstractClientPlayer player)) {
            return;
        }
        PlayerModel<AbstractClientPlayer> model = event.getRenderer().m_7200_();
        HumanoidArm arm = FirstPersonArmRenderer.physicalArm(player, animation.hand());
        boolean left = arm == HumanoidArm.LEFT;
        if (left) {
            SNAPSHOTS.put(player.m_20148_(), new Snapshot(true, model.f_102812_.f_104207_, model.f_103374_.f_104207_));
            model.f_102812_.f_104207_ = false;
            model.f_103374_.f_104207_ = false;
        } else {
            SNAPSHOTS.put(player.m_20148_(), new Snapshot(false, model.f_102811_.f_104207_, model.f_103375_.f_104207_));
            model.f_102811_.f_104207_ = false;
            model.f_103375_.f_104207_ = false;
        }
    }

    public static void restore(RenderPlayerEvent.Post event) {
        if (!(event.getEntity() instanceof AbstractClientPlayer player)) {
            return;
        }
        // The side comes from the snapshot and is not recomputed, so restore writes back the same
        // side that hide cleared, even if the animation's hand changes between the two events.
        Snapshot snapshot = SNAPSHOTS.remove(player.m_20148_());
        if (snapshot == null) {
            return;
        }
        PlayerModel<AbstractClientPlayer> model = event.getRenderer().m_7200_();
        if (snapshot.left()) {
            model.f_102812_.f_104207_ = snapshot.armVisible();
            model.f_103374_.f_104207_ = snapshot.sleeveVisible();
        } else {
            model.f_102811_.f_104207_ = snapshot.armVisible();
            model.f_103375_.f_104207_ = snapshot.sleeveVisible();
        }
    }

    private record Snapshot(boolean left, boolean armVisible, boolean sleeveVisible) {
    }
}
