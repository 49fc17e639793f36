/*
 * Per-gesture state (downX, swiping, velocityTracker) is set on ACTION_DOWN, updated on each
 * ACTION_MOVE and cleared on ACTION_UP or ACTION_CANCEL. The release decides between dismissing
 * and sliding back, using the drag distance and the horizontal speed.
 */
package de.torviro;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Lets a view be swiped sideways: it follows the finger, and released past half its width (or flung
 * fast enough) it slides out and onDismiss is called; otherwise it slides back.
 */
public class SwipeDismissTouchListener implements View.OnTouchListener {
	public interface DismissCallbacks {
		boolean canDismiss(Object token);
		void onDismiss(View view, Object token);
	}

	private final View view;
	private final Object token;
	private final DismissCallbacks callbacks;
	private final int slop;
	private final int minFlingVelocity;
	private float downX;
	private boolean swiping;
	private VelocityTracker velocityTracker;

	public SwipeDismissTouchListener(View view, Object token, DismissCallbacks callbacks) {
		this.view = view;
		this.token = token;
		this.callbacks = callbacks;
		ViewConfiguration vc = ViewConfiguration.get(view.getContext());
		slop = vc.getScaledTouchSlop();
		// Counts a fling only at 16 times the platform's minimum fling velocity.
		minFlingVelocity = vc.getScaledMinimumFlingVelocity() * 16;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getRawX();
			swiping = false;
			velocityTracker = VelocityTracker.obtain();
			velocityTracker.addMovement(event);
			return true;
		case MotionEvent.ACTION_MOVE:
			// A move with no preceding DOWN (no tracker) falls through and returns false.
			if (velocityTracker == null) break;
			velocityTracker.addMovement(event);
			float deltaX = event.getRawX() - downX;
			// Once the drag passes the touch slop, swiping stays true for the rest of the gesture,
			// even if the finger moves back.
			if (Math.abs(deltaX) > slop) swiping = true;
			if (swiping) view.setTranslationX(deltaX);
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (velocityTracker == null) break;
			velocityTracker.addMovement(event);
			// Units of 1000 give the velocity in pixels per second.
			velocityTracker.computeCurrentVelocity(1000);
			float velocityX = velocityTracker.getXVelocity();
			velocityTracker.recycle();
			velocityTracker = null;
			deltaX = event.getRawX() - downX;
			boolean far = Math.abs(deltaX) > view.getWidth() / 2f;
			// The fling must point the same way as the drag. A drag of -150 with a negative
			// velocity gives a positive product; a flick back against the drag does not.
			boolean fling = Math.abs(velocityX) >= minFlingVelocity && velocityX * deltaX > 0;
			// A CANCEL always slides back. canDismiss is asked last, and only when every other
			// condition holds.
			if (event.getActionMasked() == MotionEvent.ACTION_UP && swiping && (far || fling)
					&& callbacks.canDismiss(token)) {
				view.animate().translationX(deltaX > 0 ? view.getWidth() : -view.getWidth()).alpha(0)
						.setListener(new AnimatorListenerAdapter() {
							@Override
							public void onAnimationEnd(Animator animation) {
								// Clears the listener because view.animate() returns the view's
								// shared animator, so later animations would otherwise call
								// onDismiss again.
								view.animate().setListener(null);
								callbacks.onDismiss(view, token);
							}
						});
			} else {
				view.animate().translationX(0).alpha(1).setListener(null);
			}
			swiping = false;
			return true;
		}
		return false;
	}
}
