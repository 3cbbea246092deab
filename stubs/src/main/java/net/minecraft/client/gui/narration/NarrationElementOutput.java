// Stand-in for Minecraft's narration output (Minecraft is not served here).
package net.minecraft.client.gui.narration;

public interface NarrationElementOutput {
}
