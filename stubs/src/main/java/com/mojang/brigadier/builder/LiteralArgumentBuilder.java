// Stand-in for Brigadier: a builder for literal nodes.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.tree.LiteralCommandNode;

/** Builds a {@link LiteralCommandNode}. */
public class LiteralArgumentBuilder<S> extends ArgumentBuilder<S, LiteralArgumentBuilder<S>> {
	private final String literal;

	/** Creates a builder for the given literal. */
	protected LiteralArgumentBuilder(String literal) {
		this.literal = literal;
	}

	/** Starts a literal node with the given name. */
	public static <S> LiteralArgumentBuilder<S> literal(String name) {
		return new LiteralArgumentBuilder<>(name);
	}

	/** Returns the literal text. */
	public String getLiteral() {
		return literal;
	}

	@Override
	protected LiteralArgumentBuilder<S> getThis() {
		return this;
	}

	/** Builds the literal node with its children. */
	@Override
	public LiteralCommandNode<S> build() {
		LiteralCommandNode<S> node = new LiteralCommandNode<>(literal, getCommand(), getRequirement());
		addChildrenTo(node);
		return node;
	}
}
