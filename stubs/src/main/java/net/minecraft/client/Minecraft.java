package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;

import java.awt.image.BufferedImage;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.LayeredDraw;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderFrameEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

/**
 * Stand-in for Minecraft's client (stubs/, not the real game): the one client with its player,
 * level, crosshair target, screen, options and mouse; its tick, its frame (HUD layers and screen
 * drawn into an image) and its use of the crosshair target.
 */
public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    public LocalPlayer player;
    public ClientLevel level;
    public Screen screen;
    public HitResult hitResult;
    public final Options options = new Options();
    public final MouseHandler mouseHandler = new MouseHandler(this);
    public final Font font = new Font();
    /** The HUD's layers (the game's Gui keeps them). */
    public final LayeredDraw gui = new LayeredDraw();
    private final Window window = new Window();
    private IntegratedServer singleplayerServer;

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    public Window getWindow() {
        return window;
    }

    public IntegratedServer getSingleplayerServer() {
        return singleplayerServer;
    }

    /** Stand-in only: the client joins the integrated server's world as the given player. */
    public void joinWorld(IntegratedServer server, ClientLevel clientLevel, LocalPlayer localPlayer) {
        this.singleplayerServer = server;
        this.level = clientLevel;
        this.player = localPlayer;
        this.hitResult = null;
        this.screen = null;
        server.overworld().connect(clientLevel);
    }

    public void setScreen(Screen newScreen) {
        this.screen = newScreen;
        if (newScreen != null) {
            // Only Use is released here. When a screen opens, the game releases every mapping and
            // the mouse grab, and it calls removed on the old screen.
            options.keyUse.setDown(false);
            newScreen.init(this, window.getGuiScaledWidth(), window.getGuiScaledHeight());
        }
    }

    public void tick() {
        // Only the two events are posted here; the game's tick runs the screen, input, level and
        // player between them.
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Pre());
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }

    /** Stand-in only: one frame: the mouse turns the player, then the HUD and any screen are drawn. */
    public BufferedImage renderFrame() {
        mouseHandler.handleAccumulatedMovement();
        NeoForge.EVENT_BUS.post(new RenderFrameEvent.Pre(DeltaTracker.ONE));
        BufferedImage image = new BufferedImage(window.getGuiScaledWidth(), window.getGuiScaledHeight(), BufferedImage.TYPE_INT_ARGB);
        GuiGraphics graphics = new GuiGraphics(this, image);
        graphics.fill(0, 0, image.getWidth(), image.getHeight(), 0xFF6C8FB8);
        gui.render(graphics, DeltaTracker.ONE);
        if (screen != null) {
            screen.render(graphics, (int) mouseHandler.xpos(), (int) mouseHandler.ypos(), 1.0F);
        }
        NeoForge.EVENT_BUS.post(new RenderFrameEvent.Post(DeltaTracker.ONE));
        return image;
    }

    /**
     * The game's use of the block under the crosshair: RightClickBlock on the client, then the
     * use is sent to the server whatever the client's event decided, as the game sends it.
     */
    public void startUseItem() {
        if (player == null || !(hitResult instanceof BlockHitResult hit) || hit.getType() != HitResult.Type.BLOCK) {
            return;
        }
        NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(player, InteractionHand.MAIN_HAND, hit.getBlockPos(), hit));
        ServerPlayer serverPlayer = singleplayerServer.getPlayerList().getPlayer(player.getUUID());
        // The use goes straight to the server's game mode, whereas the game's client sends it as a
        // packet.
        serverPlayer.gameMode.useItemOn(serverPlayer, serverPlayer.level(), serverPlayer.getMainHandItem(), InteractionHand.MAIN_HAND, hit);
    }
}
