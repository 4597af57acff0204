/*
 * Runs each user-facing job of the mod end to end through the launched client. The tests cover
 * config loading and repair, targets and sounds of attack and use presses, phases tick by tick,
 * remote swings, first- and third-person drawing, the Better Combat and Carry On paths, live
 * config edits and the hand-pass renderer. Every test starts from GameTest's fresh launch and
 * scene. Many clear ArmAnimationManager between cases, so animation() returns the press just made.
 * Expected numbers come from Example's fixed layout: the block face 2.5 ahead on +Z and the mob to
 * the front right.
 */
package io.github.alrevio.gomugomuarms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.vertex.PoseStack;

import example.Example;

import io.github.alrevio.gomugomuarms.client.ClientConfig;
import io.github.alrevio.gomugomuarms.client.animation.AnimationKind;
import io.github.alrevio.gomugomuarms.client.animation.ArmAnimation;
import io.github.alrevio.gomugomuarms.client.animation.ArmAnimationManager;
import io.github.alrevio.gomugomuarms.client.animation.ElasticMotion.Phase;
import io.github.alrevio.gomugomuarms.client.compat.ArmRenderMode;
import io.github.alrevio.gomugomuarms.client.compat.CompatibilityHooks;
import io.github.alrevio.gomugomuarms.client.render.FirstPersonArmRenderer;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import net.bettercombat.api.AttackHand;
import net.bettercombat.client.BetterCombatMinecraft;
import net.minecraft.client.CameraType;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.entity.player.PlayerRenderer.DrawnArms;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.InputEvent.InteractionKeyMappingTriggered.Key;
import net.minecraftforge.client.event.RenderHandEvent;
import net.minecraftforge.fml.ModLoader;

import org.junit.jupiter.api.Test;

import tschipp.carryon.common.carry.CarryOnDataManager;

/**
 * One test a job of shared/jobs.md, through the mod as the Forge and game stand-ins run it.
 */
class JobsTest extends GameTest {
    /**
     * What the vanilla first-person pass draws when the mod leaves both hands alone.
     */
    private static final Map<InteractionHand, Boolean> BOTH_HANDS_DRAWN = Map.of(InteractionHand.MAIN_HAND, true, InteractionHand.OFF_HAND, true);

    @Test
    void loadWritesTheConfigRepairsBadValuesAndSubscribesOnTheClientOnly() throws IOException {
        Path file = gameDirectory.resolve("config/gomugomuarms-client.toml");
        String written = Files.readString(file);
        for (String section : List.of("rendering", "animation", "compatibility", "sound")) {
            assertTrue(written.contains("[" + section + "]"), section);
        }
        // Counts the "name = value" lines, expecting 23 config entries in the written file.
        assertEquals(23, written.lines().filter(line -> line.matches("\\s*\\w+ = .+")).count());
        // The retract entry must default to 7, with its comment on the line just before it.
        assertTrue(written.matches("(?s).*#Ticks spent retracting with jelly wobble\\.\\s+retractTicks = 7\\n.*"));

        // 50 is a bad value for stretchTicks and "wide" is the wrong type for armWidth. After
        // relaunching, both read as their defaults, and the file comes back byte for byte as first
        // written.
        Files.writeString(file, written.replace("stretchTicks = 5", "stretchTicks = 50").replace("armWidth = 0.18", "armWidth = \"wide\""));
        start();
        assertEquals(5, ClientConfig.INSTANCE.stretchTicks.get());
        assertEquals(0.18, ClientConfig.INSTANCE.armWidth.get());
        assertEquals(written, Files.readString(file));

        // A client tick with no level clears the animations, but only where ClientEvents listens.
        press(Key.ATTACK);
        // Loading for a dedicated server must leave out the client tick listener, so the
        // level-less tick below keeps the press's animation.
        ModLoader.load(gameDirectory, Dist.DEDICATED_SERVER);
        minecraft.setLevel(null, null);
        minecraft.tick();
        assertNotNull(animation());
        // A fresh client launch subscribes again, so the same level-less tick now clears the
        // animation.
        start();
        press(Key.ATTACK);
        minecraft.setLevel(null, null);
        minecraft.tick();
        assertNull(animation());
    }

    @Test
    void attackPressStretchesTheMainHandTowardTheCrosshairWithASound() {
        // Kept because the level is unset further down, while its sound list is still checked at
        // the end.
        Level level = minecraft.f_91073_;
        press(Key.ATTACK);
        assertEquals(AnimationKind.ATTACK, animation().kind());
        assertEquals(InteractionHand.MAIN_HAND, animation().hand());
        assertNear(Example.BLOCK_FACE, target(animation()));
        assertEquals(1, sounds().size());
        assertEquals(SoundEvents.f_12470_, sounds().get(0).sound());
        assertEquals(1.15F, sounds().get(0).pitch());
        // The volume grows with reach: 0.25 + 0.06 × 2.5 = 0.40 for the block face 2.5 away.
        assertEquals(0.25F + 0.06F * 2.5F, sounds().get(0).volume(), 1.0E-4);

        ArmAnimationManager.clear();
        player().lookAt(Example.MOB_CENTER);
        press(Key.ATTACK);
        // The crosshair hit is captured at the press.
        Vec3 hit = minecraft.f_91077_.m_82450_();
        assertInstanceOf(EntityHitResult.class, minecraft.f_91077_);
        // Moving the mob away afterwards must not move the attack target, so an attack keeps the
        // point it hit.
        scene.mob().moveTo(9.0, 64.0, 9.0, 0.0F, 0.0F);
        assertNear(hit, target(animation()));

        ArmAnimationManager.clear();
        Vec3 eye = player().m_20299_(1.0F);
        // Looking toward -Z meets nothing, so the target falls back to a point along the view.
        player().lookAt(eye.m_82520_(0.0, 0.0, -4.0));
        press(Key.ATTACK);
        // The fallback point is 3.5 ahead of eye along the look.
        assertNear(eye.m_82520_(0.0, 0.0, -3.5), target(animation()));

        // From longStretchThreshold on, the long sound.
        ArmAnimationManager.clear();
        // A reach of 2.5 is at least the 2.0 threshold, so the press plays the long sound at pitch
        // 0.65.
        config("longStretchThreshold", "2.0");
        press(Key.ATTACK);
        assertEquals(SoundEvents.f_12087_, sounds().get(sounds().size() - 1).sound());
        assertEquals(0.65F, sounds().get(sounds().size() - 1).pitch());

        ArmAnimationManager.clear();
        sounds().clear();
        // A pick-block press, a press with a screen open and a press with no level each start
        // nothing and play nothing.
        press(Key.PICK_BLOCK);
        minecraft.f_91080_ = new Screen();
        press(Key.ATTACK);
        minecraft.f_91080_ = null;
        minecraft.setLevel(null, null);
        press(Key.ATTACK);
        assertFalse(ArmAnimationManager.all().iterator().hasNext());
        assertTrue(level.sounds().isEmpty());
    }

    @Test
    void usePressAimsAtThePlacementSpotOrTheHitAndSkipsMissesAndShields() {
        player().setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(new BlockItem("stone")));
        press(Key.USE);
        assertEquals(AnimationKind.INTERACT, animation().kind());
        // A placement aims 0.18 out from the face: z 3.0 - 0.18 = 2.82.
        assertNear(Example.BLOCK_FACE.m_82520_(0.0, 0.0, -0.18), target(animation()));

        ArmAnimationManager.clear();
        player().setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        player().lookAt(Example.MOB_CENTER);
        press(Key.USE);
        Vec3 hit = minecraft.f_91077_.m_82450_();
        // The mob moves 1 along +X after the press, and the use target moves with it, unlike the
        // attack target above.
        scene.mob().setPos(3.5, 64.0, 2.5);
        ticks(1);
        assertNear(hit.m_82520_(1.0, 0.0, 0.0), target(animation()));

        ArmAnimationManager.clear();
        // A use press that meets nothing starts no animation.
        player().lookAt(player().m_20299_(1.0F).m_82520_(0.0, 0.0, -4.0));
        press(Key.USE);
        assertNull(animation());

        player().lookAt(Example.BLOCK_FACE);
        // An item whose use animation is BLOCK is skipped even when aimed at the block.
        player().setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(new Item("shield", UseAnim.BLOCK)));
        press(Key.USE);
        assertNull(animation());

        // An off-hand press animates the off hand.
        minecraft.press(Key.USE, InteractionHand.OFF_HAND);
        assertEquals(InteractionHand.OFF_HAND, animation().hand());
    }

    @Test
    void pressesInOneTickKeepTheSameTickPriority() {
        player().setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(new BlockItem("stone")));
        press(Key.USE);
        // Use then attack in one tick: the attack wins.
        press(Key.ATTACK);
        assertEquals(AnimationKind.ATTACK, animation().kind());
        player().lookAt(Example.MOB_CENTER);
        // A second attack in the same tick keeps the first target, the block face, even though the
        // aim is now the mob.
        press(Key.ATTACK);
        assertNear(Example.BLOCK_FACE, target(animation()));
        // A use press after those, still in the same tick, leaves an INTERACT animation.
        press(Key.USE);
        assertEquals(AnimationKind.INTERACT, animation().kind());
    }

    @Test
    void ticksExtendHoldAndRetractThenRemoveTheAnimation() {
        press(Key.ATTACK);
        ArmAnimation animation = animation();
        List<Phase> phases = new ArrayList<>();
        for (int tick = 1; tick <= 15; tick++) {
            ticks(1);
            // One animation object lives through every tick, not a new one per tick.
            assertSame(animation, animation());
            phases.add(animation.sample(minecraft.f_91073_.m_46467_(), 0.0F).phase());
            // Only the press sound exists six ticks in; the second sound comes later in
            // retraction.
            if (tick == 6) {
                assertEquals(1, sounds().size());
            }
        }
        ticks(1);
        assertNull(animation());
        // 4 + 2 + 7 + 2 = 15 sampled ticks. The animation is gone on the 16th tick.
        List<Phase> expected = new ArrayList<>(Collections.nCopies(4, Phase.EXTEND));
        expected.addAll(Collections.nCopies(2, Phase.CONTACT));
        expected.addAll(Collections.nCopies(7, Phase.RETRACT));
        expected.addAll(Collections.nCopies(2, Phase.FINISHED));
        assertEquals(expected, phases);
        assertEquals(2, sounds().size());
        assertEquals(SoundEvents.f_12470_, sounds().get(1).sound());
        assertEquals(1.3F, sounds().get(1).pitch());

        player().lookAt(Example.MOB_CENTER);
        press(Key.USE);
        // Removing the entity a use press targets drops the animation on the next tick.
        scene.mob().remove();
        ticks(1);
        assertNull(animation());

        press(Key.ATTACK);
        // Removing the animated player drops its animation too.
        player().remove();
        ticks(1);
        assertNull(animation());
    }

    @Test
    void anotherPlayersSwingStretchesOnceTowardWhatItsViewMeets() {
        scene.other().swing(InteractionHand.MAIN_HAND);
        // A remote swing needs two ticks before its animation shows up.
        ticks(2);
        ArmAnimation animation = ArmAnimationManager.get(scene.other().m_20148_());
        assertEquals(AnimationKind.ATTACK, animation.kind());
        // The target lies inside the mob's box grown by 1.0E-3, so the other player's view met the
        // mob.
        assertTrue(scene.mob().m_20191_().m_82400_(1.0E-3).contains(target(animation)));
        ticks(3);
        // Three more ticks keep the same animation, so one swing is picked up once.
        assertSame(animation, ArmAnimationManager.get(scene.other().m_20148_()));
    }

    @Test
    void firstPersonHidesTheAnimatedHandAndDrawsTheArmAndItemToTheTarget() {
        press(Key.ATTACK);
        ticks(4);
        List<MultiBufferSource.Vertex> vertices = frame();
        // Only the animated main hand is hidden from the vanilla hand pass.
        assertEquals(Map.of(InteractionHand.MAIN_HAND, false, InteractionHand.OFF_HAND, true), minecraft.handsDrawn());
        // Every drawn vertex must use the skin render type built from the player's m_108560_().
        RenderType opaqueSkin = RenderType.m_110458_(player().m_108560_());
        assertTrue(!vertices.isEmpty() && vertices.stream().allMatch(vertex -> vertex.type().equals(opaqueSkin)));
        // In view space, the farthest vertex is the hand at the block face 2.5 ahead (-Z).
        MultiBufferSource.Vertex farthest = vertices.stream()
                .max((a, b) -> Float.compare(a.position().length(), b.position().length())).orElseThrow();
        // The farthest vertex is 2.5 ± 0.2 from the camera and in front of it at z below -2.2.
        assertEquals(2.5, farthest.position().length(), 0.2);
        assertTrue(farthest.position().z < -2.2);

        player().setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(new BlockItem("stone")));
        press(Key.USE);
        ticks(4);
        frame();
        ItemRenderer.Drawn item = minecraft.m_91291_().drawn().get(0);
        assertEquals(ItemDisplayContext.FIXED, item.context());
        // The held block is drawn at the placement spot: 2.5 - 0.18 = 2.32 from the camera.
        assertEquals(2.32, item.position().length(), 0.1);

        // With first person off, nothing elastic is drawn and vanilla draws both hands again.
        config("firstPersonEnabled", "false");
        assertTrue(frame().isEmpty());
        assertEquals(BOTH_HANDS_DRAWN, minecraft.handsDrawn());
    }

    @Test
    void thirdPersonHidesTheAnimatedArmWhileDrawnAndDrawsTheElasticArm() {
        scene.other().swing(InteractionHand.MAIN_HAND);
        ticks(6);
        List<MultiBufferSource.Vertex> vertices = frame();
        var renderer = minecraft.playerRenderer(scene.other());
        // The flags read rightArm, rightSleeve, leftArm, leftSleeve: the right arm and sleeve are
        // hidden for this frame.
        assertEquals(new DrawnArms(false, false, true, true), renderer.lastDrawn());
        // After the frame, the model parts' f_104207_ flags are true again, so hiding lasts only
        // while the player is drawn.
        assertTrue(renderer.m_7200_().f_102811_.f_104207_ && renderer.m_7200_().f_103375_.f_104207_);
        RenderType opaqueSkin = RenderType.m_110458_(scene.other().m_108560_());
        assertTrue(!vertices.isEmpty() && vertices.stream().allMatch(vertex -> vertex.type().equals(opaqueSkin)));

        config("thirdPersonEnabled", "false");
        assertTrue(frame().isEmpty());
        // With third person off, nothing elastic is drawn and all four parts are drawn normally.
        assertEquals(new DrawnArms(true, true, true, true), renderer.lastDrawn());
    }

    @Test
    void betterCombatAttacksAreSilentEffectsThatFollowItsSwing() {
        start("bettercombat");
        BetterCombatMinecraft client = (BetterCombatMinecraft) minecraft;
        client.setSwing(new AttackHand(0.4, false), 0.0F, 40);
        press(Key.ATTACK);
        ticks(4);
        List<MultiBufferSource.Vertex> vertices = frame();
        // Better Combat attacks play no sound, keep both vanilla hands, and draw only translucent
        // vertices.
        assertTrue(sounds().isEmpty());
        assertEquals(BOTH_HANDS_DRAWN, minecraft.handsDrawn());
        assertTrue(!vertices.isEmpty() && vertices.stream().allMatch(vertex -> vertex.type().translucent()));
        // Progress 0.1 of a swing whose upswing is 0.4: a quarter of the way out, eased.
        ArmAnimation animation = animation();
        double extension = CompatibilityHooks.sample(player(), animation, animation.sample(minecraft.f_91073_.m_46467_(), 0.0F)).extension();
        assertEquals(1.0 - Math.pow(0.75, 3.0), extension, 1.0E-6);

        minecraft.f_91066_.setCameraType(CameraType.THIRD_PERSON_BACK);
        vertices = frame();
        // In third person the player model keeps all its arms, and the elastic arm is still
        // translucent.
        assertEquals(new DrawnArms(true, true, true, true), minecraft.playerRenderer(player()).lastDrawn());
        assertTrue(!vertices.isEmpty() && vertices.stream().allMatch(vertex -> vertex.type().translucent()));

        // 20 ticks in all is still within the 40-tick swing, so the same animation stays.
        ticks(16);
        assertSame(animation, animation());
        // A new off-hand swing moves the running animation to the off hand after one tick.
        client.setSwing(new AttackHand(0.4, true), 0.0F, 10);
        ticks(1);
        assertEquals(InteractionHand.OFF_HAND, animation().hand());
    }

    @Test
    void carryingRoutesTheArmBesideTheLoadAndKeepsTheVanillaHand() {
        start("carryon");
        CarryOnDataManager.getCarryData(player()).carry(2.0F, 1.0F);
        press(Key.USE);
        ArmAnimation animation = animation();
        // Facing +Z the right arm's side is -X: 0.60 + padding 0.18 aside, 1.29 up, 0.4 ahead.
        assertNear(new Vec3(0.5 - 0.78, 64.0 + 1.29, 0.5 + 0.4), animation.resolveWaypoint(minecraft.f_91073_, 0.0F));
        // While carrying, the arm is drawn in the cooperative mode.
        assertEquals(ArmRenderMode.COOPERATIVE_ARM, CompatibilityHooks.renderMode(player(), animation));
        ticks(3);
        List<MultiBufferSource.Vertex> vertices = frame();
        // Carrying keeps both vanilla hands, and the arm itself is translucent.
        assertEquals(BOTH_HANDS_DRAWN, minecraft.handsDrawn());
        assertTrue(!vertices.isEmpty() && vertices.stream().allMatch(vertex -> vertex.type().translucent()));
    }

    @Test
    void editedConfigReachesRunningAnimations() {
        player().setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(new BlockItem("stone")));
        press(Key.USE);
        ticks(6);
        // Six ticks into a use with the default timing, the arm is in contact.
        assertEquals(Phase.CONTACT, animation().sample(minecraft.f_91073_.m_46467_(), 0.0F).phase());
        config("stretchTicks", "10");
        // With stretchTicks raised to 10, the same animation is sampled as extending again, so
        // running animations read the config live.
        assertEquals(Phase.EXTEND, animation().sample(minecraft.f_91073_.m_46467_(), 0.0F).phase());

        config("renderHeldItemAtTip", "false");
        // With renderHeldItemAtTip off, the arm is still drawn but no item is.
        assertFalse(frame().isEmpty());
        assertTrue(minecraft.m_91291_().drawn().isEmpty());

        config("soundEnabled", "false");
        int played = sounds().size();
        // The tick first lets the earlier animation's remaining sounds fall under the new setting;
        // the next press and its ten ticks then add nothing.
        ticks(1);
        press(Key.ATTACK);
        ticks(10);
        assertEquals(played, sounds().size());
    }

    @Test
    void handPassRenderDrawsTheFullArmInCameraSpace() {
        player().setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(new BlockItem("stone")));
        press(Key.USE);
        ticks(4);
        frame();
        MultiBufferSource.BufferSource buffers = new MultiBufferSource.BufferSource();
        // A hand-pass event for the main hand, carrying the player's held stack, with its own
        // buffer source to inspect.
        RenderHandEvent event = new RenderHandEvent(InteractionHand.MAIN_HAND, new PoseStack(), buffers, 15 << 20, 0.0F, 0.0F,
                player().m_21120_(InteractionHand.MAIN_HAND));
        assertTrue(FirstPersonArmRenderer.render(event, animation()));
        // buffers.m_109911_() runs before drawn() is read, both here and below.
        buffers.m_109911_();
        // Some vertex lies more than 2 ahead, so the whole arm reaches out to the target in camera
        // space.
        assertTrue(buffers.drawn().stream().anyMatch(vertex -> vertex.position().z < -2.0));

        // Turned to the right of the block, the player sees the arm reach to the left.
        player().lookAt(Example.BLOCK_FACE.m_82520_(-4.0, 0.0, 0.0));
        frame();
        buffers.clear();
        assertTrue(FirstPersonArmRenderer.render(event, animation()));
        buffers.m_109911_();
        assertTrue(buffers.drawn().stream().anyMatch(vertex -> vertex.position().x < -1.0 && vertex.position().z < -1.0));

        // At 14 ticks from the press the motion is FINISHED, matching the 15-tick sequence above.
        // render then returns false and draws nothing.
        ticks(10);
        buffers.clear();
        assertFalse(FirstPersonArmRenderer.render(event, animation()));
        buffers.m_109911_();
        assertTrue(buffers.drawn().isEmpty());
    }
}
