/*
 * Runs a level-based PvP minigame inside WorldGuard regions listed in the plugin config. Entering
 * a listed region saves the player's inventory, armor, health, hunger and XP under their UUID and
 * gives them the kit for their stored level. Leaving or respawning puts the saved state back. The
 * mgg command edits the region list and an ordered pair of parallel kit lists, kits.items and
 * kits.armor. The in-memory ingamePlayers list is the shared state the listeners check to cut
 * players in the game off from those outside it. Config and messages.yml are re-read from disk
 * before most reads, so edits to the files take effect without a restart.
 */
package me.SydeVan.QRPVP;

import com.mewin.WGRegionEvents.events.RegionEnterEvent;
import com.mewin.WGRegionEvents.events.RegionLeaveEvent;
import com.sk89q.worldguard.protection.regions.ProtectedRegion;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerPickupItemEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.util.Vector;

public class Main extends JavaPlugin implements Listener {
	/**
	 * Membership lives only in memory. A player is added in regionDrin and removed in regionWeg or
	 * respawn. A dead player stays in the list until they respawn.
	 */
	ArrayList<Player> ingamePlayers = new ArrayList<>();
	private YamlConfiguration messages = new YamlConfiguration();

	/**
	 * Reloading and then saving first creates messages.yml when it is missing. The second reload
	 * then starts from that file.
	 */
	public void onEnable() {
		reloadMessages();
		saveMessages();

		reloadMessages();
		// With copyDefaults set below, saving writes each default only where the file has no value
		// for that key. Wording an admin already changed is kept.
		getMessages()
				.addDefault("name", "Mini-GunGame");
		getMessages()
				.addDefault("help1", "Add a Region.");
		getMessages()
				.addDefault("help2", "Remove a Region.");
		getMessages()
				.addDefault("help3", "Shows the Kit Commands.");
		getMessages()
				.addDefault("help4", "Adds an Kit oriented by your Inventory.");
		getMessages()
				.addDefault("help5", "Removes the latest kit.");
		getMessages()
				.addDefault("success1", "The Region was successfully added.");
		getMessages()
				.addDefault("success2", "The Region was successfully removed.");
		getMessages()
				.addDefault("success3", "The Kit was successfully added.");
		getMessages()
				.addDefault("success4", "The Latest Kit was successfully removed.");
		getMessages()
				.addDefault("error1", "This Region was already added.");
		getMessages()
				.addDefault("error2", "The Region was not found.");
		getMessages()
				.addDefault("error3", "There are no kits.");
		getMessages()
				.addDefault("join", "joined the game.");
		getMessages()
				.addDefault("leave", "left the game.");
		getMessages()
				.addDefault("death", "%killed% was killed by %killer%.");
		getMessages()
				.addDefault("levelup1", "You killed %killed%!");
		getMessages()
				.addDefault("levelup2", "You are now Level %newlevel%.");
		getMessages()
				.addDefault("command", "You cant use commands here!");
		getMessages()
				.options()
				.copyDefaults(true);
		saveMessages();

		// Config gets an empty regions.ids list by default, so the region commands always find a
		// list to read.
		reloadConfig();
		getConfig()
				.addDefault("regions.ids", new ArrayList<String>());
		getConfig()
				.options()
				.header("DONT EDIT THIS!! NICHT BEARBEITEN!!");
		getConfig()
				.options()
				.copyHeader(true);
		getConfig()
				.options()
				.copyDefaults(true);
		saveConfig();

		// The plugin is its own listener, so every @EventHandler method below receives events from
		// this point on.
		getServer().getPluginManager()
				.registerEvents(this, this);
	}

	/**
	 * Players who are still in the game when the plugin is disabled get a velocity push, then
	 * their saved state back as on respawn, since the list of players in the game is lost.
	 */
	public void onDisable() {
		// The loop runs over a copy because respawn removes each player from ingamePlayers while
		// the loop is running.
		for (Player p : new ArrayList<Player>(ingamePlayers)) {
			p.setVelocity(new Vector(1, 1, 1));
			// The handler is called directly with a built event. The event is not fired through
			// the server, so other plugins do not see it.
			respawn(new PlayerRespawnEvent(p, p.getLocation(), false));
		}
	}

	public boolean onCommand(CommandSender sender, Command command,
			String label, String[] args) {
		// Senders that are not players get no reply, and true is still returned.
		if (sender instanceof Player) {
			Player p = (Player) sender;
			reloadMessages();
			if (command.getName()
					.equals("minigungame") || command.getName()
							.equals("mgg")) {
				// A bare /mgg shows the three help lines. So does any first argument that no
				// branch below matches.
				if (args.length == 0) {
					pluginMessage(p, new StringBuilder()
							.append("/mgg add <region> - ")
							.append(getMessages().getString("help1"))
							.toString());
					pluginMessage(p, new StringBuilder()
							.append("/mgg remove <region> - ")
							.append(getMessages().getString("help2"))
							.toString());
					pluginMessage(
							p,
							new StringBuilder()
									.append("/mgg kit - ")
									.append(getMessages().getString("help3"))
									.toString());
				} else if ((args[0].equals("add")) && (args.length >= 2)) {
					reloadConfig();
					String rname = args[1];
					ArrayList<String> regionIds = (ArrayList<String>) getConfig()
							.getStringList("regions.ids");
					// Duplicates are rejected by an exact, case-sensitive match on the region id.
					if (!regionIds.contains(rname)) {
						regionIds.add(rname);
						getConfig().set("regions.ids", regionIds);
						saveConfig();
						pluginMessage(p, getMessages().getString("success1"));
					} else {
						pluginMessage(p, getMessages().getString("error1"));
					}
				} else if ((args[0].equals("remove")) && (args.length >= 2)) {
					String rname = args[1];
					reloadConfig();
					ArrayList<String> regionIds = (ArrayList<String>) getConfig()
							.getStringList("regions.ids");
					if (regionIds.contains(rname)) {
						regionIds.remove(rname);
						getConfig().set("regions.ids", regionIds);
						saveConfig();
						pluginMessage(p, getMessages().getString("success2"));
					} else {
						pluginMessage(p, getMessages().getString("error2"));
					}
				} else if (args[0].equals("kit")) {
					if (args.length != 2) {
						pluginMessage(
								p,
								new StringBuilder()
										.append("/mgg kit add - ")
										.append(getMessages().getString(
												"help4")).toString());
						pluginMessage(
								p,
								new StringBuilder().append("/mgg kit remove - ")
										.append(getMessages().getString("help5"))
										.toString());
					} else {
						if (args[1].equals("add")) {
							// A kit keeps full item stacks for the inventory but only the material
							// name of each armor slot. Anything else on the armor, such as
							// enchantments, is not stored.
							ItemStack[] items = p.getInventory()
									.getContents();
							ItemStack[] armor = p.getInventory()
									.getArmorContents();
							ArrayList<String> armorNames = new ArrayList<String>();
							ArrayList<ItemStack> itemStacks = new ArrayList<ItemStack>();
							for (ItemStack stack : armor) {
								armorNames.add(stack.getType()
										.toString());
							}
							for (ItemStack stack : items) {
								itemStacks.add(stack);
							}
							ArrayList<ArrayList<ItemStack>> itemKits = new ArrayList<ArrayList<ItemStack>>();
							ArrayList<ArrayList<String>> armorKits = new ArrayList<ArrayList<String>>();
							// Stored kits are loaded only when both lists exist, so the two lists
							// stay the same length. The new kit is appended at the end, which
							// makes kit index i the kit for level i+1.
							if ((getConfig().contains("kits.items"))
									&& (getConfig().contains("kits.armor"))) {
								itemKits.addAll((Collection<? extends ArrayList<ItemStack>>) getConfig()
										.get("kits.items"));
								armorKits.addAll((Collection<? extends ArrayList<String>>) getConfig()
										.get("kits.armor"));
							}
							itemKits.add(itemStacks);
							armorKits.add(armorNames);
							getConfig().set("kits.items", itemKits);
							getConfig().set("kits.armor", armorKits);
							saveConfig();
							pluginMessage(p, getMessages().getString("success3"));
							// The early return means the else below handles only second arguments
							// other than add and remove. For example, /mgg kit foo shows the kit
							// help.
							return true;
						}
						if (args[1].equals("remove")) {
							ArrayList<ArrayList<ItemStack>> itemKits = new ArrayList<ArrayList<ItemStack>>();
							ArrayList<ArrayList<String>> armorKits = new ArrayList<ArrayList<String>>();
							if ((!getConfig().contains("kits.items"))
									|| (!getConfig().contains("kits.armor"))) {
								pluginMessage(p,
										getMessages().getString("error3"));
							} else {
								itemKits.addAll((Collection<? extends ArrayList<ItemStack>>) getConfig()
										.get("kits.items"));
								armorKits.addAll((Collection<? extends ArrayList<String>>) getConfig()
										.get("kits.armor"));
								// Only the last kit is dropped, from both lists together, so the
								// item and armor entries stay paired by index.
								if ((itemKits.size() != 0)
										&& (armorKits.size() != 0)) {
									itemKits.remove(itemKits.size() - 1);
									armorKits.remove(armorKits.size() - 1);
									getConfig().set("kits.items", itemKits);
									getConfig().set("kits.armor", armorKits);
									saveConfig();
									pluginMessage(p, getMessages()
											.getString("success4"));
								} else {
									pluginMessage(p, getMessages().getString(
											"error3"));
								}
							}
						} else {
							pluginMessage(
									p,
									new StringBuilder()
											.append("/mgg kit add - ")
											.append(getMessages().getString(
													"help4")).toString());
							pluginMessage(
									p,
									new StringBuilder()
											.append("/mgg kit remove - ")
											.append(getMessages().getString(
													"help5")).toString());
						}
					}
				} else {
					pluginMessage(p, new StringBuilder()
							.append("/mgg add <region> - ")
							.append(getMessages().getString("help1"))
							.toString());
					pluginMessage(p, new StringBuilder()
							.append("/mgg remove <region> - ")
							.append(getMessages().getString("help2"))
							.toString());
					pluginMessage(
							p,
							new StringBuilder()
									.append("/mgg kit - ")
									.append(getMessages().getString("help3"))
									.toString());
				}
			}
		}
		return true;
	}

	/**
	 * Returns whatever reloadMessages last loaded. If no load has succeeded, this is the empty
	 * configuration the field starts with.
	 */
	public YamlConfiguration getMessages() {
		return this.messages;
	}

	/**
	 * On any create or load failure the method returns early, and the previously loaded messages
	 * stay in use.
	 */
	public void reloadMessages() {
		File f = new File(getDataFolder(), "messages.yml");
		if (!f.exists()) {
			try {
				f.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
				return;
			}
		}
		YamlConfiguration conf = new YamlConfiguration();
		try {
			conf.load(f);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return;
		} catch (IOException e) {
			e.printStackTrace();
			return;
		} catch (InvalidConfigurationException e) {
			e.printStackTrace();
			return;
		}
		// The field is replaced only after a full successful load, so a file that fails to parse
		// never leaves half-read messages.
		this.messages = conf;
	}

	public void saveMessages() {
		File f = new File(getDataFolder(), "messages.yml");
		if (!f.exists()) {
			try {
				f.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
				return;
			}
		}
		// Writes the in-memory messages, including any defaults added in onEnable, back to
		// messages.yml.
		YamlConfiguration conf = this.messages;
		try {
			conf.save(f);
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}
	}

	/**
	 * Reads messages.yml from disk on every call, then prefixes the text with the gold "[name]"
	 * tag and switches to aqua for the body.
	 */
	public void pluginMessage(Player p, String s) {
		reloadMessages();
		p.sendMessage(
				new StringBuilder()
						.append(ChatColor.GOLD)
						.append("[")
						.append(getMessages().getString("name"))
						.append("] ")
						.append(ChatColor.AQUA)
						.append(s).toString());
	}

	/**
	 * Values saved on join sit under invst.<uuid>: hp, hunger, xp and lvl, plus ihp for in-game
	 * health. Each reader falls back to a fresh-player value when its key is absent: 20 health, 20
	 * hunger, 0 XP and level 0.
	 */
	public double getSavedHealth(Player p) {
		reloadConfig();
		if (!getConfig().contains(
				new StringBuilder().append("invst.")
						.append(p.getUniqueId().toString()).append(".hp")
						.toString())) {
			return 20.0D;
		}
		return getConfig().getDouble(
				new StringBuilder().append("invst.")
						.append(p.getUniqueId().toString()).append(".hp")
						.toString());
	}

	/**
	 * Each save method reloads, sets one key and writes the whole config file. Joining a game
	 * therefore rewrites the file five times.
	 */
	public void saveHealth(Player p) {
		reloadConfig();
		getConfig().set(
				new StringBuilder().append("invst.")
						.append(p.getUniqueId().toString()).append(".hp")
						.toString(), Double.valueOf(p.getHealth()));
		saveConfig();
	}

	public int getSavedHunger(Player p) {
		reloadConfig();
		if (!getConfig().contains(
				new StringBuilder().append("invst.")
						.append(p.getUniqueId().toString()).append(".hunger")
						.toString())) {
			return 20;
		}
		return getConfig().getInt(
				new StringBuilder().append("invst.")
						.append(p.getUniqueId().toString()).append(".hunger")
						.toString());
	}

	public void saveHunger(Player p) {
		reloadConfig();
		getConfig().set(
				new StringBuilder().append("invst.")
						.append(p.getUniqueId().toString()).append(".hunger")
						.toString(), Integer.valueOf(p.getFoodLevel()));
		saveConfig();
	}

	public double getSavedXP(Player p) {
		reloadConfig();
		if (!getConfig().contains(
				new StringBuilder().append("invst.")
						.append(p.getUniqueId().toString()).append(".xp")
						.toString())) {
			return 0.0D;
		}
		// The config has just been reloaded, so this value comes from the parsed file rather than
		// the Float that saveXP stored.
		return ((Double) getConfig().get(
				new StringBuilder().append("invst.")
						.append(p.getUniqueId().toString()).append(".xp")
						.toString())).doubleValue();
	}

	public void saveXP(Player p) {
		reloadConfig();
		getConfig().set(
				new StringBuilder().append("invst.")
						.append(p.getUniqueId().toString()).append(".xp")
						.toString(), Float.valueOf(p.getExp()));
		saveConfig();
	}

	public int getSavedXPLvL(Player p) {
		reloadConfig();
		if (!getConfig().contains(
				new StringBuilder().append("invst.")
						.append(p.getUniqueId().toString()).append(".lvl")
						.toString())) {
			return 0;
		}
		return getConfig().getInt(
				new StringBuilder().append("invst.")
						.append(p.getUniqueId().toString()).append(".lvl")
						.toString());
	}

	public void saveXPLvL(Player p) {
		reloadConfig();
		getConfig().set(
				new StringBuilder().append("invst.")
						.append(p.getUniqueId().toString()).append(".lvl")
						.toString(), Integer.valueOf(p.getLevel()));
		saveConfig();
	}

	public double getIngameHealth(Player p) {
		reloadConfig();
		if (!getConfig().contains(
				new StringBuilder().append("invst.")
						.append(p.getUniqueId().toString()).append(".ihp")
						.toString())) {
			return 20.0D;
		}
		return getConfig().getDouble(
				new StringBuilder().append("invst.")
						.append(p.getUniqueId().toString()).append(".ihp")
						.toString());
	}

	/**
	 * Stores the player's current health as the in-game value ihp, kept apart from the pre-game hp
	 * used on restore.
	 */
	public void setIngameHealth(Player p) {
		reloadConfig();
		getConfig().set(
				new StringBuilder().append("invst.")
						.append(p.getUniqueId().toString()).append(".ihp")
						.toString(), Double.valueOf(p.getHealth()));
		saveConfig();
	}

	public void resetIngameHealth(Player p) {
		reloadConfig();
		getConfig().set(
				new StringBuilder().append("invst.")
						.append(p.getUniqueId().toString()).append(".ihp")
						.toString(), Double.valueOf(20.0D));
		saveConfig();
	}

	/**
	 * Items are stored under invi.<uuid> and armor under invid.<uuid>. Both readers return null
	 * when nothing was ever saved for the player.
	 */
	public ArrayList<ItemStack> gespeichertesInventarItems(Player p) {
		reloadConfig();
		if (!getConfig().contains(
				new StringBuilder().append("invi.")
						.append(p.getUniqueId().toString()).toString())) {
			return null;
		}
		return (ArrayList<ItemStack>) getConfig().get(
				new StringBuilder().append("invi.")
						.append(p.getUniqueId().toString()).toString());
	}

	public ArrayList<ItemStack> gespeichertesInventarRuestung(Player p) {
		reloadConfig();
		if (!getConfig().contains(
				new StringBuilder().append("invid.")
						.append(p.getUniqueId().toString()).toString())) {
			return null;
		}
		return (ArrayList<ItemStack>) getConfig().get(
				new StringBuilder().append("invid.")
						.append(p.getUniqueId().toString()).toString());
	}

	/**
	 * A player with no stored level starts at 1, which maps to kit index 0 in levelInv.
	 */
	public int getLevel(Player p) {
		reloadConfig();
		if (!getConfig().contains(
				new StringBuilder().append("level.")
						.append(p.getUniqueId().toString()).toString())) {
			return 1;
		}
		return getConfig().getInt(
				new StringBuilder().append("level.")
						.append(p.getUniqueId().toString()).toString());
	}

	public void setLevel(Player p, int newLevel) {
		reloadConfig();
		getConfig().set(
				new StringBuilder().append("level.")
						.append(p.getUniqueId().toString()).toString(),
						Integer.valueOf(newLevel));
		saveConfig();
	}

	/**
	 * Must run before the inventory is cleared on join. Otherwise the restore on leave would hand
	 * back an empty inventory.
	 */
	public void inventarSpeichern(Player p) {
		reloadConfig();
		getConfig().set(
				new StringBuilder().append("invi.")
						.append(p.getUniqueId().toString()).toString(),
						p.getInventory().getContents());
		getConfig().set(
				new StringBuilder().append("invid.")
						.append(p.getUniqueId().toString()).toString(),
						p.getInventory().getArmorContents());
		saveConfig();
	}

	@EventHandler
	public void regionDrin(RegionEnterEvent e) {
		reloadMessages();
		reloadConfig();
		// With no regions section at all, region movement is ignored before any lists are read.
		if (!getConfig().contains("regions")) {
			return;
		}
		ProtectedRegion reg = e.getRegion();
		List<String> ls = getConfig().getStringList("regions.ids");
		// A player already in the game who enters a second listed region does not join again,
		// which would save their kit over their own inventory.
		if (ls.contains(reg.getId()) && !ingamePlayers.contains(e.getPlayer())) {
			ArrayList<ArrayList<ItemStack>> items = (ArrayList<ArrayList<ItemStack>>) getConfig()
					.get("kits.items");
			ArrayList<ArrayList<String>> armor = (ArrayList<ArrayList<String>>) getConfig()
					.get("kits.armor");

			// When no kits exist, the player is not added to the game and keeps their own
			// inventory. They get the error3 message and a sound.
			if ((!getConfig().contains("kits"))
					|| ((items == null) || (items.size() == 0))) {
				pluginMessage(e.getPlayer(), getMessages().getString("error3"));
				e.getPlayer()
						.playSound(e.getPlayer().getLocation(),
								Sound.ZOMBIE_HURT, 100.0F, 1.0F);
			} else {
				// The player is added before the broadcast, so they also see their own join line.
				ingamePlayers.add(e.getPlayer());
				for (Player x : ingamePlayers) {
					x.sendMessage(new StringBuilder().append(ChatColor.GOLD)
							.append("[")
							.append(getMessages().getString("name"))
							.append("] ").append(ChatColor.AQUA)
							.append(e.getPlayer().getName()).append(" ")
							.append(getMessages().getString("join")).toString());
				}
				// Every saved value is taken before anything is cleared or reset, so the restore
				// gets the player's real pre-game state.
				inventarSpeichern(e.getPlayer());
				saveHealth(e.getPlayer());
				saveHunger(e.getPlayer());
				saveXP(e.getPlayer());
				saveXPLvL(e.getPlayer());
				e.getPlayer().getInventory().clear();
				e.getPlayer().getInventory().setArmorContents(null);
				// The stored level persists across sessions. It picks the kit and is also shown as
				// the player's XP level while in the game.
				int level = getLevel(e.getPlayer());
				levelInv(e.getPlayer(), level);
				e.getPlayer().setGameMode(GameMode.SURVIVAL);
				e.getPlayer().setHealth(20.0D);
				e.getPlayer().setFoodLevel(20);
				e.getPlayer().setExp(0.0F);
				e.getPlayer().setLevel(level);
				// Active potion effects are removed without being saved, so they are not given
				// back on leave.
				for (PotionEffect pe : e.getPlayer().getActivePotionEffects()) {
					e.getPlayer().removePotionEffect(pe.getType());
				}
				e.getPlayer().playSound(e.getPlayer().getLocation(),
						Sound.DOOR_OPEN, 100.0F, 1.0F);
			}
		}
	}

	@EventHandler
	public void regionWeg(RegionLeaveEvent e) {
		reloadConfig();
		reloadMessages();
		if (!getConfig().contains("regions")) {
			return;
		}
		ProtectedRegion reg = e.getRegion();
		List<String> ls = getConfig().getStringList("regions.ids");
		// Only a listed region counts, and only for a player who is currently in the game.
		if (ls.contains(reg.getId())) {
			if (ingamePlayers.contains(e.getPlayer())) {
				for (Player x : ingamePlayers) {
					x.sendMessage(new StringBuilder().append(ChatColor.GOLD)
							.append("[")
							.append(getMessages().getString("name"))
							.append("] ").append(ChatColor.AQUA)
							.append(e.getPlayer().getName()).append(" ")
							.append(getMessages().getString("leave")).toString());
				}
				// The player is removed before their state is restored, so the game's listeners no
				// longer block or change them.
				ingamePlayers.remove(e.getPlayer());
				e.getPlayer().getInventory().clear();
				e.getPlayer().getInventory().setArmorContents(null);
				ArrayList<ItemStack> savedItems = gespeichertesInventarItems(e
						.getPlayer());
				ArrayList<ItemStack> savedArmor = gespeichertesInventarRuestung(e
						.getPlayer());
				// addItem fills the first free slots. Restored items land in order, not in their
				// original slot positions.
				for (ItemStack item : savedItems) {
					if (item == null) {
						e.getPlayer()
								.getInventory()
								.addItem(new ItemStack(
										Material.AIR));
					} else {
						e.getPlayer().getInventory().addItem(item);
					}
				}
				ItemStack[] armor = e.getPlayer().getInventory()
						.getArmorContents();
				// Armor slot i of the saved list is matched to index i of getArmorContents, so
				// both must use the same slot order.
				for (int i = 0; i != armor.length; i++) {
					if (savedArmor.get(i) == null) {
						armor[i] = new ItemStack(Material.AIR);
					} else {
						armor[i] = savedArmor.get(i);
					}
				}
				e.getPlayer().getInventory().setArmorContents(armor);
				e.getPlayer().setExp((float) getSavedXP(e.getPlayer()));
				e.getPlayer().setLevel(getSavedXPLvL(e.getPlayer()));
				e.getPlayer().setFoodLevel(getSavedHunger(e.getPlayer()));
				// Health saved on join is restored last. The in-game ihp value is not used here.
				e.getPlayer().setHealth(getSavedHealth(e.getPlayer()));

				e.getPlayer().playSound(e.getPlayer().getLocation(),
						Sound.DOOR_CLOSE, 100.0F, 1.0F);
			}
		}
	}

	@EventHandler
	public void move(PlayerMoveEvent e) {
		// Hunger is refilled on every move of a player in the game, so food never runs low during
		// play.
		if (ingamePlayers.contains(e.getPlayer())) {
			e.getPlayer().setFoodLevel(20);
		}
	}

	@EventHandler
	public void pickup(PlayerPickupItemEvent e) {
		if (ingamePlayers.contains(e.getPlayer())) {
			e.setCancelled(true);
		}
	}

	@EventHandler
	public void death(PlayerDeathEvent e) {
		reloadMessages();
		// Deaths outside the game are left to normal server handling.
		if (ingamePlayers.contains(e.getEntity())) {
			Player p = e.getEntity();
			reloadConfig();
			// Keeping inventory and level stops the kit and XP from dropping. The respawn handler
			// then swaps the saved state back in.
			e.setDroppedExp(0);
			e.setKeepLevel(true);
			e.setKeepInventory(true);
			reloadConfig();
			// The victim's stored level resets to 1, so their next game starts with the first kit.
			setLevel(p, 1);
			Player killer = e.getEntity().getKiller();
			// A death from a fall, lava or a mob has no killer, so no death line is sent and no one
			// levels up.
			if (killer == null) {
				return;
			}
			for (Player d : ingamePlayers) {
				d.sendMessage(new StringBuilder()
						.append(ChatColor.GOLD)
						.append("[")
						.append(getMessages().getString("name"))
						.append("] ")
						.append(ChatColor.AQUA)
						.append(getMessages()
								.getString("death")
								.replace("%killed%", p.getName())
								.replace("%killer%", p.getKiller().getName()))
						.toString());
			}
			killer.sendMessage(new StringBuilder()
					.append(ChatColor.GOLD)
					.append("[")
					.append(getMessages().getString("name"))
					.append("] ")
					.append(ChatColor.AQUA)
					.append(getMessages().getString("levelup1")
							.replace("%killed%", p.getName())).toString());
			killer.getInventory().clear();
			// A kill raises the killer's stored level by one and gives the matching kit at once.
			// For example, a killer at level 3 goes to level 4 and receives kit index 3.
			int level = getLevel(killer) + 1;
			setLevel(killer, level);
			levelInv(killer, level);
			killer.setLevel(level);
			killer.sendMessage(new StringBuilder()
					.append(ChatColor.GOLD)
					.append("[")
					.append(getMessages().getString("name"))
					.append("] ")
					.append(ChatColor.AQUA)
					.append(getMessages().getString("levelup2")
							.replace("%newlevel%", new StringBuilder()
									.append(level).toString())).toString());
			killer.setHealth(20.0D);
			killer.playSound(killer.getLocation(), Sound.LEVEL_UP, 100.0F,
					1.0F);
			// The killer's health at full is saved into the in-game "ihp" slot, so the pre-game
			// health captured on join in "hp" is still restored when they leave.
			setIngameHealth(killer);
			// setIngameHealth has already saved the file. This call writes the same config again.
			saveConfig();
		}
	}

	/**
	 * Clears the player's inventory and armor, then fills them from the kit at level minus one.
	 */
	public void levelInv(Player killer, int level) {
		int kitIndex = level - 1;
		killer.getInventory().clear();
		killer.getInventory().setArmorContents(null);
		ArrayList<ArrayList<ItemStack>> items = (ArrayList<ArrayList<ItemStack>>) getConfig()
				.get("kits.items");
		ArrayList<ArrayList<String>> armor = (ArrayList<ArrayList<String>>) getConfig()
				.get("kits.armor");
		// When the level is past the last kit, the last kit is given again. For example, with
		// three kits, level 5 gives kitIndex 4, which is greater than 2, so kit index 2 is used.
		if (kitIndex > items.size() - 1) {
			ArrayList<ItemStack> kit = items
					.get(items.size() - 1);
			// In this branch empty slots are added as AIR stacks. The branch below skips them.
			for (ItemStack is : kit) {
				if (is == null) {
					killer.getInventory().addItem(new ItemStack(Material.AIR));
				} else {
					killer.getInventory().addItem(is);
				}
			}
			ArrayList<String> kitArmor = armor.get(armor
					.size() - 1);
			ItemStack[] armorContents = killer.getInventory().getArmorContents();
			for (int i = 0; i != 4; i++) {
				// Each armor slot keeps its current item and only has its type changed to the
				// material named in the kit. Material.matchMaterial turns the stored name back
				// into a material.
				armorContents[i].setType(Material.matchMaterial(kitArmor.get(i)));
			}
			killer.getInventory().setArmorContents(armorContents);
		} else {
			ArrayList<ItemStack> kit = items.get(kitIndex);
			for (ItemStack is : kit) {
				if (is != null) {
					killer.getInventory().addItem(is);
				}
			}
			ArrayList<String> kitArmor = armor.get(kitIndex);
			ItemStack[] armorContents = killer.getInventory().getArmorContents();
			// The same four-slot armor mapping as above, applied to the kit at kitIndex.
			for (int i = 0; i != 4; i++) {
				armorContents[i].setType(Material.matchMaterial(kitArmor.get(i)));
			}
			killer.getInventory().setArmorContents(armorContents);
		}
	}

	@EventHandler
	public void damage(EntityDamageByEntityEvent e) {
		// Damage is cancelled only when exactly one side is in the game. For example, an in-game
		// shooter hitting an outsider is blocked, while two in-game players, or two outsiders,
		// fight normally.
		if ((e.getEntity() instanceof Player)) {
			if ((e.getDamager() instanceof Arrow)) {
				Player damaged = (Player) e.getEntity();
				Arrow arrow = (Arrow) e.getDamager();
				if ((arrow.getShooter() instanceof Player)) {
					Player damager = (Player) arrow.getShooter();
					if ((ingamePlayers.contains(damager)) && (!ingamePlayers.contains(damaged))) {
						// The arrow is also removed, so a blocked shot is not left in the world.
						e.getDamager().remove();
						e.setCancelled(true);
					}
					if ((!ingamePlayers.contains(damager)) && (ingamePlayers.contains(damaged))) {
						e.getDamager().remove();
						e.setCancelled(true);
					}
				}
			}
			// Melee hits follow the same rule as arrows, with no projectile to remove.
			if ((e.getDamager() instanceof Player)) {
				Player damaged = (Player) e.getEntity();
				Player damager = (Player) e.getDamager();
				if ((ingamePlayers.contains(damager)) && (!ingamePlayers.contains(damaged))) {
					e.setCancelled(true);
				}
				if ((!ingamePlayers.contains(damager)) && (ingamePlayers.contains(damaged))) {
					e.setCancelled(true);
				}
			}
		}
	}

	@EventHandler
	public void drop(PlayerDropItemEvent e) {
		if (ingamePlayers.contains(e.getPlayer())) {
			e.setCancelled(true);
		}
	}

	@EventHandler
	public void respawn(PlayerRespawnEvent e) {
		// Restores the same saved state as leaving the region, but sends no leave message and
		// plays no sound. onDisable also calls this handler directly.
		if (ingamePlayers.contains(e.getPlayer())) {
			ingamePlayers.remove(e.getPlayer());
			e.getPlayer().getInventory().clear();
			e.getPlayer().getInventory().setArmorContents(null);
			ArrayList<ItemStack> savedItems = gespeichertesInventarItems(e
					.getPlayer());
			ArrayList<ItemStack> savedArmor = gespeichertesInventarRuestung(e
					.getPlayer());
			// As on leave, saved items are re-added into the first free slots rather than their
			// original positions.
			for (ItemStack item : savedItems) {
				if (item == null) {
					e.getPlayer().getInventory()
							.addItem(new ItemStack(Material.AIR));
				} else {
					e.getPlayer().getInventory().addItem(item);
				}
			}
			ItemStack[] armor = e.getPlayer().getInventory().getArmorContents();
			for (int i = 0; i != armor.length; i++) {
				if (savedArmor.get(i) == null) {
					armor[i] = new ItemStack(Material.AIR);
				} else {
					armor[i] = savedArmor.get(i);
				}
			}
			e.getPlayer().getInventory().setArmorContents(armor);
			e.getPlayer().setExp((float) getSavedXP(e.getPlayer()));
			e.getPlayer().setLevel(getSavedXPLvL(e.getPlayer()));
			e.getPlayer().setFoodLevel(getSavedHunger(e.getPlayer()));
			e.getPlayer().setHealth(getSavedHealth(e.getPlayer()));
		}
	}

	@EventHandler
	public void onCheat(PlayerCommandPreprocessEvent e) {
		// Every command from a player in the game is cancelled, including /mgg, so a player must
		// leave the region first.
		if (ingamePlayers.contains(e.getPlayer())) {
			reloadMessages();
			pluginMessage(e.getPlayer(),
					getMessages().getString("command"));
			e.setCancelled(true);
		}
	}
}
