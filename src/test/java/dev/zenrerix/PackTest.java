/*
 * Tests packing a den by breaking its tent in the overworld. The helpers gather dropped items in a
 * box around the origin and count tent blocks still placed. The tests cover who may break a tent,
 * where its item drops, what happens to a guest inside, and that the packed item pitches the same
 * den again.
 */
package dev.zenrerix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.zenrerix.block.ModBlocks;
import dev.zenrerix.block.TentBlock;
import dev.zenrerix.den.DenData;
import dev.zenrerix.den.DenItem;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

/** Job 6: packing the den by breaking its tent. */
class PackTest {
	/**
	 * Item entities in the box from (-20, 0, -20) to (20, 100, 20), which covers the floor
	 * DenWorld lays out.
	 */
	private static List<ItemEntity> drops(DenWorld world) {
		return world.overworld.getEntitiesOfClass(ItemEntity.class, new AABB(-20, 0, -20, 20, 100, 20), item -> true);
	}

	/**
	 * Counts every tent block in the overworld, so 0 means the whole tent is gone.
	 */
	private static long parts(DenWorld world) {
		return world.overworld.blocks().values().stream().filter(state -> state.is(ModBlocks.TENT)).count();
	}

	/**
	 * Breaking one part at (-1, 65, -2) removes every part and drops one item for den 1 at (0.5,
	 * 64.5, 0.5). The den becomes unpitched, and the trusted guest inside is put back in the
	 * overworld at (0, 64, 1.5) with the packed_up overlay.
	 */
	@Test
	void breakingAPartPacksTheDenIntoAnItemThatReopensIt() {
		DenWorld world = new DenWorld();
		ServerPlayer owner = world.join("Owner");
		ServerPlayer guest = world.join("Guest");
		world.pitch(owner);
		// The guest is trusted directly in DenData, without the command.
		DenData.get(world.host.server()).trust(owner.getUUID(), guest.getUUID());
		world.use(guest, DenWorld.MASTER);

		assertTrue(world.host.breakBlock(owner, new BlockPos(-1, 65, -2)));
		assertEquals(0, parts(world));
		ItemEntity drop = drops(world).get(0);
		assertEquals(new Vec3(0.5, 64.5, 0.5), drop.position());
		assertEquals(1, DenItem.denOf(drop.getItem()));
		assertEquals("Owner", drop.getItem().get(ModComponents.DEN_OWNER));
		assertFalse(DenData.get(world.host.server()).den(1).pitched());
		assertSame(world.overworld, guest.level());
		assertEquals(new Vec3(0, 64, 1.5), guest.position());
		assertEquals("zenrerix.message.packed_up", DenWorld.lastOverlay(guest));

		// With the owner standing on the drop, one full item lifetime of ticks ends with the drop
		// gone and the Handy Den in the owner's inventory.
		DenWorld.move(owner, world.overworld, drop.position());
		world.host.tick(ItemEntity.LIFETIME);
		assertTrue(drop.isRemoved());
		assertEquals(1, owner.getInventory().countItem(ModItems.HANDY_DEN));

		// Pitching the packed item at (6, 63, 6) pitches den 1 again instead of adding a den, and
		// its new tent leads to the same arrival spot.
		world.pitch(owner, owner.getInventory().getItem(0), new BlockPos(6, 63, 6));
		assertEquals(1, DenData.get(world.host.server()).all().size());
		assertTrue(DenData.get(world.host.server()).den(1).pitched());
		world.use(owner, new BlockPos(6, 64, 6));
		assertEquals(new Vec3(1024.5, 64, 3.5), owner.position());
	}

	/**
	 * A stranger is refused and every tent part stays. A creative player may break the tent.
	 */
	@Test
	void onlyTheOwnerTrustedOrCreativePlayersBreakALinkedTent() {
		DenWorld world = new DenWorld();
		ServerPlayer owner = world.join("Owner");
		ServerPlayer stranger = world.join("Stranger");
		ServerPlayer builder = world.join("Builder", GameType.CREATIVE, 0);
		world.pitch(owner);

		assertFalse(world.host.breakBlock(stranger, DenWorld.MASTER));
		assertEquals("zenrerix.message.not_yours", DenWorld.lastOverlay(stranger));
		assertEquals(TentBlock.PARTS, parts(world));

		assertTrue(world.host.breakBlock(builder, DenWorld.MASTER));
		assertEquals(0, parts(world));

		// A tent linked to no den (den 0) may be broken by anyone.
		((TentBlock) ModBlocks.TENT).pitch(world.overworld, DenWorld.MASTER, Direction.SOUTH);
		// Breaking the block above the master removes this unlinked tent too.
		assertTrue(world.host.breakBlock(stranger, DenWorld.MASTER.above()));
		assertEquals(0, parts(world));
		assertEquals(1, drops(world).size(), "only den 1's item; a den-0 tent drops none");
	}

	/**
	 * The owner is moved into the den level so the item isn't picked up. It is still there one
	 * tick past the normal item lifetime.
	 */
	@Test
	void aDroppedHandyDenNeverDespawns() {
		DenWorld world = new DenWorld();
		ServerPlayer owner = world.join("Owner");
		DenWorld.move(owner, world.overworld, new Vec3(10, 64, 10));
		ItemEntity den = owner.drop(new ItemStack(ModItems.HANDY_DEN));
		DenWorld.move(owner, world.den, new Vec3(0, 64, 0));
		world.host.tick(ItemEntity.LIFETIME + 1);
		assertFalse(den.isRemoved());
	}
}
