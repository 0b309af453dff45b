/*
 * Checks what each upgrade changes in den 1, after the owner opens its panel and fits the upgrade
 * into a menu slot. As used in these tests, menu slot 1 holds upgrade 0. Button 0 toggles that
 * upgrade's switch. Button 16 × (n + 1) + k sets option k on upgrade n, so 16 + 4 sets option 4 on
 * upgrade 0. Results are read from blocks, biome keys, forced chunks and the game-event packets
 * sent to the owner. JUnit makes a new instance for each test, so every test gets its own world
 * and owner from the fields.
 */
package dev.zenrerix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.zenrerix.block.ModBlocks;
import dev.zenrerix.den.DenRoom;
import dev.zenrerix.den.DenRooms;
import dev.zenrerix.den.DenUpgrade;
import dev.zenrerix.den.RoomLink;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.network.protocol.game.ClientboundGameEventPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

/** Job 11: what each upgrade does to the den. */
class EffectsTest {
	/**
	 * Where a player lands on entering den 1, and where occupants are put when they are walked
	 * out.
	 */
	static final Vec3 ARRIVAL = new Vec3(1024.5, 64, 3.5);
	/**
	 * The panel block of den 1's cabin at tier 0.
	 */
	static final BlockPos PANEL = new BlockPos(1026, 65, 3);

	final DenWorld world = new DenWorld();
	final ServerPlayer owner = world.join("Owner");

	/**
	 * Reads the biome holder's registry key as a "namespace:path" string.
	 */
	static String biome(ServerLevel level, BlockPos pos) {
		return ((Holder.Reference<?>) level.getBiome(pos)).key().identifier().toString();
	}

	/** The last rain or thunder level sent to the player. */
	float last(ClientboundGameEventPacket.Type type) {
		List<ClientboundGameEventPacket> sent = owner.connection.sent().stream()
				.map(ClientboundGameEventPacket.class::cast).filter(packet -> packet.event() == type).toList();
		return sent.get(sent.size() - 1).param();
	}

	/**
	 * The first of den 1's rooms with the given kind, or NoSuchElementException if there is none.
	 */
	DenRoom room(DenRoom.Kind kind) {
		return world.den(1).rooms().stream().filter(room -> room.kind() == kind).findFirst().orElseThrow();
	}

	/**
	 * Keep Running forces four chunks: x chunks 63 and 64 (blocks 1008 to 1039) and z chunks -1
	 * and 0. Those chunks hold the cabin around x 1024 and z 0. Switching the upgrade off releases
	 * them all.
	 */
	@Test
	void keepRunningForcesTheCabinsChunksUntilSwitchedOff() {
		world.openPanel(owner);
		world.place(owner, 1, DenWorld.upgrade(DenUpgrade.KEEP_RUNNING));
		assertEquals(java.util.Set.of(new ChunkPos(63, -1), new ChunkPos(63, 0), new ChunkPos(64, -1), new ChunkPos(64, 0)),
				world.den.getForcedChunks());
		world.press(0);
		assertTrue(world.den.getForcedChunks().isEmpty());
	}

	/**
	 * Skylight glazes part of the ceiling at y 70: (1024, 70, 1) becomes glass while (1027, 70, 1)
	 * stays ceiling. Option 1 repaints the sky biome to the overcast one.
	 */
	@Test
	void skylightGlazesTheCeilingPaintsTheSkyAndBringsItsWeather() {
		world.openPanel(owner);
		world.place(owner, 1, DenWorld.upgrade(DenUpgrade.SKYLIGHT));
		BlockPos ceiling = new BlockPos(1024, 70, 1);
		assertTrue(world.den.getBlockState(ceiling).is(ModBlocks.DEN_GLASS));
		assertTrue(world.den.getBlockState(new BlockPos(1027, 70, 1)).is(ModBlocks.DEN_CEILING));
		assertEquals("minecraft:plains", biome(world.den, ceiling));
		world.press(16 + 1);
		assertEquals("zenrerix:sky_overcast", biome(world.den, ceiling));

		// Option 4 eases the rain in: 0.02 after one tick, and full rain and thunder by 3000
		// ticks, with visual-only lightning bolts.
		world.press(16 + 4);
		world.host.tick(1);
		assertEquals(0.02F, last(ClientboundGameEventPacket.RAIN_LEVEL_CHANGE), 1e-6);
		world.host.tick(3000);
		assertEquals(1.0F, last(ClientboundGameEventPacket.RAIN_LEVEL_CHANGE));
		assertEquals(1.0F, last(ClientboundGameEventPacket.THUNDER_LEVEL_CHANGE));
		assertTrue(world.den.getAllEntities().stream().anyMatch(entity -> entity instanceof LightningBolt bolt && bolt.isVisualOnly()));

		// Switched off, the ceiling is restored, and within 60 ticks the thunder level sent falls
		// back to 0.
		world.press(0);
		assertTrue(world.den.getBlockState(ceiling).is(ModBlocks.DEN_CEILING));
		world.host.tick(60);
		assertEquals(0F, last(ClientboundGameEventPacket.THUNDER_LEVEL_CHANGE));
	}

	/**
	 * With Home Sweet Home on, sleeping in the den sets the home and the next respawn lands at the
	 * arrival spot.
	 */
	@Test
	void homeSweetHomeMakesTheDenWhereYouRespawn() {
		world.openPanel(owner);
		world.place(owner, 1, DenWorld.upgrade(DenUpgrade.HOME_SWEET_HOME));
		world.place(owner, 2, DenWorld.upgrade(DenUpgrade.SKYLIGHT));
		// Option 4 on upgrade 1, the skylight in menu slot 2, so the weather is running when the
		// owner respawns.
		world.press(16 + 16 + 4);
		world.host.tick(60);
		world.host.sleep(owner, new BlockPos(1023, 64, 0));
		assertEquals("zenrerix.message.home_set", DenWorld.lastOverlay(owner));
		world.host.dieAndRespawn(owner);
		assertSame(world.den, owner.level());
		assertEquals(ARRIVAL, owner.position());
		// A respawned client starts under a clear sky, so the skylight's rain is eased in afresh.
		world.host.tick(1);
		assertEquals(0.02F, last(ClientboundGameEventPacket.RAIN_LEVEL_CHANGE), 1e-6);

		// Switched off, the home is kept but the respawn is the normal one.
		world.use(owner, PANEL);
		world.press(0);
		world.host.dieAndRespawn(owner);
		assertSame(world.overworld, owner.level());

		// Sleeping outside the den clears the home, even with the upgrade back on.
		world.use(owner, DenWorld.MASTER);
		world.use(owner, PANEL);
		world.press(0);
		world.use(owner, TravelTest.DOOR);
		world.host.sleep(owner, new BlockPos(3, 64, 3));
		world.host.dieAndRespawn(owner);
		assertSame(world.overworld, owner.level());
	}

	/**
	 * The Biome Room upgrade adds a room and links the fitted item to it through a RoomLink of den
	 * 1 and the room's id. Options repaint the room's ground and biome.
	 */
	@Test
	void biomeRoomIsBuiltAndRepaintedWhileNobodyLivesInIt() {
		world.openPanel(owner);
		world.place(owner, 1, DenWorld.upgrade(DenUpgrade.BIOME_ROOM));
		DenRoom room = room(DenRoom.Kind.BIOME);
		assertEquals(new RoomLink(1, room.id()), world.den(1).upgrades().get(0).get(ModComponents.ROOM_LINK));
		BlockPos center = room.center(1);
		assertTrue(world.den.getBlockState(center.atY(63)).is(Blocks.GRASS_BLOCK));
		assertTrue(world.den.getBlockState(center.atY(62)).is(Blocks.DIRT));
		assertEquals("minecraft:plains", biome(world.den, center));

		// Option 4 swaps grass for sand, with sandstone two blocks down, and sets the desert
		// biome.
		world.press(16 + 4);
		assertTrue(world.den.getBlockState(center.atY(63)).is(Blocks.SAND));
		assertTrue(world.den.getBlockState(center.atY(61)).is(Blocks.SANDSTONE));
		assertEquals("minecraft:desert", biome(world.den, center));
		// The hall beside the room keeps the den's sky biome.
		assertEquals("minecraft:plains", biome(world.den, new BlockPos(1023, 66, -20)));

		// Dirt placed at y 66 inside the room blocks the later repaint: option 1 leaves the sand
		// and the desert biome as they are.
		world.den.setBlock(center.atY(66), Blocks.DIRT.defaultBlockState(), Block.UPDATE_ALL);
		world.press(16 + 1);
		assertTrue(world.den.getBlockState(center.atY(63)).is(Blocks.SAND));
		assertEquals("minecraft:desert", biome(world.den, center));
	}

	/**
	 * Switching the room's upgrade off walls up its door and sends anyone inside back to the
	 * arrival spot. Switching it on again puts the spruce door back.
	 */
	@Test
	void switchingARoomsUpgradeShutsItsDoorAndWalksOccupantsOut() {
		world.openPanel(owner);
		world.place(owner, 1, DenWorld.upgrade(DenUpgrade.BIOME_ROOM));
		DenRoom room = room(DenRoom.Kind.BIOME);
		BlockPos door = DenRooms.roomDoor(1, room);
		ServerPlayer guest = world.join("Guest", net.minecraft.world.level.GameType.CREATIVE, 0);
		DenWorld.move(guest, world.den, Vec3.atBottomCenterOf(room.center(1).atY(64)));

		world.press(0);
		assertTrue(world.den.getBlockState(door).is(ModBlocks.DEN_WALL));
		assertEquals(ARRIVAL, guest.position());
		world.press(0);
		assertTrue(world.den.getBlockState(door).is(Blocks.SPRUCE_DOOR));
	}

	/**
	 * Each stall block must appear somewhere on the level one above the menagerie room's floor.
	 */
	@Test
	void menagerieBuildsAStallsRoom() {
		world.openPanel(owner);
		world.place(owner, 1, DenWorld.upgrade(DenUpgrade.MENAGERIE));
		int floor = room(DenRoom.Kind.MENAGERIE).floorY() + 1;
		for (Block block : List.of(Blocks.SPRUCE_FENCE, Blocks.SPRUCE_FENCE_GATE, Blocks.HAY_BLOCK, Blocks.WATER_CAULDRON)) {
			assertTrue(world.den.blocks().entrySet().stream()
					.anyMatch(entry -> entry.getKey().getY() == floor && entry.getValue().is(block)), block.toString());
		}
	}
}
