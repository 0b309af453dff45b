package dev.zenrerix.den;

import dev.zenrerix.ModComponents;

import java.util.List;
import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;

/** An unlocked upgrade as an item. Only identity lives here; state lives on the item as components. */
public class DenUpgradeItem extends Item {

	private final DenUpgrade upgrade;

	public DenUpgradeItem(final Properties properties, final DenUpgrade upgrade) {
		super(properties);
		this.upgrade = upgrade;
	}

	public DenUpgrade upgrade() {
		return this.upgrade;
	}

	/** Switched on unless the item says otherwise; an item with no state is one that works. */
	public static boolean isEnabled(final ItemStack stack) {
		// A stack without the component counts as enabled.
		return !stack.getOrDefault(ModComponents.UPGRADE_DISABLED, false);
	}

	/** The option chosen on this item. */
	public static int option(final ItemStack stack) {
		// The stored value is not bounded here. Callers wrap it into range.
		return stack.getOrDefault(ModComponents.UPGRADE_OPTION, 0);
	}

	@Override
	public void appendHoverText(final ItemStack stack, final TooltipContext context, final TooltipDisplay display,
			final Consumer<Component> lines, final TooltipFlag advanced) {
		// The description is copied to get a component that can be styled.
		Tooltips.add(lines, this.upgrade.description().copy().withStyle(ChatFormatting.GRAY));

		final List<Component> options = this.upgrade.options();
		if (!options.isEmpty()) {
			// Any stored number is wrapped into the list, negatives included. With nine options,
			// -1 picks the last and 9 picks the first.
			final int chosen = Math.floorMod(option(stack), options.size());
			Tooltips.add(lines, Component.translatable("zenrerix.tooltip.option", options.get(chosen)).withStyle(ChatFormatting.GOLD));
		}

		if (this.upgrade.makesRoom()) {
			Tooltips.add(lines, Component.translatable("zenrerix.tooltip.room_kept").withStyle(ChatFormatting.DARK_GRAY));
		}

		if (!isEnabled(stack)) {
			Tooltips.add(lines, Component.translatable("zenrerix.tooltip.switched_off").withStyle(ChatFormatting.RED));
		}

		Tooltips.add(lines, Component.translatable("zenrerix.tooltip.upgrade_hint").withStyle(ChatFormatting.DARK_GRAY));
	}
}
