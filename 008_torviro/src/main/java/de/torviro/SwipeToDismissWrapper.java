/*
 * Attaches a swipe-to-dismiss touch listener to a view; each dismissal raises the lowercased event
 * prefix plus "_ondismiss" with the tag, then hides the view.
 */
package de.torviro;

import android.view.View;

import anywheresoftware.b4a.BA;

@BA.Version(1.00f)
@BA.ShortName("SwipeToDismiss")
public class SwipeToDismissWrapper {
 	private String eventName;
 	private Object tag;
 	private BA ba;
 	private View v;

 	public void Initialize(final BA ba, String eventName, View v, Object tag) {
		_initialize(ba, null, eventName);
		this.v = v;
		this.tag = tag;
		v.setOnTouchListener(new SwipeDismissTouchListener(v, tag, new SwipeDismissTouchListener.DismissCallbacks() {
			// Returning true lets every swipe dismiss, whatever the token.
			public boolean canDismiss(Object token) {
				return true;
			}
			public void onDismiss(View view, Object token) {
				ba.raiseEvent(ba.context, SwipeToDismissWrapper.this.eventName + "_ondismiss", new Object[] { token });
				// INVISIBLE, unlike GONE, keeps the view's layout space.
				view.setVisibility(View.INVISIBLE);
			}
		}));
    }
   
	@BA.Hide
	public void _initialize(BA ba, Object optionalTarget, String eventName) {
		// Must run before the listener fires, since onDismiss reads this field.
		this.eventName = eventName.toLowerCase(BA.cul);
		this.ba = ba;
	}
}
