package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.DimensionDataStorage;

/**
 * Stand-in for Minecraft's ServerLevel (stubs/, not the real game): the authoritative level. A
 * block update is sent to the connected client's level with the block entity's update tag.
 */
public class ServerLevel extends Level {
    private final DimensionDataStorage dataStorage;
    private Level client;
    private BlockPos spawn;
    private int spawnProtection;

    public ServerLevel(DimensionDataStorage dataStorage) {
        super(false);
        this.dataStorage = dataStorage;
    }

    public DimensionDataStorage getDataStorage() {
        return dataStorage;
    }

    /** Stand-in only: a dedicated server's spawn protection, a radius in blocks around the world spawn; 0 protects nothing. */
    public void setSpawnProtection(BlockPos spawn, int radius) {
        this.spawn = spawn;
        this.spawnProtection = radius;
    }

    /** Nobody may change a block within the spawn protection (the stand-in has no operators). */
    @Override
    public boolean mayInteract(Player player, BlockPos pos) {
        // Unlike Minecraft, which also refuses positions outside the world border, this stub
        // checks only spawn protection.
        return spawnProtection <= 0
            || Math.max(Math.abs(pos.getX() - spawn.getX()), Math.abs(pos.getZ() - spawn.getZ())) > spawnProtection;
    }

    /** Stand-in only: the client level that this level's block updates are sent to. */
    public void connect(Level clientLevel) {
        this.client = clientLevel;
    }

    @Override
    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
        if (client == null) {
            return;
        }
        // Minecraft queues a block-change packet for players tracking the chunk; this stub writes
        // the state and update tag straight into the client level at once.
        BlockState state = getBlockState(pos);
        client.setBlock(pos, state, 0);
        BlockEntity blockEntity = getBlockEntity(pos);
        BlockEntity clientBlockEntity = client.getBlockEntity(pos);
        if (blockEntity != null && clientBlockEntity != null) {
            clientBlockEntity.handleUpdateTag(blockEntity.getUpdateTag(null), null);
        }
    }
}
