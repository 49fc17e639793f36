// Stand-in for SpaceNavigationView's SpaceItem (com.luseen.spacenavigation, not served): an item's name and icon id.
package com.luseen.spacenavigation;

public class SpaceItem {
	private String itemName;
	private int itemIcon;

	public SpaceItem(String itemName, int itemIcon) {
		this.itemName = itemName;
		this.itemIcon = itemIcon;
	}

	public String getItemName() {
		return itemName;
	}

	public void setItemName(String itemName) {
		this.itemName = itemName;
	}

	public int getItemIcon() {
		return itemIcon;
	}

	public void setItemIcon(int itemIcon) {
		this.itemIcon = itemIcon;
	}
}
