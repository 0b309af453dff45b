/*
 * Defines the Handy Den item, whose stack holds a den id and owner name as data components. Using
 * it on a block outside the den dimension first checks that every tent position is replaceable and
 * inside the world and its border. It then checks that the first six positions stand on sturdy
 * ground. On the server it reuses or creates the den in DenData, pitches the tent, links the tent
 * block entity to the den, records the pitch in DenData and consumes one item. The tooltip shows
 * either a new-den line or the den id and owner.
 */
package dev.zenrerix.den;

import dev.zenrerix.ZenreRix;
import dev.zenrerix.ModComponents;
import dev.zenrerix.ModItems;
import dev.zenrerix.block.ModBlocks;
import dev.zenrerix.block.TentBlock;
import dev.zenrerix.block.TentBlockEntity;

import java.util.List;
import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;

/**
 * The Handy Den item. Used on a block outside the den dimension it pitches a
 * {@link dev.zenrerix.block.TentBlock tent} linked to its den. The item carries its
 * den's id and owner name.
 */
public class DenItem extends Item {

    public DenItem(Properties properties) {
        super(properties);
    }

    /** A Handy Den item for the given den and owner name. */
    public static ItemStack forDen(int den, String owner) {
        ItemStack stack = new ItemStack(ModItems.HANDY_DEN);
        stack.set(ModComponents.DEN_ID, den);
        stack.set(ModComponents.DEN_OWNER, owner);
        return stack;
    }

    /**
     * An id of zero means the stack has no den yet, and both useOn and the tooltip treat it that
     * way.
     */
    public static int denOf(ItemStack stack) {
        return stack.getOrDefault(ModComponents.DEN_ID, 0);
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        Level level = context.getLevel();
        Player player = context.getPlayer();
        ItemStack stack = context.getItemInHand();

        // Use inside the den dimension is refused before any placement checks run.
        if (level.dimension().equals(ZenreRix.DEN_LEVEL)) {
            message(player, "zenrerix.message.no_den_in_den");
            return InteractionResult.FAIL;
        }

        // Every tent part needs a replaceable spot inside the world and its border.
        BlockPos feet = new BlockPlaceContext(context).getClickedPos();
        // Without a player the tent faces north. Otherwise it faces the opposite of the player's
        // facing, back toward the player.
        Direction front = player != null ? player.getDirection().getOpposite() : Direction.NORTH;
        List<BlockPos> parts = TentBlock.parts(feet, front);
        for (BlockPos part : parts) {
            // The first part that is not replaceable, outside the world's bounds, or past the
            // world border stops placement with the no_room message.
            if (!level.getBlockState(part).canBeReplaced()
                    || !level.isInWorldBounds(part) || !level.getWorldBorder().isWithinBounds(part)) {
                message(player, "zenrerix.message.no_room");
                return InteractionResult.FAIL;
            }
        }
        // The first six parts need solid ground beneath them.
        for (int floor = 0; floor < 6; floor++) {
            BlockPos below = parts.get(floor).below();
            if (!level.getBlockState(below).isFaceSturdy(level, below, Direction.UP)) {
                message(player, "zenrerix.message.not_flat");
                return InteractionResult.FAIL;
            }
        }

        // The placement checks run on both client and server, but only the server touches DenData
        // and places blocks. The client returns SUCCESS without pitching anything.
        if (level instanceof ServerLevel serverLevel) {
            DenData data = DenData.get(serverLevel.getServer());
            int den = denOf(stack);
            if (den == 0 || data.den(den) == null) {
                // No den yet, or its den no longer exists: create a new one.
                String ownerName = player != null ? player.getGameProfile().name() : "?";
                // The new id is kept only in this local, and the stack is consumed below. From
                // here on, the den is reachable through the tent block entity and DenData.
                den = data.create(player != null ? player.getUUID() : new UUID(0, 0), ownerName);
            }
            ((TentBlock) ModBlocks.TENT).pitch(level, feet, front);
            if (level.getBlockEntity(feet) instanceof TentBlockEntity tent) tent.setDenId(den);
            // DenData stores the tent's dimension, position and facing for this den.
            data.setPitched(den, level.dimension(), feet, front);
            level.playSound(null, feet, SoundEvents.WOOL_PLACE, SoundSource.BLOCKS, 1f, 0.9f);
            stack.shrink(1);
            return InteractionResult.SUCCESS;
        }
        return InteractionResult.SUCCESS;
    }

    /**
     * Only a ServerPlayer receives the overlay, so on the client, or with no player, failures show
     * nothing.
     */
    private static void message(Player player, String key) {
        if (player instanceof ServerPlayer sp) {
            sp.sendOverlayMessage(Component.translatable(key).withStyle(ChatFormatting.GRAY));
        }
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, TooltipDisplay tooltipDisplay,
                                Consumer<Component> tooltip, TooltipFlag flag) {
        int den = denOf(stack);
        // A stack with no den id gets the new-den line. Otherwise the line shows the den id and
        // the stored owner, or "?" when no owner is stored.
        if (den == 0) {
            Tooltips.add(tooltip, Component.translatable("zenrerix.tooltip.new").withStyle(ChatFormatting.GRAY));
        } else {
            Tooltips.add(tooltip, Component.translatable("zenrerix.tooltip.den", den,
                    stack.getOrDefault(ModComponents.DEN_OWNER, "?")).withStyle(ChatFormatting.GOLD));
        }
        Tooltips.add(tooltip, Component.translatable("zenrerix.tooltip.pitch").withStyle(ChatFormatting.DARK_GRAY));
        Tooltips.add(tooltip, Component.translatable("zenrerix.tooltip.pack").withStyle(ChatFormatting.DARK_GRAY));
    }
}
