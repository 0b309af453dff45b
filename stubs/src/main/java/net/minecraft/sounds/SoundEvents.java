// Stand-in for Minecraft's sound events: those the mod plays.
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;

public final class SoundEvents {
	public static final SoundEvent WOOL_BREAK = sound("block.wool.break");
	public static final SoundEvent WOOL_PLACE = sound("block.wool.place");
	public static final SoundEvent WOODEN_DOOR_OPEN = sound("block.wooden_door.open");
	public static final SoundEvent PLAYER_LEVELUP = sound("entity.player.levelup");
	/**
	 * A direct holder here, where Minecraft's is a registered reference.
	 */
	public static final Holder<SoundEvent> ARMOR_EQUIP_LEATHER = Holder.direct(sound("item.armor.equip_leather"));

	private static SoundEvent sound(String name) {
		return new SoundEvent(Identifier.withDefaultNamespace(name));
	}

	private SoundEvents() {
	}
}
