// Stand-in for Minecraft's attribute on one entity: a base value and its modifiers.
package net.minecraft.world.entity.ai.attributes;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;

import org.jspecify.annotations.Nullable;

public class AttributeInstance {
	private final double base;
	private final Map<Identifier, AttributeModifier> modifiers = new LinkedHashMap<>();

	public AttributeInstance(Attribute attribute) {
		this.base = attribute.defaultValue();
	}

	public @Nullable AttributeModifier getModifier(Identifier id) {
		return modifiers.get(id);
	}

	public void addOrReplacePermanentModifier(AttributeModifier modifier) {
		modifiers.put(modifier.id(), modifier);
	}

	/** Additions first, then multiples of the base, then multiples of the total. */
	public double getValue() {
		double value = base;
		for (AttributeModifier modifier : modifiers.values()) {
			if (modifier.operation() == AttributeModifier.Operation.ADD_VALUE) {
				value += modifier.amount();
			}
		}
		double total = value;
		for (AttributeModifier modifier : modifiers.values()) {
			if (modifier.operation() == AttributeModifier.Operation.ADD_MULTIPLIED_BASE) {
				total += value * modifier.amount();
			}
		}
		for (AttributeModifier modifier : modifiers.values()) {
			if (modifier.operation() == AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL) {
				total *= 1.0 + modifier.amount();
			}
		}
		// The total is returned unclamped here, while Minecraft keeps it within the attribute's
		// range, 0.0625 to 16 for scale.
		return total;
	}
}
