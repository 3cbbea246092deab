// Stand-in for Minecraft's entity (Minecraft is not served here): a position and an optional name.
package net.minecraft.world.entity;

import net.minecraft.network.chat.Component;

public class Entity {
    private double x;
    private double y;
    private double z;
    private Component customName;

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public void setCustomName(Component name) {
        this.customName = name;
    }

    public Component getCustomName() {
        return customName;
    }

    public boolean hasCustomName() {
        return customName != null;
    }
}
