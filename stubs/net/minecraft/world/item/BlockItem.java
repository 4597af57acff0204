// Stand-in for Minecraft: an item that places a block.
package net.minecraft.world.item;

public class BlockItem extends Item {
    public BlockItem(String name) {
        super(name);
    }
}
