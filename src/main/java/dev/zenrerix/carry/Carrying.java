package dev.zenrerix.carry;

import dev.zenrerix.ZenreRix;

import java.util.Optional;
import java.util.UUID;

import net.fabricmc.fabric.api.attachment.v1.AttachmentRegistry;
import net.fabricmc.fabric.api.attachment.v1.AttachmentSyncPredicate;
import net.fabricmc.fabric.api.attachment.v1.AttachmentType;
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.event.player.UseEntityCallback;
import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.TagKey;
import net.minecraft.util.ProblemReporter;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Leashable;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.npc.villager.AbstractVillager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.TagValueInput;
import net.minecraft.world.level.storage.TagValueOutput;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.phys.Vec3;

/**
 * Picking up animals and villagers and carrying them along.
 *
 * <p>Sneak-right-click an animal or villager (one you own, if it has an owner) with
 * an empty hand to pick it up: the entity is removed from the world and its saved
 * data is stored as an attachment on the carrier. Sneak-right-click a block with an
 * empty hand to set it down there. A carrier who dies drops it where they fell.
 *
 * <p>The attachment is synced to clients, where
 * {@link dev.zenrerix.client.CarryClient} shows a disguised copy of the carried
 * entity in the carrier's arms.
 */
public final class Carrying {
	/**
	 * Persistent, so a carried entity survives the carrier logging out or the server restarting.
	 * Synced to every client, so any client can draw the copy in someone else's arms.
	 */
	public static final AttachmentType<CompoundTag> CARRIED = AttachmentRegistry.create(
			ZenreRix.id("carried"),
			builder -> builder
					.persistent(CompoundTag.CODEC)
					.syncWith(ByteBufCodecs.COMPOUND_TAG, AttachmentSyncPredicate.all()));

	/** Entity types that can never be picked up. */
	public static final TagKey<EntityType<?>> NOT_CARRIABLE =
			TagKey.create(Registries.ENTITY_TYPE, ZenreRix.id("not_carriable"));

	/** Client-local ids of carried copies sit at or below this value. */
	public static final int COPY_ID_BASE = -2_000_000;

	/** True for the disguised client-local copies of a carried entity, judged by their id. */
	public static boolean isCopy(Entity entity) {
		// CarryClient hands out copy ids counting down from this base, so every copy has an id at
		// or below it.
		return entity.getId() <= COPY_ID_BASE;
	}

	public static void init() {
		UseEntityCallback.EVENT.register((player, level, hand, target, hitResult) -> {
			// The same checks run on the client against the synced attachment. Returning SUCCESS
			// there keeps the normal entity interaction from also firing.
			if (hand == InteractionHand.MAIN_HAND
					&& player.isShiftKeyDown()
					&& player.getMainHandItem().isEmpty()
					&& !isCarrying(player)
					&& canCarry(player, target)) {
				// Only the server changes anything; the client just consumes the click.
				if (player instanceof ServerPlayer sp) {
					pickUp(sp, target);
				}
				return InteractionResult.SUCCESS;
			}

			return InteractionResult.PASS;
		});

		UseBlockCallback.EVENT.register((player, level, hand, hitResult) -> {
			if (hand == InteractionHand.MAIN_HAND
					&& player.isShiftKeyDown()
					&& player.getMainHandItem().isEmpty()
					&& isCarrying(player)) {
				if (player instanceof ServerPlayer sp) {
					BlockPos clicked = hitResult.getBlockPos();
					// A replaceable block such as tall grass is placed into directly. Any other
					// block places on the clicked face's neighbour.
					BlockPos target = level.getBlockState(clicked).canBeReplaced()
							? clicked
							: clicked.relative(hitResult.getDirection());
					putDown(sp, Vec3.atBottomCenterOf(target), true);
				}
				return InteractionResult.SUCCESS;
			}

			return InteractionResult.PASS;
		});

		// A dying carrier drops the carried entity where they died, room or not.
		ServerLivingEntityEvents.AFTER_DEATH.register((entity, damageSource) -> {
			if (entity instanceof ServerPlayer player && isCarrying(player)) {
				// Passing false skips the room check, so the entity is always released even inside
				// blocks.
				putDown(player, player.position(), false);
			}
		});
	}

	public static boolean isCarrying(Player player) {
		return player.hasAttached(CARRIED);
	}

	public static boolean canCarry(Player player, Entity entity) {
		// Rejects anything that is neither an animal nor a villager, is dead, rides or is ridden
		// by something, or is tagged not carriable.
		if (!(entity instanceof Animal) && !(entity instanceof AbstractVillager)
				|| !entity.isAlive()
				|| entity.isPassenger()
				|| entity.isVehicle()
				|| entity.getType().builtInRegistryHolder().is(NOT_CARRIABLE)) {
			return false;
		}

		// Owned pets can only be taken by their owner. An entity with no owner can be taken by
		// anyone.
		if (entity instanceof OwnableEntity pet
				&& pet.getOwnerReference() != null
				&& !player.getUUID().equals(pet.getOwnerReference().getUUID())) {
			return false;
		}

		return true;
	}

	/**
	 * Store the entity's saved data on the player and remove it from the world.
	 * Leashed entities drop their lead first.
	 */
	public static boolean pickUp(ServerPlayer player, Entity entity) {
		// Checked again because this can be called directly, not only from the click handler.
		if (isCarrying(player) || !canCarry(player, entity)) {
			return false;
		}

		// The lead is released into the world rather than stored with the carried entity.
		if (entity instanceof Leashable leashable && leashable.isLeashed()) {
			leashable.dropLeash();
		}

		TagValueOutput output = TagValueOutput.createWithContext(
				ProblemReporter.DISCARDING, player.level().registryAccess());
		// If the entity cannot be saved, nothing is attached and the entity stays in the world.
		if (!entity.save(output)) {
			return false;
		}
		// Attach before discarding so the entity is never gone from both the world and the player.
		player.setAttached(CARRIED, output.buildResult());

		entity.discard();
		player.level().playSound(null, player.blockPosition(), SoundEvents.ARMOR_EQUIP_LEATHER.value(),
				SoundSource.PLAYERS, 0.8f, 1.2f);
		return true;
	}

	/**
	 * Rebuild the carried entity from its saved data and add it to the world at the
	 * given position. The attachment is cleared once the entity is placed; if
	 * {@code failIfCramped} is set and there is no room, the player keeps carrying it.
	 */
	public static boolean putDown(ServerPlayer player, Vec3 target, boolean failIfCramped) {
		CompoundTag saved = player.getAttached(CARRIED);
		if (saved == null) {
			return false;
		}

		ServerLevel level = player.level();
		// LOAD rebuilds the entity as if read from disk, keeping its saved state.
		Optional<Entity> created = create(saved, level, EntitySpawnReason.LOAD);
		if (created.isEmpty()) {
			// The saved entity can no longer be built: discard it so the player is not
			// stuck carrying something that spawns nothing.
			player.removeAttached(CARRIED);
			return false;
		}

		Entity entity = created.get();
		// Adding 180 to the player's yaw makes the entity face the player, level.
		entity.snapTo(target.x, target.y, target.z, player.getYRot() + 180, 0.0f);
		// The room check happens before the attachment is removed, so a failed put-down leaves the
		// player still carrying.
		if (failIfCramped && !level.noCollision(entity)) {
			player.sendOverlayMessage(Component.translatable("zenrerix.message.no_room_to_put_down")
					.withStyle(ChatFormatting.GRAY));
			return false;
		}

		entity.setDeltaMovement(Vec3.ZERO);
		entity.resetFallDistance();
		if (entity instanceof LivingEntity living) {
			living.setYHeadRot(entity.getYRot());
			living.setYBodyRot(entity.getYRot());
		}
		if (entity instanceof Mob mob) {
			// A put-down mob is never despawned as if it were a wild spawn.
			mob.setPersistenceRequired();
		}

		// Clear the attachment before spawning so the entity never exists both in the world and on
		// the player.
		player.removeAttached(CARRIED);
		level.addFreshEntity(entity);
		level.playSound(null, entity.blockPosition(), SoundEvents.ARMOR_EQUIP_LEATHER.value(),
				SoundSource.PLAYERS, 0.8f, 0.9f);
		return true;
	}

	public static Optional<Entity> create(CompoundTag saved, Level level, EntitySpawnReason reason) {
		ValueInput input = TagValueInput.create(ProblemReporter.DISCARDING, level.registryAccess(), saved);
		Optional<EntityType<?>> type = EntityType.by(input);
		// An unknown or missing entity type yields empty rather than throwing.
		return type.isEmpty() ? Optional.empty() : EntityType.create(type.get(), input, level, reason);
	}

	/** Gives a copy a fresh UUID so it is not taken for the entity it was built from. */
	public static void disguise(Entity copy) {
		copy.setUUID(UUID.randomUUID());
	}

	private Carrying() {}
}
