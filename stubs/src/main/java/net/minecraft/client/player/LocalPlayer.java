// Stand-in for Minecraft's client player (Minecraft is not served here).
package net.minecraft.client.player;

import net.minecraft.world.entity.Entity;

public class LocalPlayer extends Entity {
}
