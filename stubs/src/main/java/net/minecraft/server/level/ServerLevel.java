/*
 * Its sendParticles only logs an event and returns count, while the game's sends packets and
 * counts the players reached.
 */
package net.minecraft.server.level;

import java.util.List;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;

/** Stand-in of Minecraft 1.20.1's ServerLevel, not the game's code: a level of a server, with its players and particles. */
public class ServerLevel extends Level {
    private final MinecraftServer server;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, long seed) {
        super(dimension, seed, false);
        this.server = server;
    }

    public MinecraftServer m_7654_() {
        return server;
    }

    public List<ServerPlayer> m_6907_() {
        return entities.stream().filter(ServerPlayer.class::isInstance).map(ServerPlayer.class::cast).toList();
    }

    public <T extends ParticleOptions> int m_8767_(T particle, double x, double y, double z, int count,
            double dx, double dy, double dz, double speed) {
        record("particles " + particle + " x" + count + " at (" + Math.round(x) + ", " + Math.round(y) + ", " + Math.round(z) + ")");
        return count;
    }
}
