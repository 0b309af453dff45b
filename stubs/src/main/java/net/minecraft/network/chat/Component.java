// Stand-in for Minecraft's text component: literal or translated text with a style.
package net.minecraft.network.chat;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;

public interface Component {
	/** Text as JSON: {"text": ...} or {"translate": key, "with": [...]}. */
	Codec<Component> CODEC = Codec.of(Component::toJson, Component::fromJson);

	/** The text as a reader sees it, translations resolved. */
	String getString();

	MutableComponent copy();

	static MutableComponent translatable(String key, Object... args) {
		return new MutableComponent(null, key, args);
	}

	static MutableComponent literal(String text) {
		return new MutableComponent(text, null, new Object[0]);
	}

	static MutableComponent empty() {
		return literal("");
	}

	/**
	 * Style is neither written nor read, so it is lost on a round trip; Minecraft's codec keeps
	 * it.
	 */
	private static JsonElement toJson(Component component) {
		MutableComponent text = component.copy();
		JsonObject json = new JsonObject();
		if (text.key() == null) {
			json.addProperty("text", text.text());
		} else {
			json.addProperty("translate", text.key());
			JsonArray with = new JsonArray();
			for (Object arg : text.args()) {
				if (arg instanceof Component inner) {
					with.add(toJson(inner));
				} else {
					with.add(String.valueOf(arg));
				}
			}
			json.add("with", with);
		}
		return json;
	}

	private static Component fromJson(JsonElement json) {
		// A bare JSON string throws here; Minecraft reads it as literal text.
		JsonObject object = json.getAsJsonObject();
		if (object.has("text")) {
			return literal(object.get("text").getAsString());
		}
		JsonArray with = object.getAsJsonArray("with");
		Object[] args = new Object[with == null ? 0 : with.size()];
		for (int i = 0; i < args.length; i++) {
			JsonElement arg = with.get(i);
			args[i] = arg.isJsonObject() ? fromJson(arg) : arg.getAsString();
		}
		return translatable(object.get("translate").getAsString(), args);
	}
}
