// Stand-in for Google sign-in's GoogleSignInApi (needs Play services on a device): signOut needs a
// connected client, as the real one does.
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.GoogleApiClient;

public class GoogleSignInApi {
	public void signOut(GoogleApiClient client) {
		if (!client.isConnected()) throw new IllegalStateException("GoogleApiClient is not connected");
	}
}
