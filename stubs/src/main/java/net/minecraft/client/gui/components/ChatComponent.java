// Stand-in for Minecraft's chat box (Minecraft is not served here): prints what the player would see.
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

public class ChatComponent {
    public void addMessage(Component message) {
        System.out.println("[chat] " + message.getString());
    }
}
