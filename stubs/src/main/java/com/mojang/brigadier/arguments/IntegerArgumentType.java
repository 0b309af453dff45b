// Stand-in for Brigadier: an integer argument with optional bounds.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

/** An argument that reads an int within [min, max]. */
public class IntegerArgumentType implements ArgumentType<Integer> {
	private final int minimum;
	private final int maximum;

	private IntegerArgumentType(int minimum, int maximum) {
		this.minimum = minimum;
		this.maximum = maximum;
	}

	/** Any int. */
	public static IntegerArgumentType integer() {
		return integer(Integer.MIN_VALUE, Integer.MAX_VALUE);
	}

	/** An int no less than {@code min}. */
	public static IntegerArgumentType integer(int min) {
		return integer(min, Integer.MAX_VALUE);
	}

	/** An int between {@code min} and {@code max}, inclusive. */
	public static IntegerArgumentType integer(int min, int max) {
		return new IntegerArgumentType(min, max);
	}

	/** Returns the int argument stored under the given name. */
	public static int getInteger(CommandContext<?> context, String name) {
		return context.getArgument(name, int.class);
	}

	/** Reads an int and checks it against the bounds. */
	@Override
	public Integer parse(StringReader reader) throws CommandSyntaxException {
		int start = reader.getCursor();
		int value = reader.readInt();
		if (value < minimum) {
			reader.setCursor(start);
			throw new CommandSyntaxException("Integer must not be less than " + minimum + ", found " + value);
		}
		if (value > maximum) {
			reader.setCursor(start);
			throw new CommandSyntaxException("Integer must not be more than " + maximum + ", found " + value);
		}
		return value;
	}
}
