// Stand-in for Minecraft's item stack: an item, a count and its data components.
package net.minecraft.world.item;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

import org.jspecify.annotations.Nullable;

public final class ItemStack {
	private static final Item NOTHING = new Item(new Item.Properties());
	public static final ItemStack EMPTY = new ItemStack(NOTHING, 0);

	/** A stack as {"id", "count", "components"}; the empty stack is {}. */
	public static final Codec<ItemStack> OPTIONAL_CODEC = Codec.of(ItemStack::toJson, ItemStack::fromJson);

	private final Item item;
	private int count;
	private final Map<DataComponentType<?>, Object> components = new LinkedHashMap<>();

	public ItemStack(Item item) {
		this(item, 1);
	}

	public ItemStack(Item item, int count) {
		this.item = item;
		this.count = count;
	}

	public boolean isEmpty() {
		return this == EMPTY || item == NOTHING || count <= 0;
	}

	public Item getItem() {
		return isEmpty() ? NOTHING : item;
	}

	public boolean is(Item item) {
		return getItem() == item;
	}

	public int getCount() {
		return isEmpty() ? 0 : count;
	}

	public void setCount(int count) {
		if (this != EMPTY) {
			this.count = count;
		}
	}

	public void grow(int amount) {
		setCount(count + amount);
	}

	public void shrink(int amount) {
		setCount(count - amount);
	}

	public int getMaxStackSize() {
		return item.getMaxStackSize();
	}

	/** Takes some off into a new stack. */
	public ItemStack split(int amount) {
		int taken = Math.min(amount, getCount());
		ItemStack part = copyWithCount(taken);
		shrink(taken);
		return part;
	}

	public ItemStack copy() {
		return isEmpty() ? EMPTY : copyWithCount(count);
	}

	public ItemStack copyWithCount(int count) {
		if (isEmpty()) {
			return EMPTY;
		}
		ItemStack copy = new ItemStack(item, count);
		copy.components.putAll(components);
		return copy;
	}

	@SuppressWarnings("unchecked")
	public <T> @Nullable T get(DataComponentType<T> type) {
		// Only components set on this stack are seen here, while Minecraft's stacks also report
		// the item's default components.
		return (T) components.get(type);
	}

	public <T> T getOrDefault(DataComponentType<T> type, T fallback) {
		T value = get(type);
		return value != null ? value : fallback;
	}

	@SuppressWarnings("unchecked")
	public <T> @Nullable T set(DataComponentType<T> type, @Nullable T value) {
		if (this == EMPTY) {
			return null;
		}
		return (T) (value == null ? components.remove(type) : components.put(type, value));
	}

	@SuppressWarnings("unchecked")
	public <T> @Nullable T remove(DataComponentType<? extends T> type) {
		return (T) components.remove(type);
	}

	public Component getHoverName() {
		// Any custom name on the stack is ignored in this stub, while Minecraft shows a custom
		// name component in place of the item's name.
		return Component.translatable(getItem().getDescriptionId());
	}

	public static boolean isSameItemSameComponents(ItemStack first, ItemStack second) {
		// Two empty stacks with different leftover components count as different here, while
		// Minecraft treats any two empty stacks as the same.
		return first.getItem() == second.getItem() && first.components.equals(second.components);
	}

	/** Same item, count and components. */
	public static boolean matches(ItemStack first, ItemStack second) {
		return first.getCount() == second.getCount() && isSameItemSameComponents(first, second);
	}

	@SuppressWarnings({"unchecked", "rawtypes"})
	private static JsonElement toJson(ItemStack stack) {
		JsonObject json = new JsonObject();
		if (stack.isEmpty()) {
			return json;
		}
		json.addProperty("id", Objects.requireNonNull(BuiltInRegistries.ITEM.getKey(stack.item), "unregistered item").toString());
		json.addProperty("count", stack.count);
		JsonObject saved = new JsonObject();
		stack.components.forEach((type, value) -> {
			Codec codec = type.codec();
			if (codec != null) {
				saved.add(BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(type).toString(), codec.encode(value));
			}
		});
		json.add("components", saved);
		return json;
	}

	private static ItemStack fromJson(JsonElement json) {
		JsonObject object = json.getAsJsonObject();
		if (!object.has("id")) {
			return EMPTY;
		}
		Item item = BuiltInRegistries.ITEM.getValue(Identifier.parse(object.get("id").getAsString()));
		if (item == null) {
			throw new IllegalArgumentException("Unknown item " + object.get("id"));
		}
		ItemStack stack = new ItemStack(item, object.get("count").getAsInt());
		JsonObject saved = object.getAsJsonObject("components");
		if (saved != null) {
			for (String id : saved.keySet()) {
				DataComponentType<?> type = BuiltInRegistries.DATA_COMPONENT_TYPE.getValue(Identifier.parse(id));
				if (type != null && type.codec() != null) {
					stack.components.put(type, type.codec().decode(saved.get(id)));
				}
			}
		}
		return stack;
	}

	@Override
	public String toString() {
		return getCount() + " " + getItem() + (components.isEmpty() ? "" : " " + components.values());
	}
}
