// Stand-in for the Bukkit 1.8.8 API's Vector.
package org.bukkit.util;

public class Vector {
	private final double x;
	private final double y;
	private final double z;

	public Vector(double x, double y, double z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	/**
	 * Bukkit's Vector prints "x,y,z", without brackets or spaces.
	 */
	public String toString() {
		return "(" + x + ", " + y + ", " + z + ")";
	}
}
