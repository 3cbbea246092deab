// Stand-in for Minecraft's container slot (Minecraft is not served here).
package net.minecraft.world.inventory;

import net.minecraft.world.item.ItemStack;

public class Slot {
    public final int index;
    public final int x;
    public final int y;
    /**
     * Holds the stack itself; game slots read a container.
     */
    private ItemStack item = ItemStack.EMPTY;

    public Slot(int index, int x, int y) {
        this.index = index;
        this.x = x;
        this.y = y;
    }

    public ItemStack getItem() {
        return item;
    }

    public boolean hasItem() {
        return !item.isEmpty();
    }

    public void set(ItemStack item) {
        this.item = item;
    }
}
