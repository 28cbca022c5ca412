/*
 * Carries one block position from client to server and turns it into a wrench pickup on the server
 * thread. handle drops the request unless the sender is a server player within 4 blocks of the
 * block centre, the position is loaded, the player sneaks holding Create's wrench, may build
 * there, and the block is a lever LeverAccess supports. Then a non-creative player receives the
 * drops, the inversion flag is cleared and the block is removed. Each refusal returns quietly, at
 * most with a debug log line.
 */
package prime.analogleverdrag.network;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.network.handling.IPayloadContext;

import prime.analogleverdrag.AnalogLeverDrag;
import prime.analogleverdrag.util.LeverAccess;
import prime.analogleverdrag.util.WrenchInvertState;

/** Client-to-server packet asking to pick up a supported lever with a sneaking Create wrench use. */
public record ServerboundWrenchPickup(BlockPos pos) implements CustomPacketPayload {
    /** Custom payload type identifier for wrench pickups. */
    public static final Type<ServerboundWrenchPickup> TYPE =
        new Type<>(ResourceLocation.fromNamespaceAndPath("analogleverdrag", "wrench_pickup"));

    /** Stream codec used by NeoForge to encode and decode this record. */
    public static final StreamCodec<RegistryFriendlyByteBuf, ServerboundWrenchPickup> STREAM_CODEC =
        StreamCodec.composite(
            BlockPos.STREAM_CODEC,
            ServerboundWrenchPickup::pos,
            ServerboundWrenchPickup::new
        );

    /** Returns this packet's registered custom payload type. */
    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    /** Removes the lever and gives its drops to the player, if every check passes. */
    public static void handle(ServerboundWrenchPickup packet, IPayloadContext context) {
        // The level is read and changed here, so the work runs on the server main thread.
        context.enqueueWork(() -> {
            // Only a server player can be checked and given items; any other sender is ignored.
            if (!(context.player() instanceof ServerPlayer player)) {
                return;
            }

            Level level = player.level();
            BlockPos pos = packet.pos();
            // The same 4-block limit (squared distance 16) as the other handlers.
            if (player.distanceToSqr(pos.getX() + 0.5D, pos.getY() + 0.5D, pos.getZ() + 0.5D) > 16.0D) {
                AnalogLeverDrag.debugLog("[ALD-DEBUG] SERVER wrench pickup ignored: too far pos={}", pos);
                return;
            }
            // An unloaded position is left alone before its state is even read.
            if (!level.isLoaded(pos)) {
                return;
            }

            // The client checked the sneaking wrench use before sending; the server does not trust it.
            if (!player.isShiftKeyDown() || !LeverAccess.isCreateWrench(player.getMainHandItem())) {
                AnalogLeverDrag.debugLog("[ALD-DEBUG] SERVER wrench pickup ignored: not a sneaking Create wrench use pos={} player={}", pos, player.getScoreboardName());
                return;
            }
            // As with the wrench itself: only a player who may build (not in adventure or spectator
            // mode), and not where spawn protection or the world border forbids it.
            if (!player.mayBuild() || !player.mayInteract(level, pos)) {
                AnalogLeverDrag.debugLog("[ALD-DEBUG] SERVER wrench pickup ignored: player may not build here pos={} player={}", pos, player.getScoreboardName());
                return;
            }

            BlockState state = level.getBlockState(pos);
            // isSupported also applies the common-config toggles, so a lever type switched off
            // there is never picked up.
            if (!LeverAccess.isSupported(state)) {
                AnalogLeverDrag.debugLog("[ALD-DEBUG] SERVER wrench pickup ignored: unsupported block pos={} block={}", pos, LeverAccess.getBlockId(state));
                return;
            }

            // Creative players pick up nothing, as with breaking a block.
            BlockEntity blockEntity = level.getBlockEntity(pos);
            // Drops are computed from the state and block entity before removal, while both still
            // exist; getDrops needs the ServerLevel.
            if (!player.isCreative() && level instanceof ServerLevel serverLevel) {
                Block.getDrops(state, serverLevel, pos, blockEntity).forEach(stack -> player.getInventory().placeItemBackInInventory(stack));
            }

            // The flag belongs to the lever that is going, not to one placed here later.
            WrenchInvertState.set(level, pos, state, false);
            // Removing the block also updates its neighbours.
            level.removeBlock(pos, false);
            // state was read before removal, so the log names the lever that was taken.
            AnalogLeverDrag.debugLog("[ALD-DEBUG] SERVER wrench pickup pos={} block={} player={}", pos, LeverAccess.getBlockId(state), player.getScoreboardName());
        });
    }
}
