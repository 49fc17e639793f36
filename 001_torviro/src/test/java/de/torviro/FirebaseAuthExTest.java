/*
 * Runs FirebaseAuthExWrapper against the Firebase Auth SDK under Robolectric, with this test
 * object as the event target. Wrappers initialized with "A" or "a" raise the _a_signedin and
 * _a_usercreated subs below, and each of those adds one line to events. Callbacks are posted to
 * the main looper, so every action is followed by idle() before its events are checked. setUp
 * signs out the shared FirebaseAuth instance so a test never starts with a user, and create()
 * registers an account and then clears the events it raised.
 */
package de.torviro;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.google.firebase.auth.FirebaseAuth;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import anywheresoftware.b4a.BA;
import de.torviro.FirebaseAuthExWrapper.FirebaseAuthUser;

@RunWith(RobolectricTestRunner.class)
public class FirebaseAuthExTest {
	private final List<String> events = new ArrayList<>();
	private final FirebaseAuthExWrapper fa = new FirebaseAuthExWrapper();
	private FirebaseAuthUser user;
	private BA ba;

	/**
	 * Keeps the reported user so a test can inspect it after a sign-in event; text carries the
	 * cause, such as "LoggedIn" or "onAuthStateChanged".
	 */
	public void _a_signedin(boolean ok, FirebaseAuthUser u, String text) {
		events.add("in " + ok + " " + text);
		user = u;
	}

	public void _a_usercreated(boolean ok, FirebaseAuthUser u, String text) {
		events.add("created " + ok + " " + (u == null ? null : u.getEmail()) + " " + text);
	}

	@Before
	public void setUp() {
		ba = new BA(Robolectric.buildActivity(Activity.class).setup().get(), this);
		FirebaseAuth.getInstance().signOut();
		fa.Initialize(ba, "A");
	}

	private void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Leaves the new account signed in, which later checks of getCurrentUser rely on.
	 */
	private void create(String email) {
		fa.createUserWithEmailAndPassword(ba, email, "secret1");
		idle();
		events.clear();
	}

	@Test
	public void initializeWithSignedInUserRaisesSignedIn() {
		create("init@x.de");
		new FirebaseAuthExWrapper().Initialize(ba, "a");
		idle();
		// A new wrapper that finds a user already signed in raises one sign-in event with the text
		// "onAuthStateChanged".
		assertEquals(List.of("in true onAuthStateChanged"), events);
		assertEquals("init@x.de", user.getEmail());
	}

	@Test
	public void signInRaisesLoggedInAndWrongPasswordOneFailure() {
		create("in@x.de");
		fa.SignInWithEmailAndPassword(ba, "in@x.de", "secret1");
		idle();
		// Only the last event is checked, so any events raised before "LoggedIn" don't affect the
		// result.
		assertEquals("in true LoggedIn", events.get(events.size() - 1));
		events.clear();
		fa.SignInWithEmailAndPassword(ba, "in@x.de", "wrong!!");
		idle();
		assertEquals(1, events.size());
		assertTrue(events.get(0).startsWith("in false java.lang.Exception"));
	}

	@Test
	public void createUserRaisesUserCreatedAndEmailInUseFails() {
		fa.createUserWithEmailAndPassword(ba, "new@x.de", "secret1");
		idle();
		// The third field is the AuthResult's text form, which embeds the current user.
		assertTrue(events.contains("created true new@x.de AuthResult{user=" + fa.auth.getCurrentUser() + "}"));
		events.clear();
		fa.createUserWithEmailAndPassword(ba, "new@x.de", "secret2");
		idle();
		assertEquals(1, events.size());
		assertTrue(events.get(0).startsWith("created false null java.lang.Exception"));
	}

	@Test
	public void signInAnonymouslyRaisesAnonymousUser() {
		fa.signInAnonymously(ba);
		idle();
		assertEquals("in true signInAnonymously", events.get(events.size() - 1));
		assertTrue(user.getAnonymous());
		assertTrue(user.getProviders().isEmpty());
	}

	@Test
	public void signOutWhenConnectedAndQueuedBeforeConnect() {
		create("out@x.de");
		FirebaseAuthExWrapper fb = new FirebaseAuthExWrapper();
		fb.Initialize(ba, "b");
		fb.SignOut();
		idle();
		// SignOut is called before idling; once the looper runs, the Google client is connected
		// and no user is signed in.
		assertTrue(fb.googleClient.isConnected());
		assertNull(fb.getCurrentUser());
		fb.SignInWithEmailAndPassword(ba, "out@x.de", "secret1");
		idle();
		assertNotNull(fb.getCurrentUser());
		fb.SignOut();
		// Once connected, SignOut clears the user at once, with no idling needed.
		assertNull(fb.getCurrentUser());
	}

	@Test
	public void currentUserMembersAndPasswordReset() {
		assertNull(fa.getCurrentUser());
		create("me@x.de");
		FirebaseAuthUser u = fa.getCurrentUser();
		assertEquals(List.of("password"), u.getProviders());
		assertEquals("", u.getPhotoUrl());
		assertFalse(u.getAnonymous());
		assertEquals(28, u.getUid().length());
		u.sendEmailVerification();
		assertTrue(u.getEmailVerified());
		u.updateEmail("me2@x.de");
		u.updatePassword("secret9");
		fa.sendPasswordResetEmail(ba, "me2@x.de");
		fa.SignInWithEmailAndPassword(ba, "me2@x.de", "secret9");
		idle();
		// The password reset call raised no event, so only the two sign-in events remain.
		assertEquals(List.of("in true onAuthStateChanged", "in true LoggedIn"), events);
		u.delete();
		assertNull(fa.getCurrentUser());
		AuthResultWrapper r = new AuthResultWrapper();
		r.Initialize(ba, FirebaseAuth.getInstance().signInAnonymously().getResult());
		assertTrue(r.toString().startsWith("AuthResult{"));
	}
}
