// Stand-in for Brigadier: a parser for one command argument.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

/** Parses an argument value of type {@code T} from a reader. */
public interface ArgumentType<T> {
	/** Parses a value at the reader's cursor. */
	T parse(StringReader reader) throws CommandSyntaxException;
}
