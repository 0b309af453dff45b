// Stand-in for Brigadier: a cursor over a command string.
package com.mojang.brigadier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

/** Reads a string piece by piece, keeping a cursor position. */
public class StringReader {
	private final String string;
	private int cursor;

	/** Creates a reader at the start of the given string. */
	public StringReader(String string) {
		this.string = string;
	}

	/** Returns the whole underlying string. */
	public String getString() {
		return string;
	}

	/** Returns the current cursor position. */
	public int getCursor() {
		return cursor;
	}

	/** Moves the cursor to the given position. */
	public void setCursor(int cursor) {
		this.cursor = cursor;
	}

	/** Returns whether there is at least one more character to read. */
	public boolean canRead() {
		return cursor < string.length();
	}

	/** Returns the character at the cursor without moving. */
	public char peek() {
		return string.charAt(cursor);
	}

	/** Moves the cursor forward by one character. */
	public void skip() {
		cursor++;
	}

	/** Skips any whitespace at the cursor. */
	public void skipWhitespace() {
		while (canRead() && Character.isWhitespace(peek())) {
			skip();
		}
	}

	/** Reads characters up to the next space (or the end). */
	public String readUnquotedString() {
		int start = cursor;
		while (canRead() && peek() != ' ') {
			skip();
		}
		return string.substring(start, cursor);
	}

	/** Reads an integer at the cursor. */
	public int readInt() throws CommandSyntaxException {
		int start = cursor;
		if (canRead() && (peek() == '-' || peek() == '+')) {
			skip();
		}
		while (canRead() && Character.isDigit(peek())) {
			skip();
		}
		String number = string.substring(start, cursor);
		if (number.isEmpty()) {
			throw new CommandSyntaxException("Expected integer at position " + start);
		}
		try {
			return Integer.parseInt(number);
		} catch (NumberFormatException e) {
			cursor = start;
			throw new CommandSyntaxException("Invalid integer '" + number + "'");
		}
	}

	/** Returns the text from the cursor to the end. */
	public String getRemaining() {
		return string.substring(cursor);
	}
}
