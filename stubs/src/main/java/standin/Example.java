/*
 * Stages the scenario: up to 1200 ticks waiting for a tracked mound, then a 10-point hit every 20
 * ticks until it dies or tick 3000.
 */
package standin;

import com.example.examplemod.SporeWithin;
import com.example.examplemod.effect.ModEffects;
import com.example.examplemod.util.MoundTracker;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraftforge.fml.ModLoader;
import standin.spore.SporeMod;

/**
 * The example, part of the stand-in host and not of the mod: it starts the stand-in server, loads the spore
 * stand-in and the mod the way Forge does, builds a flat world with a player, a villager and a zombie, gives the
 * zombie red plague and runs the game, printing what happens in the level (particles are only counted).
 */
public class Example {
    private static final MinecraftServer SERVER = new MinecraftServer(20261218L);
    private static final ServerLevel LEVEL = SERVER.m_129880_(Level.OVERWORLD);
    private static int tick = 0;
    private static int printed = 0;
    private static int particles = 0;

    public static void main(String[] args) throws ReflectiveOperationException {
        ModLoader.load(SporeMod.class, SporeWithin.class);
        LEVEL.buildFlatWorld(4);

        ServerPlayer player = new ServerPlayer(LEVEL);
        LivingEntity villager = spawn(EntityType.VILLAGER, 5.5, 0.5);
        LivingEntity zombie = spawn(EntityType.ZOMBIE, 0.5, 0.5);
        player.m_7678_(-12.5, 64, -12.5, 0, 0);
        LEVEL.m_7967_(player);
        zombie.m_7292_(new MobEffectInstance(ModEffects.RED_PLAGUE.get(), 6000, 0, false, true, true));

        System.out.println("== The zombie carries red plague; the villager is nearer to it than the player is");
        while (MoundTracker.getActiveMounds(LEVEL).isEmpty() && tick < 1200) run(1);
        if (MoundTracker.getActiveMounds(LEVEL).isEmpty()) throw new IllegalStateException("no mound emerged");
        LivingEntity mound = MoundTracker.getActiveMounds(LEVEL).iterator().next();

        System.out.println("== A mound is tracked at " + mound.m_20183_() + "; the player walks up to it");
        player.m_7678_(mound.m_20185_() + 1, 64, mound.m_20189_(), 0, 0);
        run(300);
        System.out.println("== The mound holds " + mound.getPersistentData().m_128451_("bio_points") + " bio points; the player attacks it");
        while (mound.m_6084_() && tick < 3000) {
            mound.m_6469_(player.m_269291_().m_269333_(player), 10f);
            run(20);
        }

        LivingEntity newcomer = spawn(EntityType.ZOMBIE, mound.m_20185_() + 3, mound.m_20189_());
        System.out.println("== The mound is dead; red plague is offered to a zombie inside its cooldown zone");
        newcomer.m_7292_(new MobEffectInstance(ModEffects.RED_PLAGUE.get(), 6000, 0, false, true, true));
        run(0);
        System.out.println("== Done after " + tick + " ticks: the villager is " + (villager.m_6084_() ? "alive" : "dead")
                + ", the new zombie " + (newcomer.m_21023_(ModEffects.RED_PLAGUE.get()) ? "carries" : "does not carry")
                + " red plague, " + particles + " particle bursts were sent, the player heard " + player.heardSounds.size() + " sounds");
    }

    private static <T extends LivingEntity> T spawn(EntityType<T> type, double x, double z) {
        T entity = type.m_20615_(LEVEL);
        entity.m_7678_(x, 64, z, 0, 0);
        LEVEL.m_7967_(entity);
        return entity;
    }

    /**
     * Pass 0 never ticks, so run(0) just flushes logged events; printed persists across calls, so
     * each level event prints once.
     */
    private static void run(int ticks) {
        for (int i = 0; i <= ticks; i++) {
            if (i > 0) {
                SERVER.tick();
                tick++;
            }
            for (; printed < LEVEL.events.size(); printed++) {
                String event = LEVEL.events.get(printed);
                if (event.startsWith("particles")) particles++;
                else System.out.println("[tick " + tick + "] " + event);
            }
        }
    }
}
