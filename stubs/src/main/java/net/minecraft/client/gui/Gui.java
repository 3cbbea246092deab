// Stand-in for Minecraft's in-game GUI (Minecraft is not served here); its title is public here.
package net.minecraft.client.gui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.BossHealthOverlay;
import net.minecraft.client.gui.components.ChatComponent;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class Gui {
    public Component title;
    private final ChatComponent chat = new ChatComponent();
    private final BossHealthOverlay bossOverlay = new BossHealthOverlay();

    public ChatComponent getChat() {
        return chat;
    }

    public BossHealthOverlay getBossOverlay() {
        return bossOverlay;
    }

    public void setScreen(Screen screen) {
        Minecraft.getInstance().setScreen(screen);
    }
}
