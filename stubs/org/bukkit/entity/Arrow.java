// Stand-in for the Bukkit 1.8.8 API's Arrow.
package org.bukkit.entity;

public interface Arrow extends Entity {
	Object getShooter();
}
