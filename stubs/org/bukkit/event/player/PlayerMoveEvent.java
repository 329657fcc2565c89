// Stand-in for the Bukkit 1.8.8 API's PlayerMoveEvent: a player moves.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public class PlayerMoveEvent extends PlayerEvent {
	/**
	 * Unlike Bukkit, no from or to location and no cancelling.
	 */
	public PlayerMoveEvent(Player player) {
		super(player);
	}
}
