// Stand-in for Minecraft's client boss bar (Minecraft is not served here).
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

public class LerpingBossEvent {
    private final Component name;

    public LerpingBossEvent(Component name) {
        this.name = name;
    }

    public Component getName() {
        return name;
    }
}
