// Stand-in for the Bukkit 1.8.8 API's PlayerDropItemEvent: a player drops an item.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public class PlayerDropItemEvent extends PlayerEvent {
	/**
	 * Unlike Bukkit, no dropped item and no cancelling.
	 */
	public PlayerDropItemEvent(Player player) {
		super(player);
	}
}
