// Stand-in for the Bukkit 1.8.8 API's PotionEffect: an effect of a type.
package org.bukkit.potion;

public class PotionEffect {
	private final PotionEffectType type;

	/**
	 * Bukkit also needs a duration and an amplifier.
	 */
	public PotionEffect(PotionEffectType type) {
		this.type = type;
	}

	public PotionEffectType getType() {
		return type;
	}

	public String toString() {
		return type.toString();
	}
}
