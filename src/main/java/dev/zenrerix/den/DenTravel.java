package dev.zenrerix.den;

import dev.zenrerix.ZenreRix;
import dev.zenrerix.block.TentBlock;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.ChatFormatting;
import net.minecraft.core.GlobalPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Leashable;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.level.portal.TeleportTransition;
import net.minecraft.world.phys.Vec3;

/** Moves players in and out of the den dimension. */
public final class DenTravel {

	/** How far away, in blocks, a companion may be and still come along. */
	private static final double COMPANION_RANGE = 16;

	/** The player steps through a door and walks into their own den. */
	public static void enter(final ServerPlayer player, final int den) {
		// The rooms and door checks all work from the den number, so an unknown number returns
		// quietly with no message.
		final MinecraftServer server = player.level().getServer();
		final DenData data = DenData.get(server);
		final DenData.Den dataDen = data.den(den);
		if (dataDen == null) return;

		// Creative players may enter any den, even one they cannot use.
		if (!data.canUse(den, player.getUUID()) && !player.isCreative()) {
			player.sendOverlayMessage(Component.translatable("zenrerix.message.not_yours").withStyle(ChatFormatting.GRAY));
			return;
		}

		final ServerLevel denLevel = server.getLevel(ZenreRix.DEN_LEVEL);
		if (denLevel == null) {
			ZenreRix.LOGGER.error("The den dimension is missing; is the mod's data pack disabled?");
			return;
		}

		// The rooms are built only on first entry. The den is marked built before its features are
		// applied.
		if (!dataDen.built()) {
			DenRooms.build(denLevel, den, dataDen);
			data.setBuilt(den);
			DenFeatures.apply(server, den);
		}

		// Companions are gathered before the teleport, while the player is still beside them in
		// the old level.
		final List<Mob> companions = companions(player);

		// This sound plays at the departure spot. The one after the move plays in the den at the
		// arrival spot.
		player.level().playSound(null, player.blockPosition(), SoundEvents.WOOL_PLACE, SoundSource.PLAYERS, 1F, 0.9F);

		travel(player, companions, denLevel, DenRooms.arrival(den, dataDen.tier()), 180F);

		denLevel.playSound(null, player.blockPosition(), SoundEvents.WOOL_PLACE, SoundSource.PLAYERS, 1F, 1.1F);
	}

	/** The player steps back out the door. Also used when their tent has gone, to move them home. */
	public static void leave(final ServerPlayer player, final int den) {
		final MinecraftServer server = player.level().getServer();
		final DenData.Den dataDen = DenData.get(server).den(den);

		if (dataDen != null && dataDen.tent().isPresent()) {
			final GlobalPos tent = dataDen.tent().get();
			final ServerLevel tentLevel = server.getLevel(tent.dimension());
			if (tentLevel != null) {
				final Vec3 doorstep = TentBlock.doorstep(tent.pos(), dataDen.facing());
				final List<Mob> companions = companions(player);
				travel(player, companions, tentLevel, doorstep, dataDen.facing().toYRot());
				tentLevel.playSound(null, player.blockPosition(), SoundEvents.WOOL_PLACE, SoundSource.PLAYERS, 1F, 1.1F);
				return;
			}
		}

		// No tent to return to: send them to their respawn point.
		player.teleport(player.findRespawnPositionAndUseSpawnBlock(true, TeleportTransition.DO_NOTHING));
	}

	/**
	 * Creatures bound to the player: those on the player's lead within range, and tame pets of
	 * theirs close by that are not sitting and not riding anything.
	 */
	public static List<Mob> companions(final ServerPlayer player) {
		final Set<Mob> found = new LinkedHashSet<>();

		// Only leashed mobs within 16 blocks come along. The set keeps leashed mobs first and
		// drops a pet that was also found on the lead.
		for (final Leashable leashed : Leashable.leashableLeashedTo(player)) {
			if (leashed instanceof Mob mob && mob.distanceTo(player) <= COMPANION_RANGE) {
				found.add(mob);
			}
		}

		// The search box is the player's box grown by 16 blocks on each side, so corners reach
		// further than 16. Only pets owned by this player are taken.
		for (final TamableAnimal pet : player.level().getEntitiesOfClass(TamableAnimal.class,
				player.getBoundingBox().inflate(COMPANION_RANGE),
				pet -> pet.isTame() && !pet.isOrderedToSit() && pet.getOwner() == player && !pet.isPassenger())) {
			found.add(pet);
		}

		return new ArrayList<>(found);
	}

	/**
	 * Moves the player and the creatures bound to them. A mob on the player's lead is taken off it
	 * first, and the lead is put back once it has arrived.
	 */
	private static void travel(final ServerPlayer player, final List<Mob> companions, final ServerLevel destination, final Vec3 arrival, final float yaw) {
		// This list is indexed in step with companions and records which of them were on the
		// player's lead.
		final List<Boolean> leads = new ArrayList<>();
		for (final Mob mob : companions) {
			final boolean leashed = mob.getLeashHolder() == player;
			leads.add(leashed);
			if (leashed) mob.setLeashData(null);
		}

		// The player moves first so that each lead can be tied back to the player at the
		// destination.
		player.teleport(new TeleportTransition(destination, arrival, Vec3.ZERO, yaw, 0F, TeleportTransition.DO_NOTHING));

		// Lay the companions out in front of the player, three to a row, in the direction they are facing.
		final double radians = Math.toRadians(yaw);
		// For a yaw of 180, ahead is (0, 0, -1) and side is (-1, 0, 0).
		final Vec3 ahead = new Vec3(-Math.sin(radians), 0, Math.cos(radians));
		final Vec3 side = new Vec3(ahead.z, 0, -ahead.x);

		for (int i = 0; i < companions.size(); i++) {
			// Companions 0 to 2 stand 1.5 blocks ahead at sideways offsets -1.2, 0 and 1.2.
			// Companion 3 starts the next row, 2.7 blocks ahead.
			final double column = (i % 3 - 1) * 1.2D;
			final double row = 1.5D + (i / 3) * 1.2D;
			final Vec3 spot = arrival.add(ahead.scale(row)).add(side.scale(column));
			final Mob mob = companions.get(i);
			// The lead goes on the entity that teleport returns, because that may not be the
			// object that was moved. If nothing is returned, no lead is put back.
			final Entity moved = mob.teleport(new TeleportTransition(destination, spot, Vec3.ZERO, yaw, 0F, TeleportTransition.DO_NOTHING));
			if (moved instanceof Leashable leashable && leads.get(i)) {
				leashable.setLeashedTo(player, true);
			}
		}
	}

	/** Sends every player inside one den's rooms back out. */
	public static void evict(final MinecraftServer server, final int den) {
		final ServerLevel level = server.getLevel(ZenreRix.DEN_LEVEL);
		if (level == null) return;

		// The list is copied because leave moves players out of this level while it is being
		// walked.
		for (final ServerPlayer player : new ArrayList<>(level.players())) {
			if (DenRooms.denAt(player.getBlockX()) == den) {
				player.sendOverlayMessage(Component.translatable("zenrerix.message.packed_up").withStyle(ChatFormatting.YELLOW));
				leave(player, den);
			}
		}
	}

	/** Keeps players inside their den's rooms, sending them back to the arrival point when they stray. */
	public static void keepInsideRooms(final MinecraftServer server) {
		final ServerLevel level = server.getLevel(ZenreRix.DEN_LEVEL);
		if (level == null || level.players().isEmpty()) return;
		final DenData data = DenData.get(server);

		for (final ServerPlayer player : new ArrayList<>(level.players())) {
			// Spectators may roam outside the rooms.
			if (player.isSpectator()) continue;

			final int den = DenRooms.denAt(player.getBlockX());
			final DenData.Den dataDen = data.den(den);
			if (dataDen == null) {
				// No den at this position: send them out.
				leave(player, den);
				continue;
			}

			if (!DenRooms.isInsideDen(den, dataDen, player.position())) {
				// A player who strays is put back at the arrival point, facing the same way as on
				// entry.
				player.teleport(new TeleportTransition(level, DenRooms.arrival(den, dataDen.tier()),
						Vec3.ZERO, 180F, 0F, TeleportTransition.DO_NOTHING));
			}
		}
	}

	private DenTravel() {}
}
