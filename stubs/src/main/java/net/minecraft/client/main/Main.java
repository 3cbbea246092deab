// Stand-in for the Minecraft client's start (Minecraft is not served here): loads the client
// entrypoints through the loader stand-in, then plays a script, one command a line, and prints what
// the player would see.
package net.minecraft.client.main;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.imageio.ImageIO;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.message.v1.ClientReceiveMessageEvents;
import net.fabricmc.fabric.api.client.message.v1.ClientSendMessageEvents;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.LerpingBossEvent;
import net.minecraft.client.gui.screens.ChatScreen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.ContainerScreen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemLore;

public final class Main {
    private static int mouseX;
    private static int mouseY;

    private Main() {}

    /**
     * Unlike Minecraft's Main, which parses launch options and opens the game window, this runs
     * headless and takes the script path from the first argument.
     */
    public static void main(String[] args) throws Exception {
        System.setProperty("java.awt.headless", "true");
        // In the real game Fabric Loader runs the client entrypoints during start-up; here main
        // calls each one itself before the script starts.
        for (var container : FabricLoader.getInstance().getEntrypointContainers("client", ClientModInitializer.class)) {
            container.getEntrypoint().onInitializeClient();
        }
        for (String line : Files.readAllLines(Path.of(args[0]))) {
            if (!line.isBlank() && !line.startsWith("#")) play(line.trim());
        }
    }

    private static void play(String line) throws Exception {
        Minecraft mc = Minecraft.getInstance();
        String[] parts = line.split(" ", 2);
        String rest = parts.length > 1 ? parts[1] : "";
        String[] args = rest.split(" ");
        switch (parts[0]) {
            case "chat" -> System.out.println((ClientReceiveMessageEvents.ALLOW_GAME.invoker()
                    .allowReceiveGameMessage(Component.literal(rest), false) ? "[chat] " : "[chat suppressed] ") + rest);
            case "actionbar" -> ClientReceiveMessageEvents.ALLOW_GAME.invoker().allowReceiveGameMessage(Component.literal(rest), true);
            case "title" -> mc.gui.title = Component.literal(rest);
            case "command" -> ClientSendMessageEvents.COMMAND.invoker().onSendCommandMessage(rest);
            case "pos" -> mc.player.setPos(Double.parseDouble(args[0]), Double.parseDouble(args[1]), Double.parseDouble(args[2]));
            case "entity" -> {
                Entity entity = new Entity();
                entity.setPos(Double.parseDouble(args[0]), Double.parseDouble(args[1]), Double.parseDouble(args[2]));
                entity.setCustomName(Component.literal(rest.split(" ", 4)[3]));
                mc.level.addEntity(entity);
            }
            case "bossbar" -> mc.gui.getBossOverlay().events.put(UUID.randomUUID(), new LerpingBossEvent(Component.literal(rest)));
            case "bossbar-clear" -> mc.gui.getBossOverlay().events.clear();
            case "tick" -> {
                int count = rest.isBlank() ? 1 : Integer.parseInt(rest);
                for (int i = 0; i < count; i++) ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(mc);
            }
            case "sleep" -> Thread.sleep(Long.parseLong(rest));
            case "key" -> {
                KeyMapping.ALL.get(rest).click();
                ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(mc);
            }
            case "screen" -> mc.setScreen(args[0].equals("chat") ? new ChatScreen("")
                    : new ContainerScreen(new ChestMenu(6), Component.literal(rest.substring(args[0].length()).trim())));
            case "slot" -> {
                String[] fields = rest.split(" ", 4);
                var item = BuiltInRegistries.ITEM.getOptional(Identifier.tryParse(fields[2])).orElseThrow();
                ItemStack stack = new ItemStack(item, Integer.parseInt(fields[1]));
                String[] text = fields.length > 3 ? fields[3].split("\\s*\\|\\s*") : new String[0];
                if (text.length > 0) stack.set(DataComponents.CUSTOM_NAME, Component.literal(text[0]));
                List<Component> lore = new ArrayList<>();
                for (int i = 1; i < text.length; i++) lore.add(Component.literal(text[i]));
                stack.set(DataComponents.LORE, new ItemLore(lore));
                ((AbstractContainerScreen<?>) mc.screen).getMenu().slots.get(Integer.parseInt(fields[0])).set(stack);
            }
            case "close" -> mc.setScreen(null);
            case "mouse" -> {
                mouseX = Integer.parseInt(args[0]);
                mouseY = Integer.parseInt(args[1]);
            }
            case "click" -> {
                mouseX = Integer.parseInt(args[0]);
                mouseY = Integer.parseInt(args[1]);
                if (mc.screen != null) mc.screen.mouseClicked(new MouseButtonEvent(mouseX, mouseY, 0), false);
            }
            case "scroll" -> {
                if (mc.screen != null) mc.screen.mouseScrolled(mouseX, mouseY, 0, Double.parseDouble(rest));
            }
            case "render" -> {
                System.out.println("[render]");
                GuiGraphicsExtractor graphics = new GuiGraphicsExtractor(480, 270);
                // Null stands where Minecraft passes its DeltaTracker.
                HudRenderCallback.EVENT.invoker().onHudRender(graphics, null);
                if (mc.screen != null) {
                    mc.screen.extractRenderState(graphics, mouseX, mouseY, 0);
                    ScreenEvents.afterRender(mc.screen).invoker().afterRender(mc.screen, graphics, mouseX, mouseY, 0);
                }
                if (!rest.isBlank()) {
                    File file = new File(rest).getAbsoluteFile();
                    file.getParentFile().mkdirs();
                    ImageIO.write(graphics.image(), "png", file);
                }
            }
            default -> System.out.println("[runner] unknown command: " + line);
        }
    }
}
