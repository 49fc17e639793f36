// Stand-in for Firebase Auth's FirebaseUser (firebase-auth is not served): one in-memory account, or an
// anonymous user when it has no email; its update and delete calls change that account.
package com.google.firebase.auth;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class FirebaseUser {
	private final FirebaseAuth auth;
	private final String uid = UUID.randomUUID().toString().replace("-", "").substring(0, 28);
	private String email;
	String password;
	private boolean emailVerified;

	FirebaseUser(FirebaseAuth auth, String email, String password) {
		this.auth = auth;
		this.email = email;
		this.password = password;
	}

	public boolean isAnonymous() {
		return email == null;
	}

	public Task<Void> updateEmail(String newEmail) {
		Exception e = auth.check(newEmail, null);
		if (e != null) return Tasks.forException(e);
		auth.accounts.remove(email);
		auth.accounts.put(newEmail, this);
		email = newEmail;
		emailVerified = false;
		return Tasks.forResult(null);
	}

	public Task<Void> updatePassword(String newPassword) {
		Exception e = auth.check(null, newPassword);
		if (e != null) return Tasks.forException(e);
		password = newPassword;
		return Tasks.forResult(null);
	}

	/**
	 * Never fails here; Firebase can fail it with FirebaseAuthRecentLoginRequiredException after
	 * an old sign-in.
	 */
	public Task<Void> delete() {
		auth.accounts.remove(email);
		if (auth.getCurrentUser() == this) auth.signOut();
		return Tasks.forResult(null);
	}

	/** No mail leaves this stand-in: the address counts as verified at once. */
	public Task<Void> sendEmailVerification() {
		if (email == null) return Tasks.forException(new Exception("An anonymous user has no email"));
		emailVerified = true;
		return Tasks.forResult(null);
	}

	public boolean isEmailVerified() {
		return emailVerified;
	}

	public String getEmail() {
		return email;
	}

	/**
	 * Always null here; Firebase gives any name set by updateProfile.
	 */
	public String getDisplayName() {
		return null;
	}

	public String getUid() {
		return uid;
	}

	public String getProviderId() {
		return "firebase";
	}

	public List<String> getProviders() {
		List<String> providers = new ArrayList<>();
		if (email != null) providers.add("password");
		return providers;
	}

	public List<? extends UserInfo> getProviderData() {
		List<UserInfo> data = new ArrayList<>();
		for (String p : getProviders()) data.add(() -> p);
		return data;
	}

	/**
	 * Always null here; Firebase gives any photo URL set by updateProfile.
	 */
	public Uri getPhotoUrl() {
		return null;
	}

	@Override
	public String toString() {
		return "FirebaseUser{" + uid + ", " + (email == null ? "anonymous" : email) + "}";
	}
}
