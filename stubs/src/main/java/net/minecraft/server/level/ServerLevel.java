package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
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

    public ServerLevel(DimensionDataStorage dataStorage) {
        super(false);
        this.dataStorage = dataStorage;
    }

    public DimensionDataStorage getDataStorage() {
        return dataStorage;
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
        BlockState state = getBlockState(pos);
        client.setBlock(pos, state, 0);
        BlockEntity blockEntity = getBlockEntity(pos);
        BlockEntity clientBlockEntity = client.getBlockEntity(pos);
        if (blockEntity != null && clientBlockEntity != null) {
            clientBlockEntity.handleUpdateTag(blockEntity.getUpdateTag(null), null);
        }
    }
}
