// Stand-in for Minecraft's chat screen (Minecraft is not served here); its input is public here.
package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.components.EditBox;
import net.minecraft.network.chat.Component;

public class ChatScreen extends Screen {
    public EditBox input;

    public ChatScreen(String initial) {
        super(Component.literal("Chat screen"));
    }

    @Override
    protected void init() {
        input = addRenderableWidget(new EditBox(font, 4, height - 12, width - 4, 12, Component.literal("")));
    }
}
