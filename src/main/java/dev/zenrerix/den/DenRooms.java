package dev.zenrerix.den;

import dev.zenrerix.block.DenDoorBlock;
import dev.zenrerix.block.DenPanelBlock;
import dev.zenrerix.block.ModBlocks;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CactusBlock;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.FenceGateBlock;
import net.minecraft.world.level.block.LanternBlock;
import net.minecraft.world.level.block.LayeredCauldronBlock;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.SweetBerryBushBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

/**
 * The den's geometry: where each cabin stands, where its door is, how to tell whether a
 * position is inside it, and how to build the shell, the hall, the side pockets and the rooms.
 *
 * Positions are worked out from the den index, the tier and the recorded rooms, so every
 * dimension lives in the constants here.
 */
public final class DenRooms {

    /** The gap between one den and the next, far enough apart that cabins never meet. */
    public static final int SPACING = 1024;

    /** The floor level of every den. */
    public static final int FLOOR_Y = 63;

    /** The half-width of the cabin at each tier. */
    public static final int[] RADIUS = {3, 5, 7, 10};

    /** The inside height of each tier. */
    public static final int[] HEIGHT = {6, 7, 8, 10};

    /** The upgrade slots each tier has. */
    public static final int[] UPGRADE_SLOTS = {3, 5, 7, 10};

    /** The highest tier. */
    public static final int MAX_TIER = RADIUS.length - 1;

    /** How many rooms a den can have. */
    public static final int MAX_ROOMS = 4;

    /**
     * The shape a cabin or room is built at.
     *
     *  - {@code rx}/{@code rz} are the half-extents of the inside.
     *  - {@code h} is the inside height; the ceiling sits one above it.
     *  - {@code skirt} is the wall level built of floor blocks.
     *  - {@code glassRoof} gives a glass ceiling and no hanging lanterns.
     *  - {@code doors} are the openings in its walls.
     */
    record Shape(int rx, int rz, int h, int skirt, boolean glassRoof, List<Door> doors) {}

    /**
     * buildCabin places door blocks only for EXIT and WOOD; an ARCH is left as an opening.
     */
    enum DoorType {
        /** The den's own exit door, used by the entrance. */
        EXIT,
        /** A spruce door, for rooms off the cabin. */
        WOOD,
        /** No door: an open way through. */
        ARCH
    }

    /**
     * One way in or out: an opening in a wall, given by the wall it is in and its offset along
     * that wall.
     *
     * {@code bottom} is the level of its floor, measured up from the floor it is built on.
     */
    record Door(Direction wall, int along, DoorType type, int bottom) {

        /** The entrance: the exit door in the south wall. */
        static final Door ENTRANCE = new Door(Direction.SOUTH, 0, DoorType.EXIT, 1);

        /** The arch into the hall, in the north wall. */
        static final Door HALLWAY = new Door(Direction.NORTH, 0, DoorType.ARCH, 1);

        /** The door's lower block, worked out from the center and the size alone. */
        BlockPos pos(BlockPos center, int rx, int rz, int floorY) {
            int r = wall.getAxis() == Direction.Axis.Z ? rz : rx;
            // r + 1 is the wall layer, one past the last inside block; with r = 3 and the center
            // at z 0, the south door stands at z 4.
            BlockPos wallSpot = center.relative(wall, r + 1);
            // Offsets run east along a north or south wall and south along an east or west wall.
            // shellAt measures along the same way (dx on a z wall, dz on an x wall), and the two
            // must agree or the door lands beside its opening.
            Direction side = wall.getAxis() == Direction.Axis.Z ? Direction.EAST : Direction.SOUTH;
            return wallSpot.relative(side, along).atY(floorY + bottom);
        }

        /** The open space just inside the doorway, in the middle of the block. */
        Vec3 inside(BlockPos center, int rx, int rz, int floorY) {
            // One block back from the wall, so the point is inside the room and not in the
            // doorway.
            return Vec3.atBottomCenterOf(pos(center, rx, rz, floorY).relative(wall.getOpposite()));
        }
    }

    private DenRooms() {
    }

    /** Where a den's cabin stands. */
    public static BlockPos center(int den) {
        // Every den sits on z 0 with its center one above the floor level, so the shell's floor is
        // at FLOOR_Y and the inside starts at FLOOR_Y + 1. The hall check in isInsideDen and the
        // top-tier room doors in build rely on this z of 0.
        return new BlockPos(den * SPACING, FLOOR_Y + 1, 0);
    }

    /** Which den a position is in. */
    public static int denAt(int x) {
        // Rounds to the nearest den, so den n owns x from n * 1024 - 512 to n * 1024 + 511: x =
        // 1535 gives 1, x = 1536 gives 2 and x = -513 gives -1. floorDiv keeps negative x right,
        // where plain division would round toward zero.
        return Math.floorDiv(x + SPACING / 2, SPACING);
    }

    /**
     * The cabin's inside span in blocks: 7 at tier 0, 21 at tier 3.
     */
    public static int width(int tier) {
        return RADIUS[tier] * 2 + 1;
    }

    /** Where a player arrives in this tier's cabin: just inside the entrance. */
    public static Vec3 arrival(int den, int tier) {
        return Door.ENTRANCE.inside(center(den), RADIUS[tier], RADIUS[tier], FLOOR_Y);
    }

    /** The den's own door, in the south wall. */
    public static BlockPos door(int den, int tier) {
        return Door.ENTRANCE.pos(center(den), RADIUS[tier], RADIUS[tier], FLOOR_Y);
    }

    /** The door to a room, in the room's door wall. */
    public static BlockPos roomDoor(int den, DenRoom room) {
        return roomDoorway(room).pos(room.center(den), room.rx(), room.rz(), room.floorY());
    }

    /** The room's doorway: a spruce door at the room's own door height. */
    private static Door roomDoorway(DenRoom room) {
        return new Door(room.doorWall(), 0, DoorType.WOOD, room.doorBottom());
    }

    /** The den's panel, inside the south wall and facing north. */
    public static BlockPos panel(int den, int tier) {
        // Two blocks east of the entrance on the last inside row, one level above the door's lower
        // block.
        return center(den).offset(2, 1, RADIUS[tier]);
    }

    /** True if the position is within this tier's cabin, walls included. */
    public static boolean isInside(int den, int tier, Vec3 pos) {
        // Walls, floor and ceiling count, since inBox reaches one past the radius.
        return inBox(center(den), RADIUS[tier], RADIUS[tier], FLOOR_Y, HEIGHT[tier], pos);
    }

    /** True anywhere in the den: the cabin, the side pockets, the hall or one of its rooms. */
    public static boolean isInsideDen(int den, DenData.Den info, Vec3 pos) {
        if (isInside(den, info.tier(), pos)) return true;
        BlockPos c = center(den);
        for (int side : new int[]{-1, 1}) {
            double across = (pos.x - (c.getX() + 0.5)) * side;
            if (!info.hasRoomsOn(side)) continue;
            // The pocket band runs from the current cabin's edge out to the top tier's wall plus
            // half a block (11.5), and 8.5 either way in z: LOBBY_HALF, its end wall and half a
            // block.
            if (across >= RADIUS[info.tier()] && across <= RADIUS[MAX_TIER] + 1.5
                && Math.abs(pos.z - (c.getZ() + 0.5)) <= 8.5
                && pos.y >= FLOOR_Y && pos.y <= FLOOR_Y + 5) {
                return true;
            }
        }
        double far = hallEnd(info.hallLength()) - 1;
        // The z bounds are absolute: from the cabin's north edge out to the hall's end wall at
        // hallEnd - 1. An x reach of 2 takes in the hall's side walls.
        if (info.hallLength() > 0 && Math.abs(pos.x - (c.getX() + 0.5)) <= 2.0
            && pos.z <= -RADIUS[info.tier()] && pos.z >= far && pos.y >= FLOOR_Y && pos.y <= FLOOR_Y + 5) {
            return true;
        }
        for (DenRoom room : info.rooms()) {
            if (inBox(room.center(den), room.rx(), room.rz(), room.floorY(), room.height(), pos)) {
                return true;
            }
        }
        return false;
    }

    /** Which of the player's rooms a position is in, if any. */
    public static @Nullable DenRoom roomAt(int den, DenData.Den info, Vec3 pos) {
        for (DenRoom room : info.rooms()) {
            if (inBox(room.center(den), room.rx(), room.rz(), room.floorY(), room.height(), pos)) {
                return room;
            }
        }
        return null;
    }

    private static boolean inBox(BlockPos c, int rx, int rz, int floorY, int h, Vec3 pos) {
        // Distances are from the middle of the center block, so the inside plus its wall is r + 1;
        // y runs from the floor block to the ceiling at floorY + h + 1.
        return Math.abs(pos.x - (c.getX() + 0.5)) <= rx + 1
            && Math.abs(pos.z - (c.getZ() + 0.5)) <= rz + 1
            && pos.y >= floorY && pos.y <= floorY + h + 1;
    }

    /** Where a hall of this length stops. */
    static int hallEnd(int length) {
        // HALL_START is -12, so a length of 1 ends at z -12 and a length of 5 at -16, with the end
        // wall one block further north. Below the top tier the hall also covers the stretch from
        // the smaller cabin's wall up to HALL_START, which the length does not count.
        return HALL_START - length + 1;
    }

    /** Build the cabin at its current tier, with the exit, the arch into the hall, and the room openings. */
    public static void build(ServerLevel level, int den, DenData.Den info) {
        build(level, den, info.tier(), info);
    }

    private static void build(ServerLevel level, int den, int tier, DenData.Den info) {
        // The list order matters to shellAt only where two openings overlap, and there the first
        // match wins.
        List<Door> doors = new ArrayList<>(List.of(Door.ENTRANCE));
        if (info.hallLength() > 0) doors.add(Door.HALLWAY);
        for (int side : new int[]{-1, 1}) {
            Direction wall = side < 0 ? Direction.WEST : Direction.EAST;
            if (!info.hasRoomsOn(side)) continue;
            if (tier < MAX_TIER) {
                // Below the top tier the rooms are reached through a side pocket, entered by an arch
                doors.add(new Door(wall, 0, DoorType.ARCH, 1));
            } else {
                for (DenRoom room : info.rooms()) {
                    if (room.kind() == DenRoom.Kind.ROOM && room.side() == side) {
                        // The room's absolute z serves as the offset along the wall, which lines
                        // up only because the cabin's center is at z 0.
                        doors.add(new Door(wall, room.center(den).getZ(), DoorType.WOOD, 1));
                    }
                }
            }
        }
        buildCabin(level, center(den), FLOOR_Y,
                new Shape(RADIUS[tier], RADIUS[tier], HEIGHT[tier], 1, false, doors));
        level.setBlock(panel(den, tier),
                ModBlocks.DEN_PANEL.defaultBlockState().setValue(DenPanelBlock.FACING, Direction.NORTH), Block.UPDATE_CLIENTS);
    }

    /**
     * Grow a cabin from one tier to another.
     *
     * The old walls, the parts of the hall and side pockets the larger cabin covers, and the
     * old panel come down, then the cabin and its pockets are built at the new size. Lanterns
     * inside the old shell are taken out with it.
     */
    public static void expand(ServerLevel level, int den, int from, int to, DenData.Den info) {
        boolean hallway = info.hallLength() > 0;
        BlockPos c = center(den);
        // Sizes of the old tier: the sweep covers its walls at r + 1 and its ceiling at h + 1.
        int r = RADIUS[from];
        int h = HEIGHT[from];
        /*
         * Only shell blocks are removed, so whatever the player placed inside the cabin stays.
         */
        for (int dx = -r - 1; dx <= r + 1; dx++) {
            for (int dz = -r - 1; dz <= r + 1; dz++) {
                boolean edge = dx == -r - 1 || dx == r + 1 || dz == -r - 1 || dz == r + 1;
                for (int y = FLOOR_Y + 1; y <= FLOOR_Y + h + 1; y++) {
                    BlockPos pos = new BlockPos(c.getX() + dx, y, c.getZ() + dz);
                    BlockState state = level.getBlockState(pos);
                    boolean ceiling = y == FLOOR_Y + h + 1;
                    // The ceiling only comes down when the new one is higher; otherwise it is built over
                    if ((edge || ceiling && HEIGHT[to] > h) && isShell(state) || state.is(ModBlocks.DEN_LANTERN)) {
                        level.setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_CLIENTS);
                    }
                }
            }
        }

        // The part of the hall that the larger cabin now covers comes down
        if (hallway) {
            // The old hall began at -r - 2; the larger cabin reaches -RADIUS[to] - 1, its own wall
            // line, which build lays again with the arch. Five columns take in the hall's inside
            // and both side walls.
            for (int z = -r - 2; z >= -RADIUS[to] - 1; z--) {
                for (int dx = -2; dx <= 2; dx++) {
                    for (int y = FLOOR_Y + 1; y <= FLOOR_Y + 5; y++) {
                        BlockPos pos = new BlockPos(c.getX() + dx, y, z);
                        if (isShell(level.getBlockState(pos))) {
                            level.setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_CLIENTS);
                        }
                    }
                }
            }
        }

        // So does the part of each side pocket it covers; the pockets are rebuilt below
        for (int side : new int[]{-1, 1}) {
            if (!info.hasRoomsOn(side)) continue;
            // Stops at RADIUS[to]; the new wall line at RADIUS[to] + 1 is overwritten by build,
            // which sets every shell block regardless of what is there.
            for (int across = r + 2; across <= RADIUS[to]; across++) {
                for (int dz = -LOBBY_HALF - 1; dz <= LOBBY_HALF + 1; dz++) {
                    for (int y = FLOOR_Y + 1; y <= FLOOR_Y + 5; y++) {
                        BlockPos pos = new BlockPos(c.getX() + side * across, y, c.getZ() + dz);
                        if (isShell(level.getBlockState(pos))) {
                            level.setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_CLIENTS);
                        }
                    }
                }
            }
        }

        // The old panel would otherwise be left standing inside the larger cabin
        if (level.getBlockState(panel(den, from)).is(ModBlocks.DEN_PANEL)) {
            level.setBlock(panel(den, from), Blocks.AIR.defaultBlockState(), Block.UPDATE_CLIENTS);
        }

        // The cabin goes up before the pockets: buildLobbies only fills air, so the new walls,
        // arches and doors stay and the pockets close up against them.
        build(level, den, to, info);

        buildLobbies(level, den, to, info);
    }

    /**
     * Build the side pockets that lead from the cabin to the rooms, on each side that has
     * rooms. Only cabins below the top tier have them.
     */
    public static void buildLobbies(ServerLevel level, int den, DenData.Den info) {
        buildLobbies(level, den, info.tier(), info);
    }

    private static void buildLobbies(ServerLevel level, int den, int tier, DenData.Den info) {
        // A top-tier cabin covers the pockets' whole extent and opens straight into the rooms
        // through the doors build gives it.
        if (tier >= MAX_TIER) return;
        BlockPos c = center(den);
        int r = RADIUS[tier];
        // The pockets' outer wall lies on the top-tier cabin's wall line, 11 blocks from the
        // center.
        int outer = RADIUS[MAX_TIER] + 1;

        for (int side : new int[]{-1, 1}) {
            if (!info.hasRoomsOn(side)) continue;
            // At tier 2 the cabin wall is at 8, which is LOBBY_WALL, so this loop starts past it,
            // innerWall never holds and the cabin's own wall and arch stand in for it. At tiers 0
            // and 1 the cells short of LOBBY_WALL form a passage three wide inside.
            for (int across = r + 2; across <= outer; across++) {
                boolean lobby = across >= LOBBY_WALL;
                int half = lobby ? LOBBY_HALF : HALL_HALF;
                for (int dz = -half - 1; dz <= half + 1; dz++) {
                    boolean endWall = Math.abs(dz) == half + 1;
                    boolean innerWall = across == LOBBY_WALL && Math.abs(dz) > HALL_HALF;
                    boolean outerWall = across == outer;
                    boolean wall = endWall || innerWall || outerWall;
                    // y is relative to FLOOR_Y: 0 is the floor and 5 the ceiling, leaving four
                    // open levels to match the four-high arch in the cabin wall.
                    for (int y = 0; y <= 5; y++) {
                        BlockState state;
                        if (y == 0) {
                            state = ModBlocks.DEN_FLOOR.defaultBlockState();
                        } else if (y == 5) {
                            state = wall ? beam(Direction.Axis.Y)
                                : Math.floorMod(dz, 4) == 0 ? beam(Direction.Axis.X)
                                : ModBlocks.DEN_CEILING.defaultBlockState();
                        } else if (wall || across == LOBBY_WALL && Math.abs(dz) <= HALL_HALF && y > 3) {
                            if (!wall) {
                                // A lintel over the passage's mouth in the inner wall
                                state = beam(Direction.Axis.Z);
                            } else {
                                // Posts stand at the four corners of the wide part and on both
                                // sides of the passage mouth.
                                boolean corner = endWall && lobby && (across == LOBBY_WALL || outerWall)
                                    || innerWall && Math.abs(dz) == HALL_HALF + 1;
                                state = corner ? beam(Direction.Axis.Y)
                                    : y == 1 ? ModBlocks.DEN_FLOOR.defaultBlockState()
                                    : y == 4 ? beam(endWall ? Direction.Axis.X : Direction.Axis.Z)
                                    : ModBlocks.DEN_WALL.defaultBlockState();
                            }
                        } else {
                            continue;
                        }
                        BlockPos pos = new BlockPos(c.getX() + side * across, FLOOR_Y + y, c.getZ() + dz);
                        if (level.getBlockState(pos).isAir()) {
                            level.setBlock(pos, state, Block.UPDATE_CLIENTS);
                        }
                    }
                }
            }
            // Three lanterns per pocket, at dz -4, 0 and 4, one block past LOBBY_WALL and one
            // below the ceiling.
            for (int dz = -4; dz <= 4; dz += 4) {
                BlockPos lantern = new BlockPos(c.getX() + side * (LOBBY_WALL + 1), FLOOR_Y + 4, c.getZ() + dz);
                if (level.getBlockState(lantern).isAir()) {
                    level.setBlock(lantern,
                        ModBlocks.DEN_LANTERN.defaultBlockState().setValue(LanternBlock.HANGING, true), Block.UPDATE_CLIENTS);
                }
            }
        }
    }

    /**
     * Worked out from RADIUS and MAX_TIER, so these are not compile-time constants and must stay
     * below those in the file; with the top radius 10, LOBBY_WALL is 8.
     */
    private static final int LOBBY_WALL = RADIUS[MAX_TIER] - 2;
    /**
     * The pocket's wide part is 15 blocks inside in z, 17 with its end walls.
     */
    private static final int LOBBY_HALF = 7;

    /** The half-width of the hall's inside. Matches the arch it meets. */
    public static final int HALL_HALF = 1;

    /** The hall's inside height. */
    public static final int HALL_H = 4;

    /** Where the hall starts: past the north wall of the largest cabin. */
    public static final int HALL_START = -(RADIUS[MAX_TIER] + 2);

    /**
     * Build the hall out to a new length.
     *
     * Blocks already there are left alone, so building over the existing part is harmless.
     */
    public static void buildHall(ServerLevel level, int den, int tier, int oldLength, int length) {
        int x0 = center(den).getX();

        // The old end wall comes out so the hall can run on past it
        if (oldLength > 0 && length > oldLength) {
            // Only the three inside columns, levels 1 to 4, come out; the old row's side posts and
            // ceiling beam stay and the new stretch is built on past them.
            int wall = hallEnd(oldLength) - 1;
            for (int dx = -1; dx <= 1; dx++) {
                for (int y = FLOOR_Y + 1; y <= FLOOR_Y + 4; y++) {
                    BlockPos pos = new BlockPos(x0 + dx, y, wall);
                    if (isShell(level.getBlockState(pos))) {
                        level.setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_CLIENTS);
                    }
                }
            }
        }

        int end = hallEnd(length);

        // From just past the cabin's north wall out to the new end wall
        for (int z = -RADIUS[tier] - 2; z >= end - 1; z--) {
            boolean endWall = z == end - 1;
            for (int dx = -HALL_HALF - 1; dx <= HALL_HALF + 1; dx++) {
                boolean side = Math.abs(dx) == HALL_HALF + 1;
                for (int y = 0; y <= 5; y++) {
                    BlockState state;
                    if (y == 0) {
                        state = ModBlocks.DEN_FLOOR.defaultBlockState();
                    } else if (y == 5) {
                        // Posts and cross beams fall where floorMod(z, 4) is 0, such as -12 and
                        // -16; lanterns hang halfway between, where it is 2, such as -14.
                        state = side ? beam(endWall ? Direction.Axis.Y : Direction.Axis.Z)
                            : endWall || Math.floorMod(z, 4) == 0 ? beam(Direction.Axis.X)
                            : ModBlocks.DEN_CEILING.defaultBlockState();
                    } else if (side && (endWall || Math.floorMod(z, 4) == 0)) {
                        state = beam(Direction.Axis.Y);
                    } else if (side || endWall) {
                        state = y == 1 ? ModBlocks.DEN_FLOOR.defaultBlockState()
                            : y == 4 ? beam(side ? Direction.Axis.Z : Direction.Axis.X)
                            : ModBlocks.DEN_WALL.defaultBlockState();
                    } else {
                        continue;
                    }
                    BlockPos pos = new BlockPos(x0 + dx, FLOOR_Y + y, z);
                    // Never overwrite what is already there
                    if (level.getBlockState(pos).isAir()) {
                        level.setBlock(pos, state, Block.UPDATE_CLIENTS);
                    }
                }
            }
            BlockPos lantern = new BlockPos(x0, FLOOR_Y + 4, z);
            if (!endWall && Math.floorMod(z, 4) == 2 && level.getBlockState(lantern).isAir()) {
                level.setBlock(lantern, ModBlocks.DEN_LANTERN.defaultBlockState().setValue(LanternBlock.HANGING, true), Block.UPDATE_CLIENTS);
            }
        }
    }

    /**
     * Build one room's shell; a biome room also gets its ground and plants, and a menagerie
     * its stalls.
     */
    public static void buildRoom(ServerLevel level, int den, DenRoom room) {
        BlockPos c = room.center(den);
        boolean biome = room.kind() == DenRoom.Kind.BIOME;
        /*
         * A biome room's ground fills the first three levels, so its skirting row sits just
         * above it, and it gets a glass roof.
         */
        Shape shape = new Shape(room.rx(), room.rz(), room.height(), biome ? 4 : 1, biome, List.of(roomDoorway(room)));
        buildCabin(level, c, room.floorY(), shape);
        if (biome) {
            ground(level, den, room, DenBiome.byIndex(room.biome()));
        } else if (room.kind() == DenRoom.Kind.MENAGERIE) {
            stalls(level, den, room);
        }
    }

    /**
     * Open or shut the room's door: open puts a spruce door in the doorway if there is none,
     * shut walls the doorway up.
     */
    public static void setDoor(ServerLevel level, int den, DenRoom room, boolean open) {
        BlockPos pos = roomDoor(den, room);
        // Neighbour shape updates are skipped, so neither door half is dropped while the other is
        // still missing or already replaced.
        int flags = Block.UPDATE_CLIENTS | Block.UPDATE_KNOWN_SHAPE;
        if (open) {
            BlockState door = Blocks.SPRUCE_DOOR.defaultBlockState().setValue(DoorBlock.FACING, room.doorWall());
            // An existing spruce door is left alone and keeps its open or shut state.
            if (!level.getBlockState(pos).is(Blocks.SPRUCE_DOOR)) {
                level.setBlock(pos, door.setValue(DoorBlock.HALF, DoubleBlockHalf.LOWER), flags);
                level.setBlock(pos.above(), door.setValue(DoorBlock.HALF, DoubleBlockHalf.UPPER), flags);
            }
        } else {
            level.setBlock(pos.above(), ModBlocks.DEN_WALL.defaultBlockState(), flags);
            level.setBlock(pos, ModBlocks.DEN_WALL.defaultBlockState(), flags);
        }
    }

    /** Build a shell from the floor up, then its doors and its hanging lanterns. */
    private static void buildCabin(ServerLevel level, BlockPos c, int floorY, Shape s) {
        // Every shell block is set whatever stands there, so a rebuild replaces the old walls and
        // ceiling outright; inside cells are never touched.
        for (int dx = -s.rx() - 1; dx <= s.rx() + 1; dx++) {
            for (int dz = -s.rz() - 1; dz <= s.rz() + 1; dz++) {
                for (int y = 0; y <= s.h() + 1; y++) {
                    BlockState state = shellAt(dx, y, dz, s);
                    if (state != null) {
                        level.setBlock(new BlockPos(c.getX() + dx, floorY + y, c.getZ() + dz), state, Block.UPDATE_CLIENTS);
                    }
                }
            }
        }
        // Doors go in after the shell, whose shellAt has left their openings as air.
        for (Door door : s.doors()) {
            BlockPos pos = door.pos(c, s.rx(), s.rz(), floorY);
            if (door.type() == DoorType.EXIT) {
                BlockState state = ModBlocks.DEN_DOOR.defaultBlockState().setValue(DenDoorBlock.FACING, door.wall().getOpposite());
                level.setBlock(pos, state.setValue(DenDoorBlock.HALF, DoubleBlockHalf.LOWER), Block.UPDATE_CLIENTS);
                level.setBlock(pos.above(), state.setValue(DenDoorBlock.HALF, DoubleBlockHalf.UPPER), Block.UPDATE_CLIENTS);
            } else if (door.type() == DoorType.WOOD) {
                BlockState state = Blocks.SPRUCE_DOOR.defaultBlockState().setValue(DoorBlock.FACING, door.wall());
                // Without shape updates, the lower half is not removed before its upper half
                // exists.
                int flags = Block.UPDATE_CLIENTS | Block.UPDATE_KNOWN_SHAPE;
                level.setBlock(pos, state.setValue(DoorBlock.HALF, DoubleBlockHalf.LOWER), flags);
                level.setBlock(pos.above(), state.setValue(DoorBlock.HALF, DoubleBlockHalf.UPPER), flags);
            }
        }

        if (s.glassRoof()) return;

        // Lanterns hang under the ceiling beams, kept off the side walls
        BlockState lantern = ModBlocks.DEN_LANTERN.defaultBlockState().setValue(LanternBlock.HANGING, true);
        for (int dx = -s.rx(); dx <= s.rx(); dx++) {
            for (int dz = -s.rz(); dz <= s.rz(); dz++) {
                BlockPos pos = new BlockPos(c.getX() + dx, floorY + s.h(), c.getZ() + dz);
                // Lanterns hang one below the ceiling under the cross beams (dz a multiple of 4),
                // at dx with floorMod 2 and off the side walls; with rx 10 that is dx -6, -2, 2
                // and 6.
                if (Math.floorMod(dz, 4) != 0 || Math.floorMod(dx, 4) != 2
                        || Math.abs(dx) >= s.rx()) {
                    continue;
                }
                // Never over a block that is already there
                if (level.getBlockState(pos).isAir()) {
                    level.setBlock(pos, lantern, Block.UPDATE_CLIENTS);
                }
            }
        }
    }

    /** What the shell is made of at this relative position, or null for open air. */
    private static @Nullable BlockState shellAt(int dx, int y, int dz, Shape s) {
        // dx and dz are from the center and y from the floor; walls are at rx + 1 and rz + 1, the
        // ceiling at h + 1.
        boolean xWall = Math.abs(dx) == s.rx() + 1;
        boolean zWall = Math.abs(dz) == s.rz() + 1;
        if (y == 0) return ModBlocks.DEN_FLOOR.defaultBlockState();
        if (y == s.h() + 1) {
            if (!xWall && !zWall) {
                // Cross beams every fourth row in z, counting from the center row.
                if (Math.floorMod(dz, 4) == 0) return beam(Direction.Axis.X);
                return (s.glassRoof() ? ModBlocks.DEN_GLASS : ModBlocks.DEN_CEILING).defaultBlockState();
            }
            // Ceiling edges are beams running along their wall, with upright posts at the four
            // corners.
            return beam(xWall && zWall ? Direction.Axis.Y : xWall ? Direction.Axis.Z : Direction.Axis.X);
        }
        if (!xWall && !zWall) return null;
        if (xWall && zWall) return beam(Direction.Axis.Y);

        Direction wall = zWall ? (dz > 0 ? Direction.SOUTH : Direction.NORTH) : (dx > 0 ? Direction.EAST : Direction.WEST);
        int along = zWall ? dx : dz;
        Direction.Axis plate = zWall ? Direction.Axis.X : Direction.Axis.Z;

        boolean opening = false;
        boolean framePost = false;
        for (Door door : s.doors()) {
            if (door.wall() != wall) continue;
            int off = Math.abs(along - door.along());
            // An arch is three wide and four high; a door is one wide and two high
            int half = door.type() == DoorType.ARCH ? 1 : 0;
            int top = door.type() == DoorType.ARCH ? door.bottom() + 4 - 1 : door.bottom() + 1;
            if (off <= half) {
                // A lintel beam sits just above the opening; cells below its bottom or above the
                // lintel count as opening, so no post is put there.
                if (y >= door.bottom() && y <= top) return Blocks.AIR.defaultBlockState();
                if (y == top + 1) return beam(plate);
                opening = true;
            } else if (off == half + 1 && y >= door.bottom() - 1) {
                framePost = true;
            }
        }

        /*
         * Posts every four blocks and beside every opening; plain wall between, with a beam
         * under the ceiling and a skirting row of floor blocks.
         */
        if (framePost || Math.floorMod(along, 4) == 0 && !opening) return beam(Direction.Axis.Y);
        // The plate beam runs along the wall at the top inside level.
        if (y == s.h()) return beam(plate);
        return y == s.skirt() ? ModBlocks.DEN_FLOOR.defaultBlockState() : ModBlocks.DEN_WALL.defaultBlockState();
    }

    private static BlockState beam(Direction.Axis axis) {
        return ModBlocks.DEN_BEAM.defaultBlockState().setValue(RotatedPillarBlock.AXIS, axis);
    }

    /**
     * Give a biome room its ground: two blocks of the biome's under layer, its top block over
     * them, and then its plants.
     */
    private static void ground(ServerLevel level, int den, DenRoom room, DenBiome biome) {
        BlockPos c = room.center(den);
        // The seed depends only on the den, the room id and the biome, so a room always gets the
        // same plants for the same biome; rebiome uses the same formula, so repainting matches a
        // fresh build.
        Random random = new Random(den * 7919L + room.id() * 31L + biome.ordinal());
        int base = room.floorY();
        for (int dx = -room.rx(); dx <= room.rx(); dx++) {
            for (int dz = -room.rz(); dz <= room.rz(); dz++) {
                int x = c.getX() + dx;
                int z = c.getZ() + dz;
                level.setBlock(new BlockPos(x, base + 1, z), biome.under().defaultBlockState(), Block.UPDATE_CLIENTS);
                level.setBlock(new BlockPos(x, base + 2, z), biome.under().defaultBlockState(), Block.UPDATE_CLIENTS);
                level.setBlock(new BlockPos(x, base + 3, z), biome.top().defaultBlockState(), Block.UPDATE_CLIENTS);
            }
        }
        plant(level, den, room, biome, random);
    }

    /** Lay a biome's plants over its top block; a snowy taiga's bare ground gets snow. */
    private static void plant(ServerLevel level, int den, DenRoom room, DenBiome biome, Random random) {
        BlockPos c = room.center(den);
        int top = room.floorY() + DenRoom.GROUND;
        // Shape updates are off so snow, lily pads and plants are not checked for support while
        // blocks around them are still being set.
        int flags = Block.UPDATE_CLIENTS | Block.UPDATE_KNOWN_SHAPE;
        for (int dx = -room.rx(); dx <= room.rx(); dx++) {
            for (int dz = -room.rz(); dz <= room.rz(); dz++) {
                BlockPos ground = new BlockPos(c.getX() + dx, top, c.getZ() + dz);
                BlockPos above = ground.above();
                if (!level.getBlockState(ground).is(biome.top()) || !level.getBlockState(above).isAir()) {
                    continue;
                }
                // Keep the ground in front of the side doorways clear
                boolean inDoorway = Math.abs(dz) <= 1 && Math.abs(dx) >= room.rx() - 1;
                // inDoorway is tested before the draw, so doorway cells and cells that are not
                // bare ground take no random number. Changing this order or the number of draws
                // changes every plant after it.
                if (inDoorway || random.nextFloat() >= biome.plants()) {
                    if (biome == DenBiome.SNOWY_TAIGA) {
                        level.setBlock(ground, Blocks.GRASS_BLOCK.defaultBlockState().setValue(BlockStateProperties.SNOWY, true), flags);
                        level.setBlock(above, Blocks.SNOW.defaultBlockState(), flags);
                    }
                    continue;
                }
                Block plant = biome.decoration().get(random.nextInt(biome.decoration().size()));
                if (plant == Blocks.WATER) {
                    // Water takes the ground block itself, not the level above it.
                    level.setBlock(ground, Blocks.WATER.defaultBlockState(), Block.UPDATE_CLIENTS);
                    if (random.nextBoolean()) {
                        level.setBlock(above, Blocks.LILY_PAD.defaultBlockState(), flags);
                    }
                } else if (plant == Blocks.CACTUS) {
                    // A cactus with a block beside it breaks, so a dead bush goes there instead
                    boolean clear = true;
                    for (Direction side : Direction.Plane.HORIZONTAL) {
                        clear &= level.getBlockState(above.relative(side)).isAir();
                    }
                    level.setBlock(above, (clear ? Blocks.CACTUS : Blocks.DEAD_BUSH).defaultBlockState(), flags);
                    if (clear && random.nextBoolean()) {
                        level.setBlock(above.above(), Blocks.CACTUS.defaultBlockState().setValue(CactusBlock.AGE, 0), flags);
                    }
                } else if (plant.defaultBlockState().hasProperty(LeavesBlock.PERSISTENT)) {
                    // Persistent leaves never decay, though no log stands near them.
                    level.setBlock(above, plant.defaultBlockState().setValue(LeavesBlock.PERSISTENT, true), flags);
                } else if (plant == Blocks.SWEET_BERRY_BUSH) {
                    // Age 1 to 3, never 0.
                    level.setBlock(above, plant.defaultBlockState().setValue(SweetBerryBushBlock.AGE, 1 + random.nextInt(3)), flags);
                } else {
                    level.setBlock(above, plant.defaultBlockState(), flags);
                }
            }
        }
    }

    /**
     * Re-paint a biome room with another biome.
     *
     * Everything that grew goes first, so one biome's plants never survive into the next, then
     * the old ground is swapped for the new and the new plants are laid.
     */
    public static void rebiome(ServerLevel level, int den, DenRoom room, DenBiome from, DenBiome to) {
        BlockPos c = room.center(den);
        int top = room.floorY() + DenRoom.GROUND;
        int flags = Block.UPDATE_CLIENTS | Block.UPDATE_KNOWN_SHAPE;
        for (int dx = -room.rx(); dx <= room.rx(); dx++) {
            for (int dz = -room.rz(); dz <= room.rz(); dz++) {
                int x = c.getX() + dx;
                int z = c.getZ() + dz;
                // Two levels over the ground are cleared, enough for a two-block cactus. Snow,
                // lily pads, cactus and dead bushes are named apart because plant places them
                // whatever the decoration list holds.
                for (int y = top + 2; y >= top + 1; y--) {
                    BlockPos pos = new BlockPos(x, y, z);
                    BlockState state = level.getBlockState(pos);
                    if (from.decoration().contains(state.getBlock()) || state.is(Blocks.SNOW)
                            || state.is(Blocks.LILY_PAD) || state.is(Blocks.CACTUS) || state.is(Blocks.DEAD_BUSH)) {
                        level.setBlock(pos, Blocks.AIR.defaultBlockState(), flags);
                    }
                }
                BlockPos ground = new BlockPos(x, top, z);
                BlockState state = level.getBlockState(ground);
                // Swamp water stands in the ground level, so it is swapped for the new top block
                // as well.
                if (state.is(from.top()) || state.is(Blocks.WATER) && from == DenBiome.SWAMP) {
                    level.setBlock(ground, to.top().defaultBlockState(), Block.UPDATE_CLIENTS);
                }
                // Only the old biome's under blocks are swapped; anything else in those two levels
                // stays.
                for (int y = top - 2; y <= top - 1; y++) {
                    BlockPos pos = new BlockPos(x, y, z);
                    if (level.getBlockState(pos).is(from.under())) {
                        level.setBlock(pos, to.under().defaultBlockState(), Block.UPDATE_CLIENTS);
                    }
                }
            }
        }
        // Same seed formula as ground, so the result matches a room first built with this biome.
        plant(level, den, room, to, new Random(den * 7919L + room.id() * 31L + to.ordinal()));
    }

    /**
     * Whether a player did anything inside this room.
     *
     * True if any block in it is not the biome's own ground or plants, or if it holds an entity
     * that is not alive or is an armor stand.
     */
    public static boolean livedIn(ServerLevel level, int den, DenRoom room) {
        DenBiome biome = DenBiome.byIndex(room.biome());
        BlockPos c = room.center(den);
        int top = room.floorY() + DenRoom.GROUND;
        // Every block of the room, floor to ceiling: ground up to the top layer, open space above it
        for (int dx = -room.rx(); dx <= room.rx(); dx++) {
            for (int dz = -room.rz(); dz <= room.rz(); dz++) {
                // Only the inside is checked, floorY + 1 to floorY + height; levels up to floorY +
                // 3 are judged as ground, the rest as open space.
                for (int y = room.floorY() + 1; y <= room.floorY() + room.height(); y++) {
                    BlockState state = level.getBlockState(new BlockPos(c.getX() + dx, y, c.getZ() + dz));
                    if (!natural(state, biome, y <= top)) {
                        return true;
                    }
                }
            }
        }
        // Dropped items, frames and other non-living entities, and armor stands, are the player's
        AABB box = new AABB(c.getX() - room.rx(), room.floorY() + 1, c.getZ() - room.rz(),
            c.getX() + room.rx() + 1, room.floorY() + room.height() + 1, c.getZ() + room.rz() + 1);
        // The box covers the inside blocks exactly: its max corner is one past the last block,
        // since AABB works on block corners.
        return !level.getEntities((Entity) null, box,
            entity -> !(entity instanceof LivingEntity) || entity instanceof ArmorStand).isEmpty();
    }

    /** What a room is painted with when nobody has been down there: its own ground, air, or a grown plant. */
    private static boolean natural(BlockState state, DenBiome biome, boolean ground) {
        if (ground) {
            // Dirt counts as ground too, as does swamp water, which plant puts in the ground
            // level.
            return state.is(biome.top()) || state.is(biome.under()) || state.is(Blocks.DIRT)
                || state.is(Blocks.WATER) && biome == DenBiome.SWAMP;
        }
        return state.isAir() || biome.decoration().contains(state.getBlock())
            || state.is(Blocks.SNOW) || state.is(Blocks.LILY_PAD) || state.is(Blocks.CACTUS) || state.is(Blocks.DEAD_BUSH);
    }

    /**
     * Two rows of stalls, one each side of a middle aisle: fence dividers every four blocks, a
     * gate in the front of each stall, and hay and a water cauldron along the back.
     */
    private static void stalls(ServerLevel level, int den, DenRoom room) {
        BlockPos c = room.center(den);
        int y = room.floorY() + 1;
        int rx = room.rx();
        List<BlockPos> fences = new ArrayList<>();
        for (int row : new int[]{-1, 1}) {
            for (int dx = -rx; dx <= rx; dx++) {
                // Counted from the west wall: with rx 6, dividers are at dx -6, -2, 2 and 6, gates
                // at -4, 0 and 4, hay at -5, -1 and 3 and cauldrons at -3, 1 and 5.
                boolean divider = Math.floorMod(dx + rx, 4) == 0;
                // Fronts are at z 2 and -2, leaving an aisle over z -1 to 1; dividers run from 3
                // out to the back row at rz.
                BlockPos front = new BlockPos(c.getX() + dx, y, c.getZ() + row * 2);
                boolean gate = Math.floorMod(dx + rx, 4) == 2;
                level.setBlock(front, gate
                    ? Blocks.SPRUCE_FENCE_GATE.defaultBlockState().setValue(FenceGateBlock.FACING, Direction.NORTH)
                    : Blocks.SPRUCE_FENCE.defaultBlockState(), Block.UPDATE_CLIENTS);
                if (!gate) fences.add(front);
                for (int dz = 3; dz <= room.rz(); dz++) {
                    BlockPos pos = new BlockPos(c.getX() + dx, y, c.getZ() + row * dz);
                    if (divider) {
                        level.setBlock(pos, Blocks.SPRUCE_FENCE.defaultBlockState(), Block.UPDATE_CLIENTS);
                        fences.add(pos);
                    }
                }
                if (!divider) {
                    // Hay and cauldrons stand on the back row; divider cells there are already
                    // fence.
                    BlockPos back = new BlockPos(c.getX() + dx, y, c.getZ() + row * room.rz());
                    int inStall = Math.floorMod(dx + rx, 4);
                    if (inStall == 1) {
                        level.setBlock(back, Blocks.HAY_BLOCK.defaultBlockState(), Block.UPDATE_CLIENTS);
                    } else if (inStall == 3) {
                        level.setBlock(back, Blocks.WATER_CAULDRON.defaultBlockState().setValue(LayeredCauldronBlock.LEVEL, 3), Block.UPDATE_CLIENTS);
                    }
                }
            }
        }
        // Fences only join neighbours already placed, so each is reshaped once all of them are in
        for (BlockPos pos : fences) {
            level.setBlock(pos, Block.updateFromNeighbourShapes(level.getBlockState(pos), level, pos), Block.UPDATE_CLIENTS);
        }
    }

    private static boolean isShell(BlockState state) {
        return state.is(ModBlocks.DEN_WALL) || state.is(ModBlocks.DEN_CEILING) || state.is(ModBlocks.DEN_BEAM)
            || state.is(ModBlocks.DEN_FLOOR) || state.is(ModBlocks.DEN_DOOR) || state.is(ModBlocks.DEN_PANEL)
            || state.is(ModBlocks.DEN_LANTERN) || state.is(ModBlocks.DEN_GLASS);
    }
}
