package net.minecraft.world.entity.player;

import java.util.UUID;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;

/** Stand-in for Minecraft's Player (stubs/, not the real game). */
public abstract class Player extends Entity {
    private final String name;
    private final Inventory inventory = new Inventory();
    private GameType gameMode = GameType.SURVIVAL;

    protected Player(Level level, UUID uuid, String name) {
        super(level, uuid);
        this.name = name;
    }

    @Override
    public String getScoreboardName() {
        return name;
    }

    public Inventory getInventory() {
        return inventory;
    }

    public ItemStack getMainHandItem() {
        return inventory.getSelected();
    }

    public boolean isCreative() {
        return gameMode == GameType.CREATIVE;
    }

    public boolean isSpectator() {
        return gameMode == GameType.SPECTATOR;
    }

    /** Whether the player's abilities allow building: not in adventure or spectator mode. */
    public boolean mayBuild() {
        return !gameMode.isBlockPlacingRestricted();
    }

    /** Stand-in only: the game mode, as the server sets it. */
    public void setGameMode(GameType gameMode) {
        this.gameMode = gameMode;
    }

    /** Swings the arm; the stand-in draws no arm. */
    public void swing(InteractionHand hand) {
    }
}
