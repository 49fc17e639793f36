// Stand-in for Firebase Realtime Database's DatabaseReference (not served): a location in the tree, and writes to it.
package com.google.firebase.database;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DatabaseReference extends Query {
	private static final String DIGITS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";
	private static final SecureRandom random = new SecureRandom();
	private static int pushes;

	public interface CompletionListener {
		void onComplete(DatabaseError error, DatabaseReference ref);
	}

	DatabaseReference(FirebaseDatabase db, List<String> path) {
		super(db, path);
	}

	public static void goOffline() {
		FirebaseDatabase.getInstance().goOffline();
	}

	public static void goOnline() {
		FirebaseDatabase.getInstance().goOnline();
	}

	public DatabaseReference child(String path) {
		List<String> p = new ArrayList<>(this.path);
		p.addAll(FirebaseDatabase.split(path));
		return new DatabaseReference(db, p);
	}

	public DatabaseReference getParent() {
		return path.isEmpty() ? null : new DatabaseReference(db, path.subList(0, path.size() - 1));
	}

	public DatabaseReference getRoot() {
		return new DatabaseReference(db, new ArrayList<>());
	}

	public String getKey() {
		return path.isEmpty() ? null : path.get(path.size() - 1);
	}

	/** A child with a new unique key: the time in 8 digits, a counter in 4, 8 random ones; keys sort by time made. */
	public DatabaseReference push() {
		StringBuilder key = new StringBuilder();
		long time = System.currentTimeMillis();
		int count;
		synchronized (DatabaseReference.class) {
			count = pushes++;
		}
		for (int i = 7; i >= 0; i--) key.append(DIGITS.charAt((int) (time >>> (6 * i)) & 63));
		// Firebase makes the last 12 characters random and, for pushes in one millisecond, adds
		// one to them; this stub instead orders such keys by a counter shared by all references,
		// of which these 4 characters keep only the low 24 bits.
		for (int i = 3; i >= 0; i--) key.append(DIGITS.charAt((count >>> (6 * i)) & 63));
		for (int i = 0; i < 8; i++) key.append(DIGITS.charAt(random.nextInt(64)));
		return child(key.toString());
	}

	public void setValue(Object value, Object priority, CompletionListener listener) {
		Node node = Node.of(value, priority);
		db.write(this, () -> db.set(path, node), listener);
	}

	public void updateChildren(Map<String, Object> update, CompletionListener listener) {
		Map<List<String>, Node> nodes = new LinkedHashMap<>();
		for (Map.Entry<String, Object> e : update.entrySet()) nodes.put(child(e.getKey()).path, Node.of(e.getValue(), null));
		db.write(this, () -> nodes.forEach(db::set), listener);
	}

	public void removeValue(CompletionListener listener) {
		db.write(this, () -> db.set(path, null), listener);
	}

	public OnDisconnect onDisconnect() {
		return new OnDisconnect(this);
	}
}
