package prime.analogleverdrag.network;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.network.handling.IPayloadContext;

import prime.analogleverdrag.AnalogLeverDrag;
import prime.analogleverdrag.util.LeverAccess;
import prime.analogleverdrag.util.WrenchInvertState;

/** Client-to-server packet containing a requested logical analog lever signal. */
public record ServerboundSetLeverSignal(BlockPos pos, int signal) implements CustomPacketPayload {
    /** Custom payload type identifier for signal updates. */
    public static final Type<ServerboundSetLeverSignal> TYPE =
        new Type<>(ResourceLocation.fromNamespaceAndPath("analogleverdrag", "set_lever_signal"));

    /** Stream codec used by NeoForge to encode and decode this record. */
    public static final StreamCodec<RegistryFriendlyByteBuf, ServerboundSetLeverSignal> STREAM_CODEC =
        StreamCodec.composite(
            BlockPos.STREAM_CODEC,
            ServerboundSetLeverSignal::pos,
            ByteBufCodecs.VAR_INT,
            ServerboundSetLeverSignal::signal,
            ServerboundSetLeverSignal::new
        );

    /** Returns this packet's registered custom payload type. */
    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    /** Applies a received signal update on the server if validation succeeds. */
    public static void handle(ServerboundSetLeverSignal packet, IPayloadContext context) {
        // The handler runs on the server main thread, because block and block entity access must
        // happen there.
        context.enqueueWork(() -> {
            // Drag updates are only supported from server-side player packet contexts.
            if (!(context.player() instanceof ServerPlayer player)) {
                AnalogLeverDrag.debugLog("[ALD-DEBUG] SERVER packet ignored: context player is not ServerPlayer: {}", context.player());
                return;
            }

            Level level = player.level();
            // VAR_INT can decode any int, so the clamp below is the only bound on the value. For
            // example, 20 becomes 15 and -3 becomes 0. The squared distance limit of 16 means 4
            // blocks from the block centre.
            BlockPos pos = packet.pos();
            // Clamp first so all later validation and writes see a legal logical value.
            int logicalSignal = Mth.clamp(packet.signal(), 0, 15);

            // Reject updates from clients that are too far away to legitimately use the lever.
            if (player.distanceToSqr(pos.getX() + 0.5D, pos.getY() + 0.5D, pos.getZ() + 0.5D) > 16.0D) {
                AnalogLeverDrag.debugLog("[ALD-DEBUG] SERVER packet ignored: too far pos={} signal={} player={}", pos, logicalSignal, player.getScoreboardName());
                return;
            }
            // Avoid loading or mutating chunks that are not currently loaded on the server.
            if (!level.isLoaded(pos)) {
                AnalogLeverDrag.debugLog("[ALD-DEBUG] SERVER packet ignored: level not loaded pos={} signal={}", pos, logicalSignal);
                return;
            }
            // Spectators cannot use blocks, and spawn protection or the world border keeps a player
            // from changing the blocks it covers.
            if (player.isSpectator() || !player.mayInteract(level, pos)) {
                AnalogLeverDrag.debugLog("[ALD-DEBUG] SERVER packet ignored: player may not use this block pos={} signal={} player={}", pos, logicalSignal, player.getScoreboardName());
                return;
            }

            // Server-side state is authoritative; the client block snapshot is not trusted.
            BlockState state = level.getBlockState(pos);
            if (!LeverAccess.isSupported(state)) {
                AnalogLeverDrag.debugLog("[ALD-DEBUG] SERVER packet ignored: unsupported block pos={} block={} signal={}", pos, LeverAccess.getBlockId(state), logicalSignal);
                return;
            }

            BlockEntity blockEntity = level.getBlockEntity(pos);
            // No existing drag session is required for a signal update. The refresh further down
            // creates one when it is absent.
            if (!LeverAccess.canWriteSignal(state, blockEntity)) {
                AnalogLeverDrag.debugLog("[ALD-DEBUG] SERVER packet ignored: compat cannot write signal pos={} block={} blockEntity={} signal={}",
                    pos, LeverAccess.getBlockId(state), LeverAccess.describeBlockEntity(blockEntity), logicalSignal);
                return;
            }

            // Map the logical signal to the physical value written to the block, taking
            // the remembered wrench inversion into account.
            int physicalSignal = WrenchInvertState.outputToVisual(level, pos, state, logicalSignal);
            // Keep the server-side drag session alive while the player is actively dragging.
            DragSessionTracker.refresh(player, pos);

            // Delegate mod-specific persistence/update behavior to LeverAccess.
            boolean ok = LeverAccess.setSignal(blockEntity, state, level, pos, physicalSignal);
            // The result is only logged. The session has already been refreshed, and the client
            // gets no reply whether the write succeeded or failed.
            AnalogLeverDrag.debugLog("[ALD-DEBUG] SERVER setSignal result={} pos={} block={} blockEntity={} logicalSignal={} physicalSignal={}",
                ok, pos, LeverAccess.getBlockId(state), LeverAccess.describeBlockEntity(blockEntity), logicalSignal, physicalSignal);
        });
    }
}
