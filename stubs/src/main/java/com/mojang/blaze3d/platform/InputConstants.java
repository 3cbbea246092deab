// Stand-in for Blaze3D's input constants (Minecraft is not served here).
package com.mojang.blaze3d.platform;

public final class InputConstants {
    public static final int KEY_G = 71;

    private InputConstants() {}

    public enum Type { KEYSYM }
}
