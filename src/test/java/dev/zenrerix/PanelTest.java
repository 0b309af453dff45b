/*
 * Tests the den panel menu and its client screen, opened by the owner on den 1 at tier 0 through
 * openPanel. Menu slot 0 takes kits (expansion or room) and applies them, and slots 1 to 3 hold
 * upgrades. Button numbers follow the scheme used in EffectsTest, and the screen is driven by
 * clicks and key presses at screen coordinates. JUnit makes a new instance for each test, so every
 * test gets its own world and owner from the fields.
 */
package dev.zenrerix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.zenrerix.block.ModBlocks;
import dev.zenrerix.client.DenPanelScreen;
import dev.zenrerix.den.DenData;
import dev.zenrerix.den.DenRoom;
import dev.zenrerix.den.DenRooms;
import dev.zenrerix.den.DenUpgrade;
import dev.zenrerix.den.DenUpgradeItem;
import dev.zenrerix.menu.DenPanelMenu;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

/** Jobs 7 to 10: the den panel, expanding, adding rooms, fitting and setting upgrades. */
class PanelTest {
	/**
	 * Den 1's panel at tier 0. An expansion moves it.
	 */
	static final BlockPos PANEL = new BlockPos(1026, 65, 3);

	final DenWorld world = new DenWorld();
	final ServerPlayer owner = world.join("Owner");

	DenPanelMenu open() {
		return world.openPanel(owner);
	}

	DenData.Den den() {
		return world.den(1);
	}

	boolean place(int menuSlot, ItemStack stack) {
		return world.place(owner, menuSlot, stack);
	}

	static ItemStack upgrade(DenUpgrade upgrade) {
		return DenWorld.upgrade(upgrade);
	}

	/**
	 * The server menu and the client screen's copy agree on the data and on three open slots. One
	 * render pass has to complete without throwing.
	 */
	@Test
	void usingThePanelOpensItsMenuOnBothSides() {
		DenPanelMenu menu = open();
		assertEquals(new DenPanelMenu.Data(1, 0), menu.data());
		assertEquals(3, menu.openSlots());
		DenPanelScreen screen = assertInstanceOf(DenPanelScreen.class, Minecraft.getInstance().screen);
		assertEquals(menu.data(), screen.getMenu().data());
		assertEquals(3, screen.getMenu().openSlots());
		screen.extractRenderState(new GuiGraphicsExtractor(), 100, 60, 0F);
	}

	/**
	 * The first expansion kit raises the tier to 1 and builds walls at x 1018 and x 1030. The
	 * panel is moved to DenRooms.panel(1, 1), the menu closes on both sides and the kit is used
	 * up.
	 */
	@Test
	void theNextKitGrowsTheCabinAndClosesThePanel() {
		open();
		assertTrue(place(0, new ItemStack(ModItems.EXPANSIONS.get(0))));
		assertEquals(1, den().tier());
		assertTrue(world.den.getBlockState(new BlockPos(1030, 65, 1)).is(ModBlocks.DEN_WALL));
		assertTrue(world.den.getBlockState(new BlockPos(1018, 65, 1)).is(ModBlocks.DEN_WALL));
		assertTrue(world.den.getBlockState(PANEL).isAir());
		assertTrue(world.den.getBlockState(DenRooms.panel(1, 1)).is(ModBlocks.DEN_PANEL));
		assertEquals("zenrerix.message.expanded", DenWorld.lastOverlay(owner));
		assertNull(owner.containerMenu);
		assertNull(Minecraft.getInstance().screen);
		assertEquals(0, owner.getInventory().countItem(ModItems.EXPANSIONS.get(0)));
	}

	/**
	 * A room kit adds a plain room with a spruce door and opens a three-wide arch in the cabin's
	 * west wall.
	 */
	@Test
	void aRoomKitAddsAndBuildsAPlainRoom() {
		open();
		assertTrue(place(0, new ItemStack(ModItems.DEN_ROOM)));
		DenRoom room = den().rooms().get(0);
		assertEquals(DenRoom.Kind.ROOM, room.kind());
		assertEquals("zenrerix.message.room_added", DenWorld.lastOverlay(owner));
		assertTrue(world.den.getBlockState(DenRooms.roomDoor(1, room)).is(Blocks.SPRUCE_DOOR));
		// The side pocket's arch opens the west wall, three wide.
		assertTrue(world.den.getBlockState(new BlockPos(1020, 66, 1)).isAir());
		assertTrue(world.den.getBlockState(new BlockPos(1018, 63, 0)).is(ModBlocks.DEN_FLOOR));
	}

	/**
	 * Upgrades fitted in the menu are saved on the den. Button 0 toggles upgrade 0, and 16 + 16 +
	 * 4 sets option 4 on upgrade 1.
	 */
	@Test
	void upgradesAreSavedAndTheirSwitchAndOptionReachTheDen() {
		DenPanelMenu menu = open();
		assertTrue(place(1, upgrade(DenUpgrade.KEEP_RUNNING)));
		assertTrue(place(2, upgrade(DenUpgrade.SKYLIGHT)));
		assertTrue(den().has(DenUpgrade.KEEP_RUNNING));
		assertEquals(0, den().option(DenUpgrade.SKYLIGHT));

		world.press(0);
		assertFalse(den().has(DenUpgrade.KEEP_RUNNING));
		world.press(0);
		assertTrue(den().has(DenUpgrade.KEEP_RUNNING));
		world.press(16 + 16 + 4);
		assertEquals(4, den().option(DenUpgrade.SKYLIGHT));
	}

	/**
	 * Each player fits a different upgrade through their own panel on the same den. Both upgrades
	 * are kept, so one save doesn't wipe the other's.
	 */
	@Test
	void twoPanelsOpenOnOneDenKeepEachOthersUpgrades() {
		open();
		ServerPlayer friend = world.join("Friend");
		world.host.command(owner, "den trust Friend");
		world.use(friend, DenWorld.MASTER);
		world.use(friend, PANEL);
		assertTrue(place(1, upgrade(DenUpgrade.KEEP_RUNNING)));
		assertTrue(world.place(friend, 2, upgrade(DenUpgrade.SKYLIGHT)));
		assertTrue(den().has(DenUpgrade.KEEP_RUNNING));
		assertTrue(den().has(DenUpgrade.SKYLIGHT));
	}

	/**
	 * A tier-three kit is refused at tier 0 and stays in the inventory. Four room kits are
	 * accepted and a fifth is refused. A second Keep Running is refused, while Biome Room fits
	 * twice. Slot 4 lies past the three open upgrade slots.
	 */
	@Test
	void refusesTheWrongTierAFifthRoomADuplicateAClosedSlotAndALockedOption() {
		DenPanelMenu menu = open();
		Item tierThree = ModItems.EXPANSIONS.get(2);
		assertFalse(place(0, new ItemStack(tierThree)));
		assertEquals(1, owner.getInventory().countItem(tierThree));
		assertEquals(0, den().tier());

		for (int i = 0; i < 4; i++) {
			assertTrue(place(0, new ItemStack(ModItems.DEN_ROOM)));
		}
		assertFalse(place(0, new ItemStack(ModItems.DEN_ROOM)));
		assertEquals(4, DenData.get(world.host.server()).rooms(1));

		assertTrue(place(1, upgrade(DenUpgrade.KEEP_RUNNING)));
		assertFalse(place(2, upgrade(DenUpgrade.KEEP_RUNNING)));
		assertTrue(place(2, upgrade(DenUpgrade.BIOME_ROOM)));
		assertTrue(place(3, upgrade(DenUpgrade.BIOME_ROOM)));
		assertFalse(place(4, upgrade(DenUpgrade.SKYLIGHT)));

		DenRoom biome = den().rooms().stream().filter(room -> room.kind() == DenRoom.Kind.BIOME).findFirst().orElseThrow();
		BlockPos center = biome.center(1);
		world.den.setBlock(center.atY(66), Blocks.DIRT.defaultBlockState(), Block.UPDATE_ALL);
		// With dirt placed inside the biome room, option 3 on upgrade 1 is refused with the locked
		// overlay, and the option stays 0.
		world.press(16 + 16 + 3);
		assertEquals("zenrerix.message.biome_locked", DenWorld.lastOverlay(owner));
		assertEquals(0, DenUpgradeItem.option(menu.upgrades().getItem(1)));
	}

	@Test
	void shiftClicksSortItemsAndWalkingAwayClosesThePanel() {
		DenPanelMenu menu = open();
		owner.getInventory().setItem(5, upgrade(DenUpgrade.MENAGERIE));
		// The index 11 + 27 + 5 passes the menu's 11 own slots and the 27 main-inventory slots,
		// landing on hotbar slot 5.
		world.host.shiftClick(owner, 11 + 27 + 5);
		assertTrue(menu.upgrades().getItem(0).is(ModItems.UPGRADES.get(DenUpgrade.MENAGERIE)));
		owner.getInventory().setItem(6, new ItemStack(ModItems.HANDY_DEN));
		world.host.shiftClick(owner, 11 + 27 + 6);
		// A Handy Den has no slot in the panel, so shift-clicking it leaves it where it was.
		assertTrue(owner.getInventory().getItem(6).is(ModItems.HANDY_DEN));
		owner.getInventory().setItem(7, new ItemStack(ModItems.DEN_ROOM));
		world.host.shiftClick(owner, 11 + 27 + 7);
		// Shift-clicking a room kit applies it at once and adds one room.
		assertEquals(1, DenData.get(world.host.server()).rooms(1));

		Item tierThree = ModItems.EXPANSIONS.get(2);
		// A kit left in slot 0 goes back to the inventory when walking away to z -6 closes the
		// menu after one tick.
		menu.getSlot(0).set(new ItemStack(tierThree));
		DenWorld.move(owner, world.den, new Vec3(1024.5, 64, -6));
		world.host.tick(1);
		assertNull(owner.containerMenu);
		assertNull(Minecraft.getInstance().screen);
		assertEquals(1, owner.getInventory().countItem(tierThree));
	}

	/**
	 * (145, 78) is upgrade 0's switch and (177, 78) opens upgrade 1's options popup. Clicks update
	 * both the den on the server and the client's copy of the menu.
	 */
	@Test
	void theScreensSwitchAndOptionsPopupTalkToTheServer() {
		DenPanelMenu menu = open();
		assertTrue(place(1, upgrade(DenUpgrade.KEEP_RUNNING)));
		assertTrue(place(2, upgrade(DenUpgrade.SKYLIGHT)));
		DenPanelScreen screen = (DenPanelScreen) Minecraft.getInstance().screen;
		GuiGraphicsExtractor graphics = new GuiGraphicsExtractor();

		screen.mouseClicked(new MouseButtonEvent(145, 78), false);
		assertFalse(den().has(DenUpgrade.KEEP_RUNNING));
		screen.mouseClicked(new MouseButtonEvent(145, 78), false);
		assertTrue(den().has(DenUpgrade.KEEP_RUNNING));

		screen.mouseClicked(new MouseButtonEvent(177, 78), false);
		// Rendering first at (170, 115) lays out the open popup, so the click at that point picks
		// option 2.
		screen.extractRenderState(graphics, 170, 115, 0F);
		screen.mouseClicked(new MouseButtonEvent(170, 115), false);
		assertEquals(2, DenUpgradeItem.option(menu.upgrades().getItem(1)));
		assertEquals(2, DenUpgradeItem.option(screen.getMenu().upgrades().getItem(1)));
		// Escape closes the popup only; with it gone the switch beneath takes clicks again.
		screen.keyPressed(new KeyEvent(256, 0, 0));
		assertSame(screen, Minecraft.getInstance().screen);
		screen.mouseClicked(new MouseButtonEvent(145, 78), false);
		assertFalse(den().has(DenUpgrade.KEEP_RUNNING));
	}

	@Test
	void theRoomStripTooltipCoversAllFourIconsAndTheOptionsButtonStartsInsideTheFrame() {
		open();
		assertTrue(place(1, upgrade(DenUpgrade.SKYLIGHT)));
		DenPanelScreen screen = (DenPanelScreen) Minecraft.getInstance().screen;
		List<List<Component>> tooltips = new ArrayList<>();
		GuiGraphicsExtractor graphics = new GuiGraphicsExtractor() {
			// Records each tooltip the screen asks to show, instead of drawing it.
			@Override
			public void setTooltipForNextFrame(Font font, List<Component> lines, Optional<?> image, int x, int y) {
				tooltips.add(lines);
			}
		};
		// The panel sits at (72, 25); the fourth room icon ends at panel x 68.
		screen.extractRenderState(graphics, 72 + 68, 25 + 46, 0F);
		assertEquals("Additions", tooltips.get(0).get(0).getString());
		// Upgrade slot 0 is at panel x 72; its options button starts at slot x + 10. An open popup hides the tooltip.
		screen.mouseClicked(new MouseButtonEvent(72 + 72 + 10, 78), false);
		assertTrue(den().has(DenUpgrade.SKYLIGHT));
		screen.extractRenderState(graphics, 72 + 68, 25 + 46, 0F);
		// The second render at the same point adds no tooltip while the popup is open.
		assertEquals(1, tooltips.size());
	}
}
