// Stand-in for Minecraft: the physical left and right arm.
package net.minecraft.world.entity;

public enum HumanoidArm {
    LEFT,
    RIGHT;

    /**
     * getOpposite.
     */
    public HumanoidArm m_20828_() {
        return this == LEFT ? RIGHT : LEFT;
    }
}
