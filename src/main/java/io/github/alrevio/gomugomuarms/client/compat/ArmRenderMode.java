/*
 * Lists the three ways an arm animation can be rendered alongside other mods.
 */
package io.github.alrevio.gomugomuarms.client.compat;

public enum ArmRenderMode {
    FULL_ARM,
    COOPERATIVE_ARM,
    EFFECT_ONLY
}
