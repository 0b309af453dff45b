// Stand-in for Minecraft's living entity: head and body rotation, and the scale attribute.
package net.minecraft.world.entity;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

import org.jspecify.annotations.Nullable;

public abstract class LivingEntity extends Entity {
	private float yHeadRot;
	private float yBodyRot;
	/**
	 * Only the scale attribute is put in this map, so getAttribute gives null for any other, where
	 * Minecraft's living entities also carry health, speed and more.
	 */
	private final Map<Holder<Attribute>, AttributeInstance> attributes = new HashMap<>();

	protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
		super(type, level);
		attributes.put(Attributes.SCALE, new AttributeInstance(Attributes.SCALE.value()));
	}

	public float getYHeadRot() {
		return yHeadRot;
	}

	public void setYHeadRot(float yRot) {
		this.yHeadRot = yRot;
	}

	public float getYBodyRot() {
		return yBodyRot;
	}

	public void setYBodyRot(float yRot) {
		this.yBodyRot = yRot;
	}

	public @Nullable AttributeInstance getAttribute(Holder<Attribute> attribute) {
		return attributes.get(attribute);
	}

	public float getScale() {
		return (float) attributes.get(Attributes.SCALE).getValue();
	}

	/** Resizes the box to the type's size times the scale. */
	public void refreshDimensions() {
		this.width = getType().getWidth() * getScale();
		this.height = getType().getHeight() * getScale();
	}
}
