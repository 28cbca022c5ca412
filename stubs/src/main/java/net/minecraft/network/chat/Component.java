package net.minecraft.network.chat;

/** Stand-in for Minecraft's Component (stubs/, not the real game): literal or translated text. */
public interface Component extends FormattedText {
    static MutableComponent translatable(String key, Object... args) {
        return new MutableComponent(key, args, true);
    }

    static MutableComponent literal(String text) {
        return new MutableComponent(text, new Object[0], false);
    }

    static MutableComponent empty() {
        return literal("");
    }
}
