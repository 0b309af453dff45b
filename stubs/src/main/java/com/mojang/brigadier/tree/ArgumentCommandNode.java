// Stand-in for Brigadier: a tree node matching a typed argument.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.function.Predicate;

/** A node matched by parsing its argument type. */
public class ArgumentCommandNode<S, T> extends CommandNode<S> {
	private final String name;
	private final ArgumentType<T> type;

	/** Creates an argument node. */
	public ArgumentCommandNode(String name, ArgumentType<T> type, Command<S> command, Predicate<S> requirement) {
		super(command, requirement);
		this.name = name;
		this.type = type;
	}

	/** Returns the argument name. */
	@Override
	public String getName() {
		return name;
	}

	/** Returns the argument type. */
	public ArgumentType<T> getType() {
		return type;
	}

	/** Parses this argument's value from the reader. */
	public T parse(StringReader reader) throws CommandSyntaxException {
		return type.parse(reader);
	}
}
