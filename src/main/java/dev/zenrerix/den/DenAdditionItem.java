package dev.zenrerix.den;

import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;

/**
 * An addition piece that adds a room to a den.
 */
public class DenAdditionItem extends Item {
    /**
     * Stored and exposed through kind(), but the tooltip below does not read it, so every kind
     * shows the same text.
     */
    private final Kind kind;

    /** The addition families. */
    public enum Kind { ROOM }

    public DenAdditionItem(Properties properties, Kind kind) {
        super(properties);
        this.kind = kind;
    }

    public Kind kind() {
        return kind;
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, TooltipDisplay display, Consumer<Component> builder, TooltipFlag flag) {
        // Neither the stack nor the kind changes these two tooltip lines.
        Tooltips.add(builder, Component.translatable("zenrerix.tooltip.room", DenRooms.MAX_ROOMS).withStyle(ChatFormatting.GRAY));
        Tooltips.add(builder, Component.translatable("zenrerix.tooltip.addition_hint").withStyle(ChatFormatting.DARK_GRAY));
    }
}
