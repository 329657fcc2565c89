// Stand-in for the Bukkit 1.8.8 API's Material: air and a few weapons, armor and food.
package org.bukkit;

public enum Material {
	AIR, WOOD_SWORD, STONE_SWORD, IRON_SWORD, DIAMOND_SWORD, BOW, ARROW, COOKED_BEEF, GOLDEN_APPLE,
	LEATHER_BOOTS, LEATHER_LEGGINGS, LEATHER_CHESTPLATE, LEATHER_HELMET,
	IRON_BOOTS, IRON_LEGGINGS, IRON_CHESTPLATE, IRON_HELMET,
	DIAMOND_BOOTS, DIAMOND_LEGGINGS, DIAMOND_CHESTPLATE, DIAMOND_HELMET;

	/** The material of that name, in any case, or null when there is none. */
	public static Material matchMaterial(String name) {
		try {
			return valueOf(name.toUpperCase().replace(' ', '_'));
		} catch (IllegalArgumentException e) {
			return null;
		}
	}
}
