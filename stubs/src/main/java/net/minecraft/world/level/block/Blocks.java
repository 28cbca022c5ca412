package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/** Stand-in for Minecraft's Blocks (stubs/, not the real game): air and stone. */
public final class Blocks {
    public static final Block AIR = Registry.register(BuiltInRegistries.BLOCK, ResourceLocation.fromNamespaceAndPath("minecraft", "air"), new Block() {
        @Override
        public boolean isAir() {
            return true;
        }

        @Override
        public VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos) {
            return Shapes.empty();
        }
    });
    public static final Block STONE = Registry.register(BuiltInRegistries.BLOCK, ResourceLocation.fromNamespaceAndPath("minecraft", "stone"), new Block());

    private Blocks() {
    }
}
