// Stand-in for Minecraft's entity types: the few the mod and its hosts use.
package net.minecraft.world.entity;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.npc.villager.AbstractVillager;
import net.minecraft.world.entity.player.Player;

public final class EntityTypes {
	public static final EntityType<LightningBolt> LIGHTNING_BOLT = register("lightning_bolt", LightningBolt::new, 0.0F, 0.0F);
	public static final EntityType<ItemEntity> ITEM = register("item", ItemEntity::new, 0.25F, 0.25F);
	public static final EntityType<Player> PLAYER = register("player", null, 0.6F, 1.8F);
	/**
	 * Here cow, pig and wolf build plain Animal or TamableAnimal objects and villager an
	 * AbstractVillager, while Minecraft builds Cow, Pig, Wolf and Villager.
	 */
	public static final EntityType<Animal> COW = register("cow", Animal::new, 0.9F, 1.4F);
	public static final EntityType<Animal> PIG = register("pig", Animal::new, 0.9F, 0.9F);
	public static final EntityType<TamableAnimal> WOLF = register("wolf", TamableAnimal::new, 0.6F, 0.85F);
	public static final EntityType<AbstractVillager> VILLAGER = register("villager", AbstractVillager::new, 0.6F, 1.95F);
	public static final EntityType<ArmorStand> ARMOR_STAND = register("armor_stand", ArmorStand::new, 0.5F, 1.975F);

	private static <T extends Entity> EntityType<T> register(String name, EntityType.EntityFactory<T> factory, float width, float height) {
		// Players are made by the server for a connection, never from a type.
		EntityType.EntityFactory<T> made = factory != null ? factory : (type, level) -> null;
		return Registry.register(BuiltInRegistries.ENTITY_TYPE, Identifier.withDefaultNamespace(name), new EntityType<>(made, width, height));
	}

	private EntityTypes() {
	}
}
