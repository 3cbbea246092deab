// Stand-in for Minecraft's item type (Minecraft is not served here).
package net.minecraft.world.item;

public class Item {
}
