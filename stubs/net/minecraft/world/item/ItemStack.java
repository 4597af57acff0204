// Stand-in for Minecraft: a count of one item.
package net.minecraft.world.item;

import org.jetbrains.annotations.Nullable;

/**
 * Pairs an item with a count; it has no tags and cannot change.
 */
public class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(null, 0);

    @Nullable
    private final Item item;
    private final int count;

    public ItemStack(@Nullable Item item, int count) {
        this.item = item;
        this.count = count;
    }

    public ItemStack(Item item) {
        this(item, 1);
    }

    /**
     * isEmpty.
     */
    public boolean m_41619_() {
        return this.item == null || this.count <= 0;
    }

    /**
     * getItem.
     */
    @Nullable
    public Item m_41720_() {
        // Gives null for a stack made with no item, where Minecraft returns air for any empty
        // stack.
        return this.item;
    }

    /**
     * copy.
     */
    public ItemStack m_41777_() {
        return m_41619_() ? EMPTY : new ItemStack(this.item, this.count);
    }

    /**
     * getUseAnimation, from the item.
     */
    public UseAnim m_41780_() {
        return m_41619_() ? UseAnim.NONE : this.item.useAnimation();
    }

    @Override
    public String toString() {
        return m_41619_() ? "empty" : this.count + " " + this.item;
    }
}
