package net.minecraft.world.item;

/** Stand-in for Minecraft's Item (stubs/, not the real game); an item is known by its registry id. */
public class Item {
}
