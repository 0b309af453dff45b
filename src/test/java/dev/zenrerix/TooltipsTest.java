/*
 * Checks item tooltips as plain line lists, with the item name first and the description lines
 * after it, using text from the language file. Some lines depend on the stack: the den an item
 * stands for, an upgrade's option and whether it is switched off.
 */
package dev.zenrerix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.zenrerix.den.DenItem;
import dev.zenrerix.den.DenUpgrade;

import java.util.List;

import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

import standin.Host;

/** Job 14: item tooltips, read as text from the language file. */
class TooltipsTest {
	@Test
	void tooltipsTellTheDenSizesRoomOptionAndState() {
		// Tooltip text needs a running host. The null argument gives it no world folder.
		Host.start(null);
		assertEquals(List.of("Handy Den", "A new den", "Use on flat ground to pitch the tent", "Break the tent to pack it up again"),
				Host.tooltip(new ItemStack(ModItems.HANDY_DEN)));
		assertEquals("Den #1, owned by Owner", Host.tooltip(DenItem.forDen(1, "Owner")).get(1));
		assertEquals(List.of("Den Expansion Kit II", "Grows the den from 11×11 to 15×15", "Opens 7 upgrade slots",
				"Put it in the expansion slot of the den panel"), Host.tooltip(new ItemStack(ModItems.EXPANSIONS.get(1))));
		assertEquals("Adds a plain room to the den (up to 4)", Host.tooltip(new ItemStack(ModItems.DEN_ROOM)).get(1));

		ItemStack skylight = new ItemStack(ModItems.UPGRADES.get(DenUpgrade.SKYLIGHT));
		// Option 2 on a skylight is shown as "Drizzle".
		skylight.set(ModComponents.UPGRADE_OPTION, 2);
		assertEquals(List.of("Skylight Upgrade", "Glass ceilings with a sky in the weather you choose", "Option: Drizzle",
				"Put it in an upgrade slot of the den panel"), Host.tooltip(skylight));

		ItemStack biomeRoom = new ItemStack(ModItems.UPGRADES.get(DenUpgrade.BIOME_ROOM));
		assertTrue(Host.tooltip(biomeRoom).contains("Taking it out shuts its room; the room is kept"));
		assertFalse(Host.tooltip(biomeRoom).contains("Switched off"));
		// The switched-off line appears only when the flag is set on this stack.
		biomeRoom.set(ModComponents.UPGRADE_DISABLED, true);
		assertTrue(Host.tooltip(biomeRoom).contains("Switched off"));
	}
}
