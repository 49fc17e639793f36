// Stand-in for Firebase Realtime Database's FirebaseDatabase (not served): one in-memory tree plays the server.
// Writes made offline wait for goOnline; listeners are called on the main thread after the call that caused them.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.firebase.FirebaseApp;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

public class FirebaseDatabase {
	private static FirebaseDatabase instance;
	private final FirebaseApp app;
	private final Handler main = new Handler(Looper.getMainLooper());
	private final List<Write> pending = new ArrayList<>(), onDisconnect = new ArrayList<>();
	private final List<Listener> listeners = new ArrayList<>();
	private Node root;
	private boolean online = true, used;
	private File file;
	private Logger.Level level = Logger.Level.INFO;

	private static class Write {
		final DatabaseReference ref;
		final Runnable change;
		final DatabaseReference.CompletionListener listener;

		Write(DatabaseReference ref, Runnable change, DatabaseReference.CompletionListener listener) {
			this.ref = ref;
			this.change = change;
			this.listener = listener;
		}
	}

	private static class Listener {
		final Query query;
		final ValueEventListener value;
		final ChildEventListener child;
		boolean called;
		Node seen;

		Listener(Query query, ValueEventListener value, ChildEventListener child) {
			this.query = query;
			this.value = value;
			this.child = child;
		}
	}

	private FirebaseDatabase(FirebaseApp app) {
		this.app = app;
	}

	public static synchronized FirebaseDatabase getInstance() {
		FirebaseApp app = FirebaseApp.getInstance();
		if (instance == null || instance.app != app) instance = new FirebaseDatabase(app);
		return instance;
	}

	public FirebaseApp getApp() {
		return app;
	}

	public DatabaseReference getReference() {
		return getReference("");
	}

	public DatabaseReference getReference(String path) {
		used = true;
		return new DatabaseReference(this, split(path));
	}

	/** Only the URL's path counts: this stand-in has one database. */
	public DatabaseReference getReferenceFromUrl(String url) {
		return getReference(URI.create(url).getPath());
	}

	static List<String> split(String path) {
		List<String> keys = new ArrayList<>(Arrays.asList(path.split("/")));
		keys.removeIf(String::isEmpty);
		return keys;
	}

	public void setLogLevel(Logger.Level level) {
		this.level = level;
	}

	void log(Logger.Level level, String message) {
		// Prints to standard output in this stub, where Firebase logs through Android's log.
		if (level.compareTo(this.level) >= 0) System.out.println("FirebaseDatabase " + level + ": " + message);
	}

	/** When on, the tree is kept in a file in the app's files dir, and read back from it now. */
	public void setPersistenceEnabled(boolean enabled) {
		if (used) throw new IllegalStateException("Calls to setPersistenceEnabled() must be made before any other usage of FirebaseDatabase instance.");
		file = enabled ? new File(app.getApplicationContext().getFilesDir(), "firebase-database.tree") : null;
		if (file == null || !file.exists()) return;
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
			root = (Node) in.readObject();
			log(Logger.Level.INFO, "read " + file);
		} catch (IOException | ClassNotFoundException e) {
			log(Logger.Level.ERROR, "cannot read " + file + ": " + e);
		}
	}

	public void goOffline() {
		for (Write w : onDisconnect) w.change.run();
		onDisconnect.clear();
		online = false;
		changed();
		log(Logger.Level.INFO, "offline");
	}

	public void goOnline() {
		online = true;
		log(Logger.Level.INFO, "online");
		List<Write> writes = new ArrayList<>(pending);
		pending.clear();
		for (Write w : writes) run(w);
		changed();
	}

	public void purgeOutstandingWrites() {
		log(Logger.Level.WARN, "purging " + pending.size() + " writes");
		for (Write w : pending)
			if (w.listener != null) main.post(() -> w.listener.onComplete(new DatabaseError(-25, "The write was canceled by the user."), w.ref));
		pending.clear();
	}

	void write(DatabaseReference ref, Runnable change, DatabaseReference.CompletionListener listener) {
		Write w = new Write(ref, change, listener);
		// Firebase applies a write to its local cache at once and fires listeners even offline;
		// this stub keeps offline writes in pending, unapplied and unseen by listeners, until
		// goOnline.
		if (online) run(w);
		else pending.add(w);
	}

	private void run(Write w) {
		w.change.run();
		changed();
		if (w.listener != null) main.post(() -> w.listener.onComplete(null, w.ref));
	}

	void set(List<String> path, Node node) {
		root = Node.set(root, path, 0, node);
		log(Logger.Level.DEBUG, "set /" + String.join("/", path) + " = " + Node.toJava(node));
	}

	void onDisconnect(DatabaseReference ref, Node node, boolean cancel, DatabaseReference.CompletionListener listener) {
		write(ref, () -> {
			if (cancel) onDisconnect.removeIf(w -> w.ref.path.size() >= ref.path.size() && w.ref.path.subList(0, ref.path.size()).equals(ref.path));
			else onDisconnect.add(new Write(ref, () -> set(ref.path, node), null));
		}, listener);
	}

	void listen(Query query, ValueEventListener value, ChildEventListener child, boolean once) {
		Listener l = new Listener(query, value, child);
		if (!once) listeners.add(l);
		update(l);
	}

	/** After a change the server has: keeps the file, and when online tells each listener what changed in its view. */
	private void changed() {
		// Only the tree is saved; writes in pending are lost with the process, whereas Firebase's
		// disk persistence keeps queued writes and sends them after a restart.
		if (file != null) {
			try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
				out.writeObject(root);
			} catch (IOException e) {
				log(Logger.Level.ERROR, "cannot write " + file + ": " + e);
			}
		}
		if (online) for (Listener l : listeners) update(l);
	}

	private void update(Listener l) {
		Node seen = l.seen, now = l.query.view(root);
		if (l.called && Objects.equals(seen, now)) return;
		l.called = true;
		l.seen = now;
		DatabaseReference ref = l.query.getRef();
		if (l.value != null) {
			DataSnapshot snapshot = new DataSnapshot(ref, now, l.query);
			main.post(() -> l.value.onDataChange(snapshot));
			return;
		}
		List<String> was = l.query.keys(seen), is = l.query.keys(now), wasKept = new ArrayList<>(was), isKept = new ArrayList<>(is);
		wasKept.retainAll(is);
		isKept.retainAll(was);
		for (String key : was) {
			DataSnapshot snapshot = new DataSnapshot(ref, seen, l.query).child(key);
			if (!is.contains(key)) main.post(() -> l.child.onChildRemoved(snapshot));
		}
		for (int i = 0; i < is.size(); i++) {
			String key = is.get(i), previous = i == 0 ? null : is.get(i - 1);
			DataSnapshot snapshot = new DataSnapshot(ref, now, l.query).child(key);
			if (!was.contains(key)) {
				main.post(() -> l.child.onChildAdded(snapshot, previous));
			} else if (!seen.children.get(key).equals(now.children.get(key))) {
				if (wasKept.indexOf(key) != isKept.indexOf(key)) main.post(() -> l.child.onChildMoved(snapshot, previous));
				main.post(() -> l.child.onChildChanged(snapshot, previous));
			}
		}
	}
}
