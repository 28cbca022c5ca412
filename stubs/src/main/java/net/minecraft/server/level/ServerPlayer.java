package net.minecraft.server.level;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/** Stand-in for Minecraft's ServerPlayer (stubs/, not the real game): the server's copy of a connected player. */
public class ServerPlayer extends Player {
    public final ServerPlayerGameMode gameMode = new ServerPlayerGameMode();

    public ServerPlayer(ServerLevel level, UUID uuid, String name) {
        super(level, uuid, name);
    }

    /** Whether the level lets this player change the block at pos. */
    public boolean mayInteract(Level level, BlockPos pos) {
        return level.mayInteract(this, pos);
    }
}
