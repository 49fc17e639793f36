// Stand-in for the B4A host's ViewWrapper: a wrapped view.
package anywheresoftware.b4a.objects;

import android.view.View;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;

public class ViewWrapper<T extends View> extends AbsObjectWrapper<T> {
	/** keepOldObject keeps the view already set; otherwise a plain View is made. */
	@SuppressWarnings("unchecked")
	public void innerInitialize(BA ba, String eventName, boolean keepOldObject) {
		if (!keepOldObject) setObject((T) new View(ba.context));
	}
}
