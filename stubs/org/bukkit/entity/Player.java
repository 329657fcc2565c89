// Stand-in for the Bukkit 1.8.8 API's Player: the members the plug-in calls. The stand-in server's player is CraftPlayer.
package org.bukkit.entity;

import java.util.Collection;
import java.util.UUID;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.util.Vector;

/**
 * Declares only these members; Bukkit's Player has far more and also extends HumanEntity.
 */
public interface Player extends Entity, CommandSender {
	String getName();

	UUID getUniqueId();

	Location getLocation();

	void setVelocity(Vector velocity);

	void playSound(Location location, Sound sound, float volume, float pitch);

	PlayerInventory getInventory();

	void setGameMode(GameMode mode);

	double getHealth();

	void setHealth(double health);

	int getFoodLevel();

	void setFoodLevel(int foodLevel);

	float getExp();

	void setExp(float exp);

	int getLevel();

	void setLevel(int level);

	Collection<PotionEffect> getActivePotionEffects();

	void removePotionEffect(PotionEffectType type);

	Player getKiller();
}
