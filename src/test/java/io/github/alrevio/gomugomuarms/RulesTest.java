/*
 * Checks the rules the end-to-end jobs rest on by calling the mod's parts directly. These are
 * ElasticMotion's timing and bounds, BetterCombatMotion's contact clamp and new-swing test, and
 * which of two same-tick use presses wins. Also covered are TargetPicker's placement offset,
 * misses and view inference, ElasticPath's ends and waypoint filter, and the bounds on Carry On
 * sizes. Most cases check a value just before a boundary and one at it, so a change in rounding or
 * in a clamp fails here.
 */
package io.github.alrevio.gomugomuarms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import example.Example;

import io.github.alrevio.gomugomuarms.client.animation.AnimationKind;
import io.github.alrevio.gomugomuarms.client.animation.AnimationTarget;
import io.github.alrevio.gomugomuarms.client.animation.ArmAnimation;
import io.github.alrevio.gomugomuarms.client.animation.ArmAnimationManager;
import io.github.alrevio.gomugomuarms.client.animation.BetterCombatMotion;
import io.github.alrevio.gomugomuarms.client.animation.ElasticMotion;
import io.github.alrevio.gomugomuarms.client.animation.ElasticMotion.Phase;
import io.github.alrevio.gomugomuarms.client.animation.TargetPicker;
import io.github.alrevio.gomugomuarms.client.compat.CarryOnCompat;
import io.github.alrevio.gomugomuarms.client.render.ElasticPath;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.InputEvent.InteractionKeyMappingTriggered.Key;

import org.joml.Vector3f;
import org.junit.jupiter.api.Test;

import tschipp.carryon.common.carry.CarryOnData;
import tschipp.carryon.common.carry.CarryOnDataManager;

/**
 * The rules the jobs rest on.
 */
class RulesTest extends GameTest {
    @Test
    void elasticMotionFinishesExactlyAtTotalTicksAndTheAnimationTwoTicksLater() {
        // The last row is raised to the minimums 1, 0 and 1 in sample and totalTicks alike.
        for (int[] ticks : new int[][] {{5, 2, 7}, {1, 0, 2}, {0, -3, 0}}) {
            int total = ElasticMotion.totalTicks(ticks[0], ticks[1], ticks[2]);
            // Just before the total, the motion is unfinished; exactly at the total it is
            // FINISHED.
            assertFalse(ElasticMotion.sample(total - 0.01, ticks[0], ticks[1], ticks[2], 0.75).finished());
            assertEquals(Phase.FINISHED, ElasticMotion.sample(total, ticks[0], ticks[1], ticks[2], 0.75).phase());
        }
        // The minimums 1, 0 and 1 add up to 2.
        assertEquals(2, ElasticMotion.totalTicks(0, -3, 0));
        // With a stretch of 1 and no hold, retraction starts right at elapsed 1.
        assertEquals(Phase.RETRACT, ElasticMotion.sample(1.0, 1, 0, 2, 0.75).phase());
        // Time before the start gives no extension.
        assertEquals(0.0, ElasticMotion.sample(-1.0, 5, 2, 7, 0.75).extension());
        // Retraction runs over elapsed 7 to 14 (5 + 2 to 5 + 2 + 7). With the last argument raised
        // to 1.5, width stays within 0.65..1.35 and extension never passes 1.
        for (double elapsed = 7.0; elapsed < 14.0; elapsed += 0.25) {
            ElasticMotion.Sample sample = ElasticMotion.sample(elapsed, 5, 2, 7, 1.5);
            assertTrue(sample.widthScale() >= 0.65 && sample.widthScale() <= 1.35 && sample.extension() <= 1.0);
        }

        // Starts at tick 100 with the default 5, 2 and 7 timing.
        ArmAnimation animation = new ArmAnimation(UUID.randomUUID(), InteractionHand.MAIN_HAND, AnimationKind.ATTACK,
                AnimationTarget.worldPoint(Vec3.ZERO), 100L, 1.0, ItemStack.EMPTY);
        // The motion ends at 100 + 14 = 114; the animation counts as finished two ticks later, at
        // 116.
        assertFalse(animation.isFinished(115L));
        assertTrue(animation.isFinished(116L));
    }

    @Test
    void betterCombatMotionClampsItsContactPointAndSeesNewSwings() {
        // The contact point is kept away from the ends. With 0.0 as the second argument, contact
        // starts between 0.11 and 0.13; with 1.0, between 0.87 and 0.885.
        assertEquals(Phase.EXTEND, BetterCombatMotion.sample(0.11, 0.0, 0.75).phase());
        assertEquals(Phase.CONTACT, BetterCombatMotion.sample(0.13, 0.0, 0.75).phase());
        assertEquals(Phase.EXTEND, BetterCombatMotion.sample(0.87, 1.0, 0.75).phase());
        assertEquals(Phase.CONTACT, BetterCombatMotion.sample(0.885, 1.0, 0.75).phase());
        assertTrue(BetterCombatMotion.sample(1.3, 0.5, 0.75).finished());

        // Two false flags give no new swing, and a flag turning true gives one. With both flags
        // true, a fall from 0.9 to 0.7 counts but 0.8 to 0.7 does not.
        assertFalse(BetterCombatMotion.isNewSwing(false, 1.0, false, 0.2));
        assertTrue(BetterCombatMotion.isNewSwing(false, 1.0, true, 0.9));
        assertTrue(BetterCombatMotion.isNewSwing(true, 0.9, true, 0.7));
        assertFalse(BetterCombatMotion.isNewSwing(true, 0.8, true, 0.7));
    }

    @Test
    void betweenUsePressesInOneTickABlockItemThenAFilledHandWins() {
        ItemStack stone = new ItemStack(new BlockItem("stone"));
        ItemStack stick = new ItemStack(new Item("stick"));
        ItemStack otherStick = new ItemStack(new Item("stick"));
        // A filled hand beats an empty one in either order.
        assertSame(stick.m_41720_(), sameTickWinner(ItemStack.EMPTY, stick));
        assertSame(stick.m_41720_(), sameTickWinner(stick, ItemStack.EMPTY));
        // A block item beats a plain item in either order.
        assertSame(stone.m_41720_(), sameTickWinner(stick, stone));
        assertSame(stone.m_41720_(), sameTickWinner(stone, stick));
        // Between two equal kinds the first press wins, shown by two distinct stick items.
        assertSame(stick.m_41720_(), sameTickWinner(stick, otherStick));
    }

    /**
     * Makes two use presses with no tick between them, swapping the held stack, and returns the
     * item captured in the surviving animation.
     */
    private Item sameTickWinner(ItemStack first, ItemStack second) {
        ArmAnimationManager.clear();
        player().setItemInHand(InteractionHand.MAIN_HAND, first);
        press(Key.USE);
        player().setItemInHand(InteractionHand.MAIN_HAND, second);
        press(Key.USE);
        return animation().heldItemSnapshot().m_41720_();
    }

    @Test
    void targetPickerOffsetsPlacementsDropsMissesAndPrefersTheNearerOfEntityAndBlock() {
        BlockHitResult top = new BlockHitResult(new Vec3(0.5, 64.0, 0.5), Direction.UP, false);
        // A placement on the top face sits 0.18 above the hit: 64.0 + 0.18 = 64.18.
        assertNear(new Vec3(0.5, 64.18, 0.5), TargetPicker.fromPlacementHit(top).resolve(minecraft.f_91073_, 0.0F));
        BlockHitResult miss = new BlockHitResult(new Vec3(0.5, 64.0, 0.5), Direction.UP, true);
        // A missed hit, or no hit at all, gives no target.
        assertNull(TargetPicker.fromPlacementHit(miss));
        assertNull(TargetPicker.fromHitResult(null));
        Vec3 eye = player().m_20299_(1.0F);
        // An attack on a miss falls back to a point 0.25 ahead of the eye along +Z, which the
        // player faces.
        assertNear(eye.m_82520_(0.0, 0.0, 0.25), TargetPicker.fromAttackHitOrCrosshair(player(), miss, 0.0).resolve(minecraft.f_91073_, 0.0F));

        // The other player looks at the mob; a block behind the mob does not hide it.
        minecraft.f_91073_.setSolid(new BlockPos(1, 64, 3));
        assertTrue(scene.mob().m_20191_().m_82400_(1.0E-3).contains(inferredTarget()));
        // A block in front of the mob does.
        minecraft.f_91073_.setSolid(new BlockPos(4, 65, 1));
        assertTrue(new AABB(4.0, 65.0, 1.0, 5.0, 66.0, 2.0).m_82400_(1.0E-3).contains(inferredTarget()));
        // Meeting nothing, the point 16 away.
        Vec3 otherEye = scene.other().m_20299_(1.0F);
        scene.other().lookAt(otherEye.m_82520_(10.0, 0.0, 0.0));
        // The fallback distance is the 16 passed to inferFromView, measured along the new +X view.
        assertNear(otherEye.m_82520_(16.0, 0.0, 0.0), inferredTarget());
    }

    private Vec3 inferredTarget() {
        return TargetPicker.inferFromView(scene.other(), 16.0).resolve(minecraft.f_91073_, 0.0F);
    }

    @Test
    void elasticPathKeepsItsEndsAndUsesOnlyANearbyDetourAsWaypoint() {
        Vector3f start = new Vector3f();
        Vector3f end = new Vector3f(0.0F, 0.0F, -4.0F);
        Vector3f via = new Vector3f(1.0F, 0.0F, -2.0F);
        // The path starts at start, ends at end, and passes through the waypoint at its midpoint.
        assertTrue(ElasticPath.point(start, via, end, 0.3F, 0.0F).equals(start, 1.0E-5F));
        assertTrue(ElasticPath.point(start, via, end, 0.3F, 1.0F).equals(end, 1.0E-5F));
        assertTrue(ElasticPath.point(start, via, end, 0.3F, 0.5F).equals(via, 1.0E-5F));
        Vector3f straight = ElasticPath.point(start, null, end, 0.3F, 0.3F);
        // A detour only 0.05 off the straight line is ignored.
        assertTrue(ElasticPath.point(start, new Vector3f(0.0F, 0.0F, -0.05F), end, 0.3F, 0.3F).equals(straight, 1.0E-5F));
        // A detour 20 to the side is too far and is ignored as well.
        assertTrue(ElasticPath.point(start, new Vector3f(20.0F, 0.0F, -2.0F), end, 0.3F, 0.3F).equals(straight, 1.0E-5F));
    }

    @Test
    void carryOnSizesAreBoundedBeforeTheyPlaceTheWaypoint() {
        start("carryon");
        CarryOnData data = CarryOnDataManager.getCarryData(player());
        // Width 10 is bounded to 3.5 (0.3 x 3.5 + 0.18 aside); height 0 reads as 1.0.
        data.carry(10.0F, 0.0F);
        assertNear(new Vec3(0.5 - 1.23, 64.0 + 1.29, 0.9), routedWaypoint(InteractionHand.MAIN_HAND));
        // Width 0 reads as 1.0 (0.30 + 0.18 aside); height 2 lowers by at most 0.18; the off hand
        // is the left arm, on +X.
        data.carry(0.0F, 2.0F);
        assertNear(new Vec3(0.5 + 0.48, 64.0 + 1.29 - 0.18, 0.9), routedWaypoint(InteractionHand.OFF_HAND));
        // Crouching lowers the base height from 1.29 to 1.16 while keeping the 0.18 drop from
        // height 2.
        player().setCrouching(true);
        assertNear(new Vec3(0.5 + 0.48, 64.0 + 1.16 - 0.18, 0.9), routedWaypoint(InteractionHand.OFF_HAND));
    }

    /**
     * Routes an arm toward BLOCK_FACE past the carried object and returns the waypoint it chose at
     * partial tick 0.
     */
    private Vec3 routedWaypoint(InteractionHand hand) {
        return CarryOnCompat.addCarriedObjectRoute(player(), hand, AnimationTarget.worldPoint(Example.BLOCK_FACE))
                .resolveWaypoint(minecraft.f_91073_, 0.0F);
    }
}
