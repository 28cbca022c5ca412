package net.minecraft.world.level;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Stand-in for Minecraft's Level (stubs/, not the real game): block states and block entities
 * per position, one level for each side. There is no redstone in the stand-in, so neighbour
 * updates reach nothing.
 */
public abstract class Level implements BlockGetter {
    public static final int MIN_Y = -64;
    public static final int MAX_Y = 320;

    private final boolean clientSide;
    private final Map<BlockPos, BlockState> states = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();

    protected Level(boolean clientSide) {
        this.clientSide = clientSide;
    }

    public boolean isClientSide() {
        return clientSide;
    }

    /** The stand-in's levels have no protected area of their own; see ServerLevel. */
    public boolean mayInteract(Player player, BlockPos pos) {
        return true;
    }

    /** Only the world's height bounds; the stand-in keeps every chunk loaded. */
    public boolean isLoaded(BlockPos pos) {
        return pos.getY() >= MIN_Y && pos.getY() < MAX_Y;
    }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        return states.getOrDefault(pos, Blocks.AIR.defaultBlockState());
    }

    @Override
    public BlockEntity getBlockEntity(BlockPos pos) {
        return blockEntities.get(pos);
    }

    /**
     * Unlike Minecraft, which returns false outside the build height or for an unchanged state,
     * this stub stores the state and returns true every time.
     */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        BlockPos key = pos.immutable();
        BlockState old = getBlockState(key);
        if (state.isAir()) {
            states.remove(key);
        } else {
            states.put(key, state);
        }
        BlockEntity blockEntity = blockEntities.get(key);
        if (old.getBlock() != state.getBlock()) {
            blockEntities.remove(key);
            if (state.getBlock() instanceof EntityBlock entityBlock) {
                blockEntity = entityBlock.newBlockEntity(key, state);
                blockEntity.setLevel(this);
                blockEntities.put(key, blockEntity);
            }
        } else if (blockEntity != null) {
            blockEntity.setBlockState(state);
        }
        if ((flags & Block.UPDATE_CLIENTS) != 0) {
            sendBlockUpdated(key, old, state, flags);
        }
        if ((flags & Block.UPDATE_NEIGHBORS) != 0) {
            updateNeighborsAt(key, old.getBlock());
        }
        return true;
    }

    public boolean removeBlock(BlockPos pos, boolean isMoving) {
        // isMoving is ignored, where Minecraft adds a moved-by-piston flag for it and leaves any
        // fluid in place.
        return setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
    }

    /** On a client this re-renders the block; the server also sends it to the clients. */
    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
    }

    public void updateNeighborsAt(BlockPos pos, Block block) {
    }
}
