package net.minecraft.client.server;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;

/** Stand-in for Minecraft's IntegratedServer (stubs/, not the real game): the single-player server, one level. */
public class IntegratedServer {
    private final ServerLevel overworld;
    private final PlayerList playerList = new PlayerList();

    public IntegratedServer(ServerLevel overworld) {
        this.overworld = overworld;
    }

    public ServerLevel overworld() {
        return overworld;
    }

    public PlayerList getPlayerList() {
        return playerList;
    }
}
