// Stand-in for the Minecraft client (Minecraft is not served here): one player, one level, the GUI and
// the open screen, at a GUI size of 480x270.
package net.minecraft.client;

import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.texture.TextureManager;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    public final Font font = new Font();
    public final Gui gui = new Gui();
    public final LocalPlayer player = new LocalPlayer();
    public final ClientLevel level = new ClientLevel();
    public Screen screen;
    private final TextureManager textureManager = new TextureManager();

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    public TextureManager getTextureManager() {
        return textureManager;
    }

    public void setScreen(Screen screen) {
        this.screen = screen;
        if (screen == null) return;
        // Every screen is sized to a fixed 480 by 270, unlike the real client, which uses the
        // scaled window size.
        screen.init(this, 480, 270);
        System.out.println("[screen] " + screen.getClass().getSimpleName() + " \"" + screen.getTitle().getString() + "\"");
        ScreenEvents.AFTER_INIT.invoker().afterInit(this, screen, screen.width, screen.height);
    }
}
