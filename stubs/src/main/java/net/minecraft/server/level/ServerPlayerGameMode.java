package net.minecraft.server.level;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

/** Stand-in for Minecraft's ServerPlayerGameMode (stubs/, not the real game): a use that reached the server. */
public class ServerPlayerGameMode {
    /** Posts the server's RightClickBlock; unless it is cancelled, the block's own use runs. */
    public InteractionResult useItemOn(ServerPlayer player, Level level, ItemStack stack, InteractionHand hand, BlockHitResult hitResult) {
        // Unlike Minecraft, spectator mode, sneaking and the held stack are never considered here.
        PlayerInteractEvent.RightClickBlock event = NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(player, hand, hitResult.getBlockPos(), hitResult));
        if (event.isCanceled()) {
            return event.getCancellationResult();
        }
        return level.getBlockState(hitResult.getBlockPos()).useWithoutItem(level, player, hitResult);
    }
}
