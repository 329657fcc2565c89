// Stand-in for the Bukkit 1.8.8 API's PlayerInventory: 36 slots, null where empty, and 4 armor stacks, AIR where empty.
package org.bukkit.inventory;

import java.util.Arrays;

import org.bukkit.Material;

public class PlayerInventory {
	private final ItemStack[] contents = new ItemStack[36];
	private ItemStack[] armor;

	public PlayerInventory() {
		setArmorContents(null);
	}

	public ItemStack[] getContents() {
		return contents.clone();
	}

	/** Boots, leggings, chestplate and helmet. */
	public ItemStack[] getArmorContents() {
		return armor.clone();
	}

	/** Null empties all four. */
	public void setArmorContents(ItemStack[] items) {
		armor = items != null ? items.clone() : new ItemStack[] { new ItemStack(Material.AIR),
				new ItemStack(Material.AIR), new ItemStack(Material.AIR), new ItemStack(Material.AIR) };
	}

	/** Empties the 36 slots; the armor stays. */
	public void clear() {
		Arrays.fill(contents, null);
	}

	/** Each stack goes into the first empty slot; an AIR stack adds nothing. */
	public void addItem(ItemStack... items) {
		// Unlike Bukkit, no merging into like stacks; overflow is lost unreported.
		for (ItemStack item : items) {
			for (int i = 0; i < contents.length && item.getType() != Material.AIR; i++) {
				if (contents[i] == null) {
					contents[i] = item;
					break;
				}
			}
		}
	}
}
