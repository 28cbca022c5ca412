/*
 * Turns mouse movement into a 0–15 lever signal on the client while a lever is being dragged, and
 * holds the camera still for the whole drag. start reads the block, converts its starting signal
 * into the output signal, locks the view and tells the server a drag began. Mouse deltas reach
 * applyMouseDelta either through onMouseTurn or through a raw GLFW cursor fallback that runs from
 * tick and frame. applyMouseDelta maps the deltas to a signal with a linear pitch slider or a
 * circular crank, previews the signal locally and sends it to the server. All state is static, so
 * only one drag exists at a time; stop reports the end of the drag to the server and clears that
 * state.
 */
package prime.analogleverdrag.client;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.neoforged.neoforge.network.PacketDistributor;

import org.lwjgl.glfw.GLFW;

import prime.analogleverdrag.AnalogLeverDrag;
import prime.analogleverdrag.config.ClientConfig;
import prime.analogleverdrag.network.ServerboundLeverDragState;
import prime.analogleverdrag.network.ServerboundSetLeverSignal;
import prime.analogleverdrag.network.ServerboundSetWrenchInversion;
import prime.analogleverdrag.util.LeverAccess;
import prime.analogleverdrag.util.WrenchInvertState;

/**
 * Client-side analog-lever input controller.
 *
 * Movement normally comes from the MouseHandler mixin via onMouseTurn.
 * A raw GLFW fallback still exists, but it is throttled when the MouseHandler
 * mixin is working so mouse movement cannot be applied twice.
 */
public final class LeverDragClient {
    /**
     * Pitch delta needed to sweep value across 0..1 at linear sensitivity 1; it is divided by the
     * sensitivity, so the default 0.65 needs about 276.9 units for the full range.
     */
    private static final double BASE_PITCH_PER_FULL_RANGE = 180.0;

    /**
     * After each delta the crank vector is rescaled to this length, so a larger radius needs more
     * mouse travel to swing the angle by the same amount.
     */
    private static final double CRANK_RADIUS = 54.0;

    /**
     * Multiplied by the configured circular sensitivity; at the 0.60 default each mouse delta unit
     * moves the crank tip 0.48 units.
     */
    private static final double BASE_CRANK_MOUSE_SCALE = 0.80;
    /**
     * 360 / 16, so the 16 signal levels cover one full turn of the crank.
     */
    private static final double CRANK_STEP_DEGREES = 22.5;
    /**
     * Drag state: true from a successful start until stop; every entry point returns early or does
     * nothing while it is false.
     */
    private static boolean active;
    /**
     * Read from config at start; toggle mode skips the held-button check in tick.
     */
    private static boolean activeToggleMode;
    private static BlockPos activePos;
    private static LeverAccess.ControlType activeControlType = LeverAccess.ControlType.LINEAR;
    private static String activeBlockId = "";
    /**
     * These two inversion sources are XORed in isLinearVisuallyInverted, so a wall lever that is
     * also wrench-inverted drags in the normal direction.
     */
    private static boolean linearInvertedForWall;
    private static boolean activeWrenchInvertedUi;
    private static final Set<BlockPos> wrenchInvertedUiPositions = new HashSet<>();
    /**
     * Position and time of the last wrench toggle, used to drop a repeated hit on the same block
     * within 150 ms.
     */
    private static BlockPos lastWrenchInvertPos;
    private static long lastWrenchInvertAtMs;
    /**
     * Linear slider position in 0..1; it may sit between steps while small movements add up, and
     * it snaps to signal / 15 whenever the signal changes.
     */
    private static float value;
    /**
     * Logical output signal 0..15, after wrench inversion has been applied, not the handle
     * position shown on the block.
     */
    private static int signal;
    /**
     * Counts ticks since start; the held-button check only begins after two ticks.
     */
    private static int activeTicks;
    /**
     * Caps mouse-turn debug logging at eight lines per drag.
     */
    private static int mouseTurnLogCount;
    /**
     * Crank tip vector; its atan2 angle picks the circular signal and its length is kept at
     * CRANK_RADIUS.
     */
    private static double crankX;
    private static double crankY;

    /**
     * Cursor baseline for the raw GLFW fallback; hasLastCursor false means the next sample only
     * sets the baseline.
     */
    private static double lastCursorX;
    private static double lastCursorY;
    private static boolean hasLastCursor;
    /**
     * Set by onMouseTurn so the next fallback call skips reading GLFW and movement is not applied
     * twice.
     */
    private static boolean mouseMixinHandledSinceLastTick;
    /**
     * Set from outside through setControllableUseButtonHeld; it keeps a held drag alive when the
     * mouse button check fails.
     */
    private static boolean controllableUseButtonHeld;
    private static long lastMixinMouseAtMs;

    /**
     * View angles captured at start and written back on every tick, frame and mouse turn.
     */
    private static float lockedYaw;
    private static float lockedPitch;

    private LeverDragClient() {
    }

    /**
     * Refuses to start without a player and level or while a screen is open, leaving any earlier
     * state untouched.
     */
    public static void start(BlockPos pos, int startingSignal, String source) {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.player == null || minecraft.level == null) {
            AnalogLeverDrag.debugLog("[ALD-DEBUG] LeverDragClient.start refused from {}: player/level null", source);
            return;
        }

        if (minecraft.screen != null) {
            AnalogLeverDrag.debugLog("[ALD-DEBUG] LeverDragClient.start refused from {}: screen open {}", source, minecraft.screen.getClass().getName());
            return;
        }

        BlockState state = minecraft.level.getBlockState(pos);
        activeControlType = LeverAccess.getControlType(state);
        activeBlockId = LeverAccess.getBlockId(state).toString();
        linearInvertedForWall = shouldInvertLinearUiForState(state);
        activeWrenchInvertedUi = isWrenchUiInverted(pos);
        active = true;
        activeToggleMode = ClientConfig.TOGGLE_INTERACTION.get();
        activePos = pos.immutable();
        // startingSignal is the physical handle position; it is clamped and then turned into the
        // logical signal through the wrench inversion state.
        int startingPhysicalSignal = Mth.clamp(startingSignal, 0, 15);
        signal = WrenchInvertState.visualToOutput(minecraft.level, pos, state, startingPhysicalSignal);
        value = signal / 15.0F;
        activeTicks = 0;
        mouseTurnLogCount = 0;
        mouseMixinHandledSinceLastTick = false;
        lastMixinMouseAtMs = 0L;
        // Points the crank at the current signal so the first circular delta continues from the
        // lever's real angle.
        setCrankVectorFromSignal(signal);

        // Remember the current view; the camera is held there while dragging.
        lockedYaw = minecraft.player.getYRot();
        lockedPitch = minecraft.player.getXRot();

        // Resets the fallback baseline and makes the mouse handler ignore its first move, so the
        // cursor jump at click time is not read as a drag.
        captureCursorPosition(minecraft);
        minecraft.mouseHandler.setIgnoreFirstMove();

        AnalogLeverDrag.debugLog("[ALD-DEBUG] DRAG START source={} pos={} signal={} value={} controlType={}", source, activePos, signal, value, activeControlType);
        // Sent before the Use key is cleared; the server learns the drag position from this
        // packet.
        sendDragState(true);

        // Clear the vanilla Use key so the click that started the drag
        // is not also handled as a normal use.
        releaseVanillaUseKey("drag start: " + source);
    }

    /**
     * Returns true when the hit was handled, including a debounced repeat, and false when there is
     * no player or level, the block is farther than 4 blocks, cannot be inverted, or its signal
     * cannot be written.
     */
    public static boolean toggleWrenchInversion(BlockPos pos, BlockState clickedState, String source) {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.player == null || minecraft.level == null || pos == null) {
            return false;
        }

        // 16.0 is 4 blocks squared, measured from the block centre; tick uses the same limit.
        if (minecraft.player.distanceToSqr(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5) > 16.0D) {
            return false;
        }

        // Ignore same-position duplicate hits within a short window.
        long now = System.currentTimeMillis();
        // A repeat hit returns true without toggling again, so one click seen by two input paths
        // flips the inversion only once.
        if (pos.equals(lastWrenchInvertPos) && now - lastWrenchInvertAtMs < 150L) {
            return true;
        }
        lastWrenchInvertPos = pos.immutable();
        lastWrenchInvertAtMs = now;

        BlockState state = clickedState != null ? clickedState : minecraft.level.getBlockState(pos);
        if (!WrenchInvertState.isInvertible(state)) {
            return false;
        }

        BlockEntity blockEntity = minecraft.level.getBlockEntity(pos);
        if (!LeverAccess.canWriteSignal(state, blockEntity)) {
            return false;
        }

        int oldPhysicalSignal = LeverAccess.getSignal(state, blockEntity);
        int oldLogicalSignal = WrenchInvertState.visualToOutput(minecraft.level, pos, state, oldPhysicalSignal);

        // When true the physical handle stays put and the logical output is recomputed under the
        // new inversion; the other branch keeps the logical output and moves the handle instead.
        boolean preserveHandlePosition = true;
        // The recomputation below comes after this call, so visualToOutput sees the new inversion
        // state.
        boolean inverted = WrenchInvertState.toggle(minecraft.level, pos, state);

        int newPhysicalSignal;
        int newLogicalSignal;
        if (preserveHandlePosition) {
            newPhysicalSignal = oldPhysicalSignal;
            newLogicalSignal = WrenchInvertState.visualToOutput(minecraft.level, pos, state, newPhysicalSignal);
        } else {
            newLogicalSignal = oldLogicalSignal;
            newPhysicalSignal = WrenchInvertState.outputToVisual(minecraft.level, pos, state, oldLogicalSignal);
        }

        // If this lever is being dragged, the drag continues from the recomputed signal and the
        // new UI direction instead of jumping back on the next delta.
        if (isActiveAt(pos)) {
            signal = newLogicalSignal;
            value = signal / 15.0F;
            activeWrenchInvertedUi = isWrenchUiInverted(pos);
            setCrankVectorFromSignal(signal);
        }

        // Local preview and re-render first, then the server is told; the Use key is cleared so
        // the wrench click does not also act as a use.
        LeverAccess.setClientVisualSignal(minecraft.level, pos, state, blockEntity, newPhysicalSignal);
        requestLocalRenderRefresh(minecraft, pos, state);
        sendWrenchInversion(pos, inverted, preserveHandlePosition);
        releaseVanillaUseKey("Create wrench toggled lever inversion: " + source);

        AnalogLeverDrag.debugLog("[ALD-DEBUG] CLIENT Create wrench toggled inversion pos={} oldPhysical={} oldLogical={} newPhysical={} newLogical={} inverted={} preserveHandle={} uiInverted={} source={}",
                pos, oldPhysicalSignal, oldLogicalSignal, newPhysicalSignal, newLogicalSignal, inverted, preserveHandlePosition, isWrenchUiInverted(pos), source);
        return true;
    }

    /**
     * True only when the config lets the wrench invert the interface and the block at pos is
     * marked inverted.
     */
    private static boolean isWrenchUiInverted(BlockPos pos) {
        Minecraft minecraft = Minecraft.getInstance();

        if (minecraft.level == null || pos == null) {
            return false;
        }

        if (!ClientConfig.WRENCH_INVERTS_INTERFACE.get()) {
            return false;
        }

        return WrenchInvertState.isInverted(minecraft.level, pos, minecraft.level.getBlockState(pos));
    }

    public static void start(BlockPos pos, int startingSignal) {
        start(pos, startingSignal, "unknown");
    }

    /**
     * Runs once per client tick and stops the drag whenever its preconditions fail, in the order
     * checked below.
     */
    public static void tick() {
        if (!active) {
            return;
        }

        activeTicks++;
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.player == null || minecraft.level == null) {
            stop("player or level became null");
            return;
        }

        if (minecraft.screen != null) {
            stop("screen opened: " + minecraft.screen.getClass().getName());
            return;
        }

        // In hold mode, after a two-tick grace, the Use mouse button must be down in GLFW unless
        // the external held flag is set; when Use is not a mouse button, or shares the Attack
        // button, only that flag keeps the drag going.
        if (!activeToggleMode && activeTicks > 2) {
            int useButton = getUseMouseButton(minecraft);
            if (useButton < 0) {
                if (!controllableUseButtonHeld) {
                    stop("use key is not bound to a mouse button");
                    return;
                }
            } else {
                long window = minecraft.getWindow().getWindow();
                int useState = GLFW.glfwGetMouseButton(window, useButton);
                if (useState != GLFW.GLFW_PRESS && !controllableUseButtonHeld) {
                    stop("configured use mouse button is not pressed; button=" + useButton + " state=" + useState);
                    return;
                }
            }
        }

        // A null position also stops the drag here, before the block state is read.
        if (activePos == null || minecraft.player.distanceToSqr(activePos.getX() + 0.5, activePos.getY() + 0.5, activePos.getZ() + 0.5) > 16.0D) {
            stop("too far from active lever");
            return;
        }

        BlockState state = minecraft.level.getBlockState(activePos);
        if (!LeverAccess.isSupported(state)) {
            stop("active block changed to unsupported block: " + LeverAccess.getBlockId(state));
            return;
        }

        // The fallback reads movement before the camera is re-locked, and the Use key is cleared
        // on every tick so vanilla never sees it held.
        tickRawMouseFallback(minecraft);
        lockCamera(minecraft);
        releaseVanillaUseKey("active drag tick");
    }

    /**
     * Runs per frame for smoother fallback input; unlike tick it never stops the drag and only
     * skips work while a screen is open.
     */
    public static void frame() {
        if (!active) {
            return;
        }

        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.player == null || minecraft.level == null || minecraft.screen != null) {
            return;
        }

        // Fallback only: if MouseHandler did not give us deltas, read GLFW here.
        // When the mixin is present, this normally early-returns via mouseMixinHandledSinceLastTick.
        tickRawMouseFallback(minecraft);
        lockCamera(minecraft);
    }

    /**
     * Returns true when the delta was used for the lever, and false when no drag is active or the
     * drag was just stopped.
     */
    public static boolean onMouseTurn(double yawDelta, double pitchDelta) {
        if (!active) {
            return false;
        }

        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.player == null || minecraft.level == null || minecraft.screen != null) {
            stop("mouse turn while player/level null or screen open");
            return false;
        }

        // Marks this tick as handled and resets the fallback baseline to the current cursor, so
        // the same movement is not read again from GLFW.
        mouseMixinHandledSinceLastTick = true;
        lastMixinMouseAtMs = System.currentTimeMillis();
        captureCursorPosition(minecraft);

        if (mouseTurnLogCount < 8) {
            AnalogLeverDrag.debugLog("[ALD-DEBUG] MouseHandlerMixin delta yaw={} pitch={} beforeSignal={} value={} controlType={}", yawDelta, pitchDelta, signal, value, activeControlType);
            mouseTurnLogCount++;
        }

        applyMouseDelta(minecraft, yawDelta, pitchDelta);
        lockCamera(minecraft);
        return true;
    }

    /**
     * Returns the GLFW button index of Use, or -1 when Use is not a mouse button or shares its
     * button with Attack.
     */
    private static int getUseMouseButton(Minecraft minecraft) {
        if (minecraft == null || minecraft.options == null) {
            return -1;
        }

        InputConstants.Key useKey = minecraft.options.keyUse.getKey();
        if (useKey.getType() != InputConstants.Type.MOUSE) {
            return -1;
        }

        InputConstants.Key attackKey = minecraft.options.keyAttack.getKey();
        if (attackKey.getType() == InputConstants.Type.MOUSE && attackKey.getValue() == useKey.getValue()) {
            return -1;
        }

        return useKey.getValue();
    }

    private static void tickRawMouseFallback(Minecraft minecraft) {
        // Consumes the handled flag once and only moves the baseline, so each handled mouse turn
        // suppresses one fallback read.
        if (mouseMixinHandledSinceLastTick) {
            mouseMixinHandledSinceLastTick = false;
            captureCursorPosition(minecraft);
            return;
        }

        // During the first few frames after a MouseHandler delta event, do not
        // duplicate movement from the fallback path.
        if (lastMixinMouseAtMs > 0L && System.currentTimeMillis() - lastMixinMouseAtMs < 100L) {
            captureCursorPosition(minecraft);
            return;
        }

        long window = minecraft.getWindow().getWindow();
        double[] xBuffer = new double[1];
        double[] yBuffer = new double[1];
        GLFW.glfwGetCursorPos(window, xBuffer, yBuffer);

        // The first sample after a reset has nothing to diff against, so it only records the
        // baseline.
        if (!hasLastCursor) {
            lastCursorX = xBuffer[0];
            lastCursorY = yBuffer[0];
            hasLastCursor = true;
            return;
        }

        double rawDeltaX = xBuffer[0] - lastCursorX;
        double rawDeltaY = yBuffer[0] - lastCursorY;
        lastCursorX = xBuffer[0];
        lastCursorY = yBuffer[0];

        // Sub-0.001 pixel jitter is ignored, but the baseline has already moved.
        if (Math.abs(rawDeltaX) < 0.001 && Math.abs(rawDeltaY) < 0.001) {
            return;
        }

        // Approximate vanilla raw-mouse-delta scaling. Prefer MouseHandler mixin when available.
        double sensitivity = minecraft.options.sensitivity().get() * 0.6D + 0.2D;
        double scale = sensitivity * sensitivity * sensitivity * 8.0D;
        double yawDelta = rawDeltaX * scale;
        double pitchDelta = rawDeltaY * scale * (minecraft.options.invertYMouse().get() ? -1.0D : 1.0D);
        applyMouseDelta(minecraft, yawDelta, pitchDelta);
    }

    private static void captureCursorPosition(Minecraft minecraft) {
        if (minecraft == null || minecraft.getWindow() == null) {
            hasLastCursor = false;
            return;
        }

        double[] xBuffer = new double[1];
        double[] yBuffer = new double[1];
        GLFW.glfwGetCursorPos(minecraft.getWindow().getWindow(), xBuffer, yBuffer);
        lastCursorX = xBuffer[0];
        lastCursorY = yBuffer[0];
        hasLastCursor = true;
    }

    private static void lockCamera(Minecraft minecraft) {
        if (minecraft.player == null) {
            return;
        }
        minecraft.player.setYRot(lockedYaw);
        minecraft.player.setXRot(lockedPitch);
    }

    /**
     * Both paths end in the same change check, so the server gets a packet only when the integer
     * signal moves.
     */
    private static void applyMouseDelta(Minecraft minecraft, double yawDelta, double pitchDelta) {
        int newSignal;

        if (activeControlType == LeverAccess.ControlType.CIRCULAR) {
            newSignal = updateCrankFromMouseDelta(yawDelta, pitchDelta);
        } else {
            double linearSensitivity = safeSensitivity(ClientConfig.LINEAR_SENSITIVITY.get(), 0.65D);
            double pitchPerFullRange = BASE_PITCH_PER_FULL_RANGE / linearSensitivity;
            // With direction -1 a negative pitch delta raises value; e.g. at sensitivity 0.65 a
            // delta of -27.69 adds 0.1.
            double direction = isLinearVisuallyInverted() ? 1.0D : -1.0D;
            value = (float) Mth.clamp(value + direction * (pitchDelta / pitchPerFullRange), 0.0D, 1.0D);
            // Example: signal 7 has value 0.4667; adding 0.04 gives 0.5067, which rounds to 7.6 →
            // 8, and value then snaps to 0.5333.
            newSignal = Mth.clamp(Math.round(value * 15.0F), 0, 15);
        }

        if (newSignal != signal) {
            signal = newSignal;
            value = signal / 15.0F;
            sendSignalUpdate(minecraft);
        }
    }

    /**
     * Adds the scaled delta to the crank tip and pulls the tip back onto the circle, so only the
     * sideways part of the motion turns the crank.
     */
    private static int updateCrankFromMouseDelta(double yawDelta, double pitchDelta) {
        double circularSensitivity = safeSensitivity(ClientConfig.CIRCULAR_SENSITIVITY.get(), 0.60D);
        double crankMouseScale = BASE_CRANK_MOUSE_SCALE * circularSensitivity;

        crankX += yawDelta * crankMouseScale;
        crankY += pitchDelta * crankMouseScale;

        double length = Math.sqrt(crankX * crankX + crankY * crankY);
        // A vector that collapses near the origin has no usable angle, so it is rebuilt from the
        // current signal.
        if (length < 0.001) {
            setCrankVectorFromSignal(signal);
        } else {
            crankX = crankX / length * CRANK_RADIUS;
            crankY = crankY / length * CRANK_RADIUS;
        }

        double angleDegrees = Math.toDegrees(Math.atan2(crankY, crankX));
        return signalFromCrankAngleDegrees(angleDegrees);
    }

    /**
     * Non-finite config values fall back to the given default, and everything else is clamped to
     * 0.01..10, which also keeps the divisor in applyMouseDelta above zero.
     */
    private static double safeSensitivity(double configuredValue, double fallback) {
        if (!Double.isFinite(configuredValue)) {
            return fallback;
        }
        return Mth.clamp(configuredValue, 0.01D, 10.0D);
    }

    private static void sendSignalPacket(BlockPos pos, int newSignal) {
        PacketDistributor.sendToServer(new ServerboundSetLeverSignal(pos, newSignal));
    }


    private static void sendWrenchInversion(BlockPos pos, boolean inverted, boolean preserveHandlePosition) {
        PacketDistributor.sendToServer(new ServerboundSetWrenchInversion(pos, inverted, preserveHandlePosition));
    }

    /**
     * Passes the same state as old and new with UPDATE_CLIENTS, only to make the client re-render
     * the block.
     */
    private static void requestLocalRenderRefresh(Minecraft minecraft, BlockPos pos, BlockState state) {
        if (minecraft.level == null || pos == null || state == null) {
            return;
        }
        minecraft.level.sendBlockUpdated(pos, state, state, Block.UPDATE_CLIENTS);
    }

    /**
     * Does nothing without activePos, which is why stop sends its packet before clearing the
     * position.
     */
    private static void sendDragState(boolean activeState) {
        if (activePos == null) {
            return;
        }
        PacketDistributor.sendToServer(new ServerboundLeverDragState(activePos, activeState));
    }

    /**
     * The packet carries the logical signal, while the local preview shows that signal converted
     * back into the handle position.
     */
    private static void sendSignalUpdate(Minecraft minecraft) {
        if (activePos != null && minecraft.level != null) {
            BlockState state = minecraft.level.getBlockState(activePos);
            BlockEntity be = minecraft.level.getBlockEntity(activePos);

            AnalogLeverDrag.debugLog("[ALD-DEBUG] CLIENT signal changed pos={} signal={} blockEntity={} block={} controlType={}; sending packet", activePos, signal, LeverAccess.describeBlockEntity(be), LeverAccess.getBlockId(state), activeControlType);

            // Visual preview only; the server applies the real signal.
            int physicalSignal = WrenchInvertState.outputToVisual(minecraft.level, activePos, state, signal);
            LeverAccess.setClientVisualSignal(minecraft.level, activePos, state, be, physicalSignal);

            sendSignalPacket(activePos, signal);
        }
    }


    /**
     * Written from outside this class; tick only reads it for hold-mode drags.
     */
    public static void setControllableUseButtonHeld(boolean held) {
        controllableUseButtonHeld = held;
    }

    /**
     * Works whether or not a drag is active; it only needs the options to exist.
     */
    public static void releaseVanillaUseKey(String reason) {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.options == null) {
            return;
        }

        // Simulate a vanilla key-up so the Use key does not register another press.
        minecraft.options.keyUse.setDown(false);

        AnalogLeverDrag.debugLog("[ALD-DEBUG] cleared vanilla Use key: {}", reason);
    }
    /**
     * Safe to call when idle: it logs only for an active drag and sends no packet when activePos
     * is already null. signal, value and the crank vector are kept, so the getters still return
     * the last drag's values.
     */
    public static void stop(String reason) {
        if (active) {
            AnalogLeverDrag.debugLog("[ALD-DEBUG] DRAG STOP reason={} pos={} finalSignal={} ticks={} controlType={}", reason, activePos, signal, activeTicks, activeControlType);
        }
        sendDragState(false);
        releaseVanillaUseKey("drag stop: " + reason);
        active = false;
        activeToggleMode = false;
        activePos = null;
        activeControlType = LeverAccess.ControlType.LINEAR;
        activeBlockId = "";
        linearInvertedForWall = false;
        activeWrenchInvertedUi = false;
        activeTicks = 0;
        hasLastCursor = false;
        mouseMixinHandledSinceLastTick = false;
        lastMixinMouseAtMs = 0L;
    }

    public static void stop() {
        stop("stop() called");
    }

    public static boolean isActive() {
        return active;
    }


    public static boolean isToggleModeActive() {
        return active && activeToggleMode;
    }
    public static boolean isActiveAt(BlockPos pos) {
        return active && activePos != null && activePos.equals(pos);
    }

    public static int getSignal() {
        return signal;
    }

    public static float getValue() {
        return value;
    }

    /**
     * Always on a step, unlike value, which can sit between steps during linear movement.
     */
    public static float getDisplayValue() {
        return signal / 15.0F;
    }

    /**
     * False for circular controls whatever the inversion flags say.
     */
    public static boolean isLinearVisuallyInverted() {
        return activeControlType == LeverAccess.ControlType.LINEAR && (linearInvertedForWall ^ activeWrenchInvertedUi);
    }

    public static boolean isCircularActive() {
        return activeControlType == LeverAccess.ControlType.CIRCULAR;
    }

    /**
     * Matches only that exact block id, and only during an active linear drag.
     */
    public static boolean isDnDecorSteppedLeverActive() {
        return active && activeControlType == LeverAccess.ControlType.LINEAR && "dndecor:stepped_lever".equals(activeBlockId);
    }


    public static double getCrankAngleDegrees() {
        return crankAngleDegreesForSignal(signal);
    }

    /**
     * During a circular drag this is the free crank angle between steps; otherwise it is the
     * stepped angle of the signal.
     */
    public static double getCrankVisualAngleDegrees() {
        if (active && activeControlType == LeverAccess.ControlType.CIRCULAR) {
            return positiveModulo(Math.toDegrees(Math.atan2(crankY, crankX)), 360.0D);
        }

        return getCrankAngleDegrees();
    }

    /**
     * Signal 0 sits at 270°, signal 4 at 0°, and signal 15 at 607.5 mod 360 = 247.5°.
     */
    public static double crankAngleDegreesForSignal(int signal) {
        int clamped = Mth.clamp(signal, 0, 15);
        return positiveModulo(270.0D + clamped * CRANK_STEP_DEGREES, 360.0D);
    }

    /**
     * Inverse of crankAngleDegreesForSignal: angle 260° gives offset 350, 350 / 22.5 = 15.56,
     * which rounds to 16, and & 0xF wraps it to 0, so the half step before 270° counts as 0, not
     * 15.
     */
    private static int signalFromCrankAngleDegrees(double angleDegrees) {
        double offset = positiveModulo(angleDegrees - 270.0D, 360.0D);
        return ((int) Math.round(offset / CRANK_STEP_DEGREES)) & 0xF;
    }

    private static void setCrankVectorFromSignal(int signal) {
        double radians = Math.toRadians(crankAngleDegreesForSignal(signal));
        crankX = Math.cos(radians) * CRANK_RADIUS;
        crankY = Math.sin(radians) * CRANK_RADIUS;
    }


    /**
     * Returns true only for linear controls, with the orientation-aware config on, on a
     * wall-mounted block.
     */
    private static boolean shouldInvertLinearUiForState(BlockState state) {
        if (LeverAccess.getControlType(state) != LeverAccess.ControlType.LINEAR) {
            return false;
        }

        if (!ClientConfig.ORIENTATION_AWARE_LINEAR_UI.get()) {
            return false;
        }

        // Only wall-mounted linear levers get an inverted UI direction.
        return isWallMounted(state);
    }

    /**
     * The first property named face or attach_face decides; a block with neither is treated as not
     * wall-mounted.
     */
    private static boolean isWallMounted(BlockState state) {
        // Modern lever uses `face`; other levers may use `attach_face`.
        for (Property<?> property : state.getProperties()) {
            String name = property.getName();
            if (!"face".equals(name) && !"attach_face".equals(name)) {
                continue;
            }

            String value = getPropertyValueAsString(state, property);
            return "wall".equalsIgnoreCase(value);
        }

        return false;
    }

    /**
     * Compared case-insensitively by the caller, so both "wall" and "WALL" match.
     */
    private static String getPropertyValueAsString(BlockState state, Property<?> property) {
        return String.valueOf(state.getValue(property));
    }

    /**
     * Java's % keeps the sign of the dividend, so -90 % 360 is -90; adding the modulo maps it to
     * 270.
     */
    private static double positiveModulo(double value, double modulo) {
        double result = value % modulo;
        return result < 0.0D ? result + modulo : result;
    }
}
