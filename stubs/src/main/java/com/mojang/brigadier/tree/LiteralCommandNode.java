// Stand-in for Brigadier: a tree node matching a fixed word.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import java.util.function.Predicate;

/** A node matched by its exact literal text. */
public class LiteralCommandNode<S> extends CommandNode<S> {
	private final String literal;

	/** Creates a literal node. */
	public LiteralCommandNode(String literal, Command<S> command, Predicate<S> requirement) {
		super(command, requirement);
		this.literal = literal;
	}

	/** Returns the literal text. */
	@Override
	public String getName() {
		return literal;
	}
}
