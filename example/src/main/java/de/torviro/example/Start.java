/*
 * Runs as a single Robolectric JUnit test. It creates one MainActivity and starts each part in
 * PARTS on it in turn. Between parts it pumps the main looper until the current part sets done, or
 * fails the test after 30 seconds. main runs the same test outside a JUnit runner and turns the
 * outcome into the process exit code.
 */
package de.torviro.example;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Starts the example app under Robolectric and runs each part until it says it is done. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class Start {
	/**
	 * The parts share one activity and run in this order, so views added by earlier parts stay in
	 * the layout for the later ones.
	 */
	static final MainActivity.Part[] PARTS = {
		new UilPart(),
		new BtPrinterPart(),
		new FirebaseAuthPart(),
		new AlicePart(),
		new VoskPart(),
		new SwipePart(),
		new SpacePart(),
		new FirebasePart(),
		new LottiePart(),
	};

	@Test
	public void run() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		for (MainActivity.Part part : PARTS) {
			System.out.println("== " + part.getClass().getSimpleName());
			part.begin(activity);
			long end = System.currentTimeMillis() + 30000;
			while (!part.done && System.currentTimeMillis() < end) {
				// Idling the main looper runs anything posted to it, such as events BA hands over
				// from other threads; the sleep gives background threads time to post.
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(20);
			}
			if (!part.done) throw new AssertionError(part.getClass().getSimpleName() + " did not finish");
		}
	}

	public static void main(String[] args) {
		boolean ok = JUnitCore.runClasses(Start.class).wasSuccessful();
		System.out.println(ok ? "example: all parts done" : "example: FAILED");
		// Exit code 0 only when every part finished.
		System.exit(ok ? 0 : 1);
	}
}
