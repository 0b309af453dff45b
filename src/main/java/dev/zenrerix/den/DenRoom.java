package dev.zenrerix.den;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Locale;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.StringRepresentable;

/**
 * One added room in a den, persisted in the den's record: its id, kind, the side it
 * sits on, its z position, its biome and whether its door is open.
 */
public final class DenRoom {

    public static final int GROUND = 3;

    public enum Kind implements StringRepresentable {
        /**
         * Arguments are across (x), along (z) and height. Odd sizes give a center block with equal
         * halves: 11 / 2 = 5 on each side.
         */
        ROOM(11, 9, 6),
        BIOME(25, 25, 12),
        MENAGERIE(29, 13, 6);

        public static final Codec<Kind> CODEC = StringRepresentable.fromEnum(Kind::values);

        final int across;
        final int along;
        final int height;

        Kind(int across, int along, int height) {
            this.across = across;
            this.along = along;
            this.height = height;
        }

        @Override
        public String getSerializedName() {
            return name().toLowerCase(Locale.ROOT);
        }
    }

    public static final Codec<DenRoom> CODEC = RecordCodecBuilder.create(i -> i.group(
            Codec.INT.fieldOf("id").forGetter(r -> r.id),
            Kind.CODEC.fieldOf("kind").forGetter(r -> r.kind),
            Codec.INT.fieldOf("side").forGetter(r -> r.side),
            Codec.INT.fieldOf("z").forGetter(r -> r.z),
            Codec.INT.optionalFieldOf("biome", 0).forGetter(r -> r.biome),
            Codec.BOOL.optionalFieldOf("open", true).forGetter(r -> r.open)
    ).apply(i, DenRoom::new));

    private final int id;
    private final Kind kind;
    private final int side;
    private final int z;
    // Mutable: updated in place when the room's upgrade changes.
    int biome;
    boolean open;

    DenRoom(int id, Kind kind, int side, int z, int biome, boolean open) {
        this.id = id;
        this.kind = kind;
        this.side = side;
        this.z = z;
        this.biome = biome;
        this.open = open;
    }

    public int id() {
        return id;
    }

    public Kind kind() {
        return kind;
    }

    public int side() {
        return side;
    }

    public int biome() {
        return biome;
    }

    public boolean open() {
        return open;
    }

    /** Half-extents of the room. */
    public int rx() {
        return kind.across / 2;
    }

    public int rz() {
        return kind.along / 2;
    }

    /** Zero for a plain room. */
    public int length() {
        // along plus two, for example 15 for a menagerie.
        return kind == Kind.ROOM ? 0 : kind.along + 2;
    }

    /** Biome rooms sit three blocks lower than the others. */
    public int floorY() {
        // The lowered floor and added height keep a biome room's top at 63 + 12 = 75.
        return DenRooms.FLOOR_Y - (kind == Kind.BIOME ? GROUND : 0);
    }

    public int height() {
        return kind.height + (kind == Kind.BIOME ? GROUND : 0);
    }

    /** The room's center, placed beside the den on its side. */
    public BlockPos center(int denId) {
        int wall = kind == Kind.ROOM ? DenRooms.RADIUS[DenRooms.MAX_TIER] + 1 : 2;
        // side's sign picks the den's east or west. A menagerie on side 1 (wall 2, rx 14) is
        // centered 17 blocks east of x denId * 1024.
        int x = denId * DenRooms.SPACING + side * (wall + rx() + 1);
        // The room spans z from z - 1 - 2 * rz to z - 1.
        return new BlockPos(x, floorY() + 1, z - 1 - rz());
    }

    /** The wall the room's door sits on. */
    public Direction doorWall() {
        // A room on the negative side lies west of the den, so its door is on the east wall,
        // facing the den.
        return side < 0 ? Direction.EAST : Direction.WEST;
    }

    /** Bottom of the door opening, relative to the room's floor. */
    public int doorBottom() {
        // 1 for most rooms and 4 for biome rooms, so every door starts at world y 64.
        return 64 - floorY();
    }
}
