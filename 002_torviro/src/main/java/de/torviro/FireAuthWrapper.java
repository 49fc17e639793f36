/*
 * Connects a B4A app to Firebase Authentication. Initialize takes the FirebaseAuth instance and
 * registers a state listener that keeps the current user and writes its UID into StaticConfig.UID.
 * SignIn starts the FirebaseUI sign-in screen with email/password and Google providers from the
 * current B4A activity, and test signs in anonymously and logs the result. Initialize must run
 * first, because both calls use the auth and ba fields it sets.
 */
package de.torviro;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.IOnActivityResult;

import com.firebase.ui.auth.AuthUI;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import java.util.Arrays;
import java.util.List;

@BA.ShortName("FireAuth")
public class FireAuthWrapper {

    @BA.Hide
    public FirebaseAuth auth;
    private FirebaseUser user;
    private BA ba;
    private String eventName;
    private boolean signOut;
    private IOnActivityResult activityResultListener;
    /**
     * Passed to startActivityForResult, so the activity's result handler receives this value with
     * the sign-in result.
     */
    private static final int RC_SIGN_IN = 123;
    public FireAuthWrapper() {
    }


    public void Initialize(BA ba, String eventName) {
        this.eventName = eventName.toLowerCase(BA.cul);
        this.ba = ba;
        auth = FirebaseAuth.getInstance();

        // Keeps the current user and its UID up to date
        FirebaseAuth.AuthStateListener authListener = new FirebaseAuth.AuthStateListener(){
            @Override
            public void onAuthStateChanged(FirebaseAuth auth) {
                BA.Log("onAuthStateChanged()");
                // The UID is written only when a user is present; after a sign-out, user becomes
                // null and StaticConfig.UID keeps its last value.
                user = auth.getCurrentUser();
                if( user != null ){
                    BA.Log("onAuthStateChanged(user != null)");
                    StaticConfig.UID = user.getUid();
                } else {
                    BA.Log("onAuthStateChanged(user == null)");
                }
            }
        };

        // Firebase calls the listener once when it is registered and again on each sign-in or
        // sign-out; each Initialize call adds another listener.
        auth.addAuthStateListener(authListener);
    }


    public void test() {
        auth.signInAnonymously().addOnCompleteListener(new OnCompleteListener<AuthResult>() {
            @Override
            public void onComplete(Task<AuthResult> task) {
                // Only a successful result is logged; a failed task produces no output.
                if (task.isSuccessful() && (null != task.getResult()) ) {
                    BA.Log("onComplete: "+task.getResult().getUser().getUid());
                    BA.Log("onComplete: "+task.getResult().getUser().getProviderId());
                    BA.Log("onComplete: "+task.getResult().getUser().getDisplayName());
                    BA.Log("onComplete: "+task.getResult().getUser().getEmail());
                }

            }
        });
    }

    public void SignIn() {
        CreateSignInIntent(RC_SIGN_IN);
    }

    /**
     * Needs a live activity in ba.sharedProcessBA.activityBA, which launches the FirebaseUI
     * intent; "password" and "google.com" are the provider ids for email and Google sign-in.
     */
    @BA.Hide
    public void CreateSignInIntent(int requestCode) {

        // Choose authentication providers
        List<AuthUI.IdpConfig> providers = Arrays.asList(
                new AuthUI.IdpConfig.Builder("password").build(),
                new AuthUI.IdpConfig.Builder("google.com").build());

        // Create and launch sign-in intent
        ba.sharedProcessBA.activityBA.get().activity.startActivityForResult(
                AuthUI.getInstance()
                        .createSignInIntentBuilder()
                        .setAvailableProviders(providers)
                        .build(),
                requestCode);

    }
}
