package net.mehvahdjukaar.supplementaries.common.block.blocks;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Stand-in for Supplementaries' crank (stubs/, not the real mod): its signal is the block-state
 * power 0..15; its own use turns it one step, backwards while sneaking, wrapping round.
 */
public class CrankBlock extends Block {
    private static final VoxelShape SHAPE = Block.box(2, 0, 2, 14, 3, 14);

    public CrankBlock() {
        super(BlockStateProperties.POWER, BlockStateProperties.FACING);
    }

    @Override
    public VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos) {
        return SHAPE;
    }

    @Override
    public InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hitResult) {
        if (!level.isClientSide()) {
            int power = (state.getValue(BlockStateProperties.POWER) + (player.isShiftKeyDown() ? 15 : 1)) % 16;
            level.setBlock(pos, state.setValue(BlockStateProperties.POWER, power), Block.UPDATE_ALL);
        }
        return InteractionResult.SUCCESS;
    }
}
