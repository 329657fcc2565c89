// Stand-in for the Bukkit 1.8.8 API's Location: the stand-in server has no world, so a place holds nothing.
package org.bukkit;

public class Location {
}
