/*
 * Drives the mod without a player at the keyboard: start loads it once, resets every config value
 * to its default and builds a world with a stone floor and levers around the player, then main
 * passes each line of standard input to run. run splits the line on whitespace, picks an action by
 * its first word and either changes input, player or world state through the shared Minecraft
 * instance and the static server, or returns text to print. Argument helpers throw
 * IllegalArgumentException, which main prints as a "? " line, so a bad line never ends the script.
 * buildWorld relies on installOtherMods having registered the blocks it places.
 */
package prime.analogleverdrag.example;

import com.mrcrayfish.controllable.client.binding.ButtonBindings;
import com.simibubi.create.content.redstone.analogLever.AnalogLeverBlock;

import dndecor.stand_in.SteppedLeverBlock;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.function.Consumer;

import javax.imageio.ImageIO;

import net.mehvahdjukaar.supplementaries.common.block.blocks.CrankBlock;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.AttachFace;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.common.ModConfigSpec;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;

import org.lwjgl.glfw.GLFW;

import prime.analogleverdrag.AnalogLeverDrag;
import prime.analogleverdrag.client.LeverDragClient;
import prime.analogleverdrag.mixin.MouseHandlerMixin;
import prime.analogleverdrag.network.DragSessionTracker;
import prime.analogleverdrag.util.LeverAccess;
import prime.analogleverdrag.util.WrenchInvertState;

/**
 * The start: does the game's part over the stand-in in stubs/. It loads the mod as NeoForge would,
 * builds the client world and the integrated server's world with a player and four levers within
 * reach, then plays the player and the game loop from one action a line on standard input.
 */
public final class Example {
    /**
     * Each lever stands two blocks from the player's start at 0.5 64 0.5, one on each side: south,
     * east, north and west.
     */
    public static final BlockPos CREATE_LEVER = new BlockPos(0, 64, 2);
    public static final BlockPos STEPPED_LEVER = new BlockPos(2, 64, 0);
    public static final BlockPos CRANK = new BlockPos(0, 64, -2);
    public static final BlockPos THROTTLE_LEVER = new BlockPos(-2, 64, 0);
    /**
     * A block of the stone floor that buildWorld lays under the levers, not a lever itself.
     */
    public static final BlockPos FLOOR = new BlockPos(1, 63, 1);
    /**
     * The positions show reports on; THROTTLE_LEVER is left out, and its id is not one of the
     * three LeverAccess.isSupported accepts.
     */
    private static final BlockPos[] LEVERS = {CREATE_LEVER, STEPPED_LEVER, CRANK};
    /**
     * Used by look to aim from the eyes rather than from the feet.
     */
    private static final double EYE_HEIGHT = 1.62D;

    /**
     * Set on the first start and kept for the life of the process; later starts only reset configs
     * and rebuild the world.
     */
    private static ModContainer container;
    /**
     * Replaced by every buildWorld, so it always belongs to the current world.
     */
    private static IntegratedServer server;

    private Example() {
    }

    /**
     * Lines starting with # are skipped, so a script can carry its own notes; empty results print
     * nothing.
     */
    public static void main(String[] args) throws IOException {
        start();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            if (line.isBlank() || line.startsWith("#")) {
                continue;
            }
            try {
                // Trimming matters: "  look" would split into an empty first word and fail as an
                // unknown action.
                String out = run(line.trim());
                if (!out.isEmpty()) {
                    System.out.println(out);
                }
            } catch (IllegalArgumentException ex) {
                // Only argument errors are caught here; an IOException from screenshot or an
                // IllegalStateException from the mouse redirect ends the program.
                System.out.println("? " + ex.getMessage());
            }
        }
    }

    /** Loads the mod once (the game's event bus lives as long as the game) and builds a new world with fresh configs. */
    public static synchronized ModContainer start() {
        // Guarded by the null check so registration, the mod load and the redirect happen only on
        // the first call.
        if (container == null) {
            installOtherMods();
            container = loadMod(Dist.CLIENT);
            // What the mixin launcher does: MouseHandler.turnPlayer's player.turn call goes to the redirect.
            Minecraft.getInstance().mouseHandler.turnCall = Example::turnThroughMixin;
        }
        // Every value of every registered config goes back to its default, so a value changed by
        // an earlier set action does not carry into the new world.
        for (ModConfig config : container.getConfigs()) {
            ((ModConfigSpec) config.getSpec()).getValues().values().forEach(Example::loadDefault);
        }
        buildWorld();
        return container;
    }

    /** Constructs the mod as NeoForge would and posts the mod-bus registration events it listens to. */
    public static ModContainer loadMod(Dist dist) {
        // A fresh mod bus, on which the two registration events are posted by hand; only the
        // client dist also gets RegisterGuiLayersEvent.
        IEventBus modBus = BusBuilder.builder().build();
        ModContainer loaded = new ModContainer(AnalogLeverDrag.MOD_ID);
        // Marked loaded before the constructor runs, so ModList already reports the mod from
        // inside it.
        ModList.get().setLoaded(AnalogLeverDrag.MOD_ID, true);
        new AnalogLeverDrag(modBus, dist, loaded);
        modBus.post(new RegisterPayloadHandlersEvent());
        if (dist == Dist.CLIENT) {
            modBus.post(new RegisterGuiLayersEvent(Minecraft.getInstance().gui));
        }
        return loaded;
    }

    public static IntegratedServer server() {
        return server;
    }

    public static ServerPlayer serverPlayer() {
        // Finds the server twin of the client player by the UUID both were given in buildWorld.
        return server.getPlayerList().getPlayer(Minecraft.getInstance().player.getUUID());
    }

    /** Runs one action and returns what it prints; an unknown or malformed action throws IllegalArgumentException. */
    public static String run(String line) throws IOException {
        String[] words = line.split("\\s+");
        Minecraft minecraft = Minecraft.getInstance();
        long window = minecraft.getWindow().getWindow();
        switch (words[0]) {
            // Takes block coordinates x y z and sets the crosshair target only; the player's
            // rotation stays as it is.
            case "look" -> look(new BlockPos(integer(words, 1), integer(words, 2), integer(words, 3)));
            // These three change the client and the server player alike, because the server
            // handlers check the held item, sneaking and game mode again on their side.
            case "hold" -> forBothPlayers(player -> player.getInventory().setItem(player.getInventory().selected, stack(word(words, 1))));
            case "sneak" -> forBothPlayers(player -> player.setShiftKeyDown(onOff(word(words, 1))));
            case "mode" -> forBothPlayers(player -> player.setGameMode(gameType(word(words, 1))));
            // Radius of spawn protection around 0 64 0, which the server handlers meet through
            // mayInteract.
            case "protect" -> server.overworld().setSpawnProtection(new BlockPos(0, 64, 0), integer(words, 1));
            // Right mouse goes through the same onPress path as real input.
            case "press", "release" -> mouseButton(GLFW.GLFW_MOUSE_BUTTON_RIGHT, words[0].equals("press"));
            // Only sets Controllable's held state; nothing reacts until a tick reads it.
            case "pad" -> ButtonBindings.USE_ITEM.setButtonDown(word(words, 1).equals("press"));
            case "move" -> {
                // Relative: the arguments are added to the current cursor, so "move 10 -5" from
                // 100,100 goes to 110,95; a frame is then rendered so per-frame listeners see the
                // motion.
                moveCursor(minecraft.mouseHandler.xpos() + integer(words, 1), minecraft.mouseHandler.ypos() + integer(words, 2));
                minecraft.renderFrame();
            }
            case "tick" -> {
                // The count is parsed again each round; a malformed count throws before the first
                // tick runs.
                for (int i = 0; i < integer(words, 1); i++) {
                    minecraft.tick();
                    minecraft.renderFrame();
                }
            }
            // Opens the mod's config screen over whatever screen is open; orElseThrow fails if no
            // screen factory was registered.
            case "config" -> minecraft.setScreen(container.getCustomExtension(IConfigScreenFactory.class).orElseThrow()
                .createScreen(container, minecraft.screen));
            case "click" -> {
                // Absolute position, then a left press and release at that point.
                moveCursor(integer(words, 1), integer(words, 2));
                mouseButton(GLFW.GLFW_MOUSE_BUTTON_LEFT, true);
                mouseButton(GLFW.GLFW_MOUSE_BUTTON_LEFT, false);
            }
            case "drag" -> {
                // Left press where the cursor is, one jump to the absolute position, release: the
                // screen sees a single move between.
                mouseButton(GLFW.GLFW_MOUSE_BUTTON_LEFT, true);
                moveCursor(integer(words, 1), integer(words, 2));
                mouseButton(GLFW.GLFW_MOUSE_BUTTON_LEFT, false);
            }
            // Everything after the first space is typed, inner spaces included, so "type a b"
            // types "a b".
            case "type" -> line.substring(line.indexOf(' ') + 1).chars().forEach(c -> screen().charTyped((char) c, 0));
            case "backspace" -> {
                for (int i = 0; i < integer(words, 1); i++) {
                    screen().keyPressed(GLFW.GLFW_KEY_BACKSPACE, 0, 0);
                }
            }
            // Writes the frame returned by renderFrame as a PNG at the given path.
            case "screenshot" -> ImageIO.write(minecraft.renderFrame(), "png", new File(word(words, 1)));
            case "set" -> {
                // Only set and show return text; every other action returns empty and prints
                // nothing.
                return setConfig(word(words, 1), word(words, 2));
            }
            case "show" -> {
                return show();
            }
            default -> throw new IllegalArgumentException("unknown action: " + words[0]);
        }
        return "";
    }

    /**
     * Registers the other mods' blocks, Create's wrench item and stone, and marks those mods
     * loaded, so the id checks in LeverAccess and ModList checks such as ControllableCompat's find
     * them.
     */
    private static void installOtherMods() {
        installBlock("create", "analog_lever", new AnalogLeverBlock());
        installBlock("dndecor", "stepped_lever", new SteppedLeverBlock());
        installBlock("supplementaries", "crank", new CrankBlock());
        // A plain Block: the throttle id exists, but nothing in LeverAccess recognises it.
        installBlock("simulated", "throttle_lever", new Block());
        installBlock("minecraft", "stone", Blocks.STONE);
        Registry.register(BuiltInRegistries.ITEM, ResourceLocation.fromNamespaceAndPath("create", "wrench"), new Item());
        for (String modId : List.of("create", "dndecor", "supplementaries", "simulated", "controllable")) {
            ModList.get().setLoaded(modId, true);
        }
    }

    /**
     * The block is registered only when its id is free, as minecraft:stone may already be; an Item
     * under the same id is registered every time.
     */
    private static void installBlock(String namespace, String path, Block block) {
        ResourceLocation id = ResourceLocation.fromNamespaceAndPath(namespace, path);
        if (!BuiltInRegistries.BLOCK.containsKey(id)) {
            Registry.register(BuiltInRegistries.BLOCK, id, block);
        }
        Registry.register(BuiltInRegistries.ITEM, id, new Item());
    }

    private static void buildWorld() {
        Minecraft minecraft = Minecraft.getInstance();
        // Ends any drag from the previous world and lets go of the controller button before the
        // old client state is replaced.
        LeverDragClient.stop("new world");
        ButtonBindings.USE_ITEM.setButtonDown(false);
        ServerLevel level = new ServerLevel(new DimensionDataStorage(new HashMap<>()));
        server = new IntegratedServer(level);
        // Client and server player share one random UUID, which serverPlayer uses to pair them.
        UUID uuid = UUID.randomUUID();
        ServerPlayer serverPlayer = new ServerPlayer(level, uuid, "Dev");
        server.getPlayerList().add(serverPlayer);
        ClientLevel clientLevel = new ClientLevel();
        minecraft.joinWorld(server, clientLevel, new LocalPlayer(clientLevel, uuid, "Dev"));
        // From 0.5 64 0.5 every lever centre is within reach: for 0 64 2 the squared distance is 0
        // + 0.25 + 4 = 4.25, under the server's limit of 16.
        forBothPlayers(player -> player.setPos(0.5D, 64.0D, 0.5D));

        // A 7 by 7 stone floor at y 63, x and z from -3 to 3, under the player and every lever.
        for (int x = -3; x <= 3; x++) {
            for (int z = -3; z <= 3; z++) {
                level.setBlock(new BlockPos(x, 63, z), Blocks.STONE.defaultBlockState(), Block.UPDATE_ALL);
            }
        }
        // The block at 3 64 0 that the west-facing wall lever hangs on.
        level.setBlock(STEPPED_LEVER.relative(Direction.EAST), Blocks.STONE.defaultBlockState(), Block.UPDATE_ALL);
        level.setBlock(CREATE_LEVER, block("create:analog_lever").defaultBlockState(), Block.UPDATE_ALL);
        level.setBlock(STEPPED_LEVER, block("dndecor:stepped_lever").defaultBlockState()
            .setValue(BlockStateProperties.ATTACH_FACE, AttachFace.WALL)
            .setValue(BlockStateProperties.HORIZONTAL_FACING, Direction.WEST), Block.UPDATE_ALL);
        level.setBlock(CRANK, block("supplementaries:crank").defaultBlockState().setValue(BlockStateProperties.FACING, Direction.UP), Block.UPDATE_ALL);
        level.setBlock(THROTTLE_LEVER, block("simulated:throttle_lever").defaultBlockState(), Block.UPDATE_ALL);

        // The mouse starts with its buttons up, which also clears any hold the client remembers.
        mouseButton(GLFW.GLFW_MOUSE_BUTTON_RIGHT, false);
        // One tick so the client takes in the new world and the released button before the first
        // action.
        minecraft.tick();
    }

    private static Block block(String id) {
        return BuiltInRegistries.BLOCK.get(ResourceLocation.parse(id));
    }

    private static void loadDefault(ModConfigSpec.ConfigValue<?> value) {
        // load takes text, so the default goes through String.valueOf; an Integer default of 5 is
        // loaded as "5".
        value.load(String.valueOf(value.getDefault()));
    }

    /** The crosshair on the face of the block that looks toward the player's eyes, or on nothing for air. */
    private static void look(BlockPos pos) {
        Minecraft minecraft = Minecraft.getInstance();
        double dx = minecraft.player.getX() - (pos.getX() + 0.5D);
        double dy = minecraft.player.getY() + EYE_HEIGHT - (pos.getY() + 0.5D);
        double dz = minecraft.player.getZ() - (pos.getZ() + 0.5D);
        Direction face;
        if (Math.abs(dy) >= Math.abs(dx) && Math.abs(dy) >= Math.abs(dz)) {
            face = dy > 0 ? Direction.UP : Direction.DOWN;
        } else if (Math.abs(dx) >= Math.abs(dz)) {
            face = dx > 0 ? Direction.EAST : Direction.WEST;
        } else {
            face = dz > 0 ? Direction.SOUTH : Direction.NORTH;
        }
        // Centre of that face: the block centre moved half a block along the face's normal.
        Vec3 location = new Vec3(pos.getX() + 0.5D + face.getStepX() * 0.5D, pos.getY() + 0.5D + face.getStepY() * 0.5D, pos.getZ() + 0.5D + face.getStepZ() * 0.5D);
        // Air gives a miss, so the game sees no block targeted even though the position is kept.
        minecraft.hitResult = minecraft.level.getBlockState(pos).isAir()
            ? BlockHitResult.miss(location, face, pos)
            : new BlockHitResult(location, face, pos, false);
    }

    private static void mouseButton(int button, boolean down) {
        // GLFW's recorded state is set first, so code that polls the button agrees with the event.
        int action = down ? GLFW.GLFW_PRESS : GLFW.GLFW_RELEASE;
        GLFW.setMouseButton(button, action);
        Minecraft minecraft = Minecraft.getInstance();
        minecraft.mouseHandler.onPress(minecraft.getWindow().getWindow(), button, action, 0);
    }

    private static void moveCursor(double x, double y) {
        Minecraft minecraft = Minecraft.getInstance();
        // As with buttons, the polled cursor position is set before the move event is sent.
        GLFW.glfwSetCursorPos(minecraft.getWindow().getWindow(), x, y);
        minecraft.mouseHandler.onMove(minecraft.getWindow().getWindow(), x, y);
    }

    /** Calls MouseHandlerMixin's redirect as the applied mixin would, in place of player.turn. */
    private static void turnThroughMixin(LocalPlayer player, double yawDelta, double pitchDelta) {
        try {
            Method redirect = MouseHandlerMixin.class.getDeclaredMethod("analogleverdrag$useMouseDeltaForLeverDrag", LocalPlayer.class, double.class, double.class);
            redirect.setAccessible(true);
            redirect.invoke(new MouseHandlerMixin() { }, player, yawDelta, pitchDelta);
        } catch (InvocationTargetException ex) {
            throw new IllegalStateException(ex.getCause());
        } catch (ReflectiveOperationException ex) {
            throw new IllegalStateException(ex);
        }
    }

    private static void forBothPlayers(Consumer<Player> action) {
        // Client player first, then its server twin.
        action.accept(Minecraft.getInstance().player);
        action.accept(serverPlayer());
    }

    private static ItemStack stack(String id) {
        // "empty" is the action's word for an empty hand, not an item id.
        if (id.equals("empty")) {
            return ItemStack.EMPTY;
        }
        ResourceLocation key = ResourceLocation.parse(id);
        // An unknown id is reported as an error rather than turned into some other stack.
        if (!BuiltInRegistries.ITEM.containsKey(key)) {
            throw new IllegalArgumentException("unknown item: " + id);
        }
        return new ItemStack(BuiltInRegistries.ITEM.get(key));
    }

    private static Screen screen() {
        // type and backspace need an open screen to receive the keys.
        if (Minecraft.getInstance().screen == null) {
            throw new IllegalArgumentException("no screen is open");
        }
        return Minecraft.getInstance().screen;
    }

    /**
     * A key matches a full dotted path or its trailing segments: a value at a.b.c is found by c,
     * b.c or a.b.c, but not by "b". The first match across the configs wins. When load returns
     * false the reply names the value the entry then holds.
     */
    private static String setConfig(String key, String value) {
        for (ModConfig config : container.getConfigs()) {
            for (var entry : ((ModConfigSpec) config.getSpec()).getValues().entrySet()) {
                if (entry.getKey().equals(key) || entry.getKey().endsWith("." + key)) {
                    return entry.getValue().load(value) ? "" : key + " out of range, set to its default " + entry.getValue().get();
                }
            }
        }
        throw new IllegalArgumentException("unknown config key: " + key);
    }

    /**
     * One line per lever in LEVERS with the server's and the client's signal side by side, the
     * server's invert flag and whether the client drag and the server session are active there,
     * then the server player's non-empty inventory slots.
     */
    private static String show() {
        Minecraft minecraft = Minecraft.getInstance();
        ServerLevel level = server.overworld();
        List<String> lines = new ArrayList<>();
        for (BlockPos pos : LEVERS) {
            BlockState state = level.getBlockState(pos);
            lines.add(String.format(Locale.ROOT, "%s at %d %d %d: server %d, client %d, inverted %s, drag %s, session %s",
                LeverAccess.getBlockId(state), pos.getX(), pos.getY(), pos.getZ(),
                signal(level, pos), signal(minecraft.level, pos), yesNo(WrenchInvertState.isInverted(level, pos, state)),
                yesNo(LeverDragClient.isActiveAt(pos)), yesNo(DragSessionTracker.isActive(serverPlayer(), pos))));
        }
        List<String> items = new ArrayList<>();
        serverPlayer().getInventory().items.stream().filter(stack -> !stack.isEmpty()).forEach(stack -> items.add(stack.toString()));
        lines.add("inventory: " + (items.isEmpty() ? "empty" : String.join(", ", items)));
        return String.join(System.lineSeparator(), lines);
    }

    private static int signal(Level level, BlockPos pos) {
        // Read through LeverAccess, so the same rules, and the same 0 for unreadable storage, hold
        // on either side.
        return LeverAccess.getSignal(level.getBlockState(pos), level.getBlockEntity(pos));
    }

    private static String yesNo(boolean value) {
        return value ? "yes" : "no";
    }

    private static String word(String[] words, int index) {
        // Index 0 is the action word itself, so the error can always name it.
        if (words.length <= index) {
            throw new IllegalArgumentException("missing argument " + index + " of " + words[0]);
        }
        return words[index];
    }

    private static int integer(String[] words, int index) {
        try {
            return Integer.parseInt(word(words, index));
        } catch (NumberFormatException ex) {
            // words[index] exists here, since word returned it before parsing failed.
            throw new IllegalArgumentException("not a whole number: " + words[index]);
        }
    }

    private static GameType gameType(String word) {
        for (GameType type : GameType.values()) {
            // Case-insensitive, so "creative" and "CREATIVE" both give CREATIVE.
            if (type.name().equalsIgnoreCase(word)) {
                return type;
            }
        }
        throw new IllegalArgumentException("unknown game mode: " + word);
    }

    private static boolean onOff(String word) {
        // Only the exact lowercase words are accepted; "ON" or "yes" is an error.
        if (!word.equals("on") && !word.equals("off")) {
            throw new IllegalArgumentException("expected on or off: " + word);
        }
        return word.equals("on");
    }
}
