// Stand-in for WGRegionEvents' RegionEvent: a player crosses the edge of a WorldGuard region.
package com.mewin.WGRegionEvents.events;

import com.sk89q.worldguard.protection.regions.ProtectedRegion;

import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerEvent;

public abstract class RegionEvent extends PlayerEvent {
	private final ProtectedRegion region;

	public RegionEvent(ProtectedRegion region, Player player) {
		super(player);
		this.region = region;
	}

	public ProtectedRegion getRegion() {
		return region;
	}
}
