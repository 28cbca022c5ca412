package com.mojang.blaze3d.platform;

/** Stand-in for Mojang's InputConstants (stubs/, not the real game): keys and mouse buttons as bindings see them. */
public final class InputConstants {
    private InputConstants() {
    }

    public enum Type {
        KEYSYM,
        SCANCODE,
        MOUSE;

        /**
         * A new Key on every call here, whereas the game caches one Key per value.
         */
        public Key getOrCreate(int value) {
            return new Key(this, value);
        }
    }

    public static final class Key {
        private final Type type;
        private final int value;

        private Key(Type type, int value) {
            this.type = type;
            this.value = value;
        }

        public Type getType() {
            return type;
        }

        public int getValue() {
            return value;
        }
    }
}
