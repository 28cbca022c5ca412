/*
 * Gives the rest of the mod one interface to three levers from other mods: recognise them by
 * registry id, apply the common-config toggles, and read or write their 0..15 signal. Create's
 * lever is reached by reflection on an int field of its block entity, found by walking up its
 * class chain; the other two go through the block-state POWER property. setSignal is the server
 * path with full neighbour updates, setClientVisualSignal the client path that only redraws, and
 * both write through store, which clamps first.
 */
package prime.analogleverdrag.util;

import java.lang.reflect.Field;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

import prime.analogleverdrag.AnalogLeverDrag;
import prime.analogleverdrag.config.CommonConfig;

/**
 * Reads and writes the signal of the supported levers of other mods without depending on them:
 * each lever is recognised by its registry id, and its signal is found where that mod keeps it.
 *
 * <p>Create's analog lever keeps its signal in the int field {@code state} of its block entity.
 * The DnDecor stepped lever and the Supplementaries crank keep theirs in the block-state power
 * property. When the storage is not found, the lever is treated as not writable, so it keeps its
 * vanilla use.</p>
 */
public final class LeverAccess {
    /** The drag gesture a lever uses: a vertical slider or a turning crank. */
    public enum ControlType {
        LINEAR,
        CIRCULAR
    }

    private static final ResourceLocation CREATE_ANALOG_LEVER = ResourceLocation.fromNamespaceAndPath("create", "analog_lever");
    private static final ResourceLocation DNDECOR_STEPPED_LEVER = ResourceLocation.fromNamespaceAndPath("dndecor", "stepped_lever");
    private static final ResourceLocation SUPPLEMENTARIES_CRANK = ResourceLocation.fromNamespaceAndPath("supplementaries", "crank");
    private static final ResourceLocation CREATE_WRENCH = ResourceLocation.fromNamespaceAndPath("create", "wrench");

    /** Name of the int field in which Create's analog lever block entity keeps its signal. */
    private static final String CREATE_SIGNAL_FIELD = "state";

    private LeverAccess() {
    }

    public static ResourceLocation getBlockId(BlockState state) {
        return BuiltInRegistries.BLOCK.getKey(state.getBlock());
    }

    /** Only the crank turns; every other lever, supported or not, is a slider. */
    public static ControlType getControlType(BlockState state) {
        // Decided by id alone, without the config toggle, so a disabled crank still reports
        // CIRCULAR.
        return SUPPLEMENTARIES_CRANK.equals(getBlockId(state)) ? ControlType.CIRCULAR : ControlType.LINEAR;
    }

    /** One of the three levers, and only while its type is enabled in the common config. */
    public static boolean isSupported(BlockState state) {
        ResourceLocation id = getBlockId(state);
        if (CREATE_ANALOG_LEVER.equals(id)) {
            return CommonConfig.ENABLE_CREATE_ANALOG_LEVER.get();
        }
        if (DNDECOR_STEPPED_LEVER.equals(id)) {
            return CommonConfig.ENABLE_DNDECOR_STEPPED_LEVER.get();
        }
        if (SUPPLEMENTARIES_CRANK.equals(id)) {
            return CommonConfig.ENABLE_SUPPLEMENTARIES_CRANK.get();
        }
        // Any other id is unsupported, whatever the config says.
        return false;
    }

    /** Whether this lever's signal storage is found here. */
    public static boolean canWriteSignal(BlockState state, BlockEntity blockEntity) {
        ResourceLocation id = getBlockId(state);
        if (CREATE_ANALOG_LEVER.equals(id)) {
            // For Create the answer rests on the block entity: null, or no int field named state
            // in its class chain, gives false.
            return findCreateSignalField(blockEntity) != null;
        }
        // The stepped lever and the crank also need POWER on the state itself; without it they
        // count as not writable.
        return (DNDECOR_STEPPED_LEVER.equals(id) || SUPPLEMENTARIES_CRANK.equals(id)) && state.hasProperty(BlockStateProperties.POWER);
    }

    /** The lever's physical signal 0..15, or 0 where it cannot be read. */
    public static int getSignal(BlockState state, BlockEntity blockEntity) {
        if (CREATE_ANALOG_LEVER.equals(getBlockId(state))) {
            Field field = findCreateSignalField(blockEntity);
            try {
                // A missing field reads as 0 without touching the block entity, and an access
                // failure reads as 0 too.
                return field == null ? 0 : field.getInt(blockEntity);
            } catch (IllegalAccessException ex) {
                return 0;
            }
        }
        // Unreadable storage reads 0, the same as a lever that is off, so callers cannot tell the
        // two apart from this value.
        return canWriteSignal(state, blockEntity) ? state.getValue(BlockStateProperties.POWER) : 0;
    }

    /**
     * The server's write: stores the signal, marks the block entity changed, sends the block to
     * the clients and updates the neighbours, including those of the block the lever is on, so
     * redstone reads the new signal. Returns false where the signal cannot be written.
     */
    public static boolean setSignal(BlockEntity blockEntity, BlockState state, Level level, BlockPos pos, int signal) {
        // A block-state lever is sent to the clients and updates its direct neighbours through setBlock.
        if (!store(level, pos, state, blockEntity, signal, Block.UPDATE_ALL)) {
            return false;
        }
        // Runs whenever a block entity is passed; Create's bare field write is neither saved nor
        // sent on its own, so setChanged and sendBlockUpdated do that.
        if (blockEntity != null) {
            blockEntity.setChanged();
            level.sendBlockUpdated(pos, state, state, Block.UPDATE_CLIENTS);
            level.updateNeighborsAt(pos, state.getBlock());
        }
        // Neighbours of each of the six adjacent blocks, which reach the block the lever is
        // attached to and what that block powers; for a lever at 0 64 2 this includes the blocks
        // around 0 63 2.
        for (Direction direction : Direction.values()) {
            level.updateNeighborsAt(pos.relative(direction), state.getBlock());
        }
        return true;
    }

    /** The client's copy only, so the handle moves at once; the server's write follows. */
    public static void setClientVisualSignal(Level level, BlockPos pos, BlockState state, BlockEntity blockEntity, int signal) {
        // UPDATE_CLIENTS only: the client's level redraws without neighbour updates, and the
        // result is dropped, so a failed write just leaves the handle where it was.
        store(level, pos, state, blockEntity, signal, Block.UPDATE_CLIENTS);
    }

    /** Short text for the debug logs. */
    public static String describeBlockEntity(BlockEntity blockEntity) {
        return blockEntity == null ? "none" : blockEntity.getClass().getSimpleName() + "@" + blockEntity.getBlockPos();
    }

    /** Whether the stack is Create's wrench. */
    public static boolean isCreateWrench(ItemStack stack) {
        return !stack.isEmpty() && CREATE_WRENCH.equals(BuiltInRegistries.ITEM.getKey(stack.getItem()));
    }

    private static boolean store(Level level, BlockPos pos, BlockState state, BlockEntity blockEntity, int signal, int flags) {
        // Out-of-range input is clamped for both kinds of storage: 20 becomes 15 and -3 becomes 0.
        int clamped = Mth.clamp(signal, 0, 15);
        if (!CREATE_ANALOG_LEVER.equals(getBlockId(state))) {
            // A block-state lever without POWER stops at canWriteSignal; otherwise the result is
            // setBlock's, with the caller's flags.
            return canWriteSignal(state, blockEntity) && level.setBlock(pos, state.setValue(BlockStateProperties.POWER, clamped), flags);
        }
        Field field = findCreateSignalField(blockEntity);
        if (field == null) {
            return false;
        }
        try {
            field.setInt(blockEntity, clamped);
            return true;
        } catch (IllegalAccessException ex) {
            AnalogLeverDrag.debugLog("[ALD-DEBUG] cannot write signal field of {}: {}", describeBlockEntity(blockEntity), ex);
            return false;
        }
    }

    private static Field findCreateSignalField(BlockEntity blockEntity) {
        if (blockEntity == null) {
            return null;
        }
        // Walks from the runtime class up to, but not including, BlockEntity, so a subclass still
        // finds the field declared higher up; the first field named state decides, and one that is
        // not an int ends the search with null.
        for (Class<?> type = blockEntity.getClass(); type != BlockEntity.class; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(CREATE_SIGNAL_FIELD);
                if (field.getType() != int.class) {
                    return null;
                }
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException ex) {
                // Keep looking in the superclass.
            } catch (RuntimeException ex) {
                return null;
            }
        }
        return null;
    }
}
