// Part of the Firebase Realtime Database stand-in (not served): one node of the tree, never changed once made.
package com.google.firebase.database;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

final class Node implements Serializable {
	Object value; // String, Long, Double or Boolean for a leaf
	TreeMap<String, Node> children; // for a node with children
	Object priority;

	/** The node Firebase keeps for a written value: numbers as Long or Double, lists as maps by index; null for none. */
	static Node of(Object value, Object priority) {
		if (value instanceof List) {
			Map<String, Object> map = new HashMap<>();
			for (int i = 0; i < ((List<?>) value).size(); i++) map.put(String.valueOf(i), ((List<?>) value).get(i));
			value = map;
		}
		Node node = new Node();
		if (value instanceof Map) {
			node.children = new TreeMap<>();
			for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
				Node child = of(e.getValue(), null);
				if (child != null) node.children.put(String.valueOf(e.getKey()), child);
			}
			if (node.children.isEmpty()) return null;
		} else if (value instanceof Double || value instanceof Float) {
			double d = ((Number) value).doubleValue();
			node.value = d == (long) d ? (Object) (long) d : (Object) d;
		} else if (value instanceof Number) {
			node.value = ((Number) value).longValue();
		} else if (value instanceof String || value instanceof Boolean) {
			node.value = value;
		} else if (value == null) {
			return null;
		} else {
			throw new IllegalArgumentException("Firebase cannot hold a " + value.getClass().getName());
		}
		node.priority = priority instanceof Number ? (Object) ((Number) priority).doubleValue() : priority;
		return node;
	}

	/** A copy of node with the node at path (from index i) replaced. */
	static Node set(Node node, List<String> path, int i, Node value) {
		if (i == path.size()) return value;
		Node copy = new Node();
		copy.children = node == null || node.children == null ? new TreeMap<>() : new TreeMap<>(node.children);
		copy.priority = node == null ? null : node.priority;
		Node child = set(copy.children.get(path.get(i)), path, i + 1, value);
		if (child == null) copy.children.remove(path.get(i));
		else copy.children.put(path.get(i), child);
		return copy.children.isEmpty() ? null : copy;
	}

	static Node at(Node node, List<String> path) {
		for (String key : path) node = node == null || node.children == null ? null : node.children.get(key);
		return node;
	}

	/** The value Firebase gives: a map, or a list when all keys are indexes and at least half of them are present. */
	static Object toJava(Node node) {
		if (node == null) return null;
		if (node.children == null) return node.value;
		int max = -1;
		for (String key : node.children.keySet()) {
			Integer index = intKey(key);
			max = index == null || index < 0 || max == Integer.MAX_VALUE ? Integer.MAX_VALUE : Math.max(max, index);
		}
		if (max < 2 * node.children.size()) {
			List<Object> list = new ArrayList<>();
			for (int i = 0; i <= max; i++) list.add(toJava(node.children.get(String.valueOf(i))));
			return list;
		}
		Map<String, Object> map = new HashMap<>();
		for (Map.Entry<String, Node> e : node.children.entrySet()) map.put(e.getKey(), toJava(e.getValue()));
		return map;
	}

	static Integer intKey(String key) {
		try {
			long l = Long.parseLong(key);
			return l == (int) l && String.valueOf(l).equals(key) ? (Integer) (int) l : null;
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/** Key order: integer keys first, by number, then the others as strings. */
	static int compareKeys(String a, String b) {
		Integer x = intKey(a), y = intKey(b);
		if (x != null && y != null) return Integer.compare(x, y);
		return x != null ? -1 : y != null ? 1 : a.compareTo(b);
	}

	/** Value order: null, false, true, numbers, strings, objects. */
	static int compareValues(Object a, Object b) {
		int c = Integer.compare(rank(a), rank(b));
		if (c != 0) return c;
		if (a instanceof Number) return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
		return a instanceof String ? ((String) a).compareTo((String) b) : 0;
	}

	private static int rank(Object v) {
		return v == null ? 0 : v instanceof Boolean ? ((Boolean) v ? 2 : 1) : v instanceof Number ? 3 : v instanceof String ? 4 : 5;
	}

	/** What a node is ordered by: its value, or the node itself for one with children. */
	static Object sortValue(Node node) {
		return node == null ? null : node.children != null ? node : node.value;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof Node && Objects.equals(value, ((Node) o).value) && Objects.equals(children, ((Node) o).children)
				&& Objects.equals(priority, ((Node) o).priority);
	}

	@Override
	public int hashCode() {
		return Objects.hash(value, children, priority);
	}
}
