// Stand-in for Minecraft's ByteBufCodecs: stream codecs for basic values over a netty ByteBuf.
package net.minecraft.network.codec;

import java.nio.charset.StandardCharsets;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import io.netty.buffer.ByteBuf;
import net.minecraft.nbt.CompoundTag;

/** Stream codecs for basic values. */
public final class ByteBufCodecs {
	/** An int as a variable-length number: 7 bits per byte, low bits first, high bit set on all but the last byte. */
	public static final StreamCodec<ByteBuf, Integer> VAR_INT = StreamCodec.of(ByteBufCodecs::writeVarInt,
			ByteBufCodecs::readVarInt);
	/** A string as its UTF-8 byte count (a var int) followed by the bytes. */
	public static final StreamCodec<ByteBuf, String> STRING_UTF8 = StreamCodec.of(ByteBufCodecs::writeUtf8,
			ByteBufCodecs::readUtf8);
	/** A boolean as one byte. */
	public static final StreamCodec<ByteBuf, Boolean> BOOL = StreamCodec.of(ByteBuf::writeBoolean, ByteBuf::readBoolean);
	/** A compound tag as its JSON text. */
	public static final StreamCodec<ByteBuf, CompoundTag> COMPOUND_TAG = StreamCodec.of(
			(buffer, tag) -> writeUtf8(buffer, tag.toString()), ByteBufCodecs::readCompoundTag);

	private ByteBufCodecs() {
	}

	private static void writeVarInt(ByteBuf buffer, Integer value) {
		int rest = value;
		while ((rest & ~0x7F) != 0) {
			buffer.writeByte((rest & 0x7F) | 0x80);
			rest >>>= 7;
		}
		buffer.writeByte(rest);
	}

	private static Integer readVarInt(ByteBuf buffer) {
		int result = 0;
		for (int shift = 0; shift < 35; shift += 7) {
			byte next = buffer.readByte();
			result |= (next & 0x7F) << shift;
			if ((next & 0x80) == 0) {
				return result;
			}
		}
		throw new IllegalArgumentException("VarInt longer than 5 bytes");
	}

	private static void writeUtf8(ByteBuf buffer, String value) {
		byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
		writeVarInt(buffer, bytes.length);
		buffer.writeBytes(bytes);
	}

	private static String readUtf8(ByteBuf buffer) {
		int length = readVarInt(buffer);
		if (length < 0 || length > buffer.readableBytes()) {
			throw new IllegalArgumentException("Bad string length " + length + " with " + buffer.readableBytes()
					+ " bytes left");
		}
		byte[] bytes = new byte[length];
		buffer.readBytes(bytes);
		return new String(bytes, StandardCharsets.UTF_8);
	}

	private static CompoundTag readCompoundTag(ByteBuf buffer) {
		JsonElement json = JsonParser.parseString(readUtf8(buffer));
		if (!json.isJsonObject()) {
			throw new IllegalArgumentException("Compound tag is not a JSON object: " + json);
		}
		return CompoundTag.fromJson(json.getAsJsonObject());
	}
}
