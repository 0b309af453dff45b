package dev.zenrerix.den;

import dev.zenrerix.ZenreRix;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.network.protocol.game.ClientboundGameEventPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.LightningBolt;

/** Sends each player in the den dimension the rain and thunder levels of their den's skylight
 *  weather, easing toward them, with occasional visual-only lightning. */
public final class DenSky {

    /** Change in rain and thunder level per tick: a full change from 0 to 1 takes 50 ticks. */
    private static final float STEP = 0.02f;
    private record Shown(float rain, float thunder) {}
    /** What each den-dimension player is currently seeing; fresh entries start from 0. */
    private static final Map<UUID, Shown> SHOWN = new HashMap<>();

    public static void tick(MinecraftServer server) {
        ServerLevel level = server.getLevel(ZenreRix.DEN_LEVEL);
        // Forget players who left or are no longer in the den dimension.
        SHOWN.keySet().removeIf(id -> {
            ServerPlayer player = server.getPlayerList().getPlayer(id);
            return player == null || player.level() != level;
        });
        if (level == null) return;

        DenData data = DenData.get(server);
        for (ServerPlayer p : level.players()) {
            DenData.Den den = data.den(DenRooms.denAt(p.getBlockX()));
            // A player outside any den, or in one without a skylight, is eased toward clear
            // weather.
            DenWeather target = den == null || !den.has(DenUpgrade.SKYLIGHT)
                    ? DenWeather.CLEAR : DenWeather.byIndex(den.option(DenUpgrade.SKYLIGHT));

            Shown shown = SHOWN.get(p.getUUID());
            boolean first = shown == null;
            if (first) shown = new Shown(0f, 0f);
            float rain = toward(shown.rain(), target.rain);
            float thunder = toward(shown.thunder(), target.thunder);
            // Send only on change, and always once to a newly tracked player.
            if (first || rain != shown.rain())
                p.connection.send(new ClientboundGameEventPacket(
                        ClientboundGameEventPacket.RAIN_LEVEL_CHANGE, rain));
            if (first || thunder != shown.thunder())
                p.connection.send(new ClientboundGameEventPacket(
                        ClientboundGameEventPacket.THUNDER_LEVEL_CHANGE, thunder));
            // Stored after sending so the next tick compares against what the client was just
            // sent.
            SHOWN.put(p.getUUID(), new Shown(rain, thunder));

            // A 1 in 600 chance per tick of a flash once the thunder is near full.
            if (target.lightning && thunder > 0.9f && level.getRandom().nextInt(600) == 0)
                flash(level, p, level.getRandom());
        }
    }

    /** Forgets what a player was shown, so the next tick eases their levels in afresh. */
    public static void forget(UUID id) {
        SHOWN.remove(id);
    }

    /** Spawns a visual-only bolt 48 to 96 blocks from the player at y 103. */
    private static void flash(ServerLevel level, ServerPlayer player, RandomSource random) {
        // Nothing is spawned if the bolt can't be created.
        LightningBolt bolt = EntityTypes.LIGHTNING_BOLT.create(level, EntitySpawnReason.EVENT);
        if (bolt == null) return;
        double angle = random.nextDouble() * Math.PI * 2;
        double distance = 48 + random.nextDouble() * 48;
        // Always at y 103, whatever the player's height.
        bolt.snapTo(player.getX() + Math.cos(angle) * distance, 103,
                player.getZ() + Math.sin(angle) * distance);
        bolt.setVisualOnly(true);
        level.addFreshEntity(bolt);
    }

    /** Moves value one step toward target, landing on it when within a step. */
    private static float toward(float value, float target) {
        // Snapping to the target when within one step stops the value overshooting, e.g. 0.99
        // moves straight to 1.
        if (Math.abs(target - value) <= STEP) return target;
        return value + Math.signum(target - value) * STEP;
    }

    private DenSky() {}
}
