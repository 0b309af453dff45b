// Stand-in for Brigadier: a builder for typed argument nodes.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.tree.ArgumentCommandNode;

/** Builds an {@link ArgumentCommandNode}. */
public class RequiredArgumentBuilder<S, T> extends ArgumentBuilder<S, RequiredArgumentBuilder<S, T>> {
	private final String name;
	private final ArgumentType<T> type;

	/** Creates a builder for the given argument. */
	protected RequiredArgumentBuilder(String name, ArgumentType<T> type) {
		this.name = name;
		this.type = type;
	}

	/** Starts an argument node with the given name and type. */
	public static <S, T> RequiredArgumentBuilder<S, T> argument(String name, ArgumentType<T> type) {
		return new RequiredArgumentBuilder<>(name, type);
	}

	/** Returns the argument name. */
	public String getName() {
		return name;
	}

	/** Returns the argument type. */
	public ArgumentType<T> getType() {
		return type;
	}

	@Override
	protected RequiredArgumentBuilder<S, T> getThis() {
		return this;
	}

	/** Builds the argument node with its children. */
	@Override
	public ArgumentCommandNode<S, T> build() {
		ArgumentCommandNode<S, T> node = new ArgumentCommandNode<>(name, type, getCommand(), getRequirement());
		addChildrenTo(node);
		return node;
	}
}
