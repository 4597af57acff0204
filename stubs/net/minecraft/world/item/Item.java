// Stand-in for Minecraft: an item type, named, with the animation it shows while used.
package net.minecraft.world.item;

public class Item {
    private final String name;
    private final UseAnim useAnimation;

    public Item(String name, UseAnim useAnimation) {
        this.name = name;
        this.useAnimation = useAnimation;
    }

    public Item(String name) {
        this(name, UseAnim.NONE);
    }

    public UseAnim useAnimation() {
        return this.useAnimation;
    }

    @Override
    public String toString() {
        return this.name;
    }
}
