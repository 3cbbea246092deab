// Stand-in for Fabric API's key binding helper (Fabric API is not served here).
package net.fabricmc.fabric.api.client.keybinding.v1;

import net.minecraft.client.KeyMapping;

public final class KeyBindingHelper {
    private KeyBindingHelper() {}

    public static KeyMapping registerKeyBinding(KeyMapping keyMapping) {
        KeyMapping.ALL.put(keyMapping.getName(), keyMapping);
        return keyMapping;
    }
}
