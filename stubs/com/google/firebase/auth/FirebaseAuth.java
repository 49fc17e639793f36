// Stand-in for Firebase Auth's FirebaseAuth (firebase-auth is not served): accounts kept in memory by
// email, each call answered from them with a completed play-services Task.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FirebaseAuth {
	public interface AuthStateListener {
		void onAuthStateChanged(FirebaseAuth auth);
	}

	private static final FirebaseAuth instance = new FirebaseAuth();
	final Map<String, FirebaseUser> accounts = new HashMap<>();
	private final List<AuthStateListener> listeners = new ArrayList<>();
	private FirebaseUser currentUser;

	public static FirebaseAuth getInstance() {
		return instance;
	}

	/** The listener hears the current state now and every change after. */
	public void addAuthStateListener(AuthStateListener listener) {
		listeners.add(listener);
		listener.onAuthStateChanged(this);
	}

	public FirebaseUser getCurrentUser() {
		return currentUser;
	}

	void setCurrentUser(FirebaseUser user) {
		currentUser = user;
		for (AuthStateListener l : new ArrayList<>(listeners)) l.onAuthStateChanged(this);
	}

	public void signOut() {
		setCurrentUser(null);
	}

	public Task<AuthResult> signInAnonymously() {
		return signedIn(new FirebaseUser(this, null, null));
	}

	public Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
		Exception e = check(email, password);
		if (e != null) return Tasks.forException(e);
		FirebaseUser user = new FirebaseUser(this, email, password);
		accounts.put(email, user);
		return signedIn(user);
	}

	public Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
		FirebaseUser user = accounts.get(email);
		if (user == null) return Tasks.forException(new Exception("No account for " + email));
		if (!password.equals(user.password)) return Tasks.forException(new Exception("Wrong password for " + email));
		return signedIn(user);
	}

	public Task<Void> sendPasswordResetEmail(String email) {
		if (!accounts.containsKey(email)) return Tasks.forException(new Exception("No account for " + email));
		return Tasks.forResult(null);
	}

	/** Why an email or password (either may be null to skip it) can't be used for an account, or null. */
	Exception check(String email, String password) {
		if (email != null && !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return new Exception("Malformed email " + email);
		if (email != null && accounts.containsKey(email)) return new Exception("Email already in use: " + email);
		if (password != null && password.length() < 6) return new Exception("Password under 6 characters");
		return null;
	}

	private Task<AuthResult> signedIn(FirebaseUser user) {
		setCurrentUser(user);
		return Tasks.forResult(new AuthResult(user));
	}
}
