/*
 * Drives the mod in one simulated game through Example. Each test starts from Example.start, then
 * sends client packets directly or replays input lines such as hold, look, press, move and tick.
 * It reads the outcome back from the server level, the client level or the player's inventory.
 * Together the tests check what the wrench does to a lever: inversion is toggled without moving
 * the handle, drags work on the inverted value, the flag is saved with the world, and the server
 * refuses requests that fail a permission or pickup check.
 */
package prime.analogleverdrag.network;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import prime.analogleverdrag.client.LeverDragClient;
import prime.analogleverdrag.example.Example;
import prime.analogleverdrag.util.LeverAccess;
import prime.analogleverdrag.util.WrenchInvertState;

/** Jobs 8 and 9: the Create wrench on a lever, and the inversion rules. */
class WrenchTest {
    @BeforeEach
    void newWorld() {
        Example.start();
    }

    /**
     * Lines run in order, and an IOException from any line ends the test there.
     */
    private static void run(String... lines) throws IOException {
        for (String line : lines) {
            Example.run(line);
        }
    }

    /**
     * LeverAccess is given both the block state and the block entity, and the stub levers keep
     * their signal in one or the other.
     */
    private static int serverSignal(BlockPos pos) {
        ServerLevel level = Example.server().overworld();
        return LeverAccess.getSignal(level.getBlockState(pos), level.getBlockEntity(pos));
    }

    @Test
    void wrenchTogglesInversionAndTheNextDragWorksOnTheLogicalSignal() throws IOException, InterruptedException {
        // The output is set to 5 first, so the test can show that the wrench hit leaves the handle
        // where it is.
        PacketDistributor.sendToServer(new ServerboundSetLeverSignal(Example.CREATE_LEVER, 5));
        // Two wrench hits on one lever within 150 ms count as one.
        Thread.sleep(200L);
        run("hold create:wrench", "look 0 64 2", "press", "release", "tick 3");

        ServerLevel level = Example.server().overworld();
        BlockState state = level.getBlockState(Example.CREATE_LEVER);
        // The wrench press started no drag, and the inversion shows in both the server level and
        // the client level.
        assertFalse(LeverDragClient.isActive());
        assertTrue(WrenchInvertState.isInverted(level, Example.CREATE_LEVER, state));
        assertTrue(WrenchInvertState.isInverted(Minecraft.getInstance().level, Example.CREATE_LEVER, state));
        assertEquals(5, serverSignal(Example.CREATE_LEVER), "the handle stays where it is");

        // Logical 10 on the mirrored interface: moving the mouse up lowers it, so the handle rises.
        run("hold empty", "press", "tick 3", "move 0 -10", "move 0 -60", "release", "tick 1");
        // With inversion the interface shows 15 minus the output. The output 5 shows as 10, the
        // upward drag takes that down to 6, and 15 - 6 gives the 9 read here.
        assertEquals(9, serverSignal(Example.CREATE_LEVER));

        // With the option off, the interface works on the output itself, so the same drag takes 9
        // down by the same four steps to 5.
        run("set wrench_inverts_interface false", "press", "tick 3", "move 0 -10", "move 0 -60", "release", "tick 1");
        assertEquals(5, serverSignal(Example.CREATE_LEVER));
    }

    @Test
    void inversionMapsOnlyInvertibleLeversAndTogglesBack() {
        ServerLevel level = Example.server().overworld();
        BlockState crank = level.getBlockState(Example.CRANK);
        assertFalse(WrenchInvertState.isInvertible(crank));
        // A crank is not invertible, so even a stored true flag leaves its mapping as the
        // identity: 3 stays 3.
        WrenchInvertState.set(level, Example.CRANK, crank, true);
        assertEquals(3, WrenchInvertState.visualToOutput(level, Example.CRANK, crank, 3));

        BlockState lever = level.getBlockState(Example.STEPPED_LEVER);
        // toggle returns the new flag. While the flag is on, output and visual value are 15 minus
        // each other, so 3 maps to 12 and 12 maps back to 3.
        assertTrue(WrenchInvertState.toggle(level, Example.STEPPED_LEVER, lever));
        assertEquals(12, WrenchInvertState.visualToOutput(level, Example.STEPPED_LEVER, lever, 3));
        assertEquals(3, WrenchInvertState.outputToVisual(level, Example.STEPPED_LEVER, lever, 12));
        assertFalse(WrenchInvertState.toggle(level, Example.STEPPED_LEVER, lever));
        assertEquals(3, WrenchInvertState.visualToOutput(level, Example.STEPPED_LEVER, lever, 3));
    }

    @Test
    void serverInversionIsSavedWithTheWorld() {
        // Both DimensionDataStorage instances share this map, so save writes the flag into it, and
        // a second level built on the same map reads it back as a reload would.
        Map<String, CompoundTag> worldData = new HashMap<>();
        BlockState lever = BuiltInRegistries.BLOCK.get(ResourceLocation.parse("create:analog_lever")).defaultBlockState();
        ServerLevel level = new ServerLevel(new DimensionDataStorage(worldData));
        WrenchInvertState.set(level, Example.CREATE_LEVER, lever, true);
        level.getDataStorage().save();

        ServerLevel reloaded = new ServerLevel(new DimensionDataStorage(worldData));
        assertTrue(WrenchInvertState.isInverted(reloaded, Example.CREATE_LEVER, lever));
        // The flag belongs to the position: the same block state at another position is not
        // inverted.
        assertFalse(WrenchInvertState.isInverted(reloaded, Example.STEPPED_LEVER, lever));
    }

    @Test
    void inversionIsRefusedToPlayersWhoMayNotBuildThere() throws IOException {
        ServerLevel level = Example.server().overworld();
        // Neither a spectator nor a survival player inside spawn protection may build here, so the
        // request is dropped and the flag stays off.
        run("mode spectator");
        PacketDistributor.sendToServer(new ServerboundSetWrenchInversion(Example.CREATE_LEVER, true, true));
        assertFalse(WrenchInvertState.isInverted(level, Example.CREATE_LEVER, level.getBlockState(Example.CREATE_LEVER)));

        run("mode survival", "protect 2");
        PacketDistributor.sendToServer(new ServerboundSetWrenchInversion(Example.CREATE_LEVER, true, true));
        assertFalse(WrenchInvertState.isInverted(level, Example.CREATE_LEVER, level.getBlockState(Example.CREATE_LEVER)));
    }

    @Test
    void sneakingWrenchUsePicksTheLeverUp() throws IOException {
        // After the sneaking wrench use, the lever is gone from both levels, and the inventory
        // holds the wrench and one lever item.
        run("hold create:wrench", "sneak on", "look 0 64 2", "press", "release", "tick 1");

        assertTrue(Example.server().overworld().getBlockState(Example.CREATE_LEVER).isAir());
        assertTrue(Minecraft.getInstance().level.getBlockState(Example.CREATE_LEVER).isAir());
        assertEquals(List.of("1 create:wrench", "1 create:analog_lever"), inventory(Example.serverPlayer()));
    }

    @Test
    void pickupIsRefusedUnlessEveryCheckPasses() throws IOException {
        // Each request breaks one condition while the earlier ones hold again. State carries
        // forward: sneaking stays on, and the player is moved back beside the lever before the
        // wrench check.
        ServerPlayer player = Example.serverPlayer();
        run("hold create:wrench");
        PacketDistributor.sendToServer(new ServerboundWrenchPickup(Example.CREATE_LEVER));
        assertFalse(isAir(Example.CREATE_LEVER), "not sneaking");

        run("sneak on");
        PacketDistributor.sendToServer(new ServerboundWrenchPickup(Example.FLOOR));
        assertFalse(isAir(Example.FLOOR), "not a lever");

        player.setPos(0.5D, 64.0D, 7.0D);
        PacketDistributor.sendToServer(new ServerboundWrenchPickup(Example.CREATE_LEVER));
        assertFalse(isAir(Example.CREATE_LEVER), "too far");

        player.setPos(0.5D, 64.0D, 0.5D);
        run("hold empty");
        PacketDistributor.sendToServer(new ServerboundWrenchPickup(Example.CREATE_LEVER));
        assertFalse(isAir(Example.CREATE_LEVER), "no wrench");

        run("hold create:wrench", "mode adventure");
        PacketDistributor.sendToServer(new ServerboundWrenchPickup(Example.CREATE_LEVER));
        assertFalse(isAir(Example.CREATE_LEVER), "adventure mode may not build");

        run("mode survival", "protect 2");
        PacketDistributor.sendToServer(new ServerboundWrenchPickup(Example.CREATE_LEVER));
        assertFalse(isAir(Example.CREATE_LEVER), "within spawn protection");

        run("protect 0");
        // The game mode is set on the player directly here. The pickup then succeeds, but in
        // creative no lever item is added.
        player.setGameMode(GameType.CREATIVE);
        PacketDistributor.sendToServer(new ServerboundWrenchPickup(Example.CREATE_LEVER));
        assertTrue(isAir(Example.CREATE_LEVER));
        assertEquals(List.of("1 create:wrench"), inventory(player), "nothing is given in creative mode");
    }

    private static boolean isAir(BlockPos pos) {
        return Example.server().overworld().getBlockState(pos).isAir();
    }

    /**
     * Lists the non-empty stacks in slot order as ItemStack.toString gives them, count then item
     * id, for example "1 create:wrench".
     */
    private static List<String> inventory(ServerPlayer player) {
        return player.getInventory().items.stream().filter(stack -> !stack.isEmpty()).map(ItemStack::toString).toList();
    }
}
