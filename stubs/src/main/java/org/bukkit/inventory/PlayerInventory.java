// Stand-in for the Bukkit API: a player's items and the armour worn.
package org.bukkit.inventory;

import java.util.ArrayList;
import java.util.List;

public class PlayerInventory {

	private final List<ItemStack> contents = new ArrayList<>();
	private ItemStack helmet, chestplate, leggings, boots;

	/** Empties the items; the armour stays on, as the plug-in takes it off itself. */
	public void clear() {
		contents.clear();
	}

	public void setHelmet(ItemStack item) {
		helmet = item;
	}

	public void setChestplate(ItemStack item) {
		chestplate = item;
	}

	public void setLeggings(ItemStack item) {
		leggings = item;
	}

	public void setBoots(ItemStack item) {
		boots = item;
	}

	/** What the console's give line does: armour is worn, anything else carried. */
	public void give(ItemStack item) {
		String type = item.toString();
		if (type.endsWith("_HELMET")) {
			helmet = item;
		} else if (type.endsWith("_CHESTPLATE")) {
			chestplate = item;
		} else if (type.endsWith("_LEGGINGS")) {
			leggings = item;
		} else if (type.endsWith("_BOOTS")) {
			boots = item;
		} else {
			contents.add(item);
		}
	}

	@Override
	public String toString() {
		return contents + ", helmet " + helmet + ", chestplate " + chestplate + ", leggings " + leggings + ", boots " + boots;
	}
}
