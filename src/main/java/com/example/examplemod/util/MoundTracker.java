/*
 * Keeps per-dimension sets of entities whose registered type is spore:mound or spore:proto.
 * onEntityJoin and onEntityLeaveOrDeath fill and empty the sets, and getActiveMounds and
 * isProtoActive read them. The sets are concurrent sets inside concurrent maps keyed by the
 * level's dimension key. Both readers prune members that fail the liveness checks on every call,
 * so an entity whose leave call was missed still drops out on the next read.
 */
package com.example.examplemod.util;

import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

public class MoundTracker {

    private static final ResourceLocation SPORE_MOUND_ID = new ResourceLocation("spore", "mound");
    private static final ResourceLocation PROTO_ID = new ResourceLocation("spore", "proto");

    // Active mounds per dimension
    private static final Map<ResourceKey<Level>, Set<LivingEntity>> ACTIVE_MOUNDS = new ConcurrentHashMap<>();
    // Active proto entities per dimension
    private static final Map<ResourceKey<Level>, Set<Entity>> ACTIVE_PROTOS = new ConcurrentHashMap<>();

    public static void onEntityJoin(ServerLevel level, Entity entity) {
        ResourceLocation id = ForgeRegistries.ENTITY_TYPES.getKey(entity.m_6095_());
        // Entities whose type has no registry key are ignored and never tracked.
        if (id == null) return;

        // A mound-typed entity that is not a LivingEntity falls through to the proto check, which
        // fails, so it is not tracked at all.
        if (id.equals(SPORE_MOUND_ID) && entity instanceof LivingEntity living) {
            // Each dimension's set is created on first use, backed by a ConcurrentHashMap so it
            // can take concurrent adds, removals and pruning; adding an entity already present
            // changes nothing.
            ACTIVE_MOUNDS.computeIfAbsent(level.m_46472_(), k -> Collections.newSetFromMap(new ConcurrentHashMap<>()))
                         .add(living);
        } else if (id.equals(PROTO_ID)) {
            ACTIVE_PROTOS.computeIfAbsent(level.m_46472_(), k -> Collections.newSetFromMap(new ConcurrentHashMap<>()))
                         .add(entity);
        }
    }

    public static void onEntityLeaveOrDeath(ServerLevel level, Entity entity) {
        ResourceLocation id = ForgeRegistries.ENTITY_TYPES.getKey(entity.m_6095_());
        if (id == null) return;

        if (id.equals(SPORE_MOUND_ID) && entity instanceof LivingEntity living) {
            Set<LivingEntity> mounds = ACTIVE_MOUNDS.get(level.m_46472_());
            if (mounds != null) mounds.remove(living);
        } else if (id.equals(PROTO_ID)) {
            Set<Entity> protos = ACTIVE_PROTOS.get(level.m_46472_());
            if (protos != null) protos.remove(entity);
        }
    }

    public static Set<LivingEntity> getActiveMounds(ServerLevel level) {
        Set<LivingEntity> mounds = ACTIVE_MOUNDS.get(level.m_46472_());
        if (mounds == null || mounds.isEmpty()) return Collections.emptySet();
        // cleanup of dead/removed mounds
        mounds.removeIf(m -> !m.m_6084_() || m.m_213877_());
        // The shared tracked set itself is returned rather than a copy, so callers see later
        // changes, and anything they remove is removed from the tracker.
        return mounds;
    }

    public static boolean isProtoActive(ServerLevel level) {
        Set<Entity> protos = ACTIVE_PROTOS.get(level.m_46472_());
        if (protos == null || protos.isEmpty()) return false;
        protos.removeIf(p -> !p.m_6084_() || p.m_213877_());
        return !protos.isEmpty();
    }
}
