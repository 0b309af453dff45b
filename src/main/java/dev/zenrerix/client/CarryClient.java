package dev.zenrerix.client;

import dev.zenrerix.ZenreRix;
import dev.zenrerix.carry.Carrying;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.phys.Vec3;

/**
 * Shows carried entities in their carriers' arms.
 *
 * <p>Every tick this builds a client-local copy from each carried attachment it can
 * see, shrinks it through the {@code zenrerix:carried} scale modifier and poses it
 * in front of the carrier. Copies whose carrier is gone, carries something else or
 * is in another level are removed.
 */
public final class CarryClient {
	/** Largest bounding-box dimension a carried entity is shrunk to. */
	private static final double ARMFUL = 0.75;
	/** Smaller size used for the local player's own carried entity in first person. */
	private static final double OWN_ARMFUL = 0.5;

	private static final Identifier CARRIED_SCALE = ZenreRix.id("carried");

	private record Copy(Entity entity, CompoundTag tag, ClientLevel level) {}

	/** Local carried copies, keyed by the carrier's entity id. */
	private static final Map<Integer, Copy> COPIES = new HashMap<>();

	/**
	 * Ids count down, so every copy id is at or below the base and isCopy recognises it.
	 */
	private static int nextId = Carrying.COPY_ID_BASE;

	public static void init() {
		ClientTickEvents.END_CLIENT_TICK.register(CarryClient::tick);
	}

	private static void tick(Minecraft client) {
		ClientLevel level = client.level;

		// Drop copies whose carrier left, is carrying something else now, or was last
		// seen in a world we are no longer in.
		Iterator<Map.Entry<Integer, Copy>> iterator = COPIES.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<Integer, Copy> entry = iterator.next();
			Copy copy = entry.getValue();
			// With no level, the tag is null and every copy is dropped.
			Entity carrier = level != null ? level.getEntity(entry.getKey()) : null;
			CompoundTag tag = carrier instanceof AbstractClientPlayer p
					? p.getAttached(Carrying.CARRIED) : null;
			// Any change to the carried data makes the tags unequal. The copy is then dropped here
			// and rebuilt below in the same tick.
			if (copy.level != level || tag == null || !tag.equals(copy.tag)) {
				// A copy from another level is only forgotten; it went away with that level.
				if (copy.level == level && level != null) {
					level.removeEntity(copy.entity.getId(), Entity.RemovalReason.DISCARDED);
				}
				iterator.remove();
			}
		}

		if (level == null) {
			return;
		}

		for (AbstractClientPlayer player : level.players()) {
			CompoundTag tag = player.getAttached(Carrying.CARRIED);
			if (tag == null) {
				continue;
			}

			Copy copy = COPIES.get(player.getId());
			if (copy == null) {
				Entity entity = Carrying.create(tag, level, EntitySpawnReason.LOAD).orElse(null);
				if (entity == null) {
					continue;
				}
				Carrying.disguise(entity);
				entity.setId(nextId--);
				entity.noPhysics = true;
				entity.setNoGravity(true);
				entity.setSilent(true);
				copy = new Copy(entity, tag, level);
				COPIES.put(player.getId(), copy);
				// Positioned and its old position set before adding, so the first frame does not
				// interpolate from the origin.
				place(entity, player);
				entity.setOldPosAndRot();
				level.addEntity(entity);
			}
			place(copy.entity, player);
		}
	}

	private static void shrink(Entity entity, double armful) {
		if (!(entity instanceof LivingEntity living)) {
			return;
		}
		AttributeInstance scale = living.getAttribute(Attributes.SCALE);
		if (scale == null) {
			return;
		}
		AttributeModifier current = scale.getModifier(CARRIED_SCALE);
		// base undoes this modifier's own effect, giving the unscaled size. Example: 0.9 wide, 1.4
		// tall, no modifier gives size 1.4. wanted = 0.75/1.4 - 1 ≈ -0.464, scaling to about 0.536
		// and 0.75 tall.
		double base = 1.0 + (current != null ? current.amount() : 0.0);
		double size = Math.max(entity.getBbWidth(), entity.getBbHeight()) / base;
		// Capped at 1.0, so entities already smaller than the armful are never enlarged.
		double wanted = Math.min(1.0, armful / size) - 1.0;
		// The tolerance keeps an unchanged modifier from being replaced and the dimensions
		// refreshed every tick.
		if (current == null || Math.abs(current.amount() - wanted) > 0.001) {
			scale.addOrReplacePermanentModifier(new AttributeModifier(
					CARRIED_SCALE, wanted, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL));
			living.refreshDimensions();
		}
	}

	/** Pose the copy in front of the carrier, turned sideways across the arms.
	 *  Sneaking lowers it. */
	private static void place(Entity entity, AbstractClientPlayer player) {
		float yaw = player.getYRot();
		double rad = Math.toRadians(yaw);
		// Yaw 0 faces +Z, giving (0, 0, 1); yaw 90 gives (-1, 0, 0).
		Vec3 forward = new Vec3(-Math.sin(rad), 0.0, Math.cos(rad));

		boolean firstPerson = player == Minecraft.getInstance().player
				&& Minecraft.getInstance().options.getCameraType().isFirstPerson();
		shrink(entity, firstPerson ? OWN_ARMFUL : ARMFUL);

		// Half the width is added so the copy's near edge sits 0.35 in front of the player, or
		// 0.55 in first person.
		double ahead = (firstPerson ? 0.55 : 0.35) + entity.getBbWidth() / 2.0;
		double head = firstPerson ? 1.10 : 1.45;
		if (player.isCrouching()) {
			head -= 0.25;
		}

		// Lowered by its own height so the copy's top sits at head height.
		Vec3 pos = player.position().add(forward.scale(ahead)).add(0.0, head - entity.getBbHeight(), 0.0);
		entity.setPos(pos);
		// Turned 90 degrees from the carrier so it lies across the arms.
		entity.setYRot(Mth.wrapDegrees(yaw + 90.0f));
		entity.setDeltaMovement(Vec3.ZERO);
		if (entity instanceof LivingEntity living) {
			living.setYBodyRot(entity.getYRot());
			living.setYHeadRot(entity.getYRot());
		}
	}

	private CarryClient() {}
}
