package net.minecraft.network.chat;

/** Stand-in for Minecraft's FormattedText (stubs/, not the real game). */
public interface FormattedText {
    String getString();
}
