// Stand-in for Minecraft's built-in registries (Minecraft is not served here): the vanilla items that
// the mod, the example addon and the scripts name.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;

public final class BuiltInRegistries {
    public static final Registry<Item> ITEM = new Registry<>();

    static {
        for (String id : new String[] {"air", "stick", "clock", "compass", "paper", "book", "chest", "emerald", "diamond",
                "gold_ingot", "iron_ingot", "diamond_sword", "netherite_sword", "bow", "nether_star", "player_head",
                "zombie_head", "totem_of_undying", "experience_bottle", "enchanted_book"}) {
            ITEM.register(Identifier.fromNamespaceAndPath("minecraft", id), new Item());
        }
    }

    private BuiltInRegistries() {}
}
