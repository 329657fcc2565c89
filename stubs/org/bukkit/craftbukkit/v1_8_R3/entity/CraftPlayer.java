// Stand-in for CraftBukkit 1.8.8's player: the stand-in server's Player, which prints what it is sent as "[Name] text".
package org.bukkit.craftbukkit.v1_8_R3.entity;

import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.UUID;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.util.Vector;

public class CraftPlayer implements Player {
	private final String name;
	private final PrintStream out;
	private final PlayerInventory inventory = new PlayerInventory();
	private final List<PotionEffect> effects = new ArrayList<>();
	private GameMode gameMode = GameMode.SURVIVAL;
	private double health = 20;
	private int foodLevel = 20;
	private float exp;
	private int level;
	private Player killer;

	public CraftPlayer(String name, PrintStream out) {
		this.name = name;
		this.out = out;
	}

	public String getName() {
		return name;
	}

	/** As an offline-mode server gives it: the same name keeps the same id across starts. */
	public UUID getUniqueId() {
		return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
	}

	public void sendMessage(String message) {
		out.println("[" + name + "] " + ChatColor.stripColor(message));
	}

	public Location getLocation() {
		return new Location();
	}

	public void playSound(Location location, Sound sound, float volume, float pitch) {
		out.println("[" + name + "] sound " + sound);
	}

	public void setVelocity(Vector velocity) {
		out.println("[" + name + "] velocity " + velocity);
	}

	public void remove() {
		out.println("[" + name + "] removed");
	}

	public PlayerInventory getInventory() {
		return inventory;
	}

	public GameMode getGameMode() {
		return gameMode;
	}

	public void setGameMode(GameMode mode) {
		gameMode = mode;
	}

	public double getHealth() {
		return health;
	}

	public void setHealth(double health) {
		// Any value is stored here; CraftBukkit throws an IllegalArgumentException for health
		// below zero or above the maximum.
		this.health = health;
	}

	public int getFoodLevel() {
		return foodLevel;
	}

	public void setFoodLevel(int foodLevel) {
		this.foodLevel = foodLevel;
	}

	public float getExp() {
		return exp;
	}

	public void setExp(float exp) {
		this.exp = exp;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	/** A copy, so that the caller may remove effects while it walks through them. */
	public Collection<PotionEffect> getActivePotionEffects() {
		return new ArrayList<>(effects);
	}

	public void addPotionEffect(PotionEffect effect) {
		effects.add(effect);
	}

	public void removePotionEffect(PotionEffectType type) {
		effects.removeIf(effect -> effect.getType() == type);
	}

	public Player getKiller() {
		return killer;
	}

	public void setKiller(Player killer) {
		this.killer = killer;
	}
}
