/*
 * Draws elastic arms for every animation in the level render pass, then submits the shared buffer
 * once. Each animation is matched to a client player in the level and gated by the first-person or
 * third-person config switch. It is skipped when its target is missing or its sample is finished.
 * Start, target and waypoint become camera-relative points, with the start at an estimated
 * shoulder, or at an anchor in front of the camera when localFirstPersonAnimation holds. The
 * render mode then picks a full arm, an overlay plus trail, or a trail only. A local full arm may
 * also carry a snapshot of the held item at its tip.
 */
package io.github.alrevio.gomugomuarms.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import io.github.alrevio.gomugomuarms.client.ClientConfig;
import io.github.alrevio.gomugomuarms.client.animation.AnimationKind;
import io.github.alrevio.gomugomuarms.client.animation.ArmAnimation;
import io.github.alrevio.gomugomuarms.client.animation.ElasticMotion;
import io.github.alrevio.gomugomuarms.client.compat.ArmRenderMode;
import io.github.alrevio.gomugomuarms.client.compat.CompatibilityHooks;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.RenderLevelStageEvent;

import org.jetbrains.annotations.Nullable;
import org.joml.Quaternionf;
import org.joml.Vector3f;

public final class ThirdPersonArmRenderer {
    /**
     * World up. Both anchor methods cross it with a facing vector to get their sideways axis.
     */
    private static final Vec3 UP = new Vec3(0.0D, 1.0D, 0.0D);

    private ThirdPersonArmRenderer() {
    }

    public static void render(RenderLevelStageEvent event, Iterable<ArmAnimation> animations) {
        Minecraft minecraft = Minecraft.m_91087_();
        ClientLevel level = minecraft.f_91073_;
        if (level == null) {
            return;
        }

        // A fresh stack seeded with the event's current pose, so the translates and rotations done
        // for held items act on this stack and not on the event's.
        PoseStack poseStack = new PoseStack();
        poseStack.m_252931_(event.getPoseStack().m_85850_().m_252922_());

        Vec3 cameraPosition = event.getCamera().m_90583_();
        // One buffer source serves every animation. It is ended once after the loop, not once per
        // arm.
        MultiBufferSource.BufferSource buffers = minecraft.m_91269_().m_110104_();
        boolean renderedAny = false;

        for (ArmAnimation animation : animations) {
            // An animation is skipped when its player id does not resolve to a client player in
            // this level.
            if (!(level.m_46003_(animation.playerId()) instanceof AbstractClientPlayer player)) {
                continue;
            }

            // Only the local player, while the camera check m_90612_ passes, counts as first
            // person. Each side of this split has its own config switch, so turning one off leaves
            // the other drawing.
            boolean localFirstPersonAnimation = player == minecraft.f_91074_ && minecraft.f_91066_.m_92176_().m_90612_();
            if (localFirstPersonAnimation && !ClientConfig.INSTANCE.firstPersonEnabled.get()) {
                continue;
            }
            if (!localFirstPersonAnimation && !ClientConfig.INSTANCE.thirdPersonEnabled.get()) {
                continue;
            }

            // Only a missing target aborts. A null waypoint is passed on as null to ElasticPath.
            Vec3 target = animation.resolveTarget(level, event.getPartialTick());
            if (target == null) {
                continue;
            }

            Vec3 waypoint = animation.resolveWaypoint(level, event.getPartialTick());
            ElasticMotion.Sample fallback = animation.sample(level.m_46467_(), event.getPartialTick());
            ElasticMotion.Sample sample = CompatibilityHooks.sample(player, animation, fallback);
            if (sample.finished()) {
                continue;
            }

            HumanoidArm physicalArm = FirstPersonArmRenderer.physicalArm(player, animation.hand());
            boolean leftArm = physicalArm == HumanoidArm.LEFT;
            Vec3 shoulder = localFirstPersonAnimation
                    ? firstPersonWorldAnchor(player, cameraPosition, leftArm, event.getPartialTick())
                    : shoulderPosition(player, leftArm, event.getPartialTick());
            // Unlike worldToView in the hand pass, these points are only shifted to the camera,
            // with the subtraction done in double. Any view rotation comes from the pose copied
            // from the event.
            Vector3f startView = toCameraRelative(shoulder, cameraPosition);
            Vector3f targetView = toCameraRelative(target, cameraPosition);
            @Nullable Vector3f waypointView = waypoint == null ? null : toCameraRelative(waypoint, cameraPosition);
            // Light is sampled once, at the shoulder's block, and the whole arm and its item use
            // that one value.
            int packedLight = LevelRenderer.m_109541_(level, BlockPos.m_274446_(shoulder));

            // The bend is left at zero here because visualBend scales the bend by this length.
            float pathLength = ElasticPath.approximateLength(startView, waypointView, targetView, 0.0F);
            float bend = visualBend(animation, sample, leftArm, pathLength);
            ArmRenderMode mode = CompatibilityHooks.renderMode(player, animation);
            if (localFirstPersonAnimation) {
                // In the local first-person view, FULL_ARM draws the whole arm, and any other mode
                // always draws the overlay and the trail together. In the hand pass, the trail
                // instead depends on EFFECT_ONLY or on an attack.
                if (mode == ArmRenderMode.FULL_ARM) {
                    ElasticArmRenderer.renderArm(poseStack, buffers, player.m_108560_(), startView, waypointView, targetView, (float) sample.extension(), ClientConfig.INSTANCE.armWidth.get().floatValue(), (float) sample.widthScale(), bend, packedLight, leftArm);
                } else {
                    ElasticArmRenderer.renderOverlayExtension(
                            poseStack,
                            buffers,
                            player.m_108560_(),
                            startView,
                            waypointView,
                            targetView,
                            (float) sample.extension(),
                            ClientConfig.INSTANCE.armWidth.get().floatValue(),
                            (float) (sample.widthScale() * ClientConfig.INSTANCE.firstPersonOverlayWidthScale.get()),
                            bend,
                            packedLight,
                            leftArm,
                            ClientConfig.INSTANCE.firstPersonOverlayOpacity.get().floatValue());
                    ElasticArmRenderer.renderTrail(
                            poseStack,
                            buffers,
                            player.m_108560_(),
                            startView,
                            waypointView,
                            targetView,
                            (float) sample.extension(),
                            ClientConfig.INSTANCE.armWidth.get().floatValue(),
                            (float) (sample.widthScale() * ClientConfig.INSTANCE.trailWidthScale.get()),
                            bend,
                            packedLight,
                            leftArm,
                            sample.phase() == ElasticMotion.Phase.RETRACT,
                            ClientConfig.INSTANCE.trailCopies.get(),
                            ClientConfig.INSTANCE.trailOpacity.get().floatValue(),
                            ClientConfig.INSTANCE.trailLag.get().floatValue());
                }
            } else if (mode == ArmRenderMode.EFFECT_ONLY) {
                // For other players, EFFECT_ONLY draws only the trail, and every other mode draws
                // the full arm. This pass uses the configured width without the 0.95 factor of the
                // hand pass.
                ElasticArmRenderer.renderTrail(
                        poseStack,
                        buffers,
                        player.m_108560_(),
                        startView,
                        waypointView,
                        targetView,
                        (float) sample.extension(),
                        ClientConfig.INSTANCE.armWidth.get().floatValue(),
                        (float) (sample.widthScale() * ClientConfig.INSTANCE.trailWidthScale.get()),
                        bend,
                        packedLight,
                        leftArm,
                        sample.phase() == ElasticMotion.Phase.RETRACT,
                        ClientConfig.INSTANCE.trailCopies.get(),
                        ClientConfig.INSTANCE.trailOpacity.get().floatValue(),
                        ClientConfig.INSTANCE.trailLag.get().floatValue());
            } else {
                ElasticArmRenderer.renderArm(poseStack, buffers, player.m_108560_(), startView, waypointView, targetView, (float) sample.extension(), ClientConfig.INSTANCE.armWidth.get().floatValue(), (float) sample.widthScale(), bend, packedLight, leftArm);
            }

            // The held item is drawn at the tip only for the local first-person full arm, and only
            // while renderHeldItemAtTip is on.
            if (localFirstPersonAnimation && mode == ArmRenderMode.FULL_ARM
                    && ClientConfig.INSTANCE.renderHeldItemAtTip.get()) {
                renderHeldItemAtTip(minecraft, player, animation, sample, poseStack, buffers, startView, waypointView, targetView, bend, packedLight, leftArm);
            }
            // Set for each animation that reached drawing, whichever branch it took.
            renderedAny = true;
        }

        // The buffer source is ended only when at least one animation drew, so a frame with
        // nothing to draw leaves it untouched.
        if (renderedAny) {
            buffers.m_109911_();
        }
    }

    /**
     * Uses the same shape as the first-person bend with larger numbers. The attack arc peaks at
     * 0.16 at extension 0.5, and wobble scales by 0.10 per unit of length up to 0.42, so a 3-unit
     * path gives 0.30 while a 5-unit path hits the cap.
     */
    private static float visualBend(ArmAnimation animation, ElasticMotion.Sample sample, boolean leftArm, float currentLength) {
        float side = leftArm ? -1.0F : 1.0F;
        float attackArc = animation.kind() == AnimationKind.ATTACK ? (float) Math.sin(Math.PI * sample.extension()) * 0.16F : 0.0F;
        float jelly = (float) sample.wobble() * Math.min(0.42F, currentLength * 0.10F);
        return side * (attackArc + jelly);
    }

    /**
     * Estimates the shoulder from the interpolated position and a body yaw interpolated by
     * partialTick between f_20884_ and f_20883_, with pitch 0 passed to m_82498_. A standing right
     * arm sits 1.45 up and +0.28 along right, and crouching drops the height to 1.25.
     */
    private static Vec3 shoulderPosition(AbstractClientPlayer player, boolean leftArm, float partialTick) {
        Vec3 base = player.m_20318_(partialTick);
        float bodyYaw = Mth.m_14179_(partialTick, player.f_20884_, player.f_20883_);
        Vec3 forward = Vec3.m_82498_(0.0F, bodyYaw);
        Vec3 right = forward.m_82537_(UP).m_82541_();
        // Lower shoulder while swimming or gliding, slightly lower while crouching
        double shoulderHeight = player.m_6069_() || player.m_21255_() ? 0.90D : (player.m_6047_() ? 1.25D : 1.45D);
        double side = leftArm ? -0.28D : 0.28D;
        return base.m_82520_(0.0D, shoulderHeight, 0.0D).m_82549_(right.m_82490_(side));
    }

    private static void renderHeldItemAtTip(Minecraft minecraft, AbstractClientPlayer player, ArmAnimation animation, ElasticMotion.Sample sample, PoseStack poseStack, MultiBufferSource buffers, Vector3f start, @Nullable Vector3f waypoint, Vector3f target, float bend, int packedLight, boolean leftArm) {
        // Draws the animation's stored snapshot, not the live stack. A block-placement visual is
        // not drawn at all while the sample is retracting.
        ItemStack stack = animation.heldItemSnapshot();
        if (stack.m_41619_() || minecraft.f_91073_ == null) {
            return;
        }
        if (animation.isBlockPlacementVisual() && sample.phase() == ElasticMotion.Phase.RETRACT) {
            return;
        }

        // The direction is the chord back to a point 0.025 of progress earlier. At progress 0 both
        // points match, so it falls back to the straight line from start to target, and when those
        // coincide too it points along -Z.
        float progress = Mth.m_14036_((float) sample.extension(), 0.0F, 1.0F);
        Vector3f tip = ElasticPath.point(start, waypoint, target, bend, progress);
        float previousProgress = Math.max(0.0F, progress - 0.025F);
        Vector3f previous = ElasticPath.point(start, waypoint, target, bend, previousProgress);
        Vector3f direction = new Vector3f(tip).sub(previous);
        if (direction.lengthSquared() < 1.0E-6F) {
            direction.set(target).sub(start);
        }
        if (direction.lengthSquared() < 1.0E-6F) {
            direction.set(0.0F, 0.0F, -1.0F);
        } else {
            direction.normalize();
        }

        poseStack.m_85836_();
        poseStack.m_252880_(tip.x, tip.y, tip.z);
        ItemDisplayContext context;
        // A block placement is drawn upright in the FIXED context at 0.62 scale, with no path
        // rotation. A held item is turned to follow the path.
        if (animation.isBlockPlacementVisual()) {
            context = ItemDisplayContext.FIXED;
            poseStack.m_85841_(0.62F, 0.62F, 0.62F);
        } else {
            // Rotates -Z onto the path direction, then adds a fixed -18 degree tilt and a 12
            // degree turn whose sign depends on the side, and scales to 0.68.
            Quaternionf pathRotation = new Quaternionf().rotationTo(0.0F, 0.0F, -1.0F, direction.x, direction.y, direction.z);
            poseStack.m_252781_(pathRotation);
            poseStack.m_252781_(Axis.f_252529_.m_252977_(-18.0F));
            poseStack.m_252781_(Axis.f_252436_.m_252977_(leftArm ? 12.0F : -12.0F));
            poseStack.m_85841_(0.68F, 0.68F, 0.68F);
            context = leftArm ? ItemDisplayContext.THIRD_PERSON_LEFT_HAND : ItemDisplayContext.THIRD_PERSON_RIGHT_HAND;
        }
        // The last argument is m_19879_ plus the hand's ordinal times 31, a different value for
        // each hand of one player.
        minecraft.m_91291_().m_269491_(player, stack, context, leftArm, poseStack, buffers, minecraft.f_91073_, packedLight, OverlayTexture.f_118083_, player.m_19879_() + animation.hand().ordinal() * 31);
        poseStack.m_85849_();
    }

    /**
     * Places the start in world space ahead of the camera. With swingArc at 0 it is 0.209 along
     * right, toward the arm's side, 0.22 down along up, and 0.28 ahead. A swing pulls it inward,
     * raises it and moves it further ahead.
     */
    private static Vec3 firstPersonWorldAnchor(AbstractClientPlayer player, Vec3 cameraPosition, boolean leftArm, float partialTick) {
        Vec3 forward = player.m_20252_(partialTick).m_82541_();
        Vec3 right = forward.m_82537_(UP);
        // Looking straight along UP leaves the cross product near zero. The x axis then stands in,
        // so the basis stays defined.
        if (right.m_82556_() < 1.0E-8D) {
            right = new Vec3(1.0D, 0.0D, 0.0D);
        } else {
            right = right.m_82541_();
        }
        // up is rebuilt from right and forward so that the three offset axes are at right angles
        // to each other.
        Vec3 up = right.m_82537_(forward).m_82541_();

        float swing = player.m_21324_(partialTick);
        float swingArc = Mth.m_14031_(Mth.m_14116_(swing) * (float) Math.PI);
        double side = leftArm ? -0.22D : 0.22D;
        double sideOffset = side * (0.95D - 0.18D * swingArc);
        double downOffset = -0.22D + 0.05D * swingArc;
        double forwardOffset = 0.28D + 0.06D * swingArc;
        return cameraPosition
                .m_82549_(right.m_82490_(sideOffset))
                .m_82549_(up.m_82490_(downOffset))
                .m_82549_(forward.m_82490_(forwardOffset));
    }

    private static Vector3f toCameraRelative(Vec3 world, Vec3 camera) {
        return new Vector3f(
                (float) (world.f_82479_ - camera.f_82479_),
                (float) (world.f_82480_ - camera.f_82480_),
                (float) (world.f_82481_ - camera.f_82481_));
    }
}
