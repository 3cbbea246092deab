// Stand-in for Minecraft's item lore component (Minecraft is not served here).
package net.minecraft.world.item.component;

import java.util.List;

import net.minecraft.network.chat.Component;

public record ItemLore(List<Component> lines) {
}
