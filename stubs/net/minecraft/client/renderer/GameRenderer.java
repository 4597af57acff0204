// Stand-in for Minecraft: the game renderer's camera.
package net.minecraft.client.renderer;

import net.minecraft.client.Camera;

public class GameRenderer {
    private final Camera mainCamera = new Camera();

    /**
     * getMainCamera.
     */
    public Camera m_109153_() {
        return this.mainCamera;
    }
}
