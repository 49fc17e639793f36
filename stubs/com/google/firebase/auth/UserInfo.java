// Stand-in for Firebase Auth's UserInfo (firebase-auth is not served): one provider of a user.
package com.google.firebase.auth;

public interface UserInfo {
	String getProviderId();
}
