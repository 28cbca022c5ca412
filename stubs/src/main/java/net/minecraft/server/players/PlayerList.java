package net.minecraft.server.players;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;

/** Stand-in for Minecraft's PlayerList (stubs/, not the real game): the players on the server. */
public class PlayerList {
    private final Map<UUID, ServerPlayer> players = new HashMap<>();

    /** Stand-in only: a player joins. */
    public void add(ServerPlayer player) {
        players.put(player.getUUID(), player);
    }

    public ServerPlayer getPlayer(UUID uuid) {
        return players.get(uuid);
    }
}
