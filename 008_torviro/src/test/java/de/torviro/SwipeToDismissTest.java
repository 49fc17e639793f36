/*
 * Robolectric tests that put SwipeToDismissWrapper on a 200 px wide view and replay a scripted
 * drag. Each test then checks whether _swipe_ondismiss received the token and what state the view
 * was left in.
 */
package de.torviro;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import anywheresoftware.b4a.BA;

@RunWith(RobolectricTestRunner.class)
public class SwipeToDismissTest {
	private final List<Object> dismissed = new ArrayList<>();

	/**
	 * Receives the token passed to Initialize, here "tag1".
	 */
	public void _swipe_ondismiss(Object tag) { dismissed.add(tag); }

	/** Swipes a 200 px wide view by dx, the finger moving for ms milliseconds. */
	private View swipe(float dx, long ms) {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		View v = new View(activity);
		activity.setContentView(v, new ViewGroup.LayoutParams(200, 50));
		// Lets layout run so the view has its 200 px width, which the half-width rule needs.
		shadowOf(Looper.getMainLooper()).idle();
		new SwipeToDismissWrapper().Initialize(new BA(activity, this), "Swipe", v, "tag1");
		// Touches down at x = 10, makes four evenly spaced moves and releases at 10 + dx after ms
		// milliseconds.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 5, 0));
		for (int i = 1; i <= 4; i++)
			v.dispatchTouchEvent(MotionEvent.obtain(0, ms * i / 4, MotionEvent.ACTION_MOVE, 10 + dx * i / 4, 5, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, ms, MotionEvent.ACTION_UP, 10 + dx, 5, 0));
		// Advances the clock one second so the dismiss or slide-back animation finishes.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		return v;
	}

	@Test
	public void longSwipeDismissesTheView() {
		// 150 px is past half the width (100 px), so the view is dismissed on distance alone.
		View v = swipe(-150, 2000);
		assertEquals(List.of("tag1"), dismissed);
		assertEquals(View.INVISIBLE, v.getVisibility());
	}

	@Test
	public void shortSlowDragSlidesBackAndRaisesNothing() {
		// 60 px in 2 s is neither far enough nor fast enough, so the view animates back to
		// translation 0.
		View v = swipe(60, 2000);
		assertTrue(dismissed.isEmpty());
		assertEquals(View.VISIBLE, v.getVisibility());
		assertEquals(0f, v.getTranslationX(), 0);
	}

	@Test
	public void shortFastFlingDismisses() {
		// The same 60 px in 40 ms is about 1500 px/s, so it dismisses as a fling.
		swipe(60, 40);
		assertEquals(List.of("tag1"), dismissed);
	}
}
