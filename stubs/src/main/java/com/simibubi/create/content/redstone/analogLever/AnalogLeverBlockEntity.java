package com.simibubi.create.content.redstone.analogLever;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.Mth;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/** Stand-in for Create's analog lever block entity (stubs/, not the real mod): the signal 0..15 in its int field {@code state}. */
public class AnalogLeverBlockEntity extends BlockEntity {
    int state;

    public AnalogLeverBlockEntity(BlockPos pos, BlockState blockState) {
        super(pos, blockState);
    }

    public int getState() {
        return state;
    }

    /**
     * Neighbours are told at once here. Create's lever waits a few ticks after a change before
     * updating them, and it animates the handle.
     */
    public void changeState(boolean back) {
        int previous = state;
        state = Mth.clamp(state + (back ? -1 : 1), 0, 15);
        if (state != previous) {
            setChanged();
            getLevel().sendBlockUpdated(getBlockPos(), getBlockState(), getBlockState(), Block.UPDATE_CLIENTS);
            getLevel().updateNeighborsAt(getBlockPos(), getBlockState().getBlock());
        }
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        tag.putInt("State", state);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        state = tag.getInt("State");
    }
}
