package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.FormattedText;
import net.minecraft.util.FormattedCharSequence;

/** Stand-in for Minecraft's Font (stubs/, not the real game): a fixed 6 px advance a character, 9 px lines. */
public class Font {
    public static final int CHAR_WIDTH = 6;

    public final int lineHeight = 9;

    public int width(String text) {
        return text.length() * CHAR_WIDTH;
    }

    public int width(FormattedText text) {
        return width(text.getString());
    }

    public int width(FormattedCharSequence text) {
        return width(text.plainText());
    }

    /** Wraps at spaces into lines no wider than maxWidth; a word longer than a line is cut. */
    public List<FormattedCharSequence> split(FormattedText text, int maxWidth) {
        List<FormattedCharSequence> lines = new ArrayList<>();
        StringBuilder line = new StringBuilder();
        // Only spaces break lines here; the game's splitter also breaks at newlines and keeps text
        // styles.
        for (String word : text.getString().split(" ")) {
            String candidate = line.length() == 0 ? word : line + " " + word;
            if (width(candidate) <= maxWidth) {
                line = new StringBuilder(candidate);
                continue;
            }
            if (line.length() > 0) {
                lines.add(FormattedCharSequence.forward(line.toString()));
            }
            line = new StringBuilder(word);
            while (width(line.toString()) > maxWidth && line.length() > 1) {
                String head = plainSubstrByWidth(line.toString(), maxWidth);
                lines.add(FormattedCharSequence.forward(head));
                line = new StringBuilder(line.substring(Math.max(1, head.length())));
            }
        }
        if (line.length() > 0) {
            lines.add(FormattedCharSequence.forward(line.toString()));
        }
        return lines;
    }

    public String plainSubstrByWidth(String text, int maxWidth) {
        return text.substring(0, Math.max(0, Math.min(text.length(), maxWidth / CHAR_WIDTH)));
    }
}
