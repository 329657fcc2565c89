// Stand-in for the Bukkit 1.8.8 API's Sound: the sounds the plug-in plays.
package org.bukkit;

public enum Sound {
	DOOR_OPEN, DOOR_CLOSE, LEVEL_UP, ZOMBIE_HURT
}
