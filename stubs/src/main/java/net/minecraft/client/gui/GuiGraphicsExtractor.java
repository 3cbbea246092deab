// Stand-in for Minecraft's GUI renderer (Minecraft is not served here): prints each text, item and
// blit with its screen position, and paints fills, texts and blits into an image with Java2D.
package net.minecraft.client.gui;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

import org.joml.Matrix3x2fStack;
import org.joml.Vector2f;

import com.mojang.blaze3d.pipeline.RenderPipeline;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;

public class GuiGraphicsExtractor {
    private final Matrix3x2fStack pose = new Matrix3x2fStack(16);
    private final BufferedImage image;
    private final Graphics2D canvas;
    private int[] scissor;

    public GuiGraphicsExtractor(int width, int height) {
        this.image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        this.canvas = image.createGraphics();
        canvas.setColor(new Color(0x6F8FAF));
        canvas.fillRect(0, 0, width, height);
        canvas.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
    }

    public Matrix3x2fStack pose() {
        return pose;
    }

    public BufferedImage image() {
        return image;
    }

    private Vector2f at(float x, float y) {
        return pose.transformPosition(new Vector2f(x, y));
    }

    private float scale() {
        // Scale is read from m00 alone, so the pose's rotation and uneven scaling are not
        // reproduced.
        return pose.m00();
    }

    private boolean clipped(Vector2f p) {
        return scissor != null && (p.x < scissor[0] || p.y < scissor[1] || p.x >= scissor[2] || p.y >= scissor[3]);
    }

    /**
     * This holds one rectangle, not a stack. Enabling replaces any outer region instead of
     * intersecting with it, and disabling clears all clipping, while Minecraft returns to the
     * enclosing scissor.
     */
    public void enableScissor(int x1, int y1, int x2, int y2) {
        Vector2f a = at(x1, y1);
        Vector2f b = at(x2, y2);
        scissor = new int[] {Math.round(a.x), Math.round(a.y), Math.round(b.x), Math.round(b.y)};
        canvas.setClip(scissor[0], scissor[1], scissor[2] - scissor[0], scissor[3] - scissor[1]);
    }

    public void disableScissor() {
        scissor = null;
        canvas.setClip(null);
    }

    public void fill(int x1, int y1, int x2, int y2, int color) {
        Vector2f a = at(Math.min(x1, x2), Math.min(y1, y2));
        Vector2f b = at(Math.max(x1, x2), Math.max(y1, y2));
        canvas.setColor(new Color(color, true));
        canvas.fillRect(Math.round(a.x), Math.round(a.y), Math.round(b.x) - Math.round(a.x), Math.round(b.y) - Math.round(a.y));
    }

    public void text(Font font, String text, int x, int y, int color) {
        text(font, text, x, y, color, true);
    }

    public void text(Font font, FormattedCharSequence text, int x, int y, int color) {
        text(font, text.text(), x, y, color, true);
    }

    public void text(Font font, String text, int x, int y, int color, boolean shadow) {
        Vector2f p = at(x, y);
        if (clipped(p) || text.isEmpty()) return;
        System.out.printf("[text] %d,%d #%08X %s%n", Math.round(p.x), Math.round(p.y), color, text);
        canvas.setFont(new java.awt.Font(java.awt.Font.MONOSPACED, java.awt.Font.PLAIN, Math.max(1, Math.round(10 * scale()))));
        if (shadow) {
            canvas.setColor(new Color(0x3F3F3F));
            canvas.drawString(text, p.x + scale(), p.y + 8 * scale() + scale());
        }
        canvas.setColor(new Color(color, true));
        canvas.drawString(text, p.x, p.y + 8 * scale());
    }

    public void item(ItemStack stack, int x, int y) {
        Vector2f p = at(x, y);
        if (stack.isEmpty() || clipped(p)) return;
        Identifier id = BuiltInRegistries.ITEM.getKey(stack.getItem());
        System.out.printf("[item] %d,%d %s%n", Math.round(p.x), Math.round(p.y), id);
        // Each item is a solid square coloured from its id's hash rather than its model.
        canvas.setColor(new Color(0xFF000000 | id.hashCode() & 0xFFFFFF, true));
        int size = Math.round(16 * scale());
        canvas.fillRect(Math.round(p.x) + 1, Math.round(p.y) + 1, size - 2, size - 2);
    }

    public void blit(RenderPipeline pipeline, Identifier texture, int x, int y, float u, float v, int width, int height,
            int textureWidth, int textureHeight) {
        // The pipeline argument is ignored, and every blit copies pixels by nearest sampling.
        Vector2f p = at(x, y);
        System.out.printf("[blit] %d,%d %s%n", Math.round(p.x), Math.round(p.y), texture);
        DynamicTexture source = Minecraft.getInstance().getTextureManager().getTexture(texture);
        if (source == null) return;
        var pixels = source.getPixels();
        int w = Math.round(width * scale());
        int h = Math.round(height * scale());
        for (int dy = 0; dy < h; dy++) {
            for (int dx = 0; dx < w; dx++) {
                int sx = (int) ((u + (float) dx / w * width) * pixels.getWidth() / textureWidth);
                int sy = (int) ((v + (float) dy / h * height) * pixels.getHeight() / textureHeight);
                canvas.setColor(new Color(pixels.getPixel(Math.min(sx, pixels.getWidth() - 1), Math.min(sy, pixels.getHeight() - 1)), true));
                canvas.fillRect(Math.round(p.x) + dx, Math.round(p.y) + dy, 1, 1);
            }
        }
    }
}
