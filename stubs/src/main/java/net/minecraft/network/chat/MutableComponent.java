package net.minecraft.network.chat;

import net.minecraft.locale.Language;

/** Stand-in for Minecraft's MutableComponent (stubs/, not the real game); its text resolves through the loaded language. */
public class MutableComponent implements Component {
    private final String text;
    private final Object[] args;
    private final boolean translatable;

    MutableComponent(String text, Object[] args, boolean translatable) {
        this.text = text;
        this.args = args;
        this.translatable = translatable;
    }

    @Override
    public String getString() {
        if (!translatable) {
            return text;
        }
        Object[] plainArgs = new Object[args.length];
        for (int i = 0; i < args.length; i++) {
            plainArgs[i] = args[i] instanceof Component component ? component.getString() : args[i];
        }
        // String.format throws on bad placeholders or missing arguments; the game shows the raw
        // entry instead.
        return String.format(Language.getInstance().getOrDefault(text), plainArgs);
    }

    @Override
    public String toString() {
        return getString();
    }
}
