// Stand-in for Minecraft's texture manager (Minecraft is not served here).
package net.minecraft.client.renderer.texture;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;

public class TextureManager {
    private final Map<Identifier, DynamicTexture> textures = new HashMap<>();

    public void register(Identifier id, DynamicTexture texture) {
        textures.put(id, texture);
    }

    public DynamicTexture getTexture(Identifier id) {
        return textures.get(id);
    }
}
