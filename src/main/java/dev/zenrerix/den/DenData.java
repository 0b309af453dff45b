package dev.zenrerix.den;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import dev.zenrerix.ZenreRix;
import dev.zenrerix.ModComponents;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.GlobalPos;
import net.minecraft.core.NonNullList;
import net.minecraft.core.UUIDUtil;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

import org.jspecify.annotations.Nullable;

/**
 * All dens - owner, tier, whether the tent is pitched (and where), the installed
 * upgrades and the rooms - plus the trust and home mappings for the whole world.
 * Stored in one saved data file.
 */
public final class DenData extends SavedData {
    /** The number of upgrade slots stored per den. */
    public static final int UPGRADE_SLOTS = 10;

    /**
     * Map keys are saved as strings, so den ids go out as decimal text and are parsed back. A
     * non-numeric key throws while decoding.
     */
    private static final Codec<Map<Integer, Den>> DENS_CODEC =
        Codec.unboundedMap(Codec.STRING.xmap(Integer::parseInt, String::valueOf), Den.CODEC);
    /**
     * Trust sets are saved as lists. The constructor rebuilds them as LinkedHashSets, which keeps
     * the saved order and merges duplicates.
     */
    private static final Codec<Map<UUID, List<UUID>>> TRUST_CODEC =
        Codec.unboundedMap(UUIDUtil.STRING_CODEC, UUIDUtil.CODEC.listOf());
    private static final Codec<Map<UUID, Integer>> HOMES_CODEC =
        Codec.unboundedMap(UUIDUtil.STRING_CODEC, Codec.INT);

    /**
     * next_id, dens and trust are required fields. homes may be absent and then loads as empty.
     */
    private static final Codec<DenData> CODEC = RecordCodecBuilder.create(instance -> instance.group(
        Codec.INT.fieldOf("next_id").forGetter(d -> d.nextId),
        DENS_CODEC.fieldOf("dens").forGetter(d -> d.dens),
        TRUST_CODEC.fieldOf("trust").forGetter(DenData::trustMap),
        HOMES_CODEC.optionalFieldOf("homes", Map.of()).forGetter(d -> d.homes)
    ).apply(instance, DenData::new));
    private static final SavedDataType<DenData> TYPE =
        new SavedDataType<>(ZenreRix.id("dens"), DenData::new, CODEC, null);

    /**
     * Ids start at 1 and only ever increase, so an id is never reused. home() uses 0 to mean no
     * home.
     */
    private int nextId = 1;
    /**
     * A TreeMap keeps dens sorted by id for all() and the list command.
     */
    private final Map<Integer, Den> dens = new TreeMap<>();
    /**
     * Maps each owner to the players they trust. Insertion order is kept because trustedBy
     * promises it.
     */
    private final Map<UUID, Set<UUID>> trusted = new HashMap<>();
    private final Map<UUID, Integer> homes = new HashMap<>();

    private DenData() {
    }

    private DenData(int nextId, Map<Integer, Den> dens, Map<UUID, List<UUID>> trust, Map<UUID, Integer> homes) {
        this.nextId = nextId;
        this.dens.putAll(dens);
        trust.forEach((owner, friends) -> this.trusted.put(owner, new LinkedHashSet<>(friends)));
        this.homes.putAll(homes);
    }

    /**
     * Copies each set into a list for the codec.
     */
    private Map<UUID, List<UUID>> trustMap() {
        Map<UUID, List<UUID>> map = new HashMap<>();
        trusted.forEach((owner, friends) -> map.put(owner, new ArrayList<>(friends)));
        return map;
    }

    public static DenData get(MinecraftServer server) {
        // Always stored with the overworld, so every dimension shares one instance.
        return server.overworld().getDataStorage().computeIfAbsent(TYPE);
    }

    /** Founds a fresh den with the next free id: tier zero, no tent up, no rooms on. */
    public int create(UUID owner, String ownerName) {
        // Post-increment: the first den gets id 1 and nextId becomes 2.
        int id = nextId++;
        // A new den faces NORTH, has no tent, starts room ids at 1 and has an empty sky.
        dens.put(id, new Den(owner, ownerName, 0, false, false, Optional.empty(), Direction.NORTH, List.of(), List.of(), 1, ""));
        setDirty();
        return id;
    }

    public @Nullable Den den(int id) {
        return dens.get(id);
    }

    public Map<Integer, Den> all() {
        // This is the live map. Changes made through it are not marked dirty.
        return dens;
    }

    public String ownerName(int id) {
        Den den = dens.get(id);
        return den != null ? den.ownerName : "?";
    }

    public int tier(int id) {
        Den den = dens.get(id);
        return den != null ? den.tier : 0;
    }

    /**
     * The tier is not clamped here. has, option and upgradeFor index DenRooms.UPGRADE_SLOTS by
     * tier, so pass 0 to DenRooms.MAX_TIER.
     */
    public void setTier(int id, int tier) {
        Den den = dens.get(id);
        if (den != null) {
            den.tier = tier;
            setDirty();
        }
    }

    /** Replaces the whole installed set. */
    public void setUpgrades(int id, List<ItemStack> upgrades) {
        Den den = dens.get(id);
        if (den != null) {
            for (int i = 0; i < UPGRADE_SLOTS; i++) {
                // All ten slots are always rewritten: extra entries are ignored and missing ones
                // are cleared. Stacks are copied, so the caller's later changes do not reach the
                // saved data.
                den.upgrades.set(i, i < upgrades.size() ? upgrades.get(i).copy() : ItemStack.EMPTY);
            }
            setDirty();
        }
    }

    /** Whether this den has the upgrade installed (toggled on). */
    public boolean has(int id, DenUpgrade upgrade) {
        Den den = dens.get(id);
        return den != null && den.has(upgrade);
    }

    /** The number of room pieces in the den, or 0 when the den is unknown. */
    public int rooms(int id) {
        Den den = dens.get(id);
        return den != null ? den.count(DenRoom.Kind.ROOM) : 0;
    }

    /**
     * Records and returns the next addition piece: rooms alternate between the two sides of the hall;
     * other pieces go on the side with less hall used. Null when the den is unknown.
     */
    public @Nullable DenRoom addRoom(int id, DenRoom.Kind kind, int biome) {
        Den den = dens.get(id);
        if (den == null) {
            return null;
        }
        DenRoom room;
        if (kind == DenRoom.Kind.ROOM) {
            // n counts the rooms already present. Even n goes to side -1 and odd n to side 1. The
            // first two rooms get -1 as the fourth argument, later ones RADIUS[MAX_TIER] + 1.
            // Rooms always get biome 0.
            int n = den.count(DenRoom.Kind.ROOM);
            room = new DenRoom(den.nextRoomId++, kind, n % 2 == 0 ? -1 : 1, n < 2 ? -1 : DenRooms.RADIUS[DenRooms.MAX_TIER] + 1, 0, true);
        } else {
            // Ties go to side -1. For example, west 5 and east 3 puts the piece on side 1 at
            // HALL_START - 3.
            int west = den.used(-1), east = den.used(1);
            room = new DenRoom(den.nextRoomId++, kind, west <= east ? -1 : 1, DenRooms.HALL_START - Math.min(west, east), biome, true);
        }
        // nextRoomId only ever increases, so room ids stay unique within a den.
        den.rooms.add(room);
        setDirty();
        return room;
    }

    /** The den's sky setting, empty while none is set. */
    public String sky(int id) {
        Den den = dens.get(id);
        return den != null ? den.sky : "";
    }

    /** Stores the den's sky setting. */
    public void setSky(int id, String sky) {
        Den den = dens.get(id);
        if (den != null) {
            den.sky = sky;
            setDirty();
        }
    }

    /** A room piece was changed in place - marks the data for saving. */
    public void roomChanged() {
        setDirty();
    }

    public void setBuilt(int id) {
        Den den = dens.get(id);
        if (den != null) {
            den.built = true;
            setDirty();
        }
    }

    public void setPitched(int id, ResourceKey<Level> dimension, BlockPos master, Direction facing) {
        Den den = dens.get(id);
        if (den != null) {
            den.pitched = true;
            // The tent position is kept when packing, so the last place stays recorded.
            den.tent = Optional.of(GlobalPos.of(dimension, master));
            den.facing = facing;
            setDirty();
        }
    }

    public void setPacked(int id) {
        Den den = dens.get(id);
        if (den != null) {
            den.pitched = false;
            setDirty();
        }
    }

    /** Sets a den as the player's home; one home per player. */
    public void setHome(UUID player, int den) {
        // Replaces any earlier home. The den id is not checked.
        homes.put(player, den);
        setDirty();
    }

    public void clearHome(UUID player) {
        if (homes.remove(player) != null) {
            setDirty();
        }
    }

    /** The player's home den id, or 0. */
    public int home(UUID player) {
        return homes.getOrDefault(player, 0);
    }

    /** Whether the player may use this den - its owner, or anyone the owner trusted. */
    public boolean canUse(int id, UUID player) {
        Den den = dens.get(id);
        if (den == null) {
            return false;
        }
        // Trust is per owner, so it covers every den that owner has.
        return den.owner.equals(player) || trusts(den.owner, player);
    }

    /** Whether {@code owner} has trusted {@code player}. */
    public boolean trusts(UUID owner, UUID player) {
        // Looking up an owner with no entry does not create one.
        return trusted.getOrDefault(owner, Set.of()).contains(player);
    }

    /** Trusts {@code player} with all of {@code owner}'s dens. False when already trusted. */
    public boolean trust(UUID owner, UUID player) {
        // Marks the data dirty even when the player was already trusted.
        boolean added = trusted.computeIfAbsent(owner, u -> new LinkedHashSet<>()).add(player);
        setDirty();
        return added;
    }

    /** Withdraws that trust. False when there was none. */
    public boolean untrust(UUID owner, UUID player) {
        // An unknown owner gets a throwaway set, so no entry is created. An owner whose set
        // becomes empty keeps an empty entry.
        boolean removed = trusted.getOrDefault(owner, new LinkedHashSet<>()).remove(player);
        setDirty();
        return removed;
    }

    /** Who {@code owner} has trusted, in the order they were added. */
    public Set<UUID> trustedBy(UUID owner) {
        // Returns the live set when the owner has one, otherwise an unmodifiable empty set.
        return trusted.getOrDefault(owner, Set.of());
    }

    /** One den. Mutated in place; the data records dirtiness per change. */
    public static final class Den {
        /**
         * Everything from tier onward is optional and falls back to the same defaults that
         * create() uses.
         */
        static final Codec<Den> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            UUIDUtil.CODEC.fieldOf("owner").forGetter(d -> d.owner),
            Codec.STRING.fieldOf("owner_name").forGetter(d -> d.ownerName),
            Codec.INT.optionalFieldOf("tier", 0).forGetter(d -> d.tier),
            Codec.BOOL.optionalFieldOf("built", false).forGetter(d -> d.built),
            Codec.BOOL.optionalFieldOf("pitched", false).forGetter(d -> d.pitched),
            GlobalPos.CODEC.optionalFieldOf("tent").forGetter(d -> d.tent),
            Direction.CODEC.optionalFieldOf("facing", Direction.NORTH).forGetter(d -> d.facing),
            ItemStack.OPTIONAL_CODEC.listOf().optionalFieldOf("upgrades", List.of()).forGetter(d -> d.upgrades),
            DenRoom.CODEC.listOf().optionalFieldOf("rooms", List.of()).forGetter(d -> d.rooms),
            Codec.INT.optionalFieldOf("next_room", 1).forGetter(d -> d.nextRoomId),
            Codec.STRING.optionalFieldOf("sky", "").forGetter(d -> d.sky)
        ).apply(instance, Den::new));

        private final UUID owner;
        private final String ownerName;
        private int tier;
        private boolean built, pitched;
        private Optional<GlobalPos> tent;
        private Direction facing;
        private final NonNullList<ItemStack> upgrades = NonNullList.withSize(UPGRADE_SLOTS, ItemStack.EMPTY);
        private final List<DenRoom> rooms = new ArrayList<>();
        private int nextRoomId;
        private String sky = "";

        Den(UUID owner, String ownerName, int tier, boolean built, boolean pitched, Optional<GlobalPos> tent, Direction facing, List<ItemStack> upgrades, List<DenRoom> rooms, int nextRoomId, String sky) {
            this.sky = sky;
            this.rooms.addAll(rooms);
            this.nextRoomId = nextRoomId;
            this.owner = owner;
            this.ownerName = ownerName;
            // Clamps the saved tier into 0 to MAX_TIER, so a saved -1 loads as 0.
            this.tier = Math.max(0, Math.min(DenRooms.MAX_TIER, tier));
            this.built = built;
            this.pitched = pitched;
            this.tent = tent;
            this.facing = facing;
            // Saved stacks past the tenth are dropped. Each kept one is copied.
            for (int i = 0; i < Math.min(UPGRADE_SLOTS, upgrades.size()); i++) {
                this.upgrades.set(i, upgrades.get(i).copy());
            }
        }

        public UUID owner() {
            return owner;
        }

        public String ownerName() {
            return ownerName;
        }

        public int tier() {
            return tier;
        }

        public boolean built() {
            return built;
        }

        public boolean pitched() {
            return pitched;
        }

        public Optional<GlobalPos> tent() {
            return tent;
        }

        public Direction facing() {
            return facing;
        }

        public List<ItemStack> upgrades() {
            return upgrades;
        }

        /** The live room pieces, in build order. */
        public List<DenRoom> rooms() {
            return rooms;
        }

        /** One piece by id, or null. */
        public @Nullable DenRoom room(int id) {
            for (DenRoom r : rooms) {
                if (r.id() == id) {
                    return r;
                }
            }
            return null;
        }

        /** How many live pieces of one kind exist. */
        public int count(DenRoom.Kind kind) {
            int n = 0;
            for (DenRoom r : rooms) {
                n += r.kind() == kind ? 1 : 0;
            }
            return n;
        }

        /** Whether any room piece is on the given side. */
        public boolean hasRoomsOn(int side) {
            for (DenRoom r : rooms) {
                if (r.kind() == DenRoom.Kind.ROOM && r.side() == side) {
                    return true;
                }
            }
            return false;
        }

        /** The total length of the pieces on one side. */
        public int used(int side) {
            int n = 0;
            for (DenRoom r : rooms) {
                // Only pieces whose side equals the argument are summed.
                n += r.side() == side ? r.length() : 0;
            }
            return n;
        }

        /** The hall length the longer side's pieces need. */
        public int hallLength() {
            return Math.max(used(-1), used(1));
        }

        /** The installed upgrade linked to this room, or empty. */
        public ItemStack upgradeFor(DenRoom room, int den) {
            // Only the slots the current tier unlocks are searched. Stacks in higher slots are
            // kept but ignored.
            for (int i = 0; i < DenRooms.UPGRADE_SLOTS[tier]; i++) {
                ItemStack stack = upgrades.get(i);
                RoomLink link = stack.get(ModComponents.ROOM_LINK);
                // Both den and room id must match, since a link may point into another den.
                if (link != null && link.den() == den && link.room() == room.id()) {
                    return stack;
                }
            }
            return ItemStack.EMPTY;
        }

        /** The choice an installed, switched-on cycle upgrade stands at, or -1. */
        public int option(DenUpgrade upgrade) {
            for (int i = 0; i < DenRooms.UPGRADE_SLOTS[tier]; i++) {
                ItemStack stack = upgrades.get(i);
                if (stack.getItem() instanceof DenUpgradeItem item && item.upgrade() == upgrade) {
                    // The first stack of this upgrade decides. If it is off, the result is -1 even
                    // when a later copy is on.
                    return DenUpgradeItem.isEnabled(stack) ? DenUpgradeItem.option(stack) : -1;
                }
            }
            return -1;
        }

        public boolean has(DenUpgrade upgrade) {
            for (int i = 0; i < DenRooms.UPGRADE_SLOTS[tier]; i++) {
                ItemStack stack = upgrades.get(i);
                // As in option, only the first matching stack is looked at.
                if (stack.getItem() instanceof DenUpgradeItem item && item.upgrade() == upgrade) {
                    return DenUpgradeItem.isEnabled(stack);
                }
            }
            return false;
        }
    }
}
