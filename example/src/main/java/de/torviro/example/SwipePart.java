/*
 * Adds a 200 by 50 px view and attaches a SwipeToDismissWrapper to it, tagged "card1". Once the
 * view is laid out it feeds the view a synthetic leftward drag. The dismiss sub then checks the
 * view's visibility on a later main-loop turn before it sets done.
 */
package de.torviro.example;

import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import de.torviro.SwipeToDismissWrapper;

/** 008: a 200 px wide view swiped 150 px to the left is dismissed. */
public class SwipePart extends MainActivity.Part {
	private View view;

	@Override
	protected void start() {
		view = new View(activity);
		activity.layout.addView(view, new LinearLayout.LayoutParams(200, 50));
		new SwipeToDismissWrapper().Initialize(ba, "Swipe", view, "card1");
		// Posted so the gestures run after layout; before that, getWidth would still be 0.
		view.post(() -> {
			print("swipe 150 px left on a " + view.getWidth() + " px wide view");
			// Five events, 100 ms apart: DOWN at x 190, MOVE at 140, 90 and 40, and UP at -10.
			for (int i = 0; i <= 4; i++)
				view.dispatchTouchEvent(MotionEvent.obtain(0, i * 100, i == 0 ? MotionEvent.ACTION_DOWN
						: i == 4 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE, 190 - i * 50, 25, 0));
		});
	}

	public void _swipe_ondismiss(Object tag) {
		print("swipe_ondismiss " + tag);
		// Posting defers the visibility check to a later main-loop turn rather than reading it
		// inside the dismiss callback.
		view.post(() -> {
			print("view visibility after dismiss: " + (view.getVisibility() == View.INVISIBLE ? "INVISIBLE" : "shown"));
			done = true;
		});
	}
}
