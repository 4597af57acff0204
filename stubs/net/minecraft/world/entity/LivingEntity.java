// Stand-in for Minecraft: a living entity (a mob, or the base of players) with body yaw, items in
// hand, a main arm and an attack swing that ticks advance.
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class LivingEntity extends Entity {
    private static final int SWING_TICKS = 6;

    /**
     * yBodyRot / yBodyRotO: body yaw now and at the end of the last tick.
     */
    public float f_20883_;
    public float f_20884_;

    private final Map<InteractionHand, ItemStack> hands = new EnumMap<>(InteractionHand.class);
    private HumanoidArm mainArm = HumanoidArm.RIGHT;
    private boolean fallFlying;
    private InteractionHand swingingHand = InteractionHand.MAIN_HAND;
    private boolean swinging;
    private int swingTime;
    private float attackAnim;
    private float oAttackAnim;

    public LivingEntity(Level level, float width, float height, float eyeHeight) {
        super(level, width, height, eyeHeight);
    }

    /**
     * getItemInHand.
     */
    public ItemStack m_21120_(InteractionHand hand) {
        return this.hands.getOrDefault(hand, ItemStack.EMPTY);
    }

    /**
     * getAttackAnim: swing progress 0..1 between last tick and this one, 0 at rest.
     */
    public float m_21324_(float partialTick) {
        return Mth.m_14179_(partialTick, this.oAttackAnim, this.attackAnim);
    }

    public boolean m_21255_() {
        return this.fallFlying;
    }

    public HumanoidArm m_5737_() {
        return this.mainArm;
    }

    @Override
    public boolean m_6087_() {
        return !m_213877_();
    }

    /**
     * The body turns with the head here.
     */
    @Override
    public void setRot(float yaw, float pitch) {
        super.setRot(yaw, pitch);
        this.f_20883_ = yaw;
    }

    @Override
    public void moveTo(double x, double y, double z, float yaw, float pitch) {
        super.moveTo(x, y, z, yaw, pitch);
        this.f_20884_ = yaw;
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        this.hands.put(hand, stack);
    }

    public void setMainArm(HumanoidArm mainArm) {
        this.mainArm = mainArm;
    }

    public void setFallFlying(boolean fallFlying) {
        this.fallFlying = fallFlying;
    }

    /**
     * Starts a swing of the hand; the next ticks raise getAttackAnim from 0.
     */
    public void swing(InteractionHand hand) {
        this.swingingHand = hand;
        this.swinging = true;
        this.swingTime = 0;
    }

    public InteractionHand swingingHand() {
        return this.swingingHand;
    }

    @Override
    public void tick() {
        super.tick();
        this.f_20884_ = this.f_20883_;
        this.oAttackAnim = this.attackAnim;
        if (this.swinging && ++this.swingTime >= SWING_TICKS) {
            this.swinging = false;
            this.swingTime = 0;
        }
        this.attackAnim = this.swingTime / (float) SWING_TICKS;
    }
}
