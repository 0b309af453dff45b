/*
 * Tests for moving between the tent and the den dimension. Each den occupies its own area at x =
 * id × 1024, so den 1 is near x 1024. Using a tent part builds the cabin and brings the player in
 * with leashed animals and following pets. Using the den door sends them back to the tent, or to
 * the world spawn when the den has no tent. A periodic check returns players who stray from their
 * den and removes players who have none.
 */
package dev.zenrerix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.zenrerix.block.DenDoorBlock;
import dev.zenrerix.block.DenPanelBlock;
import dev.zenrerix.block.ModBlocks;
import dev.zenrerix.den.DenData;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

/** Jobs 3, 4 and 5: entering the den, leaving it, staying inside. */
class TravelTest {
	/**
	 * The arrival spot in den 1, just inside the door at z 4.
	 */
	static final Vec3 ARRIVAL = new Vec3(1024.5, 64, 3.5);
	static final BlockPos DOOR = new BlockPos(1024, 64, 4);

	@Test
	void enteringBuildsTheCabinAndBringsCompanions() {
		DenWorld world = new DenWorld();
		ServerPlayer owner = world.join("Owner");
		ServerPlayer other = world.join("Other");
		world.pitch(owner);
		Animal cow = DenWorld.spawn(world.overworld, EntityTypes.COW, 4, 6);
		cow.setLeashedTo(owner, true);
		TamableAnimal wolf = DenWorld.spawn(world.overworld, EntityTypes.WOLF, -3, 5);
		wolf.tame(owner);
		TamableAnimal sitting = DenWorld.spawn(world.overworld, EntityTypes.WOLF, 2, 2);
		sitting.tame(owner);
		sitting.setOrderedToSit(true);
		TamableAnimal theirs = DenWorld.spawn(world.overworld, EntityTypes.WOLF, 3, 2);
		theirs.tame(other);

		// The part used is an upper right-hand part, not the master, so using any tent part is
		// enough to enter.
		world.use(owner, new BlockPos(-1, 65, -1));

		assertTrue(world.den.getBlockState(new BlockPos(1024, 63, 0)).is(ModBlocks.DEN_FLOOR));
		assertTrue(world.den.getBlockState(new BlockPos(1028, 65, 1)).is(ModBlocks.DEN_WALL));
		BlockState door = world.den.getBlockState(DOOR);
		assertTrue(door.is(ModBlocks.DEN_DOOR));
		assertEquals(DoubleBlockHalf.LOWER, door.getValue(DenDoorBlock.HALF));
		assertEquals(DoubleBlockHalf.UPPER, world.den.getBlockState(DOOR.above()).getValue(DenDoorBlock.HALF));
		BlockState panel = world.den.getBlockState(new BlockPos(1026, 65, 3));
		assertTrue(panel.is(ModBlocks.DEN_PANEL));
		assertEquals(Direction.NORTH, panel.getValue(DenPanelBlock.FACING));
		assertTrue(world.den.blocks().values().stream().anyMatch(state -> state.is(ModBlocks.DEN_LANTERN)));

		assertSame(world.den, owner.level());
		assertEquals(ARRIVAL, owner.position());
		// A yaw of 180 faces north, away from the door and toward the panel.
		assertEquals(180F, owner.getYRot());
		assertSame(world.den, cow.level());
		assertSame(owner, cow.getLeashHolder());
		// The cow arrives on the door side of the player, at a larger z than the arrival spot.
		assertTrue(cow.getZ() < ARRIVAL.z);
		assertSame(world.den, wolf.level());
		// A wolf ordered to sit stays behind. So does a wolf tamed by another player.
		assertSame(world.overworld, sitting.level());
		assertSame(world.overworld, theirs.level());
	}

	@Test
	void onlyTheOwnerTrustedAndCreativePlayersMayEnter() {
		DenWorld world = new DenWorld();
		ServerPlayer owner = world.join("Owner");
		ServerPlayer stranger = world.join("Stranger");
		ServerPlayer friend = world.join("Friend");
		ServerPlayer builder = world.join("Builder", GameType.CREATIVE, 0);
		world.pitch(owner);
		// Trust is set in DenData directly, without going through the command.
		DenData.get(world.host.server()).trust(owner.getUUID(), friend.getUUID());

		// The stranger is refused and stays in the overworld. Trust and creative mode each let a
		// player enter.
		world.use(stranger, DenWorld.MASTER);
		assertEquals("zenrerix.message.not_yours", DenWorld.lastOverlay(stranger));
		assertSame(world.overworld, stranger.level());
		for (ServerPlayer allowed : new ServerPlayer[] {owner, friend, builder}) {
			world.use(allowed, DenWorld.MASTER);
			assertSame(world.den, allowed.level());
		}
	}

	@Test
	void theDoorLeadsToTheTentOrTheRespawnPoint() {
		DenWorld world = new DenWorld();
		ServerPlayer owner = world.join("Owner");
		world.pitch(owner);
		world.use(owner, DenWorld.MASTER);
		Animal cow = DenWorld.spawn(world.den, EntityTypes.COW, 1025, 2);
		cow.setLeashedTo(owner, true);

		// Using the upper half of the door works the same as using the lower half.
		world.use(owner, DOOR.above());
		assertSame(world.overworld, owner.level());
		// The player comes out at z 1.5, just south of the tent's master part, facing yaw 0
		// (south).
		assertEquals(new Vec3(0, 64, 1.5), owner.position());
		assertEquals(0F, owner.getYRot());
		assertSame(world.overworld, cow.level());

		// A den without a tent: its door sends the player to the respawn point.
		int bare = DenData.get(world.host.server()).create(owner.getUUID(), "Owner");
		// A den created without a tent has no cabin, so a door is placed by hand at its area, id ×
		// 1024.
		BlockPos bareDoor = new BlockPos(bare * 1024, 64, 4);
		world.den.setBlock(bareDoor, ModBlocks.DEN_DOOR.defaultBlockState(), Block.UPDATE_ALL);
		DenWorld.move(owner, world.den, new Vec3(bare * 1024 + 0.5, 64, 3.5));
		world.use(owner, bareDoor);
		assertSame(world.overworld, owner.level());
		assertEquals(Vec3.atBottomCenterOf(world.host.server().getSpawnPos()), owner.position());
	}

	@Test
	void strayingPlayersAreBroughtBackOnceASecondAndDenlessOnesSentOut() {
		DenWorld world = new DenWorld();
		ServerPlayer owner = world.join("Owner");
		ServerPlayer lost = world.join("Lost");
		world.pitch(owner);
		world.use(owner, DenWorld.MASTER);
		// x 1060 is outside den 1's area, and x 5 × 1024 lies in an area whose den was never
		// created.
		DenWorld.move(owner, world.den, new Vec3(1060, 64, 0));
		DenWorld.move(lost, world.den, new Vec3(5 * 1024, 64, 0));

		// After 19 ticks the owner has not moved. The check runs on the 20th tick, once a second.
		world.host.tick(19);
		assertEquals(1060, owner.getX());
		world.host.tick(1);
		assertEquals(ARRIVAL, owner.position());
		assertSame(world.overworld, lost.level());
	}
}
