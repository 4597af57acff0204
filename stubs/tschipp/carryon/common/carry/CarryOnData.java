// Stand-in for Carry On: what a player carries, and the carried object's rendered size.
package tschipp.carryon.common.carry;

public class CarryOnData {
    private boolean carrying;
    private float width;
    private float height;

    public boolean isCarrying() {
        return this.carrying;
    }

    public void carry(float width, float height) {
        this.carrying = true;
        this.width = width;
        this.height = height;
    }

    public float width() {
        return this.width;
    }

    public float height() {
        return this.height;
    }
}
