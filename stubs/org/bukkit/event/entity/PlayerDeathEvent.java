// Stand-in for the Bukkit 1.8.8 API's PlayerDeathEvent: what the server drops after it depends on what the event keeps.
package org.bukkit.event.entity;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;

public class PlayerDeathEvent extends Event {
	private final Player player;
	private int droppedExp;
	private boolean keepLevel;
	private boolean keepInventory;

	public PlayerDeathEvent(Player player, int droppedExp) {
		this.player = player;
		this.droppedExp = droppedExp;
	}

	public Player getEntity() {
		return player;
	}

	public int getDroppedExp() {
		return droppedExp;
	}

	public void setDroppedExp(int exp) {
		droppedExp = exp;
	}

	public boolean getKeepLevel() {
		return keepLevel;
	}

	public void setKeepLevel(boolean keepLevel) {
		this.keepLevel = keepLevel;
	}

	public boolean getKeepInventory() {
		return keepInventory;
	}

	public void setKeepInventory(boolean keepInventory) {
		this.keepInventory = keepInventory;
	}
}
