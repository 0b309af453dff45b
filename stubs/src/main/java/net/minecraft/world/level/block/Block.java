// Stand-in for Minecraft's block: its states, default state and the hooks a mod overrides.
package net.minecraft.world.level.block;

import com.mojang.serialization.MapCodec;

import java.util.function.Function;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class Block extends BlockBehaviour {
	/** Send the change to clients. */
	public static final int UPDATE_CLIENTS = 2;
	/** Neighbours are told and clients are sent the change. */
	public static final int UPDATE_ALL = 3;
	/** Neighbour shapes are left as they are. */
	public static final int UPDATE_KNOWN_SHAPE = 16;

	protected final StateDefinition<Block, BlockState> stateDefinition;
	private BlockState defaultBlockState;

	public Block(BlockBehaviour.Properties properties) {
		super(properties);
		StateDefinition.Builder<Block, BlockState> builder = new StateDefinition.Builder<>(this);
		createBlockStateDefinition(builder);
		this.stateDefinition = builder.create(BlockState::new);
		this.defaultBlockState = stateDefinition.any();
	}

	protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
	}

	protected final void registerDefaultState(BlockState state) {
		this.defaultBlockState = state;
	}

	public final BlockState defaultBlockState() {
		return defaultBlockState;
	}

	public StateDefinition<Block, BlockState> getStateDefinition() {
		return stateDefinition;
	}

	/** A box given in pixels (0 to 16). */
	public static VoxelShape box(double x1, double y1, double z1, double x2, double y2, double z2) {
		return Shapes.box(x1 / 16, y1 / 16, z1 / 16, x2 / 16, y2 / 16, z2 / 16);
	}

	protected static <B extends Block> MapCodec<B> simpleCodec(Function<BlockBehaviour.Properties, B> factory) {
		return MapCodec.unit(() -> factory.apply(BlockBehaviour.Properties.of()));
	}

	/** The state after each neighbour has had its say on the shape. */
	public static BlockState updateFromNeighbourShapes(BlockState state, LevelAccessor level, BlockPos pos) {
		BlockState updated = state;
		for (Direction direction : Direction.values()) {
			BlockPos neighbour = pos.relative(direction);
			updated = updated.updateShape(level, level, pos, direction, neighbour, level.getBlockState(neighbour), level.getRandom());
		}
		return updated;
	}

	/** Called before a player's break removes the block. */
	public BlockState playerWillDestroy(Level level, BlockPos pos, BlockState state, Player player) {
		return state;
	}

	public String getDescriptionId() {
		return properties.id() == null ? "block.unknown"
				: "block." + properties.id().identifier().getNamespace() + "." + properties.id().identifier().getPath();
	}

	@Override
	public String toString() {
		return properties.id() == null ? "Block{?}" : "Block{" + properties.id().identifier() + "}";
	}
}
