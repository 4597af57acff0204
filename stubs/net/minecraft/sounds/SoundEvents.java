// Stand-in for Minecraft: the two vanilla sounds the mod plays.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public final class SoundEvents {
    /**
     * SLIME_SQUISH_SMALL.
     */
    public static final SoundEvent f_12470_ = new SoundEvent(new ResourceLocation("entity.slime.squish_small"));
    /**
     * LEASH_KNOT_PLACE.
     */
    public static final SoundEvent f_12087_ = new SoundEvent(new ResourceLocation("entity.leash_knot.place"));

    private SoundEvents() {
    }
}
