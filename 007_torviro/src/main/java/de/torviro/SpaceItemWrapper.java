/*
 * Wraps a SpaceItem so it can be built and edited by label and drawable name: the icon name is
 * resolved to a resource id for the item, while getItemIcon returns that numeric id rather than a
 * name.
 */
package de.torviro;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;

import com.luseen.spacenavigation.SpaceItem;

@BA.ShortName("SpaceItem")
public class SpaceItemWrapper extends AbsObjectWrapper<SpaceItem> {
	private BA ba;
	
	public void Initialize(BA ba, String name, String iconName) {
		this.ba = ba;
		// Looks the drawable up by name in the app package; an unknown name makes getIdentifier
		// return 0, which is stored as the icon.
		int resId = BA.applicationContext.getResources().getIdentifier(iconName, "drawable", BA.packageName);
		setObject(new SpaceItem(name, resId));
	}
	public String getItemName() {
		return getObject().getItemName();
	}
	public void setItemName(String name) {
		getObject().setItemName(name);
	}
	public int getItemIcon() {
		return getObject().getItemIcon();
	}
	public void setItemIcon(String iconName) {
		int resId = BA.applicationContext.getResources().getIdentifier(iconName, "drawable", BA.packageName);
		getObject().setItemIcon(resId);
	}

}
