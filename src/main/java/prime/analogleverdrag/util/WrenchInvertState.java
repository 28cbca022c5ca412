/*
 * Keeps a set of flagged positions per level and uses it to map a lever's handle signal to its
 * output signal. positions() returns either the server level's saved Data set or a client-only set
 * held in a weak map. set() and toggle() change that set. isInverted(), visualToOutput() and
 * outputToVisual() only read it, and every one of them checks isInvertible() first. Only a
 * server-side change that really adds or removes a position marks the data dirty, so only the
 * server copy is written to disk.
 */
package prime.analogleverdrag.util;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Remembers which levers a Create wrench has inverted, per level and position, and maps between
 * the physical handle signal and the logical output signal: on an inverted lever one is 15 minus
 * the other.
 *
 * <p>On the server the flags are saved with the level. The client keeps its own copy, set by its
 * own toggles, so its preview follows at once.</p>
 */
public final class WrenchInvertState {
    /**
     * DATA_NAME is the name the data storage files this data under, and POSITIONS_KEY is the tag
     * key of the packed long array inside it.
     */
    private static final String DATA_NAME = "analogleverdrag_wrench_inversion";
    private static final String POSITIONS_KEY = "inverted";

    /**
     * Weak keys let a client level that is no longer referenced take its set with it; server
     * levels never enter this map because positions() sends them to Data.
     */
    private static final Map<Level, Set<BlockPos>> CLIENT_POSITIONS = new WeakHashMap<>();

    private WrenchInvertState() {
    }

    /** The supported linear levers, Create's analog lever and DnDecor's stepped lever; never the crank. */
    public static boolean isInvertible(BlockState state) {
        return LeverAccess.isSupported(state) && LeverAccess.getControlType(state) == LeverAccess.ControlType.LINEAR;
    }

    public static boolean isInverted(Level level, BlockPos pos, BlockState state) {
        // A position stays in the set even after its block stops being invertible, but it then
        // reads as not inverted because isInvertible is checked first.
        return isInvertible(state) && positions(level).contains(pos);
    }

    public static void set(Level level, BlockPos pos, BlockState state, boolean inverted) {
        if (!isInvertible(state)) {
            return;
        }
        Set<BlockPos> positions = positions(level);
        // The immutable copy is stored so that later changes to a mutable BlockPos passed in
        // cannot corrupt the set. The set's add or remove reports false when the flag already had
        // the requested value, so nothing is marked dirty then.
        boolean changed = inverted ? positions.add(pos.immutable()) : positions.remove(pos);
        if (changed && level instanceof ServerLevel serverLevel) {
            data(serverLevel).setDirty();
        }
    }

    /** Flips the flag and returns the new value. */
    public static boolean toggle(Level level, BlockPos pos, BlockState state) {
        boolean inverted = !isInverted(level, pos, state);
        set(level, pos, state, inverted);
        return inverted;
    }

    /** The logical output of a lever whose handle shows the given signal. */
    public static int visualToOutput(Level level, BlockPos pos, BlockState state, int signal) {
        // Example: on an inverted lever a handle at 4 gives output 11, and 15 - 11 gives 4 back.
        // The value is not clamped, so a signal outside 0..15 maps outside that range too.
        return isInverted(level, pos, state) ? 15 - signal : signal;
    }

    /** The handle signal that shows the given logical output. */
    public static int outputToVisual(Level level, BlockPos pos, BlockState state, int signal) {
        // The mapping is its own inverse.
        return visualToOutput(level, pos, state, signal);
    }

    private static Set<BlockPos> positions(Level level) {
        if (level instanceof ServerLevel serverLevel) {
            return data(serverLevel).positions;
        }
        return CLIENT_POSITIONS.computeIfAbsent(level, ignored -> new HashSet<>());
    }

    private static Data data(ServerLevel level) {
        // The first call loads the data through Data::load when the level has saved data, or else
        // creates an empty Data; later calls return that same instance. Changes to its set
        // therefore persist once it is marked dirty.
        return level.getDataStorage().computeIfAbsent(new SavedData.Factory<>(Data::new, Data::load, null), DATA_NAME);
    }

    /** The server's flags, saved with the level as packed block positions. */
    private static final class Data extends SavedData {
        private final Set<BlockPos> positions = new HashSet<>();

        private static Data load(CompoundTag tag, HolderLookup.Provider registries) {
            Data data = new Data();
            // A tag without the key yields an empty array, so a fresh level starts with no
            // inverted levers.
            for (long packed : tag.getLongArray(POSITIONS_KEY)) {
                data.positions.add(BlockPos.of(packed));
            }
            return data;
        }

        @Override
        public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
            // HashSet order is arbitrary, but load() only adds each entry to a set, so the order
            // written does not matter.
            tag.putLongArray(POSITIONS_KEY, positions.stream().mapToLong(BlockPos::asLong).toArray());
            return tag;
        }
    }
}
