// Stand-in for Minecraft's data component type (Minecraft is not served here).
package net.minecraft.core.component;

public final class DataComponentType<T> {
}
