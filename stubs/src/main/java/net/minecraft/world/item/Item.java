// Stand-in for Minecraft's item: settings, tooltip and use hooks.
package net.minecraft.world.item;

import java.util.function.Consumer;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.item.context.UseOnContext;

import org.jspecify.annotations.Nullable;

public class Item {
	private final Properties properties;

	public Item(Properties properties) {
		this.properties = properties;
	}

	public int getMaxStackSize() {
		return properties.maxStackSize;
	}

	public boolean isFireResistant() {
		return properties.fireResistant;
	}

	public Rarity rarity() {
		return properties.rarity;
	}

	public ItemStack getDefaultInstance() {
		return new ItemStack(this);
	}

	public String getDescriptionId() {
		// Without an id this stub answers item.unknown, while Minecraft's Item constructor fails
		// when the properties have no id set.
		return properties.id == null ? "item.unknown"
				: "item." + properties.id.identifier().getNamespace() + "." + properties.id.identifier().getPath();
	}

	/** Adds the item's own tooltip lines under its name. */
	public void appendHoverText(ItemStack stack, TooltipContext context, TooltipDisplay display, Consumer<Component> builder, TooltipFlag flag) {
	}

	public InteractionResult useOn(UseOnContext context) {
		return InteractionResult.PASS;
	}

	@Override
	public String toString() {
		return properties.id == null ? "Item{?}" : "Item{" + properties.id.identifier() + "}";
	}

	/** Item settings, set up by chained calls. */
	public static class Properties {
		private int maxStackSize = 64;
		private boolean fireResistant;
		private Rarity rarity = Rarity.COMMON;
		private @Nullable ResourceKey<Item> id;

		public Properties stacksTo(int maxStackSize) {
			this.maxStackSize = maxStackSize;
			return this;
		}

		public Properties fireResistant() {
			this.fireResistant = true;
			return this;
		}

		public Properties rarity(Rarity rarity) {
			this.rarity = rarity;
			return this;
		}

		public Properties setId(ResourceKey<Item> key) {
			this.id = key;
			return this;
		}
	}

	/** What a tooltip is shown for. */
	public interface TooltipContext {
		TooltipContext EMPTY = new TooltipContext() {
		};
	}
}
