package dev.zenrerix.den;

import dev.zenrerix.ZenreRix;
import dev.zenrerix.ModComponents;
import dev.zenrerix.block.ModBlocks;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.commands.FillBiomeCommand;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.portal.TeleportTransition;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

/** Drives the den's live features from its data: room biomes and doors, the skylight weather and
 *  glass, keep-running chunk loading, and the home-sweet-home respawn. */
public final class DenFeatures {

    /** Brings a built den's world in line with its upgrades: re-biomes and opens or closes rooms,
     *  repaints the skylight weather when it changed, and updates forced chunks and ceiling glass. */
    public static void apply(MinecraftServer server, int denId) {
        // Does nothing until the den level exists and the den is recorded and built.
        ServerLevel level = server.getLevel(ZenreRix.DEN_LEVEL);
        DenData data = DenData.get(server);
        DenData.Den den = data.den(denId);
        if (level == null || den == null || !den.built()) return;

        boolean layoutChanged = false;
        for (DenRoom room : den.rooms()) {
            // Plain rooms have no upgrade card of their own, so only biome rooms and menageries
            // are driven here.
            if (room.kind() == DenRoom.Kind.ROOM) continue;
            ItemStack card = den.upgradeFor(room, denId);
            // Re-biome a room when its card's biome changed, unless someone is inside it.
            if (room.kind() == DenRoom.Kind.BIOME && !card.isEmpty()) {
                // floorMod keeps the option inside the biome list even when it is negative or too
                // large. With N biomes, -1 maps to N-1.
                int want = Math.floorMod(DenUpgradeItem.option(card), DenBiome.values().length);
                // While someone is in the room, room.biome keeps its old value, so a later apply
                // tries the change again.
                if (want != room.biome() && !DenRooms.livedIn(level, denId, room)) {
                    DenRooms.rebiome(level, denId, room, DenBiome.byIndex(room.biome()),
                            DenBiome.byIndex(want));
                    // Stored only after rebiome, which still needs the old biome to know what it
                    // is replacing.
                    room.biome = want;
                    fillBiome(level, room.center(denId), room.rx(), room.rz(), room.floorY(), room.height(),
                            DenBiome.byIndex(want).biome());
                    data.setSky(denId, ""); // the fill reaches past the walls, so repaint the weather below
                    layoutChanged = true;
                }
            }
            // A missing card closes the room just as a disabled one does.
            boolean open = !card.isEmpty() && DenUpgradeItem.isEnabled(card);
            if (open != room.open()) {
                DenRooms.setDoor(level, denId, room, open);
                room.open = open;
                layoutChanged = true;
                // Closing: move anyone still inside back to the den's arrival point.
                if (!open) walkOut(level, denId, den, room);
            }
        }
        // The change is reported once, after all rooms have been updated.
        if (layoutChanged) data.roomChanged();

        ResourceKey<Biome> sky = den.has(DenUpgrade.SKYLIGHT)
                ? DenWeather.byIndex(den.option(DenUpgrade.SKYLIGHT)).biome() : DenBiome.BASE;
        // The painted sky is remembered as an identifier string, and repainting is skipped while
        // it matches. addRoom and a re-biome clear it to force a repaint.
        if (!sky.identifier().toString().equals(data.sky(denId))) {
            layWeather(level, denId, den, sky);
            data.setSky(denId, sky.identifier().toString());
        }

        // Force-load the den's chunks while the keep-running upgrade is installed.
        boolean keepAlive = den.has(DenUpgrade.KEEP_RUNNING);
        // Glass is laid when on and reverted when off, so glass() runs on every apply either way.
        boolean glazed = den.has(DenUpgrade.SKYLIGHT);
        BlockPos c = DenRooms.center(denId);
        // The chunk box reaches one block past the radius to include the walls. The ceiling glass
        // sits at y 63 + HEIGHT + 1, with inset 1 leaving the outer ring as ceiling.
        int r = DenRooms.RADIUS[den.tier()];
        keepRunning(level, c.getX() - r - 1, c.getZ() - r - 1, c.getX() + r + 1, c.getZ() + r + 1, keepAlive);
        // Skylight glass in the main room's ceiling.
        glass(level, c, r, r, DenRooms.FLOOR_Y + DenRooms.HEIGHT[den.tier()] + 1, 1, glazed);
        // The hall, when there is one, gets the same treatment.
        if (den.hallLength() > 0) {
            // Hall z values are absolute, from hallEnd up to just past the main room at -r-1, not
            // offsets from c.
            int hallEnd = DenRooms.hallEnd(den.hallLength());
            keepRunning(level, c.getX() - DenRooms.HALL_HALF - 1, hallEnd - 1,
                    c.getX() + DenRooms.HALL_HALF + 1, -r - 1, keepAlive);
            // Integer division truncates toward zero. With r = 10 and hallEnd = -40, mid = -26 and
            // zSpan = 15, so the glass covers z -41 to -11.
            int mid = (-r - 2 + hallEnd) / 2;
            int zSpan = (-r - 2 - hallEnd) / 2 + 1;
            // The hall is three blocks wide, glazed across its full width (inset 0) at the fixed y
            // 68.
            glass(level, new BlockPos(c.getX(), 0, mid), 1, zSpan,
                    68, 0, glazed);
        }
        // Every room's chunks follow keep-running, biome rooms included. Only the glass skips
        // them.
        for (DenRoom room : den.rooms()) {
            BlockPos rc = room.center(denId);
            keepRunning(level, rc.getX() - room.rx() - 1, rc.getZ() - room.rz() - 1,
                    rc.getX() + room.rx() + 1, rc.getZ() + room.rz() + 1, keepAlive);
            // Biome rooms get no skylight glass.
            if (room.kind() != DenRoom.Kind.BIOME) {
                glass(level, rc, room.rx(), room.rz(), room.floorY() + room.height() + 1, 1, glazed);
            }
        }
    }

    /** Adds a room to a den and builds it, the hall and the lobbies; null when the data adds none. */
    public static @Nullable DenRoom addRoom(MinecraftServer server, int denId, DenRoom.Kind kind, int biome) {
        ServerLevel level = server.getLevel(ZenreRix.DEN_LEVEL);
        DenData data = DenData.get(server);
        DenData.Den den = data.den(denId);
        if (level == null || den == null) return null;
        // Read before data.addRoom so buildHall only has to build from the old length to the new
        // one.
        int oldHall = den.hallLength();
        DenRoom room = data.addRoom(denId, kind, biome);
        if (room == null) return null;
        DenRooms.buildRoom(level, denId, room);
        if (kind == DenRoom.Kind.BIOME) {
            fillBiome(level, room.center(denId), room.rx(), room.rz(), room.floorY(), room.height(),
                    DenBiome.byIndex(biome).biome());
        }
        DenRooms.build(level, denId, den);
        // Extend the hall if adding the room lengthened it.
        if (den.hallLength() > 0) DenRooms.buildHall(level, denId, den.tier(), oldHall, den.hallLength());
        DenRooms.buildLobbies(level, denId, den);
        data.setSky(denId, ""); // forces the next apply to repaint the weather
        return room;
    }

    /** Links each room-making upgrade in the first {@code openSlots} slots to a room, adding one
     *  where the upgrade has no valid link to a room of this den yet. */
    public static void linkRooms(MinecraftServer server, int denId, List<ItemStack> upgrades, int openSlots) {
        DenData.Den den = DenData.get(server).den(denId);
        if (den == null) return;
        // Only open slots are linked, and min keeps the index inside the list when openSlots
        // exceeds it.
        for (int i = 0; i < Math.min(openSlots, upgrades.size()); i++) {
            ItemStack card = upgrades.get(i);
            if (!(card.getItem() instanceof DenUpgradeItem upgrade) || !upgrade.upgrade().makesRoom()) continue;
            RoomLink link = card.get(ModComponents.ROOM_LINK);
            // A link counts only if it names this den and a room that still exists. A card carried
            // over from another den gets a new room.
            if (link != null && link.den() == denId && den.room(link.room()) != null) continue;
            DenRoom.Kind kind = upgrade.upgrade() == DenUpgrade.MENAGERIE
                    ? DenRoom.Kind.MENAGERIE : DenRoom.Kind.BIOME;
            int biome = Math.floorMod(DenUpgradeItem.option(card), DenBiome.values().length);
            DenRoom room = addRoom(server, denId, kind, biome);
            // The card is changed in place. If no room was added it stays unlinked and the next
            // call tries again.
            if (room != null) card.set(ModComponents.ROOM_LINK, new RoomLink(denId, room.id()));
        }
    }

    /** Paints the skylight's weather biome over the main area, the hall and every menagerie. */
    private static void layWeather(ServerLevel level, int denId, DenData.Den den, ResourceKey<Biome> sky) {
        BlockPos c = DenRooms.center(denId);
        // Sized for the largest tier, so the paint covers any tier. It spans the main radius, a
        // wall, a plain room's full width (11) and another wall.
        int reach = DenRooms.RADIUS[DenRooms.MAX_TIER] + 1 + DenRoom.Kind.ROOM.across + 1;
        int top = DenRooms.HEIGHT[DenRooms.MAX_TIER] + 24;
        int below = 16;
        // fillBiome widens every box by one block, so an rz of -HALL_START - 1 reaches exactly
        // HALL_START on either side of c. Vertically it covers from y 47.
        fillBiome(level, c, reach + 8, -DenRooms.HALL_START - 1,
                DenRooms.FLOOR_Y - below, top + below, sky);
        // With fillBiome's widening, this box spans z from c + 12 to c + 28.
        fillBiome(level, c.offset(0, 0, 20),
                reach + 8, 7,
                DenRooms.FLOOR_Y - below, top + below, sky);
        if (den.hallLength() > 0) {
            int hallEnd = DenRooms.hallEnd(den.hallLength());
            int mid = (DenRooms.HALL_START + hallEnd) / 2;
            // Same midpoint and span scheme as the hall glass, over z from HALL_START to hallEnd
            // and y 63 to 92.
            int span = (DenRooms.HALL_START - hallEnd) / 2 + 1;
            fillBiome(level, new BlockPos(c.getX(), 0, mid), 1, span,
                    DenRooms.FLOOR_Y, 28, sky);
        }
        for (DenRoom room : den.rooms()) {
            // Only menageries are repainted here, so biome rooms keep their own biome.
            if (room.kind() == DenRoom.Kind.MENAGERIE) {
                // One less than the half-extents, offset by fillBiome's widening: a menagerie (rx
                // 14) is covered 29 blocks across.
                fillBiome(level, room.center(denId), room.rx() - 1, room.rz() - 1,
                        room.floorY(), room.height() + 24, sky);
            }
        }
    }

    /** Teleports every player standing in the given room to the den's arrival point. */
    private static void walkOut(ServerLevel level, int denId, DenData.Den den, DenRoom room) {
        // Iterates a copy so teleports can't disturb the level's player list during the loop.
        for (ServerPlayer p : new ArrayList<>(level.players())) {
            if (DenRooms.denAt(p.getBlockX()) == denId && DenRooms.roomAt(denId, den, p.position()) == room) {
                p.teleport(new TeleportTransition(level, DenRooms.arrival(denId, den.tier()), Vec3.ZERO,
                        180f, 0f, TeleportTransition.DO_NOTHING));
            }
        }
    }

    /** Forces (or releases) every chunk in the given block box. */
    private static void keepRunning(ServerLevel level, int minX, int minZ, int maxX, int maxZ, boolean on) {
        // >> 4 turns block coordinates into chunk coordinates and floors negatives (-1 >> 4 is
        // -1). Both ends are inclusive.
        for (int cx = minX >> 4; cx <= maxX >> 4; cx++)
            for (int cz = minZ >> 4; cz <= maxZ >> 4; cz++)
                level.setChunkForced(cx, cz, on);
    }

    /** Swaps ceiling blocks for glass inside the inset area when on, and glass back to ceiling
     *  everywhere else. */
    private static void glass(ServerLevel level, BlockPos c, int rx, int rz, int y, int inset, boolean on) {
        for (int dx = -rx; dx <= rx; dx++)
            for (int dz = -rz; dz <= rz; dz++) {
                BlockPos p = new BlockPos(c.getX() + dx, y, c.getZ() + dz);
                BlockState state = level.getBlockState(p);
                // With rx = rz = 5 and inset 1, glass fills the inner 9 by 9 of an 11 by 11
                // ceiling. Blocks other than ceiling and glass are never touched.
                boolean hole = Math.abs(dx) <= rx - inset && Math.abs(dz) <= rz - inset;
                if (on && hole && state.is(ModBlocks.DEN_CEILING)) level.setBlock(p, ModBlocks.DEN_GLASS.defaultBlockState(), Block.UPDATE_ALL);
                else if ((!on || !hole) && state.is(ModBlocks.DEN_GLASS)) level.setBlock(p, ModBlocks.DEN_CEILING.defaultBlockState(), Block.UPDATE_ALL);
            }
    }

    private static void fillBiome(ServerLevel level, BlockPos c, int rx, int rz, int floorY, int h, ResourceKey<Biome> key) {
        // Throws if the key is not a registered biome.
        Holder.Reference<Biome> biome = level.registryAccess().lookupOrThrow(Registries.BIOME).getOrThrow(key);
        BlockPos from = new BlockPos(c.getX() - rx - 1, floorY, c.getZ() - rz - 1);
        // Reaches one block past each side and spans h + 2 layers, from floorY to floorY + h + 1.
        BlockPos to = new BlockPos(c.getX() + rx + 1, floorY + h + 1, c.getZ() + rz + 1);
        // Load every chunk in the area before filling.
        for (int cx = from.getX() >> 4; cx <= to.getX() >> 4; cx++)
            for (int cz = from.getZ() >> 4; cz <= to.getZ() >> 4; cz++)
                level.getChunk(cx, cz);
        // Fill in slices at most eight blocks high.
        for (int y = from.getY(); y <= to.getY(); y += 8) {
            // From y 60 to 76 the slices are 60-67, 68-75 and 76-76. A failed slice is logged and
            // the rest still run.
            BlockPos sliceFrom = from.atY(y);
            BlockPos sliceTo = to.atY(Math.min(to.getY(), y + 7));
            FillBiomeCommand.fill(level, sliceFrom, sliceTo, biome)
                    .ifRight(err -> ZenreRix.LOGGER.warn("Couldn't set a room's biome: {}",
                            err.getMessage()));
        }
    }

    /** Sleeping in a den with the home-sweet-home upgrade makes it the player's home; sleeping
     *  anywhere else clears it. */
    public static void onSleep(ServerPlayer player) {
        DenData data = DenData.get(player.level().getServer());
        if (player.level().dimension().equals(ZenreRix.DEN_LEVEL)) {
            int denId = DenRooms.denAt(player.getBlockX());
            // Sleeping in the den dimension outside a home-sweet-home den also reaches clearHome
            // below.
            if (data.has(denId, DenUpgrade.HOME_SWEET_HOME)) {
                data.setHome(player.getUUID(), denId);
                player.sendOverlayMessage(Component.translatable("zenrerix.message.home_set")
                        .withStyle(ChatFormatting.GREEN));
                return;
            }
        }
        data.clearHome(player.getUUID());
    }

    /** Respawns the player in their home den if it still has the upgrade and they may use it. */
    public static void onRespawn(ServerPlayer player) {
        DenData data = DenData.get(player.level().getServer());
        int den = data.home(player.getUUID());
        DenData.Den d = data.den(den);
        ServerLevel level = player.level().getServer().getLevel(ZenreRix.DEN_LEVEL);
        // When any check fails the player keeps the normal respawn. The home record itself is left
        // in place.
        if (d == null || level == null || !d.has(DenUpgrade.HOME_SWEET_HOME)
                || !data.canUse(den, player.getUUID())) return;
        player.teleport(new TeleportTransition(level, DenRooms.arrival(den, d.tier()), Vec3.ZERO,
                180f, 0f, TeleportTransition.DO_NOTHING));
    }

    private DenFeatures() {}
}
