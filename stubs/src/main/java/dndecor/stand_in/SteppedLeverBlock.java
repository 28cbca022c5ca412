package dndecor.stand_in;

import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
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
 * Stand-in for DnDecor's stepped lever, registered as dndecor:stepped_lever (stubs/, not the real
 * mod, which is reached by that id and its block-state properties alone): mounted on a floor, wall
 * or ceiling, its signal is the block-state power 0..15; its own use steps it up by one, or down
 * while sneaking.
 */
public class SteppedLeverBlock extends Block {
    private static final VoxelShape SHAPE = Block.box(4, 0, 4, 12, 10, 12);

    public SteppedLeverBlock() {
        super(BlockStateProperties.ATTACH_FACE, BlockStateProperties.HORIZONTAL_FACING, BlockStateProperties.POWER);
    }

    @Override
    public VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos) {
        return SHAPE;
    }

    @Override
    public InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hitResult) {
        if (!level.isClientSide()) {
            int power = Mth.clamp(state.getValue(BlockStateProperties.POWER) + (player.isShiftKeyDown() ? -1 : 1), 0, 15);
            level.setBlock(pos, state.setValue(BlockStateProperties.POWER, power), Block.UPDATE_ALL);
        }
        return InteractionResult.SUCCESS;
    }
}
