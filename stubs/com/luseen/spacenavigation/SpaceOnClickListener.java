// Stand-in for SpaceNavigationView's SpaceOnClickListener (com.luseen.spacenavigation, not served).
package com.luseen.spacenavigation;

public interface SpaceOnClickListener {
	void onCentreButtonClick();

	void onItemClick(int itemIndex, String itemName);
}
