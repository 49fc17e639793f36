/*
 * Demonstrates FirebaseAuthExWrapper. The account is created, then _auth_usercreated signs out and
 * signs in again. _auth_signedin prints the user's details, signs out and finishes, but only when
 * the text is "LoggedIn".
 */
package de.torviro.example;

import de.torviro.FirebaseAuthExWrapper;
import de.torviro.FirebaseAuthExWrapper.FirebaseAuthUser;

/** 001: create an account, sign out, sign in with it, sign out again. */
public class FirebaseAuthPart extends MainActivity.Part {
	private static final String EMAIL = "ada@torviro.de", PASSWORD = "secret1";
	private final FirebaseAuthExWrapper auth = new FirebaseAuthExWrapper();

	@Override
	protected void start() {
		auth.Initialize(ba, "auth");
		print("getCurrentUser: " + auth.getCurrentUser());
		auth.createUserWithEmailAndPassword(ba, EMAIL, PASSWORD);
	}

	private void signOut() {
		auth.SignOut();
		print("SignOut, getCurrentUser: " + auth.getCurrentUser());
	}

	public void _auth_usercreated(boolean success, FirebaseAuthUser user, String text) {
		// user may be null, so only its email is printed, and only when present.
		print("auth_usercreated " + success + " " + (user == null ? null : user.getEmail()) + " " + text);
		signOut();
		auth.SignInWithEmailAndPassword(ba, EMAIL, PASSWORD);
	}

	public void _auth_signedin(boolean success, FirebaseAuthUser user, String text) {
		print("auth_signedin " + success + " " + (user == null ? null : user.getEmail()) + " " + text);
		// Any other text returns without setting done. The check also guards the calls on user
		// below.
		if (!text.equals("LoggedIn")) return;
		print("uid " + user.getUid() + ", anonymous " + user.getAnonymous() + ", providers " + user.getProviders()
				+ ", photo \"" + user.getPhotoUrl() + "\"");
		signOut();
		done = true;
	}
}
