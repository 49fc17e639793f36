/*
 * Builds a SpaceNavigationView through its wrapper, with three items, a centre icon, a yellow
 * active colour and a red badge reading 3 at index 2. It then adds the bar to the layout and
 * clicks children 2 and 1 in that order. Click events reach the _nav_ subs. Only the centre-button
 * sub sets done, so the part waits for that click.
 */
package de.torviro.example;

import android.graphics.Color;

import com.luseen.spacenavigation.SpaceNavigationView;

import de.torviro.SpaceItemWrapper;
import de.torviro.SpaceNavigationViewWrapper;

/** 007: a bar with three items and a badge; the user taps an item, then the centre button. */
public class SpacePart extends MainActivity.Part {
	private final SpaceNavigationViewWrapper nav = new SpaceNavigationViewWrapper();

	@Override
	protected void start() {
		// BA lower-cases the event name, so "Nav" matches the _nav_ subs.
		nav.Initialize(ba, "Nav");
		for (String[] item : new String[][] { { "Home", "ic_home" }, { "Search", "ic_search" }, { "Profile", "ic_profile" } }) {
			SpaceItemWrapper spaceItem = new SpaceItemWrapper();
			spaceItem.Initialize(ba, item[0], item[1]);
			print("SpaceItem " + spaceItem.getItemName() + ": icon id " + spaceItem.getItemIcon());
			nav.addSpaceItem(spaceItem.getObject());
		}
		nav.setCentreButtonIcon("ic_add");
		nav.setActiveSpaceItemColor(Color.YELLOW);
		nav.initWithSaveInstanceState(null);
		nav.showBadgeAtIndex(2, 3, Color.RED);
		print("badge 3 shown on Profile");
		SpaceNavigationView bar = nav.getObject();
		activity.layout.addView(bar);
		print("bar children (items and centre button): " + bar.getChildCount());
		bar.getChildAt(2).performClick();
		bar.getChildAt(1).performClick();
	}

	public void _nav_onitemclick(int index, String name) {
		print("nav_onitemclick " + index + " " + name);
	}

	public void _nav_oncentrebuttonclick() {
		print("nav_oncentrebuttonclick");
		done = true;
	}
}
