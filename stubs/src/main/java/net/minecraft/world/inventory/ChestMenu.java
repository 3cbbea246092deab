// Stand-in for Minecraft's chest menu (Minecraft is not served here): rows of nine slots.
package net.minecraft.world.inventory;

public class ChestMenu extends AbstractContainerMenu {
    private final int rows;

    public ChestMenu(int rows) {
        this.rows = rows;
        for (int i = 0; i < rows * 9; i++) slots.add(new Slot(i, 8 + i % 9 * 18, 18 + i / 9 * 18));
    }

    public int getRowCount() {
        return rows;
    }
}
