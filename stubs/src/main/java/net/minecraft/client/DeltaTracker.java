// Stand-in for Minecraft's frame timing (Minecraft is not served here).
package net.minecraft.client;

public interface DeltaTracker {
}
