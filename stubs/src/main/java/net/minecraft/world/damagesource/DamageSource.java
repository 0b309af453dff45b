// Stand-in for Minecraft's damage source: what dealt the damage.
package net.minecraft.world.damagesource;

public record DamageSource(String type) {
}
