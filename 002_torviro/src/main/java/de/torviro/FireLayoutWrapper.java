/*
 * Exposes a FireLayout view to B4A, created either from code through Initialize or from the
 * designer. _initialize builds the view on ba.context and turns its click and long-click callbacks
 * into the events "<eventName>_onfirelayoutchildclicked" and
 * "<eventName>_onfirelayoutchildlongclicked", each with the clicked View. init passes the default
 * FirebaseDatabase instance to the view.
 */
package de.torviro;

import android.view.View;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.CustomViewWrapper;
import anywheresoftware.b4a.objects.LabelWrapper;
import anywheresoftware.b4a.objects.PanelWrapper;
import anywheresoftware.b4a.objects.ViewWrapper;
import anywheresoftware.b4a.objects.collections.Map;

import com.fs.firelayout.FireLayout;
import com.google.firebase.database.FirebaseDatabase;

@BA.ShortName("FireLayout")
@BA.ActivityObject
public class FireLayoutWrapper extends ViewWrapper<FireLayout> implements Common.DesignerCustomView {
	private BA ba;
	private String eventName;

	public FireLayoutWrapper() {
	}

	public void Initialize(BA ba, String eventName) {
		_initialize(ba, null, eventName);
	}

	public int getId() {
		return getObject().getId();
	}

	public void init() {
	    getObject().init(
				FirebaseDatabase.getInstance()
		);
	}

	/**
	 * B4A calls _initialize before this method, so getObject already holds the view that replaces
	 * the designer's base panel.
	 */
	@Override
	public void DesignerCreateView(
			PanelWrapper base, 
			LabelWrapper lw, 
			Map mp
	) {
		CustomViewWrapper.replaceBaseWithView(
				base, 
				getObject()
		);
	}

	@BA.Hide
	public void _initialize(BA ba, Object optionalTarget, String eventName) {
		this.eventName = eventName.toLowerCase(BA.cul);
		this.ba = ba;
		setObject(
				new FireLayout(
						ba.context
		));

		getObject().setEventsListener(
				new FireLayout.EventsListener() {
					@Override
					public void onFireLayoutChildClicked(View v) {
						// The event is raised without a subExists check and carries the clicked
						// child view as its only argument.
						ba.raiseEventFromDifferentThread(this, null, 0, FireLayoutWrapper.this.eventName + "_onfirelayoutchildclicked", true, new Object[] {v} );
					}

					@Override
					public void onFireLayoutChildLongClicked(View v) {
						ba.raiseEventFromDifferentThread(this, null, 0, FireLayoutWrapper.this.eventName + "_onfirelayoutchildlongclicked", true, new Object[] {v} );
					}
				}
		);
	}
}
