/*
 * Robolectric tests for SpaceNavigationViewWrapper. A BA whose target is this test sends the bar's
 * events to the _nav_ methods, which log them in events. Each bar is built with items A, B and C,
 * and then its view tree is inspected through child and text. Those helpers assume a layout where
 * item 0 is child 0, the centre button is child 1 and item n (n ≥ 1) is child n+1. Inside each
 * item, child 0 is the icon, child 1 the label and child 2 the badge.
 */
package de.torviro;

import static android.graphics.Color.*;
import static android.view.View.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.*;
import de.torviro.test.R;

@RunWith(RobolectricTestRunner.class)
public class SpaceNavigationViewTest {
	/**
	 * Logs index plus name for item clicks and "centre" for the centre button, in the order they
	 * arrive.
	 */
	private final List<String> events = new ArrayList<>();
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	private final BA ba = new BA(activity, this);

	public void _nav_onitemclick(int index, String name) { events.add(index + name); }
	public void _nav_oncentrebuttonclick() { events.add("centre"); }

	private SpaceItemWrapper item(String name, String icon) {
		var item = new SpaceItemWrapper();
		item.Initialize(ba, name, icon);
		return item;
	}

	private SpaceNavigationViewWrapper fill(SpaceNavigationViewWrapper bar, Bundle state) {
		// All three items share the icon ic_a. The state is null for a fresh bar, or a Bundle
		// filled by onSaveInstanceState to restore the selection.
		for (String name : "A B C".split(" ")) bar.addSpaceItem(item(name, "ic_a").getObject());
		bar.initWithSaveInstanceState(state);
		return bar;
	}

	private SpaceNavigationViewWrapper bar(String eventName, Bundle state) {
		var bar = new SpaceNavigationViewWrapper();
		bar.Initialize(ba, eventName);
		return fill(bar, state);
	}

	static View child(SpaceNavigationViewWrapper bar, int item, int k) {
		// Skips child 1, the centre button: item 0 maps to child 0 and item 2 to child 3.
		return ((ViewGroup) bar.getObject().getChildAt(item == 0 ? 0 : item + 1)).getChildAt(k);
	}

	static TextView text(SpaceNavigationViewWrapper bar, int item, int k) {
		return (TextView) child(bar, item, k);
	}

	@Test
	public void spaceItemLooksTheIconUpByName() {
		var item = item("Home", "ic_b");
		assertEquals(R.drawable.ic_b, item.getItemIcon());
		assertEquals("Home", item.getItemName());
		// An icon name with no matching drawable gives 0.
		item.setItemIcon("nope");
		assertEquals(0, item.getItemIcon());
	}

	@Test
	public void designerPathShowsTheItems() {
		var parent = new LinearLayout(activity);
		parent.addView(new View(activity));
		var base = new PanelWrapper();
		base.setObject(new FrameLayout(activity));
		parent.addView(base.getObject());
		var bar = new SpaceNavigationViewWrapper();
		bar._initialize(ba, null, "nav");
		bar.DesignerCreateView(base, new LabelWrapper(), null);
		assertSame(bar.getObject(), parent.getChildAt(1));
		fill(bar, null).setCentreButtonIcon("ic_b");
		assertEquals("B", text(bar, 1, 1).getText().toString());
		assertNotNull(((ImageView) child(bar, 1, 0)).getDrawable());
		assertNotNull(((ImageView) bar.getObject().getChildAt(1)).getDrawable());
	}

	@Test
	public void clicksRaiseEventsAndMoveTheActiveItem() {
		var bar = bar("Nav", null);
		bar.setActiveSpaceItemColor(RED);
		bar.setInActiveSpaceItemColor(BLUE);
		// Clicks item 2's container (the parent of its icon) and the centre button on both bars.
		// Only the "Nav" bar's clicks are logged.
		for (var b : List.of(bar, bar("other", null))) {
			((View) child(b, 2, 0).getParent()).performClick();
			b.getObject().getChildAt(1).performClick();
		}
		// Runs the work posted to the main looper so the click events arrive before the
		// assertions.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(List.of("2C", "centre"), events);
		// The clicked item 2 became active, so its label uses the active colour.
		assertEquals(RED, text(bar, 2, 1).getCurrentTextColor());
		bar.changeCurrentItem(0);
		assertEquals(RED, text(bar, 0, 1).getCurrentTextColor());
		assertEquals(BLUE, text(bar, 2, 1).getCurrentTextColor());
	}

	@Test
	public void badgesStylesAndSavedState() {
		var bar = bar("nav", null);
		bar.showBadgeAtIndex(1, 5, GREEN);
		bar.changeBadgeTextAtIndex(1, 7);
		var badge = text(bar, 1, 2);
		assertEquals("7", badge.getText().toString());
		assertEquals(GREEN, ((ColorDrawable) badge.getBackground()).getColor());
		bar.hideBudgeAtIndex(1);
		assertEquals(GONE, badge.getVisibility());
		bar.showBadgeAtIndex(0, 1, RED);
		bar.showBadgeAtIndex(2, 1, RED);
		bar.hideAllBadges();
		assertEquals(GONE, text(bar, 0, 2).getVisibility() | text(bar, 2, 2).getVisibility());
		bar.setSpaceItemTextSize(20);
		bar.setFont(Typeface.MONOSPACE);
		bar.setSpaceItemIconSizeInOnlyIconMode(30);
		bar.showIconOnly();
		assertEquals(20f, text(bar, 0, 1).getTextSize(), 0);
		assertEquals(Typeface.MONOSPACE, text(bar, 0, 1).getTypeface());
		assertEquals(GONE, text(bar, 0, 1).getVisibility());
		assertEquals(30, child(bar, 0, 0).getLayoutParams().width);
		bar.showTextOnly();
		assertEquals(GONE, child(bar, 0, 0).getVisibility());
		// Item 2 is made current before saving. The bar rebuilt from that Bundle shows item 2 in
		// the active colour, which proves the selection was restored.
		bar.changeCurrentItem(2);
		Bundle state = new Bundle();
		bar.onSaveInstanceState(state);
		bar = bar("nav", state);
		bar.setActiveSpaceItemColor(RED);
		assertEquals(RED, text(bar, 2, 1).getCurrentTextColor());
	}
}
