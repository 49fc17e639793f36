/*
 * Exposes a SpaceNavigationView to B4A code, created either through Initialize or as a designer
 * custom view. _initialize builds the view, stores it as the wrapped object and attaches one click
 * listener that turns the centre button and item taps into events named from the lowercased
 * prefix. Each remaining method forwards to the wrapped view, with icon setters taking drawable
 * names that are resolved to resource ids first. The Bundle methods pass saved state through to
 * the view.
 */
package de.torviro;

import android.graphics.Typeface;
import android.os.Bundle;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.CustomViewWrapper;
import anywheresoftware.b4a.objects.LabelWrapper;
import anywheresoftware.b4a.objects.PanelWrapper;
import anywheresoftware.b4a.objects.ViewWrapper;
import anywheresoftware.b4a.objects.collections.Map;

import com.luseen.spacenavigation.SpaceItem;
import com.luseen.spacenavigation.SpaceNavigationView;
import com.luseen.spacenavigation.SpaceOnClickListener;

@BA.Version(1.0f)
@BA.ShortName("SpaceNavigationView")
@BA.Author("Example Author (wrapper)")
public class SpaceNavigationViewWrapper 
		extends ViewWrapper<SpaceNavigationView> 
		implements Common.DesignerCustomView {

	private BA ba;
	private String eventName;

	/**
	 * Swaps the designer's placeholder panel for the view already held by this wrapper, so the
	 * view must have been created before this runs; the label and property map are not read.
	 */
	public void DesignerCreateView(PanelWrapper base, LabelWrapper lw, Map props) {
		CustomViewWrapper.replaceBaseWithView(base, getObject());		
	}

    public void Initialize(final BA ba, final String eventName)
    {
        // No target object is passed; only the BA context and event prefix are used.
        _initialize(ba,null, eventName);
    }
    @BA.Hide
	public void _initialize(final BA ba, Object optionalTarget, final String eventName) {
		// The prefix is lowercased with BA.cul, so an eventName of "Nav" gives handler names such
		// as "nav_onitemclick".
		this.eventName = eventName.toLowerCase(BA.cul);
		this.ba = ba;
		SpaceNavigationView snv = new SpaceNavigationView(ba.context);
		final String name = eventName.toLowerCase(BA.cul);
		setObject(snv);
		snv.setSpaceOnClickListener(new SpaceOnClickListener() {

			@Override
			public void onCentreButtonClick() {
				// Checks that a matching sub exists before raising, so a missing handler only
				// writes a log line instead of firing an event.
				if(ba.subExists(name + "_oncentrebuttonclick")) {
		            BA.Log( "lib:Raising.. " + name+"_oncentrebuttonclick()" );
		            ba.raiseEventFromDifferentThread(this, null, 0, name+"_oncentrebuttonclick", true, new Object[] {});
				} else {
					BA.Log("lib: NOTFOUND '"+name+"_oncentrebuttonclick" );
				}
			}

			@Override
			public void onItemClick(int itemIndex, String itemName) {
				if(ba.subExists(name + "_onitemclick")) {
		            BA.Log( "lib:Raising.. " + name+"_onitemclick()" );
		            // The handler gets the tapped item's index and name, in that order.
		            ba.raiseEventFromDifferentThread(this, null, 0, name+"_onitemclick", true, new Object[] {itemIndex,itemName});
				} else {
					BA.Log("lib: NOTFOUND '"+name+"_onitemclick" );
				}
				
			}
			
		});
		// Hands the same lowercased prefix to the base ViewWrapper, so its own view events share
		// the name used for the click events.
		super.innerInitialize(ba, name, true);
	}
	
	public void initWithSaveInstanceState(Bundle savedInstanceState){
		getObject().initWithSaveInstanceState(savedInstanceState);
	}
	public void onSaveInstanceState(Bundle outState){
		getObject().onSaveInstanceState(outState);
	}
	
	public void setCentreButtonColor(int color) {
		getObject().setCentreButtonColor(color);
	}
	public void setSpaceBackgroundColor(int color) {
		getObject().setSpaceBackgroundColor(color);
	}
	
	
	/**
	 * As with SpaceItem icons, the name is resolved as a drawable in the app package, and an
	 * unknown name gives resource id 0.
	 */
	public void setCentreButtonIcon(String iconName) {
		int resId = BA.applicationContext.getResources().getIdentifier(iconName, "drawable", BA.packageName);
		getObject().setCentreButtonIcon(resId);		
	}
	
	public void setActiveSpaceItemColor(int color) {
		getObject().setActiveSpaceItemColor(color);
	}
	
	public void setInActiveSpaceItemColor(int color) {
		getObject().setInActiveSpaceItemColor(color);
	}
	
	public void setSpaceItemIconSize(int size) {
		getObject().setSpaceItemIconSize(size);
	}
	
	public void setSpaceItemIconSizeInOnlyIconMode(int size) {
		getObject().setSpaceItemIconSizeInOnlyIconMode(size);
	}
	
	public void setSpaceItemTextSize(int size) {
		getObject().setSpaceItemTextSize(size);
	}
	
	public void showTextOnly() {
		getObject().showTextOnly();
	}
	
	public void showIconOnly() {
		getObject().showIconOnly();
	}
	
	/**
	 * Takes the library's SpaceItem directly, not the SpaceItemWrapper type.
	 */
	public void addSpaceItem(SpaceItem spaceItem) {
		getObject().addSpaceItem(spaceItem);
	}
	
	public void changeCurrentItem(int position) {
		getObject().changeCurrentItem(position);
	}
	
	/**
	 * Shows a badge with the given count and colour on the item at itemIndex.
	 */
	public void showBadgeAtIndex(int itemIndex, int count, int color) {
		getObject().showBadgeAtIndex(itemIndex, count, color);
	}
	
	public void hideBudgeAtIndex(int itemIndex) {
		getObject().hideBudgeAtIndex(itemIndex);
	}
	
	/**
	 * Forwards to the view's hideAllBudges.
	 */
	public void hideAllBadges() {
		getObject().hideAllBudges();
	}
	
	public void changeBadgeTextAtIndex(int itemIndex,int count) {
		getObject().changeBadgeTextAtIndex(itemIndex, count);
	}
	
	public void setFont(Typeface font) {
		getObject().setFont(font);
	}
}
