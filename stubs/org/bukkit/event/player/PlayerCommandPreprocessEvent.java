// Stand-in for the Bukkit 1.8.8 API's PlayerCommandPreprocessEvent: a player types a command, before the server runs it.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public class PlayerCommandPreprocessEvent extends PlayerEvent {
	/**
	 * Unlike Bukkit, no command text and no cancelling.
	 */
	public PlayerCommandPreprocessEvent(Player player) {
		super(player);
	}
}
