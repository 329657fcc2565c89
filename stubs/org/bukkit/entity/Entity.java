// Stand-in for the Bukkit 1.8.8 API's Entity.
package org.bukkit.entity;

public interface Entity {
	void remove();
}
