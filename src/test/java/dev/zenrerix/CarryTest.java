/*
 * Tests carrying mobs in a fresh DenWorld per test. A sneaking player uses an entity to lift it
 * out of the overworld, then uses the top of a block to set it down again or drops it by dying.
 * The helpers spawn entities at the origin, look up the single entity of a type, and try a pickup
 * that is undone at once by putting down on the ground block, so the next attempt starts
 * empty-handed. The last test reads the shrunk copies from the client level, not from the server.
 */
package dev.zenrerix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.zenrerix.carry.Carrying;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

/** Job 13: carrying animals and villagers. */
class CarryTest {
	/**
	 * One carry is traced from pickup, through a refused second pickup and a refused put-down, to
	 * a put-down that keeps the cow's identity, and then to a drop on death.
	 */
	@Test
	void picksUpPutsDownAndDropsOnDeath() {
		DenWorld world = new DenWorld();
		ServerPlayer player = world.join("Carrier");
		// Every carry in these tests is done while sneaking.
		player.setShiftKeyDown(true);
		Mob cow = spawn(world, EntityTypes.COW);
		cow.setCustomName(Component.literal("Daisy"));
		Mob wolf = spawn(world, EntityTypes.WOLF);
		wolf.setLeashedTo(player, true);

		// The pickup returns SUCCESS, takes the cow out of the overworld's entity list and plays
		// the leather-equip sound as the first sound the level records.
		assertEquals(InteractionResult.SUCCESS, world.host.useEntity(player, cow));
		assertFalse(world.overworld.getAllEntities().contains(cow));
		assertTrue(Carrying.isCarrying(player));
		assertEquals(SoundEvents.ARMOR_EQUIP_LEATHER.value(), world.overworld.sounds().get(0).sound());
		// While the cow is held, using the wolf passes, and the wolf stays in the world on its
		// leash.
		assertEquals(InteractionResult.PASS, world.host.useEntity(player, wolf));
		assertTrue(world.overworld.getAllEntities().contains(wolf) && wolf.isLeashed());

		// Dirt at y 65 sits above the target top at (2, 63, 0), leaving a single free block at y
		// 64, and the put-down is refused with an overlay key while the cow stays held.
		world.overworld.setBlock(new BlockPos(2, 65, 0), Blocks.DIRT.defaultBlockState(), Block.UPDATE_ALL);
		world.host.useItemOn(player, new BlockPos(2, 63, 0), Direction.UP);
		assertEquals("zenrerix.message.no_room_to_put_down", DenWorld.lastOverlay(player));
		assertTrue(Carrying.isCarrying(player));

		// Put down on the ground block, the cow stands at the centre of the cell above it, (0.5,
		// 64, 0.5), with yaw 0. It keeps its UUID and custom name, and is marked persistent.
		world.host.useItemOn(player, DenWorld.GROUND, Direction.UP);
		Mob down = (Mob) only(world, EntityTypes.COW);
		assertEquals(new Vec3(0.5, 64, 0.5), down.position());
		assertEquals(0F, down.getYRot());
		assertEquals(cow.getUUID(), down.getUUID());
		assertEquals("Daisy", down.getCustomName().getString());
		assertTrue(down.isPersistenceRequired());
		assertFalse(Carrying.isCarrying(player));

		// Picking up the leashed wolf takes it off the leash.
		world.host.useEntity(player, wolf);
		assertFalse(wolf.isLeashed());
		// Short grass fills the cell at (3, 64, 0), and the target is that grass block itself, not
		// a ground top. The wolf lands at (3.5, 64, 0.5), inside the grass cell.
		world.overworld.setBlock(new BlockPos(3, 64, 0), Blocks.SHORT_GRASS.defaultBlockState(), Block.UPDATE_ALL);
		world.host.useItemOn(player, new BlockPos(3, 64, 0), Direction.UP);
		assertEquals(new Vec3(3.5, 64, 0.5), only(world, EntityTypes.WOLF).position());

		// The cow is carried again, and on death it lands where the player stood, the join spot
		// (0.5, 64, 3.5). The carry ends with it.
		world.host.useEntity(player, down);
		world.host.dieAndRespawn(player);
		assertEquals(new Vec3(0.5, 64, 3.5), only(world, EntityTypes.COW).position());
		assertFalse(Carrying.isCarrying(player));
	}

	/**
	 * Wild wolves, the carrier's own tamed wolf and villagers are carried. Another player's pet,
	 * an armor stand, a tagged pig and a mount with a rider are refused.
	 */
	@Test
	void carriesOwnOrUntamedAnimalsAndVillagersOnly() {
		DenWorld world = new DenWorld();
		ServerPlayer player = world.join("Carrier");
		ServerPlayer other = world.join("Other");
		player.setShiftKeyDown(true);

		TamableAnimal othersPet = spawn(world, EntityTypes.WOLF);
		othersPet.tame(other);
		assertFalse(picksUp(world, player, othersPet));
		assertTrue(picksUp(world, player, spawn(world, EntityTypes.WOLF)));
		TamableAnimal ownPet = spawn(world, EntityTypes.WOLF);
		ownPet.tame(player);
		assertTrue(picksUp(world, player, ownPet));
		assertTrue(picksUp(world, player, spawn(world, EntityTypes.VILLAGER)));
		assertFalse(picksUp(world, player, spawn(world, EntityTypes.ARMOR_STAND)));
		assertFalse(picksUp(world, player, spawn(world, EntityTypes.PIG))); // tagged not carriable by the test data
		Mob ridden = spawn(world, EntityTypes.COW);
		// A villager riding the cow makes the cow a mount with a passenger.
		spawn(world, EntityTypes.VILLAGER).startRiding(ridden);
		assertFalse(picksUp(world, player, ridden));
	}

	/**
	 * Two carriers facing north each hold a cow. After one tick the client has two copies. Each
	 * has a UUID other than the real cow's, stands north of z 3.5, and is scaled to a set largest
	 * dimension.
	 */
	@Test
	void clientShowsAShrunkCopyUntilTheCarryEnds() {
		DenWorld world = new DenWorld();
		ServerPlayer player = world.join("Carrier");
		ServerPlayer other = world.join("Other");
		// Only the first player's connection feeds the client. The other carrier is seen from it
		// as just another entity.
		world.host.connectClient(player);
		player.setShiftKeyDown(true);
		other.setShiftKeyDown(true);
		Mob cow = spawn(world, EntityTypes.COW);
		world.host.useEntity(player, cow);
		world.host.useEntity(other, spawn(world, EntityTypes.COW));
		world.host.tick(1);

		List<Entity> copies = copies();
		assertEquals(2, copies.size());
		for (Entity copy : copies) {
			assertNotEquals(cow.getUUID(), copy.getUUID());
			assertTrue(copy.getZ() < 3.5); // in front of carriers facing north
		}
		// The first copy measures 0.5 at its largest side and the second 0.75.
		assertEquals(0.5, size(copies.get(0)), 1e-6);
		assertEquals(0.75, size(copies.get(1)), 1e-6);

		// After the carrier puts the cow down and one tick passes, only the second copy is left,
		// so the first copy was the carrier's own.
		world.host.useItemOn(player, DenWorld.GROUND, Direction.UP);
		world.host.tick(1);
		assertEquals(List.of(copies.get(1)), copies());
	}

	/**
	 * Spawns at (0, 64, 0), the block above the ground block.
	 */
	private static <T extends Entity> T spawn(DenWorld world, EntityType<T> type) {
		return DenWorld.spawn(world.overworld, type, 0, 0);
	}

	/**
	 * Fails the test unless exactly one entity of the type exists in the overworld.
	 */
	private static Entity only(DenWorld world, EntityType<?> type) {
		List<Entity> found = world.overworld.getAllEntities().stream().filter(e -> e.getType() == type).toList();
		assertEquals(1, found.size());
		return found.get(0);
	}

	/** Whether the player picks the entity up; anything picked up is set down again. */
	private static boolean picksUp(DenWorld world, ServerPlayer player, Entity target) {
		// A SUCCESS result must match the target being gone from the overworld. The put-down on
		// the ground block follows in either case, so each call leaves the player empty-handed.
		boolean taken = world.host.useEntity(player, target) == InteractionResult.SUCCESS;
		assertEquals(taken, !world.overworld.getAllEntities().contains(target));
		world.host.useItemOn(player, DenWorld.GROUND, Direction.UP);
		return taken;
	}

	/**
	 * The larger of the bounding box's width and height. For a copy scaled to 0.5 this returns
	 * 0.5.
	 */
	private static double size(Entity e) {
		return Math.max(e.getBbWidth(), e.getBbHeight());
	}

	/**
	 * Copies are told apart from real entities by their ids, which are at or below -2,000,000 on
	 * the client level.
	 */
	private static List<Entity> copies() {
		return Minecraft.getInstance().level.getAllEntities().stream().filter(e -> e.getId() <= -2_000_000).toList();
	}
}
