// Stand-in for the Bukkit 1.8.8 API's PotionEffectType: a few of the effects.
package org.bukkit.potion;

public enum PotionEffectType {
	SPEED, SLOW, INCREASE_DAMAGE, JUMP, REGENERATION, DAMAGE_RESISTANCE, FIRE_RESISTANCE, INVISIBILITY, POISON
}
