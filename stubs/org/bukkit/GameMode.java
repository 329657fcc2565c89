// Stand-in for the Bukkit 1.8.8 API's GameMode, so that the plug-in builds and runs without the server.
package org.bukkit;

public enum GameMode {
	SURVIVAL, CREATIVE, ADVENTURE, SPECTATOR
}
