// Stand-in for the Bukkit 1.8.8 API's PlayerPickupItemEvent: a player picks an item up.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public class PlayerPickupItemEvent extends PlayerEvent {
	/**
	 * Unlike Bukkit, no item, remaining count or cancelling.
	 */
	public PlayerPickupItemEvent(Player player) {
		super(player);
	}
}
