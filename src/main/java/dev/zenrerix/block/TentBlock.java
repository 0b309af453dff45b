package dev.zenrerix.block;

import com.mojang.serialization.MapCodec;

import dev.zenrerix.den.DenTravel;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.ScheduledTickAccess;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jspecify.annotations.Nullable;

/**
 * A tent made of twelve parts, two wide, three deep and two high. The master part (front row,
 * left, bottom) holds the {@code TentBlockEntity} linking the tent to its den; using any part
 * enters the den.
 */
public class TentBlock extends BaseEntityBlock {
	/**
	 * Rebuilds the block from its properties alone; no extra fields are encoded.
	 */
	public static final MapCodec<TentBlock> CODEC = simpleCodec(TentBlock::new);

	/** Direction the tent faces. */
	public static final EnumProperty<Direction> FACING = HorizontalDirectionalBlock.FACING;
	/** Whether the part is in the right column. */
	public static final BooleanProperty RIGHT = BooleanProperty.create("right");
	/** Depth behind the front row; 0 is the master's row. */
	public static final IntegerProperty ROW = IntegerProperty.create("row", 0, 2);
	/**
	 * Whether the part is in the upper of the two layers.
	 */
	public static final BooleanProperty TOP = BooleanProperty.create("top");

	/**
	 * 2 columns × 3 rows × 2 layers.
	 */
	public static final int PARTS = 12;

	// Tent profile in pixels: height of the ridge and half width at the base.
	public static final double RIDGE = 28.0;
	/**
	 * RIDGE is the peak height in pixels and spans two blocks (32 px). HALF_BASE is the half width
	 * at ground level.
	 */
	public static final double HALF_BASE = 15.0;

	/** Half width of the tent's cross-section at the given height, in pixels. */
	private static double halfWidth(double y) {
		// Narrows linearly to 0 at the ridge and is clamped at 0 above it. halfWidth(0) = 15,
		// halfWidth(14) = 7.5, halfWidth(28) = 0.
		return Math.max(0, HALF_BASE * (RIDGE - y) / RIDGE);
	}

	// Per facing: stepped shapes for bottom-left, bottom-right, top-left and top-right parts.
	private static final Map<Direction, VoxelShape[]> SHAPES = new EnumMap<>(Direction.class);

	static {
		// Shapes are built once per facing. Index = (top ? 2 : 0) + (right ? 1 : 0), matching
		// getShape.
		for (Direction facing : Direction.Plane.HORIZONTAL) {
			VoxelShape[] shapes = new VoxelShape[4];
			for (int layer = 0; layer < 2; layer++) {
				VoxelShape left = Shapes.empty();
				VoxelShape right = Shapes.empty();
				for (int step = 0; step < 4; step++) {
					// Height from the tent base in pixels: 0, 4, 8, 12 in the bottom layer and 16
					// to 28 in the top. At 28 the width is 0, so the loop stops. At 24 the half
					// width is about 2.14.
					double half = halfWidth(layer * 16 + step * 4);
					if (half < 0.5) {
						break;
					}
					// The left part hugs its right edge (x 16) and the right part its left edge (x
					// 0). Together they form one profile centred on the seam between the columns.
					left = Shapes.or(left, rotatedBox(facing, 16 - half, 16, step * 4, step * 4 + 4));
					right = Shapes.or(right, rotatedBox(facing, 0, half, step * 4, step * 4 + 4));
				}
				shapes[layer * 2] = left;
				shapes[layer * 2 + 1] = right;
			}
			SHAPES.put(facing, shapes);
		}
	}

	/** Box given across the tent's width, rotated to the facing. */
	private static VoxelShape rotatedBox(Direction facing, double minX, double maxX, double minY, double maxY) {
		// The box is given in north-facing coordinates, with x running across the width toward the
		// right column. SOUTH and WEST mirror it, and EAST and WEST map width onto z. Only
		// horizontal facings reach the default branch.
		return switch (facing) {
			case SOUTH -> Block.box(16 - maxX, minY, 0, 16 - minX, maxY, 16);
			case EAST -> Block.box(0, minY, minX, 16, maxY, maxX);
			case WEST -> Block.box(0, minY, 16 - maxX, 16, maxY, 16 - minX);
			default -> Block.box(minX, minY, 0, maxX, maxY, 16);
		};
	}

	public TentBlock(BlockBehaviour.Properties properties) {
		super(properties);
		registerDefaultState(stateDefinition.any()
				.setValue(FACING, Direction.NORTH)
				.setValue(RIGHT, false)
				.setValue(ROW, 0)
				.setValue(TOP, false));
	}

	@Override
	protected MapCodec<? extends BaseEntityBlock> codec() {
		return CODEC;
	}

	@Override
	protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
		builder.add(FACING, RIGHT, ROW, TOP);
	}

	public static boolean isMaster(BlockState state) {
		return !state.getValue(RIGHT) && state.getValue(ROW) == 0 && !state.getValue(TOP);
	}

	/** Only the bottom-left part of the middle row renders the tent's model. */
	public static boolean isRenderPart(BlockState state) {
		return !state.getValue(RIGHT) && state.getValue(ROW) == 1 && !state.getValue(TOP);
	}

	/** Direction of the tent's right column. */
	public static Direction right(Direction facing) {
		return facing.getClockWise();
	}

	/**
	 * Rows run behind the master, so moving forward by ROW, left if RIGHT, and down if TOP returns
	 * to it. Example, facing north: the part at (1,65,2) with row 2, right, top has its master at
	 * (0,64,0).
	 */
	public static BlockPos masterPos(BlockPos pos, BlockState state) {
		Direction facing = state.getValue(FACING);
		BlockPos master = pos.relative(facing, state.getValue(ROW));
		if (state.getValue(RIGHT)) {
			master = master.relative(right(facing).getOpposite());
		}
		if (state.getValue(TOP)) {
			master = master.below();
		}
		return master;
	}

	/** All twelve cells, master at (row 0, left, bottom). */
	public static List<BlockPos> parts(BlockPos master, Direction facing) {
		// List index = layer × 6 + row × 2 + side. pitch decodes states from this order.
		List<BlockPos> parts = new ArrayList<>(PARTS);
		for (int y = 0; y < 2; y++) {
			for (int row = 0; row < 3; row++) {
				for (int side = 0; side < 2; side++) {
					parts.add(master.relative(right(facing), side).relative(facing.getOpposite(), row).above(y));
				}
			}
		}
		return parts;
	}

	public BlockState part(Direction facing, boolean right, int row, boolean top) {
		return defaultBlockState().setValue(FACING, facing).setValue(RIGHT, right).setValue(ROW, row).setValue(TOP, top);
	}

	public void pitch(Level level, BlockPos master, Direction facing) {
		List<BlockPos> parts = parts(master, facing);
		// The spots are cleared first: a plant that loses its other half (tall grass) then falls
		// before any part stands, instead of taking the parts already placed down with it.
		for (BlockPos spot : parts) {
			level.setBlock(spot, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
		}
		for (int i = 0; i < PARTS; i++) {
			// Index i decodes to side i & 1, row (i % 6) / 2, and top i ≥ 6. For example, i = 9 is
			// the right column, row 1, top.
			level.setBlock(parts.get(i), part(facing, (i & 1) != 0, (i % 6) / 2, i >= 6), Block.UPDATE_ALL);
		}
	}

	/**
	 * Returns 0 when the master cell holds no TentBlockEntity. Callers treat 0 as no den.
	 */
	public static int denAt(BlockGetter level, BlockPos pos, BlockState state) {
		return level.getBlockEntity(masterPos(pos, state)) instanceof TentBlockEntity tent ? tent.denId() : 0;
	}

	/** Point one block in front of the tent, centred between its two columns. */
	public static Vec3 doorstep(BlockPos master, Direction facing) {
		// Facing north with the master at (0,64,0), this gives (1.0, 64, -0.5): the centre of the
		// two columns, one block ahead.
		return Vec3.atBottomCenterOf(master)
				.add(Vec3.atLowerCornerOf(right(facing).getUnitVec3i()).scale(0.5))
				.add(Vec3.atLowerCornerOf(facing.getUnitVec3i()).scale(1.0));
	}

	@Override
	protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
		// Travel happens only on the server, but both sides return SUCCESS so the click is
		// consumed.
		if (level instanceof ServerLevel && player instanceof ServerPlayer serverPlayer) {
			int den = denAt(level, pos, state);
			if (den != 0) {
				DenTravel.enter(serverPlayer, den);
			}
		}
		return InteractionResult.SUCCESS;
	}

	@Override
	public BlockState playerWillDestroy(Level level, BlockPos pos, BlockState state, Player player) {
		// Breaking any other part removes the master without drops. The updateShape rule below
		// then clears the remaining parts in a chain.
		if (!level.isClientSide() && !isMaster(state)) {
			level.destroyBlock(masterPos(pos, state), false, player);
		}
		return super.playerWillDestroy(level, pos, state, player);
	}

	@Override
	protected BlockState updateShape(BlockState state, LevelReader level, ScheduledTickAccess ticks,
			BlockPos pos, Direction directionToNeighbour, BlockPos neighbourPos, BlockState neighbourState, RandomSource random) {
		// A part disappears once another part of the same tent is gone.
		if (!(neighbourState.getBlock() instanceof TentBlock)
				&& parts(masterPos(pos, state), state.getValue(FACING)).contains(neighbourPos)) {
			return Blocks.AIR.defaultBlockState();
		}
		return super.updateShape(state, level, ticks, pos, directionToNeighbour, neighbourPos, neighbourState, random);
	}

	@Override
	protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
		// The shape depends only on facing, layer and column, not on the row.
		return SHAPES.get(state.getValue(FACING))[(state.getValue(TOP) ? 2 : 0) + (state.getValue(RIGHT) ? 1 : 0)];
	}

	@Override
	protected RenderShape getRenderShape(BlockState state) {
		// Only one part draws the model, so the whole tent renders once; every other part is
		// invisible.
		return isRenderPart(state) ? RenderShape.MODEL : RenderShape.INVISIBLE;
	}

	@Override
	public @Nullable BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
		// Only the master carries the block entity; every other part has none.
		return isMaster(state) ? new TentBlockEntity(pos, state) : null;
	}
}
