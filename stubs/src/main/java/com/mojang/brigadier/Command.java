// Stand-in for Brigadier: the action run when a command is executed.
package com.mojang.brigadier;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

/** A command body, run with the parsed context. */
@FunctionalInterface
public interface Command<S> {
	/** The usual result for a command that succeeded once. */
	int SINGLE_SUCCESS = 1;

	/** Runs the command and returns its result. */
	int run(CommandContext<S> context) throws CommandSyntaxException;
}
