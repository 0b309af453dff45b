/*
 * Tests for pitching a tent from a Handy Den item, run in a DenWorld where the player joins,
 * pitches and is then checked. A successful pitch places a 2×3×2 block of tent parts facing the
 * player, stores the den id on the master part's block entity, records the den in DenData and uses
 * up the held item. A refused pitch leaves the world, the held item and the den records unchanged,
 * and shows a message in the player's overlay.
 */
package dev.zenrerix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.zenrerix.block.ModBlocks;
import dev.zenrerix.block.TentBlock;
import dev.zenrerix.block.TentBlockEntity;
import dev.zenrerix.den.DenData;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.GlobalPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.ScheduledTickAccess;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

/** Job 2: pitching a tent with the Handy Den. */
class PitchTest {
	@Test
	void pitchesTwelvePartsFacingThePlayerAndRecordsANewDen() {
		// The player is expected to face south here, because every part is checked for FACING
		// SOUTH.
		DenWorld world = new DenWorld();
		ServerPlayer owner = world.join("Owner");
		world.pitch(owner);

		// The loops cover 2 × 3 × 2 = 12 positions: y 64 to 65, z 0 down to -2, x 0 down to -1.
		for (int y = 64; y <= 65; y++) {
			for (int z = 0; z >= -2; z--) {
				for (int x = 0; x >= -1; x--) {
					BlockState part = world.overworld.getBlockState(new BlockPos(x, y, z));
					assertTrue(part.is(ModBlocks.TENT), "tent at " + x + " " + y + " " + z);
					assertEquals(Direction.SOUTH, part.getValue(TentBlock.FACING));
					// Only the x = -1 column is the right-hand side, so RIGHT is true there and
					// false at x = 0.
					assertEquals(x == -1, part.getValue(TentBlock.RIGHT));
				}
			}
		}
		// The first den created gets id 1. Ids are counted per world, since a fresh DenWorld is
		// built for each test.
		assertEquals(1, assertInstanceOf(TentBlockEntity.class, world.overworld.getBlockEntity(DenWorld.MASTER)).denId());
		DenData.Den den = DenData.get(world.host.server()).den(1);
		assertEquals(owner.getUUID(), den.owner());
		assertTrue(den.pitched());
		assertEquals(GlobalPos.of(Level.OVERWORLD, DenWorld.MASTER), den.tent().orElseThrow());
		assertEquals(Direction.SOUTH, den.facing());
		assertTrue(owner.getMainHandItem().isEmpty());

		// Clicking ground at y 63 puts the master part one block up at (6, 64, 6). The new den
		// takes the next id, 2.
		world.pitch(owner, new ItemStack(ModItems.HANDY_DEN), new BlockPos(6, 63, 6));
		assertEquals(2, assertInstanceOf(TentBlockEntity.class, world.overworld.getBlockEntity(new BlockPos(6, 64, 6))).denId());
	}

	/** Two-high grass as the game has it: replaceable, and a half turns to air once the other half is gone. */
	static final class TallGrass extends Block {
		TallGrass() {
			super(BlockBehaviour.Properties.of().noCollision().replaceable());
		}

		@Override
		protected BlockState updateShape(BlockState state, LevelReader level, ScheduledTickAccess ticks, BlockPos pos,
				Direction direction, BlockPos neighbourPos, BlockState neighbourState, RandomSource random) {
			// When the block above or below is not this grass, the block turns to air. Placing a
			// tent part over one half therefore reshapes the other half, which could remove a part
			// that was placed earlier.
			return direction.getAxis() == Direction.Axis.Y && !neighbourState.is(this) ? Blocks.AIR.defaultBlockState() : state;
		}
	}

	@Test
	void pitchingOverTallGrassKeepsAllTwelvePartsAndTheDen() {
		DenWorld world = new DenWorld();
		ServerPlayer owner = world.join("Owner");
		Block tallGrass = new TallGrass();
		// Both halves of the grass fill the master position and the block above it, which are two
		// of the tent's twelve positions.
		world.overworld.setBlock(DenWorld.MASTER, tallGrass.defaultBlockState(), Block.UPDATE_ALL);
		world.overworld.setBlock(DenWorld.MASTER.above(), tallGrass.defaultBlockState(), Block.UPDATE_ALL);
		world.pitch(owner, new ItemStack(ModItems.HANDY_DEN), DenWorld.MASTER);

		for (BlockPos part : TentBlock.parts(DenWorld.MASTER, Direction.SOUTH)) {
			assertTrue(world.overworld.getBlockState(part).is(ModBlocks.TENT), "tent at " + part);
		}
		assertEquals(1, assertInstanceOf(TentBlockEntity.class, world.overworld.getBlockEntity(DenWorld.MASTER)).denId());
	}

	@Test
	void refusesInTheDenDimensionWithoutRoomAndOnUnevenGround() {
		DenWorld world = new DenWorld();
		ServerPlayer owner = world.join("Owner");

		// Dirt in the upper layer at x -1, z -1 blocks one of the twelve positions, so the pitch
		// is refused for lack of room.
		world.overworld.setBlock(new BlockPos(-1, 65, -1), Blocks.DIRT.defaultBlockState(), Block.UPDATE_ALL);
		assertRefused(world, owner, "zenrerix.message.no_room");
		world.overworld.setBlock(new BlockPos(-1, 65, -1), Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);

		// Removing ground under a footprint corner makes the base uneven. This air is left in
		// place because no later step uses the overworld.
		world.overworld.setBlock(new BlockPos(-1, 63, -2), Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
		assertRefused(world, owner, "zenrerix.message.not_flat");

		// The den dimension gets a solid floor block, so this refusal can only come from the
		// dimension itself and not from room or flatness.
		world.den.setBlock(new BlockPos(0, 63, 0), Blocks.DIRT.defaultBlockState(), Block.UPDATE_ALL);
		DenWorld.move(owner, world.den, new Vec3(0.5, 64, 3.5));
		world.pitch(owner);
		assertEquals("zenrerix.message.no_den_in_den", DenWorld.lastOverlay(owner));
		// The den dimension is checked here because the pitch was attempted there.
		assertTrue(world.den.getBlockState(DenWorld.MASTER).isAir());
		assertFalse(owner.getMainHandItem().isEmpty());
	}

	/**
	 * Checks that a refusal changed nothing: the message is shown, the master position is still
	 * air, the Handy Den is still in hand and no den is recorded.
	 */
	private static void assertRefused(DenWorld world, ServerPlayer player, String message) {
		world.pitch(player);
		assertEquals(message, DenWorld.lastOverlay(player));
		assertTrue(world.overworld.getBlockState(DenWorld.MASTER).isAir());
		assertTrue(player.getMainHandItem().is(ModItems.HANDY_DEN));
		assertTrue(DenData.get(world.host.server()).all().isEmpty());
	}
}
