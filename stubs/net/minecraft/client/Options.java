// Stand-in for Minecraft: the options the mod reads.
package net.minecraft.client;

public class Options {
    private CameraType cameraType = CameraType.FIRST_PERSON;

    /**
     * getCameraType.
     */
    public CameraType m_92176_() {
        return this.cameraType;
    }

    public void setCameraType(CameraType cameraType) {
        this.cameraType = cameraType;
    }
}
