// Stand-in for Minecraft's saved data type: its id, how to make it fresh and its codec.
package net.minecraft.world.level.saveddata;

import com.mojang.serialization.Codec;

import java.util.function.Supplier;

import net.minecraft.resources.Identifier;

import org.jspecify.annotations.Nullable;

public record SavedDataType<T extends SavedData>(Identifier id, Supplier<T> constructor, Codec<T> codec, @Nullable Object dataFixType) {
}
