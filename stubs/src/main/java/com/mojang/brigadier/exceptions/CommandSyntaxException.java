// Stand-in for Brigadier: the checked exception thrown when a command cannot be parsed or run.
package com.mojang.brigadier.exceptions;

/** Thrown when command input is unknown, incomplete or malformed. */
public class CommandSyntaxException extends Exception {
	private static final long serialVersionUID = 1L;

	/** Creates an exception with the given message. */
	public CommandSyntaxException(String message) {
		super(message);
	}

	/** Returns the message describing the problem. */
	@Override
	public String getMessage() {
		return super.getMessage();
	}
}
