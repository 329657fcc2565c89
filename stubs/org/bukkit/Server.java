// Stand-in for the Bukkit 1.8.8 server: a console that loads the plug-in through plugin.yml, as a server would, and
// plays its players from standard input, one action a line (see README). It does the host's part and no more.
package org.bukkit;

import com.mewin.WGRegionEvents.events.RegionEnterEvent;
import com.mewin.WGRegionEvents.events.RegionLeaveEvent;
import com.sk89q.worldguard.protection.regions.ProtectedRegion;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.bukkit.command.Command;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.bukkit.entity.Arrow;
import org.bukkit.event.Event;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerPickupItemEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.yaml.snakeyaml.Yaml;

public class Server {
	private final PluginManager pluginManager = new PluginManager();
	private final Map<String, CraftPlayer> players = new HashMap<>();
	/** Each command name and alias in plugin.yml, to the command's name. */
	private final Map<String, String> commands = new HashMap<>();
	private final PrintStream out;
	private final JavaPlugin plugin;

	/** Loads the plug-in that plugin.yml names, with its data folder plugins/NAME/ under root, and enables it. */
	public Server(File root, PrintStream out) throws Exception {
		this.out = out;
		Map<String, Object> description;
		try (InputStream in = Server.class.getClassLoader().getResourceAsStream("plugin.yml")) {
			description = new Yaml().load(in);
		}
		Map<String, Map<String, Object>> declared = (Map<String, Map<String, Object>>) description.get("commands");
		for (Map.Entry<String, Map<String, Object>> command : declared.entrySet()) {
			commands.put(command.getKey(), command.getKey());
			for (Object alias : (List<?>) command.getValue().getOrDefault("aliases", new ArrayList<>())) {
				commands.put(alias.toString(), command.getKey());
			}
		}
		File dataFolder = new File(root, "plugins/" + description.get("name"));
		dataFolder.mkdirs();
		plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
		plugin.init(this, dataFolder);
		plugin.onEnable();
	}

	public static void main(String[] args) throws Exception {
		Server server = new Server(new File("."), System.out);
		System.out.println("Enabled. One action a line, as NAME VERB [WORDS] (see README); stop or end of input quits.");
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine()) {
			try {
				server.act(line);
			} catch (RuntimeException e) {
				e.printStackTrace(System.out);
			}
		}
		server.stop();
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public void stop() {
		plugin.onDisable();
	}

	private CraftPlayer player(String name) {
		// Players exist from their first mention, with no join or login step as on a Bukkit
		// server.
		return players.computeIfAbsent(name, key -> new CraftPlayer(key, out));
	}

	/** One action of a player: NAME /command, or NAME VERB [WORDS]. */
	public void act(String line) {
		String[] words = line.trim().split("\\s+");
		if (words.length < 2) {
			return;
		}
		CraftPlayer p = player(words[0]);
		PlayerInventory inventory = p.getInventory();
		switch (words[1].startsWith("/") ? "/" : words[1]) {
		case "/":
			PlayerCommandPreprocessEvent preprocess = new PlayerCommandPreprocessEvent(p);
			pluginManager.callEvent(preprocess);
			if (preprocess.isCancelled()) {
				out.println("[" + p.getName() + "] command cancelled");
			} else {
				String name = commands.get(words[1].substring(1).toLowerCase());
				if (name == null) {
					p.sendMessage("Unknown command.");
				} else {
					// The boolean returned by onCommand is ignored here; Bukkit sends the
					// command's usage text when an executor returns false.
					plugin.onCommand(p, new Command(name), words[1].substring(1),
							Arrays.copyOfRange(words, 2, words.length));
				}
			}
			break;
		case "give":
			inventory.addItem(new ItemStack(Material.matchMaterial(words[2]),
					words.length > 3 ? Integer.parseInt(words[3]) : 1));
			break;
		case "armor":
			ItemStack[] armor = new ItemStack[4];
			for (int i = 0; i < 4; i++) {
				armor[i] = new ItemStack(Material.matchMaterial(words[2 + i]));
			}
			inventory.setArmorContents(armor);
			break;
		case "set":
			double value = Double.parseDouble(words[3]);
			if (words[2].equals("health")) {
				p.setHealth(value);
			} else if (words[2].equals("food")) {
				p.setFoodLevel((int) value);
			} else if (words[2].equals("level")) {
				p.setLevel((int) value);
			} else if (words[2].equals("exp")) {
				p.setExp((float) value);
			} else {
				out.println("Unknown action: " + line);
			}
			break;
		case "effect":
			p.addPotionEffect(new PotionEffect(PotionEffectType.valueOf(words[2].toUpperCase())));
			break;
		case "enter":
			pluginManager.callEvent(new RegionEnterEvent(new ProtectedRegion(words[2]), p));
			break;
		case "leave":
			pluginManager.callEvent(new RegionLeaveEvent(new ProtectedRegion(words[2]), p));
			break;
		case "hit":
			call(p, new EntityDamageByEntityEvent(p, player(words[2])), "hit " + words[2]);
			break;
		case "shoot":
			Arrow arrow = new Arrow() {
				public Object getShooter() {
					return p;
				}

				public void remove() {
					out.println("[" + p.getName() + "] arrow removed");
				}
			};
			call(p, new EntityDamageByEntityEvent(arrow, player(words[2])), "shoot " + words[2]);
			break;
		case "kill":
		case "die":
			CraftPlayer victim = words[1].equals("kill") ? player(words[2]) : p;
			victim.setKiller(words[1].equals("kill") ? p : null);
			PlayerDeathEvent death = new PlayerDeathEvent(victim, Math.min(victim.getLevel() * 7, 100));
			pluginManager.callEvent(death);
			out.println("[" + victim.getName() + "] died, dropping " + death.getDroppedExp() + " exp");
			if (!death.getKeepInventory()) {
				// Items are cleared, not dropped into the world as on a real server.
				victim.getInventory().clear();
				victim.getInventory().setArmorContents(null);
			}
			if (!death.getKeepLevel()) {
				victim.setLevel(0);
				victim.setExp(0);
			}
			break;
		case "respawn":
			call(p, new PlayerRespawnEvent(p, p.getLocation(), false), "respawn");
			break;
		case "move":
			call(p, new PlayerMoveEvent(p), "move");
			break;
		case "drop":
			call(p, new PlayerDropItemEvent(p), "drop");
			break;
		case "pickup":
			call(p, new PlayerPickupItemEvent(p), "pickup");
			break;
		case "show":
			out.println("[" + p.getName() + "] health " + p.getHealth() + ", food " + p.getFoodLevel() + ", level "
					+ p.getLevel() + ", exp " + p.getExp() + ", " + p.getGameMode() + ", effects "
					+ p.getActivePotionEffects() + ", items "
					+ Arrays.stream(inventory.getContents()).filter(item -> item != null).collect(Collectors.toList())
					+ ", armor " + Arrays.stream(inventory.getArmorContents()).map(ItemStack::getType)
							.collect(Collectors.toList()));
			break;
		default:
			out.println("Unknown action: " + line);
		}
	}

	/** Calls the event and prints whether it was cancelled. */
	private void call(CraftPlayer p, Event event, String what) {
		pluginManager.callEvent(event);
		out.println("[" + p.getName() + "] " + what + (event.isCancelled() ? " cancelled" : " went through"));
	}
}
