/*
 * Builds the /den command tree and runs each subcommand against the world-wide DenData, reporting
 * back in chat. The trust, untrust and trusted branches act for the calling player; list and give
 * are gated to gamemaster permission level. Each executor returns 1 or a count when something
 * happened and 0 when nothing did, which becomes the command's result value.
 */
package dev.zenrerix.den;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/**
 * The {@code /den} commands: {@code trust}, {@code untrust} and {@code trusted} for players,
 * {@code list} and {@code give <id>} for operators.
 */
public final class DenCommands {
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.literal("den")
            .then(Commands.literal("trust")
                .then(Commands.argument("player", EntityArgument.player()).executes(context -> {
                    // getPlayerOrException fails the command for sources that are not players, so
                    // only a player can grant trust.
                    ServerPlayer owner = context.getSource().getPlayerOrException();
                    ServerPlayer friend = EntityArgument.getPlayer(context, "player");
                    // Reference comparison works here because both values are the server's live
                    // ServerPlayer objects.
                    if (friend == owner) {
                        owner.sendSystemMessage(Component.translatable("zenrerix.trust.self").withStyle(ChatFormatting.GRAY));
                        return 0;
                    }
                    // Trust is keyed by UUID and covers every den the owner has, not one den; both
                    // players are told.
                    DenData.get(context.getSource().getServer()).trust(owner.getUUID(), friend.getUUID());
                    owner.sendSystemMessage(Component.translatable("zenrerix.trust.added", friend.getDisplayName()).withStyle(ChatFormatting.GREEN));
                    friend.sendSystemMessage(Component.translatable("zenrerix.trust.added_you", owner.getDisplayName()).withStyle(ChatFormatting.GREEN));
                    return 1;
                })))
            .then(Commands.literal("untrust")
                .then(Commands.argument("player", EntityArgument.player()).executes(context -> {
                    ServerPlayer owner = context.getSource().getPlayerOrException();
                    ServerPlayer friend = EntityArgument.getPlayer(context, "player");
                    // untrust reports whether an entry was actually removed, which picks both the
                    // message and the 0 or 1 result.
                    boolean removed = DenData.get(context.getSource().getServer()).untrust(owner.getUUID(), friend.getUUID());
                    owner.sendSystemMessage(Component.translatable(removed ? "zenrerix.trust.removed" : "zenrerix.trust.not_trusted", friend.getDisplayName())
                        .withStyle(removed ? ChatFormatting.YELLOW : ChatFormatting.GRAY));
                    return removed ? 1 : 0;
                })))
            .then(Commands.literal("trusted").executes(context -> {
                ServerPlayer owner = context.getSource().getPlayerOrException();
                MinecraftServer server = context.getSource().getServer();
                Set<UUID> friends = DenData.get(server).trustedBy(owner.getUUID());
                if (friends.isEmpty()) {
                    owner.sendSystemMessage(Component.translatable("zenrerix.trust.none").withStyle(ChatFormatting.GRAY));
                    return 0;
                }
                List<String> names = new ArrayList<>();
                // Only online players can be looked up for a name here; anyone offline is listed
                // by their UUID string instead.
                for (UUID id : friends) {
                    ServerPlayer online = server.getPlayerList().getPlayer(id);
                    names.add(online != null ? online.getGameProfile().name() : id.toString());
                }
                owner.sendSystemMessage(Component.translatable("zenrerix.trust.list", String.join(", ", names)).withStyle(ChatFormatting.AQUA));
                return friends.size();
            }))
            .then(Commands.literal("list").requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS)).executes(context -> {
                // The map is kept sorted by id, so the entries print in ascending id order.
                Map<Integer, DenData.Den> dens = DenData.get(context.getSource().getServer()).all();
                if (dens.isEmpty()) {
                    context.getSource().sendSuccess(() -> Component.translatable("zenrerix.list.none"), false);
                    return 0;
                }
                // Each line shows id, owner and, only when pitched with a stored tent position,
                // the block position and dimension id; otherwise the packed label, resolved to
                // plain text.
                dens.forEach((id, den) -> context.getSource().sendSuccess(() -> Component.translatable("zenrerix.list.entry",
                    id, den.ownerName(),
                    den.pitched() && den.tent().isPresent()
                        ? den.tent().get().pos().toShortString() + " (" + den.tent().get().dimension().identifier() + ")"
                        : Component.translatable("zenrerix.list.packed").getString()), false));
                return dens.size();
            }))
            .then(Commands.literal("give").requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))
                .then(Commands.argument("id", IntegerArgumentType.integer(1)).executes(context -> {
                    ServerPlayer player = context.getSource().getPlayerOrException();
                    int id = IntegerArgumentType.getInteger(context, "id");
                    DenData data = DenData.get(context.getSource().getServer());
                    if (data.den(id) == null) {
                        context.getSource().sendFailure(Component.translatable("zenrerix.give.unknown", id));
                        return 0;
                    }
                    // placeItemBackInInventory puts the den item into the inventory and drops what
                    // does not fit; the success message is also broadcast to other operators.
                    player.getInventory().placeItemBackInInventory(DenItem.forDen(id, data.ownerName(id)));
                    context.getSource().sendSuccess(() -> Component.translatable("zenrerix.give.done", id), true);
                    return 1;
                }))));
    }

    private DenCommands() {
    }
}
