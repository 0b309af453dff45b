// Stand-in for Minecraft's CompoundTag: a keyed tree of values, backed by a gson JsonObject.
package net.minecraft.nbt;

import java.math.BigDecimal;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.mojang.serialization.Codec;

import org.jspecify.annotations.Nullable;

/** Named values, nested tags and raw JSON, kept as a JSON object. */
public final class CompoundTag {
	/** Encodes a tag as its JSON object. */
	public static final Codec<CompoundTag> CODEC = Codec.of(CompoundTag::toJson, json -> {
		if (!json.isJsonObject()) {
			throw new IllegalArgumentException("Not an object: " + json);
		}
		return fromJson(json.getAsJsonObject());
	});

	private final JsonObject json;

	/** An empty tag. */
	public CompoundTag() {
		this(new JsonObject());
	}

	private CompoundTag(JsonObject json) {
		this.json = json;
	}

	/** Stores an int. */
	public void putInt(String key, int value) {
		json.addProperty(key, value);
	}

	/** Stores a float. */
	public void putFloat(String key, float value) {
		json.addProperty(key, value);
	}

	/** Stores a string. */
	public void putString(String key, String value) {
		json.addProperty(key, value);
	}

	/** Stores a boolean. */
	public void putBoolean(String key, boolean value) {
		json.addProperty(key, value);
	}

	/** Stores a nested tag (the tag itself, not a copy: later changes to it show here). */
	public void put(String key, CompoundTag tag) {
		json.add(key, tag.json);
	}

	/** Stores a raw JSON value (not copied). */
	public void putJson(String key, JsonElement value) {
		json.add(key, value);
	}

	/** The int under {@code key}, or {@code fallback} when missing or not a number. */
	public int getIntOr(String key, int fallback) {
		JsonPrimitive number = number(key);
		return number == null ? fallback : number.getAsInt();
	}

	/** The float under {@code key}, or {@code fallback} when missing or not a number. */
	public float getFloatOr(String key, float fallback) {
		JsonPrimitive number = number(key);
		return number == null ? fallback : number.getAsFloat();
	}

	/** The string under {@code key}, or {@code fallback} when missing or not a string. */
	public String getStringOr(String key, String fallback) {
		JsonElement value = json.get(key);
		return value != null && value.isJsonPrimitive() && value.getAsJsonPrimitive().isString() ? value.getAsString()
				: fallback;
	}

	/** The boolean under {@code key} (a number counts as true when not zero), or {@code fallback}. */
	public boolean getBooleanOr(String key, boolean fallback) {
		JsonElement value = json.get(key);
		if (value != null && value.isJsonPrimitive() && value.getAsJsonPrimitive().isBoolean()) {
			return value.getAsBoolean();
		}
		JsonPrimitive number = number(key);
		return number == null ? fallback : number.getAsDouble() != 0;
	}

	/** The nested tag under {@code key} (live, not a copy), if there is one. */
	public Optional<CompoundTag> getCompound(String key) {
		JsonElement value = json.get(key);
		return value != null && value.isJsonObject() ? Optional.of(new CompoundTag(value.getAsJsonObject()))
				: Optional.empty();
	}

	/** The raw JSON value under {@code key} (not a copy), or null. */
	public @Nullable JsonElement getJson(String key) {
		return json.get(key);
	}

	/** Whether anything is stored under {@code key}. */
	public boolean contains(String key) {
		return json.has(key);
	}

	/** The keys, in insertion order (a snapshot). */
	public Set<String> keySet() {
		return new LinkedHashSet<>(json.keySet());
	}

	/** Removes the value under {@code key}. */
	public void remove(String key) {
		json.remove(key);
	}

	/** A deep copy. */
	public CompoundTag copy() {
		return new CompoundTag(json.deepCopy());
	}

	/** A deep copy of the backing JSON object. */
	public JsonObject toJson() {
		return json.deepCopy();
	}

	/** A tag holding a deep copy of {@code json}. */
	public static CompoundTag fromJson(JsonObject json) {
		return new CompoundTag(json.deepCopy());
	}

	/** Deep equality; numbers compare by numeric value. */
	@Override
	public boolean equals(Object other) {
		return other instanceof CompoundTag tag && same(json, tag.json);
	}

	@Override
	public int hashCode() {
		return hash(json);
	}

	/** The JSON text. */
	@Override
	public String toString() {
		return json.toString();
	}

	private @Nullable JsonPrimitive number(String key) {
		JsonElement value = json.get(key);
		return value != null && value.isJsonPrimitive() && value.getAsJsonPrimitive().isNumber()
				? value.getAsJsonPrimitive() : null;
	}

	private static boolean same(JsonElement a, JsonElement b) {
		if (a.isJsonObject() && b.isJsonObject()) {
			JsonObject left = a.getAsJsonObject();
			JsonObject right = b.getAsJsonObject();
			if (!left.keySet().equals(right.keySet())) {
				return false;
			}
			for (Map.Entry<String, JsonElement> entry : left.entrySet()) {
				if (!same(entry.getValue(), right.get(entry.getKey()))) {
					return false;
				}
			}
			return true;
		}
		if (a.isJsonArray() && b.isJsonArray()) {
			JsonArray left = a.getAsJsonArray();
			JsonArray right = b.getAsJsonArray();
			if (left.size() != right.size()) {
				return false;
			}
			for (int index = 0; index < left.size(); index++) {
				if (!same(left.get(index), right.get(index))) {
					return false;
				}
			}
			return true;
		}
		if (isNumber(a) && isNumber(b)) {
			return numericKey(a.getAsNumber()).equals(numericKey(b.getAsNumber()));
		}
		return a.equals(b);
	}

	private static int hash(JsonElement element) {
		if (element.isJsonObject()) {
			int result = 0;
			for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
				result += entry.getKey().hashCode() ^ hash(entry.getValue());
			}
			return result;
		}
		if (element.isJsonArray()) {
			int result = 1;
			for (JsonElement item : element.getAsJsonArray()) {
				result = result * 31 + hash(item);
			}
			return result;
		}
		if (isNumber(element)) {
			return numericKey(element.getAsNumber()).hashCode();
		}
		return element.hashCode();
	}

	private static boolean isNumber(JsonElement element) {
		return element.isJsonPrimitive() && element.getAsJsonPrimitive().isNumber();
	}

	/** The number in a form where equal values are equal objects, whatever their Java type or text. */
	private static Object numericKey(Number number) {
		try {
			return new BigDecimal(number.toString()).stripTrailingZeros();
		} catch (NumberFormatException notFinite) {
			return Double.valueOf(number.doubleValue());
		}
	}
}
