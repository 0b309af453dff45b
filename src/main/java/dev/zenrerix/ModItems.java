/*
 * Registers the mod's items as the class loads: the handy den, three expansion tiers, the room
 * addition and one upgrade item per DenUpgrade constant. Each one passes through register, which
 * builds a key in the zenrerix namespace, sets it on the properties, then builds and registers the
 * item. Calling init only forces this class, and so these registrations, to load.
 */
package dev.zenrerix;

import dev.zenrerix.den.DenAdditionItem;
import dev.zenrerix.den.DenExpansionItem;
import dev.zenrerix.den.DenItem;
import dev.zenrerix.den.DenUpgrade;
import dev.zenrerix.den.DenUpgradeItem;

import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;

public final class ModItems {
	/**
	 * Holds one per stack and survives fire; ZenreRix's entity-load hook also keeps a dropped one
	 * from despawning.
	 */
	public static final Item HANDY_DEN = register("handy_den",
			DenItem::new,
			new Item.Properties()
					.stacksTo(1)
					.fireResistant()
					.rarity(Rarity.UNCOMMON));

	/**
	 * The number passed to DenExpansionItem is the tier. The list's order is the order the
	 * creative tab shows them.
	 */
	public static final List<Item> EXPANSIONS = List.of(
			register("den_expansion_1", p -> new DenExpansionItem(p, 1),
					new Item.Properties().stacksTo(16)),
			register("den_expansion_2", p -> new DenExpansionItem(p, 2),
					new Item.Properties().stacksTo(16).rarity(Rarity.UNCOMMON)),
			register("den_expansion_3", p -> new DenExpansionItem(p, 3),
					new Item.Properties().stacksTo(16).rarity(Rarity.RARE).fireResistant()));

	/** Room addition item, stacks to 16. */
	public static final Item DEN_ROOM = register("den_room",
			p -> new DenAdditionItem(p, DenAdditionItem.Kind.ROOM),
			new Item.Properties().stacksTo(16).rarity(Rarity.UNCOMMON));

	/** One upgrade item (stacks to 1) per upgrade, in enum order. */
	public static final Map<DenUpgrade, Item> UPGRADES = registerUpgrades();

	/**
	 * EnumMap keeps enum declaration order, so UPGRADES.values() lists the items in that order.
	 */
	private static Map<DenUpgrade, Item> registerUpgrades() {
		Map<DenUpgrade, Item> upgrades = new EnumMap<>(DenUpgrade.class);
		for (DenUpgrade upgrade : DenUpgrade.values()) {
			// The item id is the upgrade's name plus "_upgrade"; a name "x" gives
			// zenrerix:x_upgrade.
			upgrades.put(upgrade, register(upgrade.getName() + "_upgrade",
					p -> new DenUpgradeItem(p, upgrade),
					new Item.Properties().stacksTo(1)));
		}
		// The map is wrapped so that callers cannot add or swap upgrade items.
		return Collections.unmodifiableMap(upgrades);
	}

	private static Item register(String name, Function<Item.Properties, Item> factory, Item.Properties properties) {
		// The key is set on the properties before the factory runs, so the new item is built with
		// its own id.
		ResourceKey<Item> key = ResourceKey.create(Registries.ITEM, ZenreRix.id(name));
		return Registry.register(BuiltInRegistries.ITEM, key, factory.apply(properties.setId(key)));
	}

	static void init() {
		// Triggers classloading, registering all items.
	}

	private ModItems() {
	}
}
