package net.minecraft.util;

/** Stand-in for Minecraft's FormattedCharSequence (stubs/, not the real game): one line of plain text. */
@FunctionalInterface
public interface FormattedCharSequence {
    String plainText();

    static FormattedCharSequence forward(String text) {
        return () -> text;
    }
}
