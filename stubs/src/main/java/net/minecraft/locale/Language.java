// Stand-in for Minecraft's language table: translation keys to text.
package net.minecraft.locale;

import java.util.HashMap;
import java.util.Map;

public final class Language {
	private static final Map<String, String> TEXTS = new HashMap<>();

	/** Adds translations, as a language file is read. */
	public static void inject(Map<String, String> texts) {
		TEXTS.putAll(texts);
	}

	/** The text for a key, or the key itself when there is none. */
	public static String getOrDefault(String key) {
		return TEXTS.getOrDefault(key, key);
	}

	public static boolean has(String key) {
		return TEXTS.containsKey(key);
	}

	private Language() {
	}
}
