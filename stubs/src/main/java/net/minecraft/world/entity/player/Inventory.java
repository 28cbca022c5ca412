package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.world.item.ItemStack;

/** Stand-in for Minecraft's player Inventory (stubs/, not the real game): 36 slots, one of the first nine selected. */
public class Inventory {
    public final List<ItemStack> items = new ArrayList<>(Collections.nCopies(36, ItemStack.EMPTY));
    public int selected;

    public ItemStack getSelected() {
        return items.get(selected);
    }

    public void setItem(int slot, ItemStack stack) {
        items.set(slot, stack);
    }

    /** Merges into a stack of the same item, else takes the first empty slot; false when full. */
    public boolean add(ItemStack stack) {
        for (ItemStack held : items) {
            // Only a whole stack merges; Minecraft also fills partial room and shrinks the passed
            // stack.
            if (!held.isEmpty() && held.getItem() == stack.getItem() && held.getCount() + stack.getCount() <= ItemStack.MAX_STACK_SIZE) {
                held.grow(stack.getCount());
                return true;
            }
        }
        int free = items.indexOf(ItemStack.EMPTY);
        if (free < 0) {
            return false;
        }
        items.set(free, stack);
        return true;
    }

    public void placeItemBackInInventory(ItemStack stack) {
        // Minecraft drops what does not fit; here it is lost.
        add(stack);
    }
}
