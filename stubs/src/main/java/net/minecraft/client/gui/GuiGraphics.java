package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;

import org.joml.Matrix4f;

/**
 * Stand-in for Minecraft's GuiGraphics (stubs/, not the real game): draws fills, text and
 * textures from the classpath assets into a java.awt image, through the pose's transform.
 */
public class GuiGraphics {
    private static final Map<ResourceLocation, BufferedImage> TEXTURES = new HashMap<>();
    private static final java.awt.Font TEXT_FONT = new java.awt.Font(java.awt.Font.MONOSPACED, java.awt.Font.PLAIN, 10);

    private final BufferedImage target;
    private final PoseStack pose = new PoseStack();

    /**
     * The minecraft argument is ignored; drawing lands in the given image, not on the GPU as in
     * the game.
     */
    public GuiGraphics(Minecraft minecraft, BufferedImage target) {
        this.target = target;
    }

    public int guiWidth() {
        return target.getWidth();
    }

    public int guiHeight() {
        return target.getHeight();
    }

    public PoseStack pose() {
        return pose;
    }

    public void fill(int x1, int y1, int x2, int y2, int color) {
        Graphics2D g = graphics();
        g.setColor(new Color(color, true));
        g.fillRect(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1));
        g.dispose();
    }

    public int drawString(Font font, String text, int x, int y, int color, boolean dropShadow) {
        Graphics2D g = graphics();
        // A fixed monospaced AWT font draws the glyphs here, not the game's font; only the
        // returned advance uses font.width.
        g.setFont(TEXT_FONT);
        // Text with no alpha is drawn opaque, as the game does.
        int argb = (color & 0xFC000000) == 0 ? color | 0xFF000000 : color;
        if (dropShadow) {
            g.setColor(new Color((argb & 0xFCFCFC) >> 2 | argb & 0xFF000000, true));
            g.drawString(text, x + 1, y + 9);
        }
        g.setColor(new Color(argb, true));
        g.drawString(text, x, y + 8);
        g.dispose();
        return x + font.width(text);
    }

    public int drawString(Font font, FormattedCharSequence text, int x, int y, int color, boolean dropShadow) {
        return drawString(font, text.plainText(), x, y, color, dropShadow);
    }

    public int drawString(Font font, Component text, int x, int y, int color, boolean dropShadow) {
        return drawString(font, text.getString(), x, y, color, dropShadow);
    }

    public void drawCenteredString(Font font, Component text, int centerX, int y, int color) {
        drawString(font, text.getString(), centerX - font.width(text) / 2, y, color, true);
    }

    public void blit(ResourceLocation texture, int x, int y, float u, float v, int width, int height, int textureWidth, int textureHeight) {
        BufferedImage image = TEXTURES.computeIfAbsent(texture, GuiGraphics::load);
        int srcX = Math.round(u * image.getWidth() / textureWidth);
        int srcY = Math.round(v * image.getHeight() / textureHeight);
        int srcW = Math.round((float) width * image.getWidth() / textureWidth);
        int srcH = Math.round((float) height * image.getHeight() / textureHeight);
        Graphics2D g = graphics();
        g.drawImage(image, x, y, x + width, y + height, srcX, srcY, srcX + srcW, srcY + srcH, null);
        g.dispose();
    }

    private static BufferedImage load(ResourceLocation texture) {
        String path = "assets/" + texture.getNamespace() + "/" + texture.getPath();
        try (InputStream in = GuiGraphics.class.getClassLoader().getResourceAsStream(path)) {
            // A missing texture throws here; the game draws its missing-texture pattern instead.
            if (in == null) {
                throw new IllegalStateException("Missing texture " + path);
            }
            return ImageIO.read(in);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private Graphics2D graphics() {
        Graphics2D g = target.createGraphics();
        Matrix4f m = pose.last().pose();
        // Only the pose's 2D terms apply here; the game uses the full 4x4 matrix.
        g.setTransform(new AffineTransform(m.m00(), m.m01(), m.m10(), m.m11(), m.m30(), m.m31()));
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
        return g;
    }
}
