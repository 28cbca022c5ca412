package prime.analogleverdrag.network;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.network.handling.IPayloadContext;

import prime.analogleverdrag.AnalogLeverDrag;
import prime.analogleverdrag.util.LeverAccess;
import prime.analogleverdrag.util.WrenchInvertState;

/**
 * Client-to-server packet that sets a persistent inverted flag for a supported lever.
 *
 * <p>The flag is remembered separately by AnalogLeverDrag and used to map between logical
 * signal values and the physical handle position of the block.</p>
 */
public record ServerboundSetWrenchInversion(BlockPos pos, boolean inverted, boolean preserveHandlePosition) implements CustomPacketPayload {
    /** Custom payload type identifier for wrench inversion updates. */
    public static final Type<ServerboundSetWrenchInversion> TYPE =
        new Type<>(ResourceLocation.fromNamespaceAndPath("analogleverdrag", "set_wrench_inversion"));

    /** Stream codec used by NeoForge to encode and decode this record. */
    public static final StreamCodec<RegistryFriendlyByteBuf, ServerboundSetWrenchInversion> STREAM_CODEC =
        StreamCodec.composite(
            BlockPos.STREAM_CODEC,
            ServerboundSetWrenchInversion::pos,
            ByteBufCodecs.BOOL,
            ServerboundSetWrenchInversion::inverted,
            ByteBufCodecs.BOOL,
            ServerboundSetWrenchInversion::preserveHandlePosition,
            ServerboundSetWrenchInversion::new
        );

    /** Returns this packet's registered custom payload type. */
    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    /** Updates the server-side inverted flag for a supported lever. */
    public static void handle(ServerboundSetWrenchInversion packet, IPayloadContext context) {
        // The handler runs on the server main thread, because the level and block entity are read
        // and written here.
        context.enqueueWork(() -> {
            // Only server player contexts may change the inversion flag.
            if (!(context.player() instanceof ServerPlayer player)) {
                AnalogLeverDrag.debugLog("[ALD-DEBUG] SERVER wrench inversion ignored: context player is not ServerPlayer: {}", context.player());
                return;
            }

            // This uses the same 4-block limit (squared distance 16) as the other handlers.
            Level level = player.level();
            BlockPos pos = packet.pos();
            // Reuse the normal interaction range limit for wrench inversion packets.
            if (player.distanceToSqr(pos.getX() + 0.5D, pos.getY() + 0.5D, pos.getZ() + 0.5D) > 16.0D) {
                AnalogLeverDrag.debugLog("[ALD-DEBUG] SERVER wrench inversion ignored: too far pos={}", pos);
                return;
            }
            // As with the wrench itself: only a player who may build (not in adventure or spectator
            // mode), and not where spawn protection or the world border forbids it.
            if (!player.mayBuild() || !player.mayInteract(level, pos)) {
                AnalogLeverDrag.debugLog("[ALD-DEBUG] SERVER wrench inversion ignored: player may not build here pos={} player={}", pos, player.getScoreboardName());
                return;
            }

            // Only blocks that support wrench inversion are accepted.
            BlockState state = level.getBlockState(pos);
            // Invertibility is a separate check from isSupported, and it decides which levers
            // accept this packet.
            if (!WrenchInvertState.isInvertible(state)) {
                AnalogLeverDrag.debugLog("[ALD-DEBUG] SERVER wrench inversion ignored: block is not invertible pos={} block={}", pos, state.getBlock());
                return;
            }

            BlockEntity blockEntity = level.getBlockEntity(pos);
            // The block entity must support signal writes so it can be updated after the flag changes.
            if (!LeverAccess.canWriteSignal(state, blockEntity)) {
                AnalogLeverDrag.debugLog("[ALD-DEBUG] SERVER wrench inversion ignored: cannot write signal pos={} block={} blockEntity={}",
                    pos, LeverAccess.getBlockId(state), LeverAccess.describeBlockEntity(blockEntity));
                return;
            }

            // The old values must be read before the flag is stored, because visualToOutput uses
            // the stored flag. Swapping these steps would make oldLogical match newLogical.
            int oldPhysicalSignal = LeverAccess.getSignal(state, blockEntity);
            int oldLogicalSignal = WrenchInvertState.visualToOutput(level, pos, state, oldPhysicalSignal);

            // The packet's preserveHandlePosition value is ignored; the handle position is always kept.
            boolean preserveHandlePosition = true;

            // Store the new inversion flag.
            WrenchInvertState.set(level, pos, state, packet.inverted());

            int newPhysicalSignal;
            int newLogicalSignal;
            // This stays true when no signal write is attempted.
            boolean ok = true;

            if (preserveHandlePosition) {
                // Keep the handle where it is; only its logical meaning changes.
                newPhysicalSignal = oldPhysicalSignal;
                // This is computed after the new flag is stored, so it gives the new logical
                // meaning of the unchanged handle.
                newLogicalSignal = WrenchInvertState.visualToOutput(level, pos, state, newPhysicalSignal);

                // Marks the block entity as changed so it is saved. This is skipped when there is
                // no block entity at the position.
                if (blockEntity != null) {
                    blockEntity.setChanged();
                }

                // Notify clients that the block at this position changed.
                level.sendBlockUpdated(pos, state, state, Block.UPDATE_CLIENTS);
            } else {
                // Keep the logical output and move the handle to match the new mapping.
                newLogicalSignal = oldLogicalSignal;
                newPhysicalSignal = WrenchInvertState.outputToVisual(level, pos, state, oldLogicalSignal);
                ok = LeverAccess.setSignal(blockEntity, state, level, pos, newPhysicalSignal);
            }

            // The inversion flag changes the lever's effective output, so neighbors must re-read it.
            updateAllNeighbors(level, pos, state.getBlock());

            // Both the old and new physical and logical pairs are logged, which shows how the flag
            // changed the mapping.
            AnalogLeverDrag.debugLog("[ALD-DEBUG] SERVER wrench inversion set pos={} inverted={} preserveHandle={} oldPhysical={} oldLogical={} newPhysical={} newLogical={} result={}",
                pos, packet.inverted(), preserveHandlePosition, oldPhysicalSignal, oldLogicalSignal, newPhysicalSignal, newLogicalSignal, ok);
        });
    }

    /**
     * Updates the neighbors of the given position and the neighbors of each directly adjacent position.
     *
     * <p>This is used after wrench-inversion changes a lever's logical output so surrounding
     * analog devices can recalculate their input values.</p>
     */
    private static void updateAllNeighbors(Level level, BlockPos pos, Block block) {
        // Let Minecraft update all direct neighbors.
        level.updateNeighborsAt(pos, block);

        // The second ring notifies blocks two steps from the lever, such as devices on the far
        // side of a block next to it. This comes to 7 calls, each notifying 6 neighbours, with
        // some positions repeated.
        for (Direction first : Direction.values()) {
            // Also update the neighbors of each of the 6 adjacent positions.
            level.updateNeighborsAt(pos.relative(first), block);
        }
    }
}
