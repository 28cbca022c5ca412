package net.minecraft.world.level.block.state.properties;

import java.util.List;

/** Stand-in for Minecraft's EnumProperty (stubs/, not the real game). */
public class EnumProperty<T extends Enum<T>> extends Property<T> {
    protected EnumProperty(String name, Class<T> valueClass, List<T> values) {
        super(name, valueClass, values);
    }

    public static <T extends Enum<T>> EnumProperty<T> create(String name, Class<T> valueClass, List<T> values) {
        return new EnumProperty<>(name, valueClass, values);
    }
}
