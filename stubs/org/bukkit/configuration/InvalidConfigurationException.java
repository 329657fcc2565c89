// Stand-in for the Bukkit 1.8.8 API's InvalidConfigurationException: a file that is not YAML a configuration can hold.
package org.bukkit.configuration;

public class InvalidConfigurationException extends Exception {
	public InvalidConfigurationException(Throwable cause) {
		super(cause);
	}
}
