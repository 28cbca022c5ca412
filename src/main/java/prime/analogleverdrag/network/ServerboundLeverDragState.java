package prime.analogleverdrag.network;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.network.handling.IPayloadContext;

import prime.analogleverdrag.AnalogLeverDrag;
import prime.analogleverdrag.util.LeverAccess;

/** Client-to-server packet describing whether a drag session should be active. */
public record ServerboundLeverDragState(BlockPos pos, boolean active) implements CustomPacketPayload {
    /** Custom payload type identifier for drag-session state. */
    public static final Type<ServerboundLeverDragState> TYPE =
        new Type<>(ResourceLocation.fromNamespaceAndPath("analogleverdrag", "lever_drag_state"));

    /** Stream codec used by NeoForge to encode and decode this record. */
    public static final StreamCodec<RegistryFriendlyByteBuf, ServerboundLeverDragState> STREAM_CODEC =
        StreamCodec.composite(
            BlockPos.STREAM_CODEC,
            ServerboundLeverDragState::pos,
            ByteBufCodecs.BOOL,
            ServerboundLeverDragState::active,
            ServerboundLeverDragState::new
        );

    /** Returns this packet's registered custom payload type. */
    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    /** Starts or stops server-side session ownership for a supported lever. */
    public static void handle(ServerboundLeverDragState packet, IPayloadContext context) {
        // The handler body is queued to the server main thread, because reading and changing the
        // level must not happen on the network thread.
        context.enqueueWork(() -> {
            if (!(context.player() instanceof ServerPlayer player)) {
                return;
            }

            // A stop is handled before any range or block checks. It still ends the session after
            // the player walks away or the lever is removed, but only when the position matches.
            if (!packet.active()) {
                DragSessionTracker.stop(player, packet.pos());
                return;
            }

            // The range check accepts a squared distance of 16 or less, which is within 4 blocks
            // of the block centre. For example, a block at the origin has its centre at (0.5, 0.5,
            // 0.5), and a player at (4.5, 0.5, 0.5) is exactly at the limit and is accepted.
            Level level = player.level();
            BlockPos pos = packet.pos();

            // Apply the same server-side range restriction as signal updates.
            if (player.distanceToSqr(pos.getX() + 0.5D, pos.getY() + 0.5D, pos.getZ() + 0.5D) > 16.0D) {
                return;
            }

            // A session can only be started for a resolved supported lever.
            if (!level.isLoaded(pos)) {
                return;
            }

            // The block state is read only after the chunk is known to be loaded, so this check
            // does not force a load.
            BlockState state = level.getBlockState(pos);
            if (!LeverAccess.isSupported(state)) {
                return;
            }

            BlockEntity blockEntity = level.getBlockEntity(pos);
            if (!LeverAccess.canWriteSignal(state, blockEntity)) {
                return;
            }

            // A session is started only after every check has passed. Any earlier return leaves
            // the existing session untouched.
            DragSessionTracker.start(player, pos);
            AnalogLeverDrag.debugLog("[ALD-DEBUG] SERVER active drag session started pos={} player={}", pos, player.getScoreboardName());
        });
    }
}
