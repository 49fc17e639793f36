/*
 * Exposes Firebase Authentication to a B4A program and reports results as events named after the
 * prefix given to Initialize. Initialize gets the shared FirebaseAuth instance and registers a
 * state listener. It also connects a GoogleApiClient set up for Google Sign-In, with an ID token
 * from the app's default_web_client_id string resource. Email sign-in, anonymous sign-in and
 * account creation each start a Firebase task and raise <prefix>_signedin or <prefix>_usercreated
 * with (success flag, FirebaseAuthUser or null, message). SignOut signs out at once when the
 * Google client is connected; otherwise it sets a flag and reconnects, and onConnected finishes
 * the job. Initialize should run first, since it sets eventName and googleClient.
 */
package de.torviro;

import android.app.Activity;
import android.os.Bundle;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.IOnActivityResult;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.UserInfo;

import java.util.List;

@BA.ShortName("FirebaseAuthEx")
@BA.Version(1.14f)
public class FirebaseAuthExWrapper implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
	
	/**
	 * Built and connected in Initialize; SignOut and onConnected sign out of Google through it, so
	 * SignOut needs Initialize to have run.
	 */
	@BA.Hide
	public GoogleApiClient googleClient;
	@BA.Hide
	public FirebaseAuth auth;
	private IOnActivityResult ion;
	/**
	 * Set by SignOut when the Google client is not connected; onConnected reads it and then clears
	 * it.
	 */
	private boolean signOut;
	/**
	 * Lowercased event prefix; for example "Auth" makes the raised names "auth_signedin" and
	 * "auth_usercreated".
	 */
	private String eventName;

	
	public void Initialize(final BA ba, String eventName) {
		auth = FirebaseAuth.getInstance();
		this.eventName = eventName.toLowerCase(BA.cul);
		//connect Listener
		
		auth.addAuthStateListener(new FirebaseAuth.AuthStateListener() {
			
			@Override
			public void onAuthStateChanged(FirebaseAuth obj) {
				FirebaseUser user = obj.getCurrentUser();
				if(user != null) {
					ba.raiseEventFromDifferentThread(FirebaseAuthExWrapper.this, null, 0, 
						FirebaseAuthExWrapper.this.eventName + "_signedin", false,
						new Object[] { true, 
							AbsObjectWrapper.ConvertToWrapper(new FirebaseAuthUser(), user), 
							"onAuthStateChanged" });
				}
			}
		});
		
			
		// DEFAULT_SIGN_IN plus requestIdToken needs the web client ID; its string resource is
		// looked up by name at runtime through GetResourceId.
		GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
			.requestIdToken(BA.applicationContext.getResources().getString(GetResourceId("string", "default_web_client_id")))
			.requestEmail()
			.build();
			
		googleClient = new GoogleApiClient.Builder(ba.context)
			.addApi(Auth.GOOGLE_SIGN_IN_API, gso)
			.addConnectionCallbacks(this) 
			.addOnConnectionFailedListener(this)
			.build();
			
		
		// connect is asynchronous: onConnected or onConnectionFailed is called later with the
		// outcome.
		googleClient.connect();
	}
	
	/**
	 * Returns null when Initialize has not set auth or when no user is signed in; otherwise it
	 * returns a fresh wrapper around the current FirebaseUser.
	 */
	public FirebaseAuthUser getCurrentUser() {
		if(auth != null) {
			FirebaseUser u = auth.getCurrentUser();
			if(u != null) {
				return AbsObjectWrapper.ConvertToWrapper(new FirebaseAuthUser(), u);
			}
			return null;
		}
		return null;
	}
	
	@BA.Hide
	@Override
	public void onConnected(Bundle bundle) {
		// Carries out a sign-out that SignOut queued, from Google and Firebase alike.
		if(this.signOut) {
			Auth.GoogleSignInApi.signOut(googleClient);
			auth.signOut();
		}
		// Cleared on every connection, so a queued sign-out runs at most once.
		this.signOut = false;
	}

	@BA.Hide
	@Override
	public void onConnectionSuspended(int i) {}
	
	@BA.Hide
	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {
		// An unresolvable error has occurred and Google APIs (including Sign-In) will not
		// be available.
		BA.Log("connection failed.");
	}
	/**
	 * signs out the user from google and firebase
	 */
	public void SignOut() {
		
		// If the client is not connected, signing out of Google here cannot proceed, so the
		// request is deferred until onConnected.
		if(googleClient.isConnected()) {
			Auth.GoogleSignInApi.signOut(googleClient);
			auth.signOut();
		} else {
			this.signOut = true;
			this.googleClient.connect();
		}
	}
	/***
	 * Signs the user in anonymously
	 * @param ba
	 */
	public void signInAnonymously(final BA ba) {
		// The listeners are registered against this activity, which scopes their callbacks to that
		// activity's lifecycle.
		final Activity activity = ba.sharedProcessBA.activityBA.get().activity;
		auth = FirebaseAuth.getInstance();
		auth.signInAnonymously().addOnCompleteListener(activity, new OnCompleteListener<AuthResult>() {
			
			@Override
			public void onComplete(Task<AuthResult> task) {
				BA.Log("signInAnonymously:onComplete:" + task.isSuccessful());
				if(task.isSuccessful()) {
					AuthResult result = task.getResult();
					FirebaseAuthUser wr = AbsObjectWrapper.ConvertToWrapper(
						new FirebaseAuthUser(), result.getUser());
					ba.raiseEventFromDifferentThread(FirebaseAuthExWrapper.this, null, 0,
							FirebaseAuthExWrapper.this.eventName + "_signedin", false,
							new Object[] { true, wr, "signInAnonymously" });
				} else {
					// A failed task raises _signedin with success false, no user, and the
					// exception's text as the message.
					ba.raiseEventFromDifferentThread(FirebaseAuthExWrapper.this, null, 0,
						FirebaseAuthExWrapper.this.eventName + "_signedin", false,
						new Object[] { false, null, String.valueOf(task.getException()) });
				}
			}
	    });
		
	}
	
	/**
	 * A success raises _usercreated from the complete listener; a failure raises it from the
	 * failure listener with the exception text. The complete listener ignores unsuccessful tasks,
	 * so each outcome produces one event.
	 */
	public void createUserWithEmailAndPassword(final BA ba, String email, String password) {
		//[START createUserWithEmailAndPassword]
		final Activity activity = ba.sharedProcessBA.activityBA.get().activity;
		auth = FirebaseAuth.getInstance();
		auth.createUserWithEmailAndPassword(email, password)
			.addOnCompleteListener(activity, new OnCompleteListener<AuthResult>() {
					@Override
					public void onComplete(Task<AuthResult> task) {
						BA.Log("createUserWithEmail:onComplete:" + task.isSuccessful());
						if(task.isSuccessful()) {
							FirebaseAuthUser w = AbsObjectWrapper.ConvertToWrapper(
								new FirebaseAuthUser(),
								task.getResult().getUser());
							ba.raiseEventFromDifferentThread(FirebaseAuthExWrapper.this, null, 0,
								FirebaseAuthExWrapper.this.eventName + "_usercreated", false,
								new Object[] { true, w, task.getResult().toString() });
						}
					}
				}
			)
			.addOnFailureListener(activity, new OnFailureListener() {
				@Override
				public void onFailure(Exception e) {
					BA.Log("onFailure: Exception raised");
					ba.raiseEventFromDifferentThread(FirebaseAuthExWrapper.this, null, 0,
						FirebaseAuthExWrapper.this.eventName + "_usercreated", false,
						new Object[] { false, null, e.toString() });
				}
			});
		//[END createUserWithEmailAndPassword]
	}
	/**
	 * Signs an user in
	 * @param ba
	 * @param email
	 * @param password
	 */
	
	public void SignInWithEmailAndPassword(final BA ba, String email, String password) {
		// A success raises _signedin with the tag "LoggedIn", while a failure raises it with the
		// exception text.
		final Activity activity = ba.sharedProcessBA.activityBA.get().activity;
		auth = FirebaseAuth.getInstance();
		// [START signInWithEmail]
	    auth.signInWithEmailAndPassword(email, password)
	        .addOnCompleteListener(activity, new OnCompleteListener<AuthResult>() {
	                @Override
	                public void onComplete(Task<AuthResult> task) {
	                	BA.Log("signInWithEmail:onComplete: " + task.isSuccessful());

	                	if(task.isSuccessful()) {
	                		AuthResult result = task.getResult();
	                        FirebaseAuthUser wr = AbsObjectWrapper.ConvertToWrapper(
		                		new FirebaseAuthUser(), result.getUser());
	                		ba.raiseEventFromDifferentThread(FirebaseAuthExWrapper.this, null, 0,
	                			FirebaseAuthExWrapper.this.eventName + "_signedin", false,
	                			new Object[] { true, wr, "LoggedIn" });
	                	} else {
	                		
	                		BA.Log("TaskIncomplete");
	                		// A failed task reaches both listeners; only the failure listener raises
	                		// _signedin, with the exception text.
	                		BA.Log("Result received");
	                	}
	                }
	            }
	        ).addOnFailureListener(activity, new OnFailureListener() {
	        	@Override
				public void onFailure(Exception e) {
	                BA.Log("onFailure: Exception raised");
	                BA.Log(e.toString());
	                ba.raiseEventFromDifferentThread(FirebaseAuthExWrapper.this, null, 0,
	        			FirebaseAuthExWrapper.this.eventName + "_signedin", false,
	        			new Object[] { false, null, e.toString() });
	        	}
	        });
	    // [END signInWithEmail]
	}
	
	/**
	 * Has the same members as FirebaseAuthUser, but the methods in this class only ever create
	 * FirebaseAuthUser wrappers.
	 */
	@BA.ShortName("FirebaseAuthUser")
	public static class FirebaseAuthUserWrapper extends AbsObjectWrapper<FirebaseUser>{
	
		public boolean getAnonymous() {
			return getObject().isAnonymous();
		}
		
		public void updateEmail(String newEmail) {
			// Starts a Firebase task and returns at once; no listener is attached, so success or
			// failure is not reported.
			getObject().updateEmail(newEmail);
		}

		public void delete() {
			getObject().delete();
		}
		
		public void updatePassword(String newPassword) {
			getObject().updatePassword(newPassword);
		}
		
		public void sendEmailVerification() {
			getObject().sendEmailVerification();
		}
		
		public boolean getEmailVerified() {
			return getObject().isEmailVerified();
		}
		
		public String getEmail() {
			return getObject().getEmail();
		}

		public String getDisplayName() {
			return getObject().getDisplayName();
		}

		public String getUid() {
			return getObject().getUid();
		}

		public String getProviderId() {
			return this.getObject().getProviderId();
		}

		public List<String> getProviders() {
			return this.getObject().getProviders();
		}
		
		public List<? extends UserInfo> getProviderData() {
			return this.getObject().getProviderData();
		}
		
		public String getPhotoUrl() {
			// Returns an empty string instead of null when the user has no photo URL.
			return this.getObject().getPhotoUrl() == null ? "" : this.getObject().getPhotoUrl().toString();
		}
	}
	
	/**
	 * Starts the reset request on the default FirebaseAuth instance; no event reports whether the
	 * email was sent.
	 */
	public void sendPasswordResetEmail(final BA ba, String email) {
		 auth = FirebaseAuth.getInstance();
		 auth.sendPasswordResetEmail(email);
	}
	
	/**
	 * getIdentifier returns 0 when no resource of that type and name exists in the app package,
	 * and getString(0) in Initialize then throws.
	 */
	private int GetResourceId(String Type, String Keyword) {
		return BA.applicationContext.getResources().getIdentifier(Keyword, Type, BA.packageName);
	}
	
	@BA.ShortName("FirebaseAuthUser")
	public static class FirebaseAuthUser extends AbsObjectWrapper<FirebaseUser>{
	
		public boolean getAnonymous() {
			return getObject().isAnonymous();
		}
		
		public void updateEmail(String newEmail) {
			// Like the other updaters here, this starts a task without a listener, so the caller
			// is not told the outcome.
			getObject().updateEmail(newEmail);
		}

		public void delete() {
			getObject().delete();
		}
		
		public void updatePassword(String newPassword) {
			getObject().updatePassword(newPassword);
		}
		
		public void sendEmailVerification() {
			getObject().sendEmailVerification();
		}
		
		public boolean getEmailVerified() {
			return getObject().isEmailVerified();
		}
		
		public String getEmail() {
			return getObject().getEmail();
		}

		public String getDisplayName() {
			return getObject().getDisplayName();
		}

		public String getUid() {
			return getObject().getUid();
		}

		public String getProviderId() {
			return this.getObject().getProviderId();
		}

		public List<String> getProviders() {
			return this.getObject().getProviders();
		}
		
		public List<? extends UserInfo> getProviderData() {
			return this.getObject().getProviderData();
		}
		
		public String getPhotoUrl() {
			// Gives an empty string when no photo URL is set, so B4A code does not receive null.
			return this.getObject().getPhotoUrl() == null ? "" : this.getObject().getPhotoUrl().toString();
		}
	}
}
