// Stand-in for Firebase Realtime Database's Query (not served): an ordering, filters and a limit over one location.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

public class Query {
	private static final int PRIORITY = 0, KEY = 1, VALUE = 2, CHILD = 3;
	final FirebaseDatabase db;
	final List<String> path;
	private int order = PRIORITY;
	private List<String> orderChild;
	private Object[] start, end; // {value, key or null}
	private int limit;
	private boolean last;

	Query(FirebaseDatabase db, List<String> path) {
		this.db = db;
		this.path = path;
	}

	private Query with(Consumer<Query> change) {
		Query q = new Query(db, path);
		q.order = order;
		q.orderChild = orderChild;
		q.start = start;
		q.end = end;
		q.limit = limit;
		q.last = last;
		change.accept(q);
		return q;
	}

	/**
	 * Replaces any earlier order; Firebase throws IllegalArgumentException when a query combines
	 * orderBy calls.
	 */
	public Query orderByChild(String child) {
		return with(q -> {
			q.order = CHILD;
			q.orderChild = FirebaseDatabase.split(child);
		});
	}

	public Query orderByKey() {
		return with(q -> q.order = KEY);
	}

	public Query orderByValue() {
		return with(q -> q.order = VALUE);
	}

	public Query orderByPriority() {
		return with(q -> q.order = PRIORITY);
	}

	/**
	 * In limitToFirst and limitToLast a limit of zero or less means no limit here (see keys);
	 * Firebase throws IllegalArgumentException for a limit that is not positive.
	 */
	public Query limitToFirst(int limit) {
		return with(q -> {
			q.limit = limit;
			q.last = false;
		});
	}

	public Query limitToLast(int limit) {
		return with(q -> {
			q.limit = limit;
			q.last = true;
		});
	}

	public Query equalTo(String value) {
		return equalTo(value, null);
	}

	public Query equalTo(String value, String key) {
		return with(q -> q.start = q.end = new Object[] {value, key});
	}

	public Query endAt(boolean value) {
		return endAt(value, null);
	}

	public Query endAt(boolean value, String key) {
		return with(q -> q.end = new Object[] {value, key});
	}

	public Query endAt(double value) {
		return endAt(value, null);
	}

	public Query endAt(double value, String key) {
		return with(q -> q.end = new Object[] {value, key});
	}

	public Query endAt(String value) {
		return endAt(value, null);
	}

	public Query endAt(String value, String key) {
		return with(q -> q.end = new Object[] {value, key});
	}

	public ValueEventListener addValueEventListener(ValueEventListener listener) {
		db.listen(this, listener, null, false);
		return listener;
	}

	public void addListenerForSingleValueEvent(ValueEventListener listener) {
		db.listen(this, listener, null, true);
	}

	public ChildEventListener addChildEventListener(ChildEventListener listener) {
		db.listen(this, null, listener, false);
		return listener;
	}

	/** The whole tree is in memory, so every location is always synced. */
	public void keepSynced(boolean keepSynced) {
		db.log(Logger.Level.DEBUG, "keepSynced(" + keepSynced + ") /" + String.join("/", path));
	}

	public DatabaseReference getRef() {
		return new DatabaseReference(db, path);
	}

	private Object sortValue(String key, Node node) {
		return order == KEY ? key : order == PRIORITY ? node.priority : Node.sortValue(order == VALUE ? node : Node.at(node, orderChild));
	}

	/** Compares a child with a bound or another child: by this query's order, then by key. */
	private int compare(String key, Node node, Object value, String otherKey) {
		int c = order == KEY ? Node.compareKeys(key, String.valueOf(value)) : Node.compareValues(sortValue(key, node), value);
		return c != 0 || otherKey == null ? c : Node.compareKeys(key, otherKey);
	}

	/** The keys of node's children in this query's window, in its order. */
	List<String> keys(Node node) {
		List<String> keys = new ArrayList<>();
		if (node == null || node.children == null) return keys;
		Map<String, Node> children = node.children;
		for (Map.Entry<String, Node> e : children.entrySet())
			if ((start == null || compare(e.getKey(), e.getValue(), start[0], (String) start[1]) >= 0)
					&& (end == null || compare(e.getKey(), e.getValue(), end[0], (String) end[1]) <= 0)) keys.add(e.getKey());
		keys.sort((a, b) -> compare(a, children.get(a), sortValue(b, children.get(b)), b));
		if (limit > 0 && keys.size() > limit) keys = last ? keys.subList(keys.size() - limit, keys.size()) : keys.subList(0, limit);
		return keys;
	}

	/** What this query sees of the tree: the node at its location with only the children in its window. */
	Node view(Node root) {
		Node node = Node.at(root, path);
		if (node == null || node.children == null) return node;
		Node view = new Node();
		view.priority = node.priority;
		view.children = new java.util.TreeMap<>();
		for (String key : keys(node)) view.children.put(key, node.children.get(key));
		return view.children.isEmpty() ? null : view;
	}
}
