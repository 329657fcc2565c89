// Stand-in for the Bukkit 1.8.8 API's PlayerRespawnEvent: a dead player respawns.
package org.bukkit.event.player;

import org.bukkit.Location;
import org.bukkit.entity.Player;

public class PlayerRespawnEvent extends PlayerEvent {
	/**
	 * Both last arguments are dropped here; Bukkit keeps them.
	 */
	public PlayerRespawnEvent(Player player, Location respawnLocation, boolean isBedSpawn) {
		super(player);
	}
}
