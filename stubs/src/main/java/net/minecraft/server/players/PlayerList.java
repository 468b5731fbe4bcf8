package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

/** Stand-in of Minecraft 1.20.1's PlayerList, not the game's code: the players of every level. */
public class PlayerList {
    private final MinecraftServer server;

    public PlayerList(MinecraftServer server) {
        this.server = server;
    }

    public List<ServerPlayer> m_11314_() {
        List<ServerPlayer> players = new ArrayList<>();
        for (ServerLevel level : server.m_129785_()) players.addAll(level.m_6907_());
        return players;
    }
}
