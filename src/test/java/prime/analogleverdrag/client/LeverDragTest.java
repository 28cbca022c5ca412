/*
 * Drives lever drags through scripted look, press, move and tick commands, then reads the signal
 * on the server and the client. The tests cover the Create lever, the stepped wall lever and the
 * crank, toggle mode, a hold that reaches a lever, and sensitivity with clamping. Direct packets
 * and server-side uses check the server's own rules: blocking vanilla use only during a session on
 * that lever, clamping, block type, reach, game mode, spawn protection and disabled lever types.
 * The helpers are package-private because ControllableCompatTest reuses them.
 */
package prime.analogleverdrag.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import prime.analogleverdrag.example.Example;
import prime.analogleverdrag.network.DragSessionTracker;
import prime.analogleverdrag.network.ServerboundLeverDragState;
import prime.analogleverdrag.network.ServerboundSetLeverSignal;
import prime.analogleverdrag.util.LeverAccess;

/** Jobs 2 to 7, 10 and 11: dragging each lever from the start, and the rules the drag rests on. */
class LeverDragTest {
    @BeforeEach
    void newWorld() {
        Example.start();
    }

    static void run(String... lines) throws IOException {
        for (String line : lines) {
            Example.run(line);
        }
    }

    static int serverSignal(BlockPos pos) {
        return signal(Example.server().overworld(), pos);
    }

    static int clientSignal(BlockPos pos) {
        return signal(Minecraft.getInstance().level, pos);
    }

    private static int signal(Level level, BlockPos pos) {
        // The signal is read from both the block state and the block entity, so the same helper
        // works for every lever type.
        return LeverAccess.getSignal(level.getBlockState(pos), level.getBlockEntity(pos));
    }

    @Test
    void holdToDragCreateLeverWritesTheSignalOnBothSides() throws IOException {
        run("look 0 64 2", "press", "tick 3");
        // The vanilla use was cancelled, so the lever's own use did not step it.
        assertEquals(0, serverSignal(Example.CREATE_LEVER));
        assertTrue(LeverDragClient.isActiveAt(Example.CREATE_LEVER));
        assertTrue(DragSessionTracker.isActive(Example.serverPlayer(), Example.CREATE_LEVER));
        float pitch = Minecraft.getInstance().player.getXRot();

        // 90 pixels of upward movement raise the signal from 0 to 5 at the default sensitivity.
        run("move 0 -10", "move 0 -80");
        assertEquals(5, serverSignal(Example.CREATE_LEVER));
        assertEquals(5, clientSignal(Example.CREATE_LEVER));
        assertEquals(pitch, Minecraft.getInstance().player.getXRot(), "the camera is held while dragging");

        run("release", "tick 1");
        assertFalse(LeverDragClient.isActive());
        assertFalse(DragSessionTracker.isActive(Example.serverPlayer(), Example.CREATE_LEVER));
    }

    @Test
    void wallMountedSteppedLeverDragsTheOtherWayUnlessOrientationAwareIsOff() throws IOException {
        // Moving the mouse down raises a wall lever's signal.
        run("look 2 64 0", "press", "tick 3", "move 0 10", "move 0 90", "release", "tick 1");
        assertEquals(6, serverSignal(Example.STEPPED_LEVER));
        assertEquals(6, clientSignal(Example.STEPPED_LEVER));

        // With orientation awareness off, moving up raises the signal again: 70 pixels up take it
        // from 6 to 10.
        run("set orientation_aware_linear_ui false", "press", "tick 3", "move 0 -10", "move 0 -60", "release", "tick 1");
        assertEquals(10, serverSignal(Example.STEPPED_LEVER));
    }

    @Test
    void crankTurnsInDetentsAndWrapsPastZero() throws IOException {
        // From the top, a diagonal pull turns the handle a quarter turn clockwise: four detents of 22.5 degrees.
        run("look 0 64 -2", "press", "tick 3", "move 1 0", "move 120 120", "tick 1");
        assertEquals(4, serverSignal(Example.CRANK));

        // Back past the top, counter-clockwise, the signal wraps from 0 to 15 and on down.
        run("move -120 -120", "move -120 0", "tick 1");
        assertEquals(14, serverSignal(Example.CRANK));
        assertEquals(14, clientSignal(Example.CRANK));
        run("release", "tick 1");
    }

    @Test
    void crankAnglesPutFifteenNextToZero() {
        // Each signal step is 22.5 degrees, and signal 4 sits at 0: signal 0 gives (0 - 4) * 22.5
        // = -90, or 270, and signal 15 gives 11 * 22.5 = 247.5. Signal 99 gives the same angle as
        // 15, so larger values are clamped to 15.
        assertEquals(270.0D, LeverDragClient.crankAngleDegreesForSignal(0));
        assertEquals(0.0D, LeverDragClient.crankAngleDegreesForSignal(4));
        assertEquals(247.5D, LeverDragClient.crankAngleDegreesForSignal(15));
        assertEquals(247.5D, LeverDragClient.crankAngleDegreesForSignal(99));
    }

    @Test
    void toggleInteractionOpensOnAClickAndClosesOnTheNextPress() throws IOException {
        // In toggle mode a full press and release opens the drag, which then stays open without
        // the button held.
        run("set toggle_interaction true", "look 0 64 2", "press", "release", "tick 5");
        assertTrue(LeverDragClient.isToggleModeActive());
        // 50 pixels up give signal 3 here.
        run("move 0 -10", "move 0 -40", "tick 1");
        assertEquals(3, serverSignal(Example.CREATE_LEVER));

        run("press", "tick 1");
        assertFalse(LeverDragClient.isActive());
        run("release", "tick 1");
        assertFalse(LeverDragClient.isActive(), "the release of the closing press opens nothing");
    }

    @Test
    void heldUseStartsADragWhenTheCrosshairReachesALever() throws IOException {
        // The crosshair starts on a block that is not a lever, so the held button starts nothing
        // until the next look reaches the lever.
        run("look 1 63 1", "press", "tick 1");
        assertFalse(LeverDragClient.isActive());
        run("look 0 64 2", "tick 1");
        assertTrue(LeverDragClient.isActiveAt(Example.CREATE_LEVER));
        run("release", "tick 1");

        // A hold that began on the throttle lever does not carry over to the Create lever; only a
        // new press starts a drag there.
        run("look -2 64 0", "press", "tick 1", "look 0 64 2", "tick 2");
        assertFalse(LeverDragClient.isActive(), "a hold begun on the throttle lever starts no drag");
        run("release", "tick 1", "press", "tick 1");
        assertTrue(LeverDragClient.isActiveAt(Example.CREATE_LEVER), "a new hold does");
    }

    @Test
    void linearSensitivityScalesTheDragAndTheSignalStopsAtFifteen() throws IOException {
        // At sensitivity 1.3, twice the default 0.65, the same 90 pixels give 10 instead of 5.
        run("set linear_sensitivity 1.3", "look 0 64 2", "press", "tick 3", "move 0 -10", "move 0 -80");
        assertEquals(10, serverSignal(Example.CREATE_LEVER));
        run("move 0 -2000");
        assertEquals(15, serverSignal(Example.CREATE_LEVER));
        run("move 0 40");
        // Once the signal is clamped at 15, 40 pixels down at once give 11, so the extra upward
        // movement is dropped instead of stored.
        assertEquals(11, serverSignal(Example.CREATE_LEVER), "movement past the end is not banked");
    }

    @Test
    void serverDropsTheVanillaUseOnlyDuringASessionOnThatLever() throws IOException {
        ServerPlayer player = Example.serverPlayer();
        useOnServer(player, Example.CREATE_LEVER);
        // With no session, a server-side use goes through the lever's own behaviour and steps it
        // from 0 to 1.
        assertEquals(1, serverSignal(Example.CREATE_LEVER));

        PacketDistributor.sendToServer(new ServerboundLeverDragState(Example.CRANK, true));
        useOnServer(player, Example.CREATE_LEVER);
        assertEquals(2, serverSignal(Example.CREATE_LEVER), "a session on another lever does not block");

        PacketDistributor.sendToServer(new ServerboundLeverDragState(Example.CREATE_LEVER, true));
        useOnServer(player, Example.CREATE_LEVER);
        assertEquals(2, serverSignal(Example.CREATE_LEVER));

        PacketDistributor.sendToServer(new ServerboundLeverDragState(Example.CREATE_LEVER, false));
        useOnServer(player, Example.CREATE_LEVER);
        assertEquals(3, serverSignal(Example.CREATE_LEVER));
    }

    @Test
    void serverChecksRangeAndBlockAndClampsTheSignal() {
        // The server clamps the requested signal to 0..15: 20 becomes 15 and -3 becomes 0.
        PacketDistributor.sendToServer(new ServerboundSetLeverSignal(Example.CREATE_LEVER, 20));
        assertEquals(15, serverSignal(Example.CREATE_LEVER));
        PacketDistributor.sendToServer(new ServerboundSetLeverSignal(Example.CREATE_LEVER, -3));
        assertEquals(0, serverSignal(Example.CREATE_LEVER));
        assertTrue(DragSessionTracker.isActive(Example.serverPlayer(), Example.CREATE_LEVER), "an accepted update refreshes the session");

        PacketDistributor.sendToServer(new ServerboundSetLeverSignal(Example.FLOOR, 7));
        // A signal sent for the stone floor leaves the block as stone.
        assertEquals("minecraft:stone", LeverAccess.getBlockId(Example.server().overworld().getBlockState(Example.FLOOR)).toString());

        Example.serverPlayer().setPos(0.5D, 64.0D, 7.0D);
        // At this distance both the signal packet and the session start are refused.
        PacketDistributor.sendToServer(new ServerboundSetLeverSignal(Example.CREATE_LEVER, 7));
        PacketDistributor.sendToServer(new ServerboundLeverDragState(Example.STEPPED_LEVER, true));
        assertEquals(0, serverSignal(Example.CREATE_LEVER), "4.5 blocks from the lever is too far");
        assertFalse(DragSessionTracker.isActive(Example.serverPlayer(), Example.STEPPED_LEVER));
    }

    @Test
    void serverRefusesSpectatorsAndSpawnProtectionButNotAdventure() throws IOException {
        run("mode spectator");
        PacketDistributor.sendToServer(new ServerboundSetLeverSignal(Example.CREATE_LEVER, 7));
        assertEquals(0, serverSignal(Example.CREATE_LEVER), "a spectator may not use the lever");

        // "protect 2" puts the lever inside spawn protection for a survival player, and "protect
        // 1" in the adventure case leaves it outside.
        run("mode survival", "protect 2");
        PacketDistributor.sendToServer(new ServerboundSetLeverSignal(Example.CREATE_LEVER, 7));
        assertEquals(0, serverSignal(Example.CREATE_LEVER), "the lever is within spawn protection");

        // Adventure mode may use levers, as a click on them.
        run("mode adventure", "protect 1");
        PacketDistributor.sendToServer(new ServerboundSetLeverSignal(Example.CREATE_LEVER, 7));
        assertEquals(7, serverSignal(Example.CREATE_LEVER));
    }

    @Test
    void disabledLeverTypeIsNotDraggedNotAcceptedAndKeepsItsVanillaUse() throws IOException {
        run("set enable_create_analog_lever false", "look 0 64 2", "press", "tick 3");
        assertFalse(LeverDragClient.isActive());
        // Without a drag, the press went through as an ordinary use and stepped the lever to 1.
        assertEquals(1, serverSignal(Example.CREATE_LEVER), "the lever's own use stepped it");

        PacketDistributor.sendToServer(new ServerboundSetLeverSignal(Example.CREATE_LEVER, 9));
        PacketDistributor.sendToServer(new ServerboundLeverDragState(Example.CREATE_LEVER, true));
        assertEquals(1, serverSignal(Example.CREATE_LEVER));
        assertFalse(DragSessionTracker.isActive(Example.serverPlayer(), Example.CREATE_LEVER));
        run("release", "tick 1");
    }

    private static void useOnServer(ServerPlayer player, BlockPos pos) {
        // The hit point is the middle of the block's north face (x and y at the centre, z at its
        // lower edge), with inside set to false. useItemOn runs the server's normal interaction
        // path, the same one the session check intercepts.
        BlockHitResult hit = new BlockHitResult(new Vec3(pos.getX() + 0.5D, pos.getY() + 0.5D, pos.getZ()), Direction.NORTH, pos, false);
        player.gameMode.useItemOn(player, player.level(), player.getMainHandItem(), InteractionHand.MAIN_HAND, hit);
    }
}
