// Stand-in for Minecraft's mouse button event (Minecraft is not served here).
package net.minecraft.client.input;

public record MouseButtonEvent(double x, double y, int button) {
}
