// Stand-in for Firebase Realtime Database's DataSnapshot (not served): what one location held at one moment.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;

public class DataSnapshot {
	private final DatabaseReference ref;
	private final Node node;
	private final Query order;

	DataSnapshot(DatabaseReference ref, Node node, Query order) {
		this.ref = ref;
		this.node = node;
		this.order = order;
	}

	public DataSnapshot child(String path) {
		DatabaseReference child = ref.child(path);
		return new DataSnapshot(child, Node.at(node, FirebaseDatabase.split(path)), child);
	}

	public boolean hasChild(String path) {
		return child(path).exists();
	}

	public boolean hasChildren() {
		return node != null && node.children != null;
	}

	public boolean exists() {
		return node != null;
	}

	public Object getValue() {
		return Node.toJava(node);
	}

	public long getChildrenCount() {
		return hasChildren() ? node.children.size() : 0;
	}

	/** The children in the order of the query (or location) this snapshot came from. */
	public Iterable<DataSnapshot> getChildren() {
		List<DataSnapshot> children = new ArrayList<>();
		for (String key : order.keys(node)) children.add(child(key));
		return children;
	}

	public String getKey() {
		return ref.getKey();
	}

	public Object getPriority() {
		return node == null ? null : node.priority;
	}

	public DatabaseReference getRef() {
		return ref;
	}
}
