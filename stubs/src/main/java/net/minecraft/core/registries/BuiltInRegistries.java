package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

/** Stand-in for Minecraft's BuiltInRegistries (stubs/, not the real game): blocks and items by id. */
public final class BuiltInRegistries {
    /**
     * Both start empty here, unlike the game's filled registries.
     */
    public static final Registry<Block> BLOCK = new Registry<>(ResourceLocation.fromNamespaceAndPath("minecraft", "air"));
    public static final Registry<Item> ITEM = new Registry<>(ResourceLocation.fromNamespaceAndPath("minecraft", "air"));

    private BuiltInRegistries() {
    }
}
