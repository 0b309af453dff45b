// Stand-in for Minecraft's block behaviour: the overridable hooks and the block's settings.
package net.minecraft.world.level.block.state;

import java.util.function.ToIntFunction;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.ScheduledTickAccess;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jspecify.annotations.Nullable;

public abstract class BlockBehaviour {
	protected final Properties properties;

	protected BlockBehaviour(Properties properties) {
		this.properties = properties;
	}

	public Properties properties() {
		return properties;
	}

	protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
		return InteractionResult.PASS;
	}

	protected BlockState updateShape(BlockState state, LevelReader level, ScheduledTickAccess ticks, BlockPos pos,
			Direction directionToNeighbour, BlockPos neighbourPos, BlockState neighbourState, RandomSource random) {
		return state;
	}

	protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
		// Without collision this returns an empty outline, whereas vanilla's default getShape is
		// always the full block, whatever the collision setting.
		return properties.hasCollision ? Shapes.block() : Shapes.empty();
	}

	protected VoxelShape getCollisionShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
		return properties.hasCollision ? getShape(state, level, pos, context) : Shapes.empty();
	}

	protected RenderShape getRenderShape(BlockState state) {
		return RenderShape.MODEL;
	}

	/** Block settings, set up by chained calls. */
	public static class Properties {
		private @Nullable ResourceKey<Block> id;
		private MapColor mapColor = MapColor.NONE;
		private SoundType sound = SoundType.STONE;
		private float hardness;
		private float resistance;
		private boolean canOcclude = true;
		private boolean hasLootTable = true;
		private PushReaction pushReaction = PushReaction.NORMAL;
		private ToIntFunction<BlockState> lightEmission = state -> 0;
		/**
		 * These three predicates, and the spawn one below, default to true for every block;
		 * vanilla's defaults depend on the state having a full-block collision shape.
		 */
		private StatePredicate redstoneConductor = (state, level, pos) -> true;
		private StatePredicate suffocating = (state, level, pos) -> true;
		private StatePredicate viewBlocking = (state, level, pos) -> true;
		private SpawnPredicate validSpawn = (state, level, pos, type) -> true;
		boolean hasCollision = true;
		private boolean replaceable;
		private boolean air;

		public static Properties of() {
			return new Properties();
		}

		public Properties mapColor(MapColor color) {
			this.mapColor = color;
			return this;
		}

		public Properties sound(SoundType sound) {
			this.sound = sound;
			return this;
		}

		public Properties strength(float hardness, float resistance) {
			this.hardness = hardness;
			this.resistance = resistance;
			return this;
		}

		public Properties noOcclusion() {
			this.canOcclude = false;
			return this;
		}

		public Properties noLootTable() {
			this.hasLootTable = false;
			return this;
		}

		public Properties pushReaction(PushReaction reaction) {
			this.pushReaction = reaction;
			return this;
		}

		public Properties lightLevel(ToIntFunction<BlockState> emission) {
			this.lightEmission = emission;
			return this;
		}

		public Properties isRedstoneConductor(StatePredicate predicate) {
			this.redstoneConductor = predicate;
			return this;
		}

		public Properties isSuffocating(StatePredicate predicate) {
			this.suffocating = predicate;
			return this;
		}

		public Properties isViewBlocking(StatePredicate predicate) {
			this.viewBlocking = predicate;
			return this;
		}

		public Properties isValidSpawn(SpawnPredicate predicate) {
			this.validSpawn = predicate;
			return this;
		}

		public Properties setId(ResourceKey<Block> key) {
			this.id = key;
			return this;
		}

		/** Entities pass through the block. */
		public Properties noCollision() {
			// Only collision changes here; vanilla's no-collision setter also turns occlusion off.
			this.hasCollision = false;
			return this;
		}

		/** Placing a block here replaces this one. */
		public Properties replaceable() {
			this.replaceable = true;
			return this;
		}

		/** The empty block. */
		public Properties air() {
			// This also makes the block replaceable and without collision, whereas vanilla's air()
			// sets only the air flag and air blocks add those settings themselves.
			this.air = true;
			this.replaceable = true;
			this.hasCollision = false;
			return this;
		}

		public @Nullable ResourceKey<Block> id() {
			return id;
		}

		public boolean isAir() {
			return air;
		}

		public boolean isReplaceable() {
			return replaceable;
		}

		public float hardness() {
			return hardness;
		}

		public int lightEmission(BlockState state) {
			return lightEmission.applyAsInt(state);
		}
	}

	@FunctionalInterface
	public interface StatePredicate {
		boolean test(BlockState state, BlockGetter level, BlockPos pos);
	}

	@FunctionalInterface
	public interface SpawnPredicate {
		boolean test(BlockState state, BlockGetter level, BlockPos pos, EntityType<?> type);
	}
}
