// Stand-in for Blaze3D's render pipeline (Minecraft is not served here).
package com.mojang.blaze3d.pipeline;

public record RenderPipeline(String name) {
}
