/*
 * Round-trip tests for den persistence. One test builds up a den with a tier, rooms, upgrades,
 * trust, a home, a packed second den, a carried cow and a given item. It stops the server, reloads
 * the same folder and checks every piece. It then saves again and requires byte-identical JSON, so
 * loading followed by saving must reproduce the file exactly. The other test writes a minimal
 * dens.json by hand to check the defaults for missing fields.
 */
package dev.zenrerix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.zenrerix.block.TentBlockEntity;
import dev.zenrerix.carry.Carrying;
import dev.zenrerix.den.DenData;
import dev.zenrerix.den.DenItem;
import dev.zenrerix.den.DenRoom;
import dev.zenrerix.den.DenRooms;
import dev.zenrerix.den.DenUpgrade;
import dev.zenrerix.den.DenUpgradeItem;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Job 15: dens, trust, homes, the tent, items and a carried entity survive saving and loading. */
class SaveTest {
	/**
	 * This is the fixed place where den data is stored in the world folder. Both tests read or
	 * write this file directly.
	 */
	static Path densFile(Path folder) {
		return folder.resolve("dimensions/minecraft/overworld/data/zenrerix/dens.json");
	}

	@Test
	void aSavedWorldLoadsBackTheSame(@TempDir Path folder) throws IOException {
		DenWorld world = new DenWorld(folder);
		// The owner joins in survival mode, which keeps the later tent break and shift-use as
		// normal gameplay actions.
		ServerPlayer owner = world.join("Owner", GameType.SURVIVAL, 2);
		ServerPlayer friend = world.join("Friend");
		world.openPanel(owner);
		// Each expansion kit is placed in slot 0 and then confirmed with the panel, which is why
		// the den loads back at tier 2.
		world.place(owner, 0, new ItemStack(ModItems.EXPANSIONS.get(0)));
		world.use(owner, DenRooms.panel(1, 1));
		world.place(owner, 0, new ItemStack(ModItems.EXPANSIONS.get(1)));
		world.use(owner, DenRooms.panel(1, 2));
		world.place(owner, 0, new ItemStack(ModItems.DEN_ROOM));
		world.place(owner, 0, new ItemStack(ModItems.DEN_ROOM));
		world.place(owner, 1, DenWorld.upgrade(DenUpgrade.BIOME_ROOM));
		world.place(owner, 2, DenWorld.upgrade(DenUpgrade.HOME_SWEET_HOME));
		// These two presses leave the first upgrade with option 4 and switched off, as the reload
		// checks.
		world.press(16 + 4);
		world.press(0);
		world.host.command(owner, "den trust Friend");
		world.use(friend, DenWorld.MASTER);
		// Sleeping inside den 1's area sets den 1 as the friend's home.
		world.host.sleep(friend, new BlockPos(1023, 64, 0));
		world.use(owner, DenRooms.door(1, 2).above());

		// A second den is pitched and then broken, so den 2 is saved as packed, not pitched.
		world.pitch(owner, new ItemStack(ModItems.HANDY_DEN), new BlockPos(6, 63, -6));
		world.host.breakBlock(owner, new BlockPos(6, 64, -6));
		Animal cow = DenWorld.spawn(world.overworld, EntityTypes.COW, 2, 2);
		// Shift-using the ground and then the cow leaves the owner carrying it. The carried cow
		// must come back after the reload.
		owner.setShiftKeyDown(true);
		world.use(owner, DenWorld.GROUND);
		world.host.useEntity(owner, cow);
		world.host.command(owner, "den give 2");
		// The server is stopped before reading, so the file holds the final state.
		world.host.stop();
		String saved = Files.readString(densFile(folder));

		DenWorld loaded = new DenWorld(folder);
		DenData data = DenData.get(loaded.host.server());
		DenData.Den den = data.den(1);
		assertEquals(2, den.tier());
		assertEquals(List.of(DenRoom.Kind.ROOM, DenRoom.Kind.ROOM, DenRoom.Kind.BIOME), den.rooms().stream().map(DenRoom::kind).toList());
		assertEquals(4, DenUpgradeItem.option(den.upgrades().get(0)));
		assertFalse(DenUpgradeItem.isEnabled(den.upgrades().get(0)));
		assertFalse(data.den(2).pitched());
		ServerPlayer back = loaded.join("Owner", GameType.SURVIVAL, 2);
		ServerPlayer friendBack = loaded.join("Friend");
		assertEquals(List.copyOf(data.trustedBy(back.getUUID())), List.of(friendBack.getUUID()));
		assertEquals(1, data.home(friendBack.getUUID()));
		// Marking the data dirty makes the save rewrite the file. The file must then match the
		// first save exactly.
		data.setDirty();
		loaded.host.save();
		assertEquals(saved, Files.readString(densFile(folder)));

		assertTrue(Carrying.isCarrying(back));
		assertEquals("minecraft:cow", back.getAttached(Carrying.CARRIED).getStringOr("id", ""));
		ItemStack item = back.getInventory().getItem(0);
		assertEquals(2, DenItem.denOf(item));
		assertEquals("Owner", item.get(ModComponents.DEN_OWNER));
		assertEquals(1, ((TentBlockEntity) loaded.overworld.getBlockEntity(DenWorld.MASTER)).denId());
		back.setShiftKeyDown(false);
		loaded.use(back, DenWorld.MASTER);
		// After the reload, using the old tent still sends the owner into den 1.
		assertEquals(new Vec3(1024.5, 64, 7.5), back.position());
	}

	@Test
	void aDenSavedWithoutItsOptionalFieldsGetsCreatesDefaults(@TempDir Path folder) throws IOException {
		// Only the owner fields are given, so every other field has to fall back to its default.
		Files.createDirectories(densFile(folder).getParent());
		Files.writeString(densFile(folder), "{\"next_id\": 2, \"trust\": {}, \"dens\": {\"1\": {\"owner\": "
				+ "\"00000000-0000-0000-0000-000000000001\", \"owner_name\": \"Owner\"}}}");
		DenData data = DenData.get(new DenWorld(folder).host.server());
		DenData.Den den = data.den(1);
		assertEquals(0, den.tier());
		assertFalse(den.built() || den.pitched());
		assertEquals(Direction.NORTH, den.facing());
		assertTrue(den.rooms().isEmpty());
		assertTrue(den.upgrades().stream().allMatch(ItemStack::isEmpty));
		assertEquals("", data.sky(1));
		assertTrue(den.tent().isEmpty());
		// A den with no rooms hands out room id 1 first.
		assertEquals(1, data.addRoom(1, DenRoom.Kind.ROOM, 0).id());
		// next_id 2 from the file decides the id of the next den created.
		assertEquals(2, data.create(den.owner(), "Owner"));
	}
}
