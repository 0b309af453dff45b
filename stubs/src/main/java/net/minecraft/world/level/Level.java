// Stand-in for Minecraft's level: a map of blocks, block entities and entities in one dimension.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.phys.AABB;

import org.jspecify.annotations.Nullable;

public abstract class Level implements LevelAccessor {
	/** The lowest block level and the level just above the top. */
	public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(net.minecraft.core.registries.Registries.DIMENSION,
			net.minecraft.resources.Identifier.withDefaultNamespace("overworld"));
	public static final int MIN_Y = -64;
	public static final int MAX_Y = 320;

	private final ResourceKey<Level> dimension;
	private final boolean clientSide;
	private final RegistryAccess registryAccess;
	private final Map<BlockPos, BlockState> blocks = new HashMap<>();
	private final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
	protected final List<Entity> entities = new ArrayList<>();
	private final WorldBorder worldBorder = new WorldBorder();
	private final RandomSource random = RandomSource.create(0);
	private final List<PlayedSound> sounds = new ArrayList<>();

	/** A sound played in the level, kept for reading. */
	public record PlayedSound(BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
	}

	protected Level(ResourceKey<Level> dimension, boolean clientSide, RegistryAccess registryAccess) {
		this.dimension = dimension;
		this.clientSide = clientSide;
		this.registryAccess = registryAccess;
	}

	public ResourceKey<Level> dimension() {
		return dimension;
	}

	public boolean isClientSide() {
		return clientSide;
	}

	public RegistryAccess registryAccess() {
		return registryAccess;
	}

	@Override
	public RandomSource getRandom() {
		return random;
	}

	public WorldBorder getWorldBorder() {
		return worldBorder;
	}

	public boolean isInWorldBounds(BlockPos pos) {
		return pos.getY() >= MIN_Y && pos.getY() < MAX_Y
				&& Math.abs(pos.getX()) < 30_000_000 && Math.abs(pos.getZ()) < 30_000_000;
	}

	@Override
	public BlockState getBlockState(BlockPos pos) {
		BlockState state = blocks.get(pos);
		return state != null ? state : Blocks.AIR.defaultBlockState();
	}

	@Override
	public @Nullable BlockEntity getBlockEntity(BlockPos pos) {
		return blockEntities.get(pos);
	}

	/** Every stored non-air block, for saving. */
	public Map<BlockPos, BlockState> blocks() {
		return blocks;
	}

	public Map<BlockPos, BlockEntity> blockEntities() {
		return blockEntities;
	}

	/** Puts a block entity in place, as loading a saved one does. */
	public void setBlockEntity(BlockEntity entity) {
		entity.setLevel(this);
		blockEntities.put(entity.getBlockPos(), entity);
	}

	/**
	 * Sets a block. A replaced block entity gets its removal side effects and goes; an entity block
	 * makes its new block entity; unless flag 16 is set, each neighbour reshapes itself against the
	 * change and what it returns is placed.
	 */
	public boolean setBlock(BlockPos pos, BlockState state, int flags) {
		if (!isInWorldBounds(pos)) {
			return false;
		}
		BlockState old = getBlockState(pos);
		if (old.equals(state)) {
			return false;
		}
		if (state.isAir()) {
			blocks.remove(pos);
		} else {
			blocks.put(pos, state);
		}
		if (old.getBlock() != state.getBlock()) {
			BlockEntity removed = blockEntities.remove(pos);
			if (removed != null) {
				removed.preRemoveSideEffects(pos, old);
			}
			if (state.getBlock() instanceof BaseEntityBlock entityBlock) {
				BlockEntity created = entityBlock.newBlockEntity(pos, state);
				if (created != null) {
					setBlockEntity(created);
				}
			}
		}
		if ((flags & Block.UPDATE_KNOWN_SHAPE) == 0) {
			for (Direction direction : Direction.values()) {
				BlockPos neighbour = pos.relative(direction);
				BlockState neighbourState = getBlockState(neighbour);
				BlockState updated = neighbourState.updateShape(this, this, neighbour, direction.getOpposite(), pos, state, random);
				if (!updated.equals(neighbourState)) {
					setBlock(neighbour, updated, flags);
				}
			}
		}
		return true;
	}

	/** Removes a block (drops are not made here). */
	public boolean destroyBlock(BlockPos pos, boolean dropBlock, @Nullable Entity breaker) {
		if (getBlockState(pos).isAir()) {
			return false;
		}
		return setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
	}

	public void playSound(@Nullable Entity except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
		sounds.add(new PlayedSound(pos, sound, source, volume, pitch));
	}

	/** Sounds played so far. */
	public List<PlayedSound> sounds() {
		return sounds;
	}

	/** Every entity in the level. */
	public List<Entity> getAllEntities() {
		return entities;
	}

	/** Adds an entity arriving in the level. */
	public void addEntity(Entity entity) {
		entity.setLevel(this);
		if (!entities.contains(entity)) {
			entities.add(entity);
		}
	}

	/** Takes an entity out of the level. */
	public void removeEntity(Entity entity) {
		entities.remove(entity);
	}

	public @Nullable Entity getEntity(int id) {
		for (Entity entity : entities) {
			if (entity.getId() == id) {
				return entity;
			}
		}
		return null;
	}

	public List<Entity> getEntities(@Nullable Entity except, AABB box, Predicate<? super Entity> filter) {
		List<Entity> found = new ArrayList<>();
		for (Entity entity : List.copyOf(entities)) {
			if (entity != except && entity.getBoundingBox().intersects(box) && filter.test(entity)) {
				found.add(entity);
			}
		}
		return found;
	}

	public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> filter) {
		List<T> found = new ArrayList<>();
		for (Entity entity : List.copyOf(entities)) {
			if (type.isInstance(entity) && entity.getBoundingBox().intersects(box) && filter.test(type.cast(entity))) {
				found.add(type.cast(entity));
			}
		}
		return found;
	}

	/** Whether the entity's box is free of block collision shapes. */
	public boolean noCollision(Entity entity) {
		AABB box = entity.getBoundingBox();
		for (int x = (int) Math.floor(box.minX); x < Math.ceil(box.maxX); x++) {
			for (int y = (int) Math.floor(box.minY); y < Math.ceil(box.maxY); y++) {
				for (int z = (int) Math.floor(box.minZ); z < Math.ceil(box.maxZ); z++) {
					BlockPos pos = new BlockPos(x, y, z);
					for (AABB shape : getBlockState(pos).getCollisionShape(this, pos).toAabbs()) {
						if (shape.move(x, y, z).intersects(box)) {
							return false;
						}
					}
				}
			}
		}
		return true;
	}
}
