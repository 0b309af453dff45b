// Stand-in for Minecraft's player: profile, inventory, game mode and sneaking.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.core.Direction;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;

import org.jspecify.annotations.Nullable;

public abstract class Player extends LivingEntity {
	private final GameProfile gameProfile;
	private final Inventory inventory = new Inventory(this);
	private GameType gameMode = GameType.SURVIVAL;
	private boolean shiftKeyDown;
	/** The open menu, or null when none is. */
	public @Nullable AbstractContainerMenu containerMenu;

	protected Player(Level level, GameProfile gameProfile) {
		super(EntityTypes.PLAYER, level);
		this.gameProfile = gameProfile;
		setUUID(gameProfile.id());
	}

	public GameProfile getGameProfile() {
		return gameProfile;
	}

	public Inventory getInventory() {
		return inventory;
	}

	public ItemStack getMainHandItem() {
		return inventory.getSelectedItem();
	}

	public GameType gameMode() {
		return gameMode;
	}

	public void setGameMode(GameType gameMode) {
		this.gameMode = gameMode;
	}

	public boolean isCreative() {
		return gameMode == GameType.CREATIVE;
	}

	public boolean isSpectator() {
		return gameMode == GameType.SPECTATOR;
	}

	public boolean isShiftKeyDown() {
		return shiftKeyDown;
	}

	public void setShiftKeyDown(boolean shiftKeyDown) {
		this.shiftKeyDown = shiftKeyDown;
	}

	/** A sneaking player crouches. */
	public boolean isCrouching() {
		// This stub ties crouching to the shift key alone, while Minecraft checks the crouching
		// pose, which a sneaking player lacks while flying or swimming.
		return shiftKeyDown;
	}

	/** The horizontal direction the player looks toward. */
	public Direction getDirection() {
		return Direction.fromYRot(getYRot());
	}
}
