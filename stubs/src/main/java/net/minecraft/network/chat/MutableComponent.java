// Stand-in for Minecraft's styled text component.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;

import org.jspecify.annotations.Nullable;

public final class MutableComponent implements Component {
	private static final Pattern ARGUMENT = Pattern.compile("%(?:(\\d+)\\$)?([s%])");

	private final @Nullable String text;
	private final @Nullable String key;
	private final Object[] args;
	private final List<ChatFormatting> style = new ArrayList<>();

	MutableComponent(@Nullable String text, @Nullable String key, Object[] args) {
		this.text = text;
		this.key = key;
		this.args = args.clone();
	}

	public @Nullable String text() {
		return text;
	}

	public @Nullable String key() {
		return key;
	}

	public Object[] args() {
		return args.clone();
	}

	public List<ChatFormatting> style() {
		return List.copyOf(style);
	}

	public MutableComponent withStyle(ChatFormatting format) {
		// Formats stack as a list, so repeats break equality; Minecraft merges them into one
		// style.
		style.add(format);
		return this;
	}

	@Override
	public MutableComponent copy() {
		MutableComponent copy = new MutableComponent(text, key, args);
		copy.style.addAll(style);
		return copy;
	}

	@Override
	public String getString() {
		if (key == null) {
			return text;
		}
		Matcher matcher = ARGUMENT.matcher(Language.getOrDefault(key));
		StringBuilder out = new StringBuilder();
		int next = 0;
		while (matcher.find()) {
			String replacement;
			if (matcher.group(2).equals("%")) {
				replacement = "%";
			} else {
				int index = matcher.group(1) != null ? Integer.parseInt(matcher.group(1)) - 1 : next++;
				// A missing argument gives empty text; Minecraft shows the raw pattern instead.
				Object arg = index < args.length ? args[index] : "";
				replacement = arg instanceof Component component ? component.getString() : String.valueOf(arg);
			}
			matcher.appendReplacement(out, Matcher.quoteReplacement(replacement));
		}
		matcher.appendTail(out);
		return out.toString();
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof MutableComponent that && Objects.equals(text, that.text) && Objects.equals(key, that.key)
				&& Arrays.equals(args, that.args) && style.equals(that.style);
	}

	@Override
	public int hashCode() {
		return Objects.hash(text, key, Arrays.hashCode(args), style);
	}

	@Override
	public String toString() {
		return getString();
	}
}
