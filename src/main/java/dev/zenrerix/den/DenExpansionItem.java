/*
 * Defines an item that carries the den tier it grows a den to. Its tooltip shows the den width
 * before and after the kit, the number of upgrade slots at that tier, and a usage hint. All of
 * these values are read from the tables in DenRooms.
 */
package dev.zenrerix.den;

import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;

/**
 * A den expansion kit that grows a den to the given tier.
 */
public class DenExpansionItem extends Item {

    /**
     * Target tier. It also indexes DenRooms.UPGRADE_SLOTS for the tooltip's slot count.
     */
    private final int tier;

    public DenExpansionItem(Properties properties, int tier) {
        super(properties);
        this.tier = tier;
    }

    public int tier() {
        return tier;
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, TooltipDisplay tooltipDisplay,
                                Consumer<Component> tooltip, TooltipFlag flag) {
        // The previous tier's width and this tier's width each fill two arguments of the
        // translation.
        int from = DenRooms.width(tier - 1);
        int to = DenRooms.width(tier);
        Tooltips.add(tooltip, Component.translatable("zenrerix.tooltip.expansion", from, from, to, to)
                .withStyle(ChatFormatting.GRAY));
        Tooltips.add(tooltip, Component.translatable("zenrerix.tooltip.expansion_slots",
                DenRooms.UPGRADE_SLOTS[tier]).withStyle(ChatFormatting.AQUA));
        Tooltips.add(tooltip, Component.translatable("zenrerix.tooltip.expansion_hint")
                .withStyle(ChatFormatting.DARK_GRAY));
    }
}
