// Stand-in for Minecraft: the overlay texture coordinates.
package net.minecraft.client.renderer.texture;

public final class OverlayTexture {
    /**
     * NO_OVERLAY.
     */
    public static final int f_118083_ = 655360;

    private OverlayTexture() {
    }
}
