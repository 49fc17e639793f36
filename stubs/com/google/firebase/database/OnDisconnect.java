// Stand-in for Firebase Realtime Database's OnDisconnect (not served): operations the server runs when the client goes offline.
package com.google.firebase.database;

public class OnDisconnect {
	private final DatabaseReference ref;

	OnDisconnect(DatabaseReference ref) {
		this.ref = ref;
	}

	public void setValue(Object value, DatabaseReference.CompletionListener listener) {
		ref.db.onDisconnect(ref, Node.of(value, null), false, listener);
	}

	public void removeValue(DatabaseReference.CompletionListener listener) {
		ref.db.onDisconnect(ref, null, false, listener);
	}

	public void cancel(DatabaseReference.CompletionListener listener) {
		ref.db.onDisconnect(ref, null, true, listener);
	}
}
