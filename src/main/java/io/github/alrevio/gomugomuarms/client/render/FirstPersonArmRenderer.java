/*
 * Draws the elastic arm during the first-person hand pass for one animation. render gets the
 * target and the optional waypoint in world space at the event's partial tick and takes a motion
 * sample, which CompatibilityHooks may replace. It turns both points into view space with
 * worldToView, starts the arm near the vanilla hand pose, and lets visualBend shape the curve. The
 * render mode and the animation kind then choose a full arm, which can carry the held item at its
 * tip, or an overlay over the vanilla hand, which can add a trail. physicalArm, which maps a hand
 * to a side, is shared with the third-person renderer and with ThirdPersonArmVisibility.
 */
package io.github.alrevio.gomugomuarms.client.render;

import com.mojang.blaze3d.vertex.PoseStack;

import io.github.alrevio.gomugomuarms.client.ClientConfig;
import io.github.alrevio.gomugomuarms.client.animation.AnimationKind;
import io.github.alrevio.gomugomuarms.client.animation.ArmAnimation;
import io.github.alrevio.gomugomuarms.client.animation.ElasticMotion;
import io.github.alrevio.gomugomuarms.client.compat.ArmRenderMode;
import io.github.alrevio.gomugomuarms.client.compat.CompatibilityHooks;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.RenderHandEvent;

import org.jetbrains.annotations.Nullable;
import org.joml.Quaternionf;
import org.joml.Vector3f;

public final class FirstPersonArmRenderer {
    private FirstPersonArmRenderer() {
    }

    /**
     * Returns true only on the two paths that draw the full arm. It returns false when the player
     * or level field is null, when no target resolves, when the sample is finished, and after the
     * overlay path even though that path drew.
     */
    public static boolean render(RenderHandEvent event, ArmAnimation animation) {
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91074_ == null || minecraft.f_91073_ == null) {
            return false;
        }

        AbstractClientPlayer player = minecraft.f_91074_;
        Vec3 targetWorld = animation.resolveTarget(minecraft.f_91073_, event.getPartialTick());
        if (targetWorld == null) {
            return false;
        }

        Vec3 waypointWorld = animation.resolveWaypoint(minecraft.f_91073_, event.getPartialTick());
        ElasticMotion.Sample fallback = animation.sample(minecraft.f_91073_.m_46467_(), event.getPartialTick());
        // The animation's own sample is only the fallback. Everything below uses whatever
        // CompatibilityHooks returns, and a finished sample stops the method before any drawing is
        // set up.
        ElasticMotion.Sample sample = CompatibilityHooks.sample(player, animation, fallback);
        if (sample.finished()) {
            return false;
        }

        // The hand slot is turned into a physical side first, so the anchor's x sign and the
        // bend's sign follow the arm the player actually uses.
        HumanoidArm physicalArm = physicalArm(player, event.getHand());
        boolean leftArm = physicalArm == HumanoidArm.LEFT;

        Camera camera = minecraft.f_91063_.m_109153_();
        Vector3f targetView = worldToView(camera, targetWorld);
        @Nullable Vector3f waypointView = waypointWorld == null ? null : worldToView(camera, waypointWorld);
        Vector3f start = firstPersonHandAnchor(event, leftArm);
        // The first-person arm is 95 percent of the configured width, so an armWidth of 0.2 gives
        // 0.19. The third-person renderer uses the full value.
        float baseWidth = (float) (ClientConfig.INSTANCE.armWidth.get() * 0.95D);

        PoseStack poseStack = event.getPoseStack();
        MultiBufferSource buffers = event.getMultiBufferSource();
        // The length is measured with a bend of zero because visualBend scales the bend by that
        // same length, so the bend cannot be known before the length.
        float bend = visualBend(animation, sample, leftArm, ElasticPath.approximateLength(start, waypointView, targetView, 0.0F));

        ArmRenderMode mode = CompatibilityHooks.renderMode(player, animation);
        // An attack in FULL_ARM mode returns in the next block. By the additive check, an attack
        // therefore always has a mode other than FULL_ARM, so that check comes down to mode !=
        // FULL_ARM.
        boolean additiveAttack = animation.kind() == AnimationKind.ATTACK;
        boolean additiveOwnership = mode != ArmRenderMode.FULL_ARM;

        if (animation.kind() == AnimationKind.ATTACK && mode == ArmRenderMode.FULL_ARM) {
            ElasticArmRenderer.renderArm(poseStack, buffers, player.m_108560_(), start, waypointView, targetView, (float) sample.extension(), baseWidth, (float) sample.widthScale(), bend, event.getPackedLight(), leftArm);
            return true;
        }

        if (additiveAttack || additiveOwnership) {
            ElasticArmRenderer.renderOverlayExtension(
                    poseStack,
                    buffers,
                    player.m_108560_(),
                    start,
                    waypointView,
                    targetView,
                    (float) sample.extension(),
                    baseWidth,
                    (float) (sample.widthScale() * ClientConfig.INSTANCE.firstPersonOverlayWidthScale.get()),
                    bend,
                    event.getPackedLight(),
                    leftArm,
                    ClientConfig.INSTANCE.firstPersonOverlayOpacity.get().floatValue());
            // The trail is added only in EFFECT_ONLY mode or for an attack. Other modes that are
            // not full get the overlay alone. The trail's width is the sample width times
            // trailWidthScale.
            if (mode == ArmRenderMode.EFFECT_ONLY || additiveAttack) {
                ElasticArmRenderer.renderTrail(
                        poseStack,
                        buffers,
                        player.m_108560_(),
                        start,
                        waypointView,
                        targetView,
                        (float) sample.extension(),
                        baseWidth,
                        (float) (sample.widthScale() * ClientConfig.INSTANCE.trailWidthScale.get()),
                        bend,
                        event.getPackedLight(),
                        leftArm,
                        sample.phase() == ElasticMotion.Phase.RETRACT,
                        ClientConfig.INSTANCE.trailCopies.get(),
                        ClientConfig.INSTANCE.trailOpacity.get().floatValue(),
                        ClientConfig.INSTANCE.trailLag.get().floatValue());
            }
            return false;
        }

        ElasticArmRenderer.renderArm(poseStack, buffers, player.m_108560_(), start, waypointView, targetView, (float) sample.extension(), baseWidth, (float) sample.widthScale(), bend, event.getPackedLight(), leftArm);

        if (ClientConfig.INSTANCE.renderHeldItemAtTip.get()) {
            // The end point is recomputed with the same bend and extension the arm used, so the
            // item lands on the drawn tip.
            Vector3f currentEnd = ElasticPath.point(start, waypointView, targetView, bend, (float) sample.extension());
            renderHeldItemAtTip(minecraft, player, event.getItemStack(), event.getHand(), poseStack, buffers, currentEnd, event.getPackedLight());
        }
        return true;
    }

    /**
     * Approximates Minecraft's first-person hand pivot in camera-local space.
     */
    private static Vector3f firstPersonHandAnchor(RenderHandEvent event, boolean leftArm) {
        // With both swing terms at zero the anchor is (±0.27, -0.24, -0.37), with positive x for
        // the right arm. A growing swingArc pulls it toward the centre and further ahead, to more
        // negative z, while forwardPulse lifts it and pushes it a little further ahead.
        float side = leftArm ? -1.0F : 1.0F;
        float swing = Mth.m_14036_(event.getSwingProgress(), 0.0F, 1.0F);
        float swingArc = Mth.m_14031_(Mth.m_14116_(swing) * (float) Math.PI);
        float forwardPulse = Mth.m_14031_(swing * (float) Math.PI);
        return new Vector3f(
                side * (0.27F - 0.06F * swingArc),
                -0.24F + 0.04F * forwardPulse,
                -0.37F - 0.06F * swingArc - 0.03F * forwardPulse);
    }

    /**
     * Subtracts in double before the float cast, so large world coordinates keep their precision.
     * It then undoes the camera rotation with the conjugate, which is the inverse of a unit
     * quaternion. JOML's conjugate() works in place, so the copy leaves the camera's own
     * quaternion unchanged. That gives the camera's local space, +Z ahead and +X to the left, so
     * a half turn about Y brings it to the view space of the hand pass and the level pass, -Z
     * ahead and +X right.
     */
    private static Vector3f worldToView(Camera camera, Vec3 worldPoint) {
        Vec3 cameraPosition = camera.m_90583_();
        Vector3f vector = new Vector3f(
                (float) (worldPoint.f_82479_ - cameraPosition.f_82479_),
                (float) (worldPoint.f_82480_ - cameraPosition.f_82480_),
                (float) (worldPoint.f_82481_ - cameraPosition.f_82481_));
        Quaternionf inverseCameraRotation = new Quaternionf(camera.m_253121_()).conjugate();
        return vector.rotate(inverseCameraRotation).mul(-1.0F, 1.0F, -1.0F);
    }

    /**
     * Draws the live held stack at the arm's end in the hand's first-person display context, at
     * 0.65 scale. It does nothing when m_41619_ is true for the stack or when there is no level.
     */
    private static void renderHeldItemAtTip(Minecraft minecraft, AbstractClientPlayer player, ItemStack stack, InteractionHand hand, PoseStack poseStack, MultiBufferSource buffers, Vector3f end, int packedLight) {
        if (stack.m_41619_() || minecraft.f_91073_ == null) {
            return;
        }

        HumanoidArm arm = physicalArm(player, hand);
        boolean left = arm == HumanoidArm.LEFT;
        ItemDisplayContext context = left ? ItemDisplayContext.FIRST_PERSON_LEFT_HAND : ItemDisplayContext.FIRST_PERSON_RIGHT_HAND;

        // The translate and the scale sit between this call and its partner after the draw, so the
        // pose is as it was once the item is done.
        poseStack.m_85836_();
        poseStack.m_252880_(end.x, end.y, end.z);
        poseStack.m_85841_(0.65F, 0.65F, 0.65F);
        // The last argument is m_19879_ plus the hand's ordinal, which gives each hand of one
        // player a different value.
        minecraft.m_91291_().m_269491_(player, stack, context, left, poseStack, buffers, minecraft.f_91073_, packedLight, OverlayTexture.f_118083_, player.m_19879_() + hand.ordinal());
        poseStack.m_85849_();
    }

    /**
     * Returns a signed sideways bend. An attack adds an arc that is 0 at extension 0 and at 1 and
     * peaks at 0.075 at 0.5. Wobble adds 0.07 per unit of length, capped at 0.26, so a 2-unit path
     * allows 0.14 while a 5-unit path hits the cap. A left arm negates the sum.
     */
    private static float visualBend(ArmAnimation animation, ElasticMotion.Sample sample, boolean leftArm, float currentLength) {
        float side = leftArm ? -1.0F : 1.0F;
        float attackArc = animation.kind() == AnimationKind.ATTACK ? (float) Math.sin(Math.PI * sample.extension()) * 0.075F : 0.0F;
        float jelly = (float) sample.wobble() * Math.min(0.26F, currentLength * 0.07F);
        return side * (attackArc + jelly);
    }

    /**
     * The main hand maps to the player's m_5737_ arm. The off hand maps to m_20828_ of that same
     * arm.
     */
    public static HumanoidArm physicalArm(AbstractClientPlayer player, InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? player.m_5737_() : player.m_5737_().m_20828_();
    }
}
