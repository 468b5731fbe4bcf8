package net.minecraft.server;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;

/**
 * Stand-in of Minecraft 1.20.1's MinecraftServer, not the game's code: its levels (the overworld first) and a tick
 * that posts Forge's ServerTickEvent START and END around ticking each level, and a stop that posts ServerStoppedEvent,
 * as when a player leaves a world for another in the same session. Members the mod does not call have
 * plain names.
 */
public class MinecraftServer {
    private final long seed;
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList(this);

    public MinecraftServer(long seed) {
        this.seed = seed;
        addLevel(Level.OVERWORLD);
    }

    public ServerLevel addLevel(ResourceKey<Level> dimension) {
        ServerLevel level = new ServerLevel(this, dimension, seed + levels.size());
        levels.put(dimension, level);
        return level;
    }

    public ServerLevel m_129880_(ResourceKey<Level> dimension) {
        return levels.get(dimension);
    }

    public Iterable<ServerLevel> m_129785_() {
        return levels.values();
    }

    public PlayerList m_6846_() {
        return playerList;
    }

    public void tick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, this));
        for (ServerLevel level : levels.values()) level.tick();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, this));
    }

    public void stop() {
        MinecraftForge.EVENT_BUS.post(new ServerStoppedEvent());
    }
}
